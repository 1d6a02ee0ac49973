package com.ralvatro.offer.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * An ad picture. For a GIF it plays the stream's animation across the view; for any other
 * picture the stream is left to the caller, who sets the drawable.
 */
public class AnimatedImageView extends ImageView {
	private Movie movie = null;
	private long startTime = 0;

	public AnimatedImageView(Context context, InputStream stream, boolean gif) {
		super(context);
		if (gif && stream != null) {
			// The stream is consumed here, so the caller can't read it again.
			movie = Movie.decodeStream(stream);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no movie or an empty size, draw as a plain ImageView; this also avoids dividing by
		// zero in the scale.
		if (movie == null || movie.width() == 0 || movie.height() == 0) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = now;
		}
		// A zero duration (a single frame) becomes 1000 ms, so the modulo never divides by zero.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		// For example, 2500 ms after start, a 1000 ms GIF shows its frame at 500.
		movie.setTime((int) ((now - startTime) % duration));
		canvas.save();
		// Stretched to the view's size; the aspect ratio is not kept.
		canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Redraws about every 100 ms for as long as the view is drawn.
		postInvalidateDelayed(100);
	}
}
