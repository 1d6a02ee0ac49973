/*
 * Shows the about screen: it inflates the layout, sets the header, decodes the logo drawable into
 * a bitmap for the logo view and then opens the menu dialog.
 */
package com.calnolor.ucard.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.calnolor.ucard.R;

import java.lang.ref.SoftReference;
import com.jalvatia.v4.update.BitmapUtil;

public class AboutActivity extends CommonActivity {

	private ImageView logoView;
	private SoftReference<Bitmap> logoBitmapRef;

	@Override
	protected final void initContent() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setHeader(true, getResources().getString(R.string.title_about), 4);

		logoView = (ImageView) findViewById(R.id.logo);
		Bitmap bitmap = BitmapUtil.decodeResource(this, R.drawable.ucard_logo);
		// The soft reference is read while the local bitmap still holds the image strongly, so
		// get() cannot return a cleared value here.
		logoBitmapRef = new SoftReference<Bitmap>(bitmap);
		logoView.setImageBitmap(logoBitmapRef.get());
		showMenuDialog();
	}

}
