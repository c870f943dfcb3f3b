/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads drawables from the app's assets and the ad views' XML attributes by name.
 */
public class ResourceUtil {

	/**
	 * Null when the asset is missing or cannot be decoded.
	 */
	public static Drawable getAssetDrawable(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			return Drawable.createFromStream(in, fileName);
		} catch (IOException e) {
			PBLog.w("ResourceUtil", "asset not found: " + fileName);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The attribute's value, in any namespace; null when it is absent and not required.
	 */
	public static String getStringAttribute(String name, Context context, AttributeSet attrs, boolean required) {
		String value = findAttribute(name, attrs);
		if (value == null && required) {
			throw new IllegalArgumentException("Missing attribute " + name);
		}
		return value;
	}

	/**
	 * False when the attribute is absent.
	 */
	public static boolean getBooleanAttribute(String name, Context context, AttributeSet attrs) {
		return Boolean.parseBoolean(findAttribute(name, attrs));
	}

	private static String findAttribute(String name, AttributeSet attrs) {
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if (name.equals(attrs.getAttributeName(i))) {
					return attrs.getAttributeValue(i);
				}
			}
		}
		return null;
	}
}
