package com.jalvatia.v4.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The grey levels of a bitmap (an image picked from the album), for zxing. Transparent pixels
 * count as white.
 */
public final class PixelLuminanceSource extends LuminanceSource {
	private final byte[] luminances;

	public PixelLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		luminances = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int pixel = pixels[i];
			int alpha = (pixel >>> 24) & 0xff;
			int r = (pixel >> 16) & 0xff;
			int g = (pixel >> 8) & 0xff;
			int b = pixel & 0xff;
			// green counts twice, as in zxing's own RGB source
			int luminance = (r + 2 * g + b) / 4;
			// Blends the grey with white by alpha. Alpha 0 gives 255 and alpha 255 keeps the grey;
			// grey 0 at alpha 128 gives 127.
			luminance = (luminance * alpha + 0xff * (0xff - alpha)) / 0xff;
			// Values above 127 become negative bytes; zxing reads them masked with 0xff.
			luminances[i] = (byte) luminance;
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// A caller's row is reused when long enough, and only its first width bytes are written.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// Returns the internal array itself, so callers must not change it.
		return luminances;
	}
}
