/*
 * Paints the scanner overlay on each draw: a centred square sized from the view, a dark mask
 * outside it, a frame two pixels thick, and a laser line through its middle whose alpha steps
 * through SCANNER_ALPHA. Each draw schedules a redraw of the square after ANIMATION_DELAY, so the
 * laser keeps pulsing while the view is shown; drawViewfinder asks for a full redraw.
 */
package com.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.calnolor.ucard.R;

/**
 * Drawn over the camera preview: a dark mask with a clear square in the middle, its frame, and a
 * blinking red laser line across it.
 */
public final class ViewfinderView extends View {
	/**
	 * Eight steps rise from transparent to opaque and fall back, one per 100 ms frame, so one
	 * pulse takes 800 ms.
	 */
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };
	private static final long ANIMATION_DELAY = 100L;

	private final Paint paint;
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;
	private final Rect frame = new Rect();
	private int scannerAlpha;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
	}

	/**
	 * Draws the viewfinder again (the scan has restarted).
	 */
	public void drawViewfinder() {
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// the square takes 5/8 of the shorter side, in the middle
		int side = Math.min(width, height) * 5 / 8;
		// Example: a 480x800 view gives side 300, left 90 and top 250, so the frame runs from
		// 90,250 to 390,550.
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		frame.set(left, top, left + side, top + side);

		paint.setColor(maskColor);
		// The four mask bands stop at frame.right+1 and frame.bottom+1, so the frame's own last
		// column and row stay unmasked.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		paint.setColor(frameColor);
		canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
		canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
		canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

		paint.setColor(laserColor);
		paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
		// The index wraps at the table's length, so it cycles 0 to 7 and never runs past the
		// table.
		scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
		int middle = frame.height() / 2 + frame.top;
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

		// Only the square's area is marked dirty, so just that part of the screen is redrawn each
		// frame.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
