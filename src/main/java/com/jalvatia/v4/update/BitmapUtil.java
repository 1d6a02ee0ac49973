/*
 * Holds static image helpers. They build a system crop request, decode bitmaps from resources,
 * files or bytes, and scale a bitmap so its short side becomes 90 pixels. They also read a cropped
 * bitmap from an intent and save or encode bitmaps as JPEG. Crop results come back as a bitmap in
 * the "data" extra, which both getBitmapFromIntent and showCropResult read.
 */
package com.jalvatia.v4.update;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.jalvatia.v4.network.Base64Util;

public final class BitmapUtil {
	public static String TAG = "BitMapUtil";

	public static Intent createCropIntent(Uri uri) {
		// Asks the crop activity for a square 320 by 320 crop, returned inline in the "data" extra
		// rather than written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", true);
		return intent;
	}

	public static Bitmap decodeResource(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four, halving memory for images that need no
		// alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	public static Bitmap getBitmapFromIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		Bitmap photo = null;
		if (extras != null) {
			photo = (Bitmap) extras.getParcelable("data");
		}
		return photo;
	}

	public static Bitmap scaleBitmap(Bitmap BitmapOrg) {
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = 90;
		int newHeight = 90;
		
		// The shorter side is set to 90 and the other keeps the aspect ratio: a 300 by 200 image
		// gives newWidth 300*90/200 = 135, so the result is 135 by 90.
		if(height <= width)
		{
			newWidth = (width * newHeight)/height;
			Log.v(TAG, "newWidth is "+newWidth);
		}
		else{
			newHeight = (height * newWidth)/width;
			Log.v(TAG, "newHeight is "+newHeight);
		}
		// Scale factors are computed in float so integer division does not truncate them to zero.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
	}
	
	public static Bitmap decodeFile(String filePath) throws IOException {
		Bitmap b = null;
		File f = new File(filePath);
		FileInputStream fis = new FileInputStream(f);
		BitmapFactory.Options o = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution.
		o.inSampleSize = 1;
		b = BitmapFactory.decodeStream(fis, null, o);
		return b;
	}
	
	public static Bitmap decodeSampledBytes(byte[] data) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int widthSample = (int) Math.ceil(options.outWidth
				/ (double) 90);
		int heightSample = (int) Math.ceil(options.outHeight
				/ (double) 90);
		// The larger ratio is chosen so the wider dimension drives the shrink: a 400 by 200 image
		// gives ceil(400/90) = 5 and ceil(200/90) = 3, so the sample size is 5.
		final int sampleSize = widthSample > 1 || heightSample > 1 ? (widthSample > heightSample ? widthSample
				: heightSample)
				: 1;
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bm = null;
		// bm stays null if decoding fails or runs out of memory, so callers must handle a null
		// result.
		try {
			bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError e) {

		}
		return bm;
	}

	public static void showCropResult(Intent intent, ImageView img) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Bitmap photo = null;
			photo = (Bitmap) extras.getParcelable("data");
			img.setImageDrawable(new BitmapDrawable(photo));
		}
	}

	public static void saveBitmap(String fileName, Bitmap bitmap) {
		// Saves to the external storage root as name.jpeg at quality 70; errors are logged or
		// printed, never thrown.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ fileName + ".jpeg");
		try {
			file.createNewFile();
		} catch (IOException e) {
			Log.e("在保存图片时出错：", e.toString());
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static byte[] readStream(InputStream inputStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Copies in 1 KB chunks until end of stream, then closes both streams, so the caller's
		// input stream is closed as well.
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inputStream.close();

		return data;
	}

	/**
	 * Compresses to JPEG at quality 80, then passes the bytes to Base64Util.encode.
	 */
	public static String toBase64(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		byte[] bytes = stream.toByteArray();
		return Base64Util.encode(bytes);
	}
}
