/*
 * Builds three in/out animation pairs once for each helper. Both lists keep the same order, so
 * index i of getInAnimations pairs with index i of getOutAnimations. The getters return the live
 * lists themselves.
 */
package com.ralvatro.offer.sdk.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner's switch animations, in pairs (in, out): slide from the right, fade, slide from
 * below.
 */
public class AnimationHelper {
	private final List inAnimations = new ArrayList();
	private final List outAnimations = new ArrayList();

	public AnimationHelper(Context context) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// The vertical slide covers 50 dp, e.g. 100 px at density 2 (50*2+0.5, truncated).
		int height = DeviceUtil.dpToPx(context, 50);
		add(new TranslateAnimation(width, 0, 0, 0), new TranslateAnimation(0, -width, 0, 0));
		add(new AlphaAnimation(0f, 1f), new AlphaAnimation(1f, 0f));
		add(new TranslateAnimation(0, 0, height, 0), new TranslateAnimation(0, 0, 0, -height));
	}

	private void add(Animation in, Animation out) {
		in.setDuration(500);
		out.setDuration(500);
		inAnimations.add(in);
		outAnimations.add(out);
	}

	public List getInAnimations() {
		return inAnimations;
	}

	public List getOutAnimations() {
		return outAnimations;
	}
}
