package com.calnolor.ucard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.calnolor.ucard.R;

/**
 * 二维码扫描: the scan button opens the scanner, and the text it read shows here.
 */
public class ZxingActivity extends Activity {
	private TextView resultTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_activity);
		// Found once here; onActivityResult writes the scanned text into it.
		resultTextView = (TextView) findViewById(R.id.tv_scan_result);
		Button scanButton = (Button) findViewById(R.id.bt_qr_scan);
		scanButton.setOnClickListener(new ScanButtonListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the scanner (ScanButtonListener); its text comes back as "result".
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			// getStringExtra gives null when no "result" came back; the view then shows empty.
			resultTextView.setText(data.getStringExtra("result"));
		}
	}
}
