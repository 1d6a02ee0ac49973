/*
 * Shows a summary of the pending recharge as label/value rows and lets the user pay with a saved
 * debit-card or credit-card authorization. onCreate restores params, and onResume rebuilds the
 * whole screen from them, showing at most two rows until the list is expanded. A card button click
 * writes the goods name, note, remark, device id, mobile and the cached authorization uid for that
 * card type into params. It then shows a progress dialog and runs ShortPayTypeSubmitTask on the
 * executor. The task and ShortPayTypeHandler are both built with this activity.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.ucard.R;

import java.util.List;
import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.charge.ProvinceUtil;
import com.jalvatia.v4.network.DeviceInfo;
import com.jalvatia.v4.network.ResultResponse;
import com.jalvatia.v4.update.CacheStore;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;

@SuppressLint("HandlerLeak")
public class ShortPayTypeActivity extends CommonActivity implements
		View.OnClickListener, TextWatcher {
	private Button collapseButton;
	private Button expandButton;
	/** 储蓄卡 */
	private Button storageCardButton;
	/** 信用卡 */
	private Button creditCardButton;
	private TextView historyLink;
	private EditText cardNoEdit;
	private EditText amountEdit;
	private ImageButton clearCardNoButton;
	private ImageButton clearAmountButton;
	private String goodsName;
	private String goodsNote;
	private String remark;
	private List<CardItem> payItems;
	private LinearLayout listContainer;
	private String mobileNumber;
	/** 0:储蓄卡 1:信用卡 */
	int cardType;
	Handler uiHandler = new ShortPayTypeHandler(this);
	ResultResponse pendingQuery = null;
	String pendingText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Params must be restored here because onResume, which the lifecycle always runs after
		// onCreate, builds the detail rows from them.
		restoreParams();
		showMenuDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout is set again on every resume, so each view reference and listener is rebound
		// and the rows are rebuilt from params; an expanded list always comes back collapsed.
		setContentView(R.layout.shortpay_typelist);
		setHeader(true, getResources().getString(R.string.shortpay_type_text),
				-1);
		listContainer = (LinearLayout) findViewById(R.id.paymentListLayout);
		collapseButton = (Button) findViewById(R.id.collapseButton);
		expandButton = (Button) findViewById(R.id.expandButton);

		storageCardButton = (Button) findViewById(R.id.storage_card);
		storageCardButton.setOnClickListener(this);
		creditCardButton = (Button) findViewById(R.id.credit_card);
		creditCardButton.setOnClickListener(this);

		collapseButton.setOnClickListener(this);
		expandButton.setOnClickListener(this);
		mobileNumber = DeviceInfo.getInstance().getPhoneNumber();
		// The number is normalized only when the device reports one; a null number later means no
		// "mobile" entry is sent.
		if (mobileNumber != null) {
			mobileNumber = CommonUtils.normalizePhone(mobileNumber);
		}

		historyLink = (TextView) findViewById(R.id.historyLink);
		// Underlines the history link text so it reads as a link.
		historyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		historyLink.setOnClickListener(this);

		payItems = buildDetailItems(params);

		renderPayItems(payItems);
		showCollapsedList();
	}

	@Override
	protected final void initContent() {

	}

	/** 按卡类型生成支付参数并提交 */
	private void submitCardPayment(int type) {
		int authType = type;
		// Card type 1 selects the credit-card authorization key; any other value falls back to the
		// debit-card key. A missing preference yields an empty uid.
		String authUidKey = "d_auth_uid";
		if (authType == 1) {
			authUidKey = "c_auth_uid";
		}
		String authUid = CacheStore.getPref(this, authUidKey, "");
		// 记录卡类型
		params.putInt("auth_card_type", authType, "签约银行卡类别",
				authType == 0 ? "储蓄卡" : "信用卡");
		String rechargeType = params.getValue("type");
		// Phone recharges name the operator and province, QQ recharges use the QQ number, and
		// every other type uses only the display name of the "id" entry.
		if (rechargeType.equals("phone")) {
			// mobileType is stored 1-based. For example, 1 gives 0 (移动), 2 gives 1 (联通), and any
			// other value, including a missing one (0 gives -1), falls to 电信.
			int type2 = params.getIntValue("mobileType", 0) - 1;
			String operatorString = type2 == 0 ? "移动" : type2 == 1 ? "联通" : "电信";
			try {

				// 商品名称
				goodsName = operatorString + "话费充值";
				// 商品信息
				goodsNote = params.getValue("mob") + " " + params.getValue("chargeAmt") + " 元";
				remark = "所属省份 ："
						+ ProvinceUtil.getProvinceName(params.getIntValue("provinceID", 0));
			} catch (Exception e) {
				// On failure the fields keep whatever values they held before, so earlier goods
				// text can be submitted.
				e.printStackTrace();
			}
		} else if (rechargeType.equals("qq")) {
			try {
				goodsName = params.getValue("id");
				goodsNote = params.getValue("qq")
						+ params.getIntValue("chargeAmt", 0) + " 元";
				remark = "无";
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				goodsName = params.getValueName(params.indexOf("id"));
				goodsNote = "无";
				remark = "无";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The pay type is always 2 (bank card) on this screen.
		params.putInt("heepay_type", 2, "支付类型", "银行卡支付");

		// 商品名称
		params.putString("goods_name", this.goodsName, "商品名称", this.goodsName, 0);
		// 商品信息
		params.putString("goods_note", this.goodsNote, "商品描述", this.goodsName, 0);
		// 备注，表明所属省份，没有则填无
		params.putString("remark", remark, "标记", remark, 0);
		// 电话，11位手机号
		if (mobileNumber != null && mobileNumber.length() == 11) {
			params.putString("mobile", mobileNumber, "电话", mobileNumber, 0);
		}
		// 设备唯一标识
		params.putString("device_id", appContext.deviceInfo.getDeviceId(), "设备唯一标识",
				appContext.deviceInfo.getDeviceId(), 0);
		// 快捷支付授权码
		params.putString("hy_auth_uid", authUid, "快捷支付授权码", authUid, 0);

		// Only "common" recharges add the game to the recent games, which are saved, before submitting.
		if (params.getValue("type").equals("common")) {
			String company = params.getValue("id");
			appContext.cache.recentGames.addGame(company);
			appContext.cache.saveRecentGames();
		}

		// The progress dialog is shown before the task is queued, so it is visible while the
		// submission runs.
		showProgress(getResources().getString(R.string.loading_text));
		ExecutorUtil.execute(new ShortPayTypeSubmitTask(this));
	}

	/**
	 * Clears the container first, so repeated calls replace the rows rather than append to them.
	 * An empty list leaves the container empty.
	 */
	private void renderPayItems(List<CardItem> payItems) {
		listContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < payItems.size(); i++) {
			View item = inflater.inflate(R.layout.shortpay_typelist_item, null);
			TextView textView1 = (TextView) item
					.findViewById(R.id.infoNameTextView);
			TextView textView2 = (TextView) item
					.findViewById(R.id.infoDescTextView);
			View lineView = (View) item.findViewById(R.id.line_on_inflater);
			CardItem payItem = payItems.get(i);
			textView1.setText(payItem.getLabel());
			textView2.setText(payItem.getValue());
			// The divider is hidden on the last row only, so the list has no trailing line.
			if (i == payItems.size() - 1) {
				lineView.setVisibility(View.GONE);
			}
			listContainer.addView(item);
		}
	}

	/**
	 * With more than two items only the first two are re-rendered. With two or fewer, whatever is
	 * already rendered stays, which is the full list.
	 */
	private void showCollapsedList() {
		collapseButton.setVisibility(View.GONE);
		expandButton.setVisibility(View.VISIBLE);
		if (payItems.size() > 2) {
			renderPayItems(payItems.subList(0, 2));
		}
	}

	/**
	 * Each clear button is shown only while its own field has text, and the two are toggled
	 * independently.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(cardNoEdit.getText())) {
			clearCardNoButton.setVisibility(View.GONE);
		} else {
			clearCardNoButton.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(amountEdit.getText())) {
			clearAmountButton.setVisibility(View.GONE);
		} else {
			clearAmountButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped, which keeps a double tap on a card button from submitting
		// twice.
		if (CommonUtils.isDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.collapseButton:
			showCollapsedList();
			break;
		case R.id.expandButton:
			expandButton.setVisibility(View.GONE);
			collapseButton.setVisibility(View.VISIBLE);
			renderPayItems(payItems);
			break;
		case R.id.storage_card:
			// cardType is recorded on the activity before submitting, so it still holds the chosen
			// type after the click.
			cardType = 0;
			submitCardPayment(cardType);
			break;
		case R.id.credit_card:
			cardType = 1;
			submitCardPayment(cardType);
			break;
		case R.id.historyLink:
			startActivity(new Intent(this, ShortPayHistoryActivity.class));
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
