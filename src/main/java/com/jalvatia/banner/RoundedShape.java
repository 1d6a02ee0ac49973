/*
 * Draws the close button's background and reads the corner radius from the owning BrowserAdView
 * each time it draws.
 */
package com.jalvatia.banner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * The close button's background: a half-transparent dark rounded square.
 */
class RoundedShape extends Shape {
	private final BrowserAdView owner;

	RoundedShape(BrowserAdView owner) {
		this.owner = owner;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// The shared paint is recoloured on every draw, and alpha 160 of 255 makes the black about
		// 63% opaque.
		paint.setColor(Color.argb(160, 0, 0, 0));
		paint.setAntiAlias(true);
		float radius = owner.dpToPx(6);
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
	}
}
