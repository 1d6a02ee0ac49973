package com.jalvatia.banner;

import android.graphics.drawable.Drawable;

/**
 * Label, icon and package read from an APK file (SystemUtils.loadAppMeta).
 */
public class AppMeta {
	public String label;
	public Drawable icon;
	public String packageName;
}
