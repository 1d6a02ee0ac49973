package com.ralvatro.offer.sdk.view;

import android.content.Context;
import android.widget.ImageSwitcher;

/**
 * The banner's container (BannerHelper): it switches to each new banner with an animation.
 */
public class BannerView extends ImageSwitcher {

	public BannerView(Context context) {
		// The constructor adds nothing; its user supplies the views and animations.
		super(context);
	}
}
