package com.renlerio.lol.bean;

import android.view.View;

/**
 * One tile of a circle/grid menu: label text and its string resource id (screens switch on it),
 * icon, background colour, badge count and row visibility.
 */
public class AdapterItem {
	public String label;
	public int labelResId;
	public int imageResId;
	public int bgColor;
	public int messageNum;
	/** View.VISIBLE, INVISIBLE or GONE **/
	public int visible = View.VISIBLE;
}
