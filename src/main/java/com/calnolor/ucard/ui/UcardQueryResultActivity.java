/*
 * Shows one card's details from the "info" JSON extra in six text views: point totals, use count,
 * physical or virtual type, and whether the card is usable. Fields are read in a fixed order
 * inside one try block.
 */
package com.calnolor.ucard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.calnolor.ucard.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * U卡查询结果Activity
 * 
 */
public class UcardQueryResultActivity extends Activity {

	private TextView cardStyleView;// 卡类型
	private TextView statusView;// 卡状态
	private TextView usedCountView;// 使用次数
	private TextView totalPointView;// 总J点数
	private TextView lockPointView;// 冻结点数
	private TextView remainPointView;// 余额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucard_query_result);
		cardStyleView = (TextView) findViewById(R.id.cardStyleView);
		statusView = (TextView) findViewById(R.id.statusView);
		usedCountView = (TextView) findViewById(R.id.usedCountView);
		totalPointView = (TextView) findViewById(R.id.totalPointView);
		lockPointView = (TextView) findViewById(R.id.lockPointView);
		remainPointView = (TextView) findViewById(R.id.remainPointView);
		// 卡状态
		int status = -1;
		// 卡表类型
		int cardTableType = -1;
		// 卡类型
		int cardType = -1;
		// 获取Bundle
		Bundle params = getIntent().getExtras();
		// Without extras or an "info" key every view stays blank.
		if (params != null && params.containsKey("info")) {
			try {
				JSONObject jsonInfo = new JSONObject(params
						.getString("info"));
				// Reading stops at the first missing or wrongly typed key; for example a missing
				// "UsedCount" leaves the type and status views blank while the point views already
				// filled keep their text.
				String totalJPoint = jsonInfo.getString("TotalJPoint");
				totalPointView.setText(totalJPoint + " J点");
				String remainJPloint = jsonInfo.getString("RemainJPoint");
				remainPointView.setText(remainJPloint + " J点");
				// Read with getInt, so a value that is not a number throws and ends the parsing
				// here.
				int lockJPoint = jsonInfo.getInt("LockJPoint");
				lockPointView.setText(lockJPoint + " J点");
				int usedCount = jsonInfo.getInt("UsedCount");
				usedCountView.setText(usedCount+"");
				// 卡类型 0 实卡, 其他为虚卡
				cardType = jsonInfo.getInt("CardStyle");
				String cardTypeStr;
				// Any CardStyle other than 0, including negative values, is shown as virtual.
				if (cardType == 0) {
					cardTypeStr = "实卡";
				} else {
					cardTypeStr = "虚卡";
				}
				cardStyleView.setText(cardTypeStr);
				// 卡状态
				status = jsonInfo.getInt("Status");
				//卡表类型
				cardTableType = jsonInfo.getInt("CardTableType");
				// Status == 1 && CardTableType == 7 表示可用
				if (status == 1 && cardTableType == 7) {
					statusView.setText("可用");
				} else {
					statusView.setText("不可用");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
