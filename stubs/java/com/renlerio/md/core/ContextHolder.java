/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.md.core;

import android.content.Context;

/**
 * Keeps the context AdWall.init was given.
 */
public class ContextHolder {
	private static final ContextHolder instance = new ContextHolder();

	private Context context = null;

	public static ContextHolder getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
