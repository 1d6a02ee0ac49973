/*
 * Lets the user enter a QQ number and choose an amount for the product passed in the intent
 * extras, then opens RechargeDetailActivity. The "money" extra is split into numeric values that
 * line up by index with the "amounts" labels shown in the spinner. On submit, saveChargeInfo reads
 * the spinner position to find the amount, fills params, and returns whether the data was valid.
 * Rapid repeated clicks are ignored.
 */
package com.calnolor.ucard.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.calnolor.ucard.R;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.update.CommonUtils;

public class QQRechargeDetailActivity extends CommonActivity implements TextWatcher, View.OnClickListener {
	/**
	 * Taken from moneyValues at the spinner's position when the user submits.
	 */
	private int selectedAmount; // in RMB

	private Bundle extras;
	private String title;
	/**
	 * Parallel to amounts: index i holds the numeric value for label i.
	 */
	private String[] moneyValues;
	private String[] amounts;
	private String code;
	private String qqNumber;

	private EditText inputField;
	private ArrayAdapter<String> amountAdapter;
	private Spinner amountSpinner;
	private Button submitButton;
	private ImageButton clearButton;
	
	@Override
	protected final void initContent() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_recharge_detail);

		// Sets the charge type before saveChargeInfo adds the parameters.
		putType("qq", "QQ");

		extras = getIntent().getExtras();
		// The extras must include "money", "code", "title" and "amounts", as QQRechargeActivity
		// supplies them.
		moneyValues = extras.getString("money").split(",");
		code = extras.getString("code");
		title = extras.getString("title");
		amounts = extras.getStringArray("amounts");

		setHeader(true, title, 0);

		inputField = (EditText) findViewById(R.id.qqNo);
		inputField.addTextChangedListener(this);
		clearButton = (ImageButton) findViewById(R.id.qqClear);
		clearButton.setOnClickListener(this);
		amountSpinner = (Spinner) findViewById(R.id.amount);
		submitButton = (Button) findViewById(R.id.itemSubmit);
		submitButton.setOnClickListener(this);

		showMenuDialog();

		amountAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, amounts);
		amountAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		amountSpinner.setAdapter(amountAdapter);
	}

	/**
	 * Returns false on an empty QQ number (showing a toast) or on any exception (showing a
	 * dialog). No input is kept in that case.
	 */
	private boolean saveChargeInfo() {

		boolean DATA_VALID = true;
		try {
			int selectedIndex = amountSpinner.getSelectedItemPosition();
			// For example, money "10,20" and spinner position 1 give selectedAmount 20. A value
			// that is not an integer throws and is handled by the catch.
			selectedAmount = Integer.valueOf(moneyValues[selectedIndex]);
			String amountString = (String) amountSpinner.getSelectedItem();
			qqNumber = inputField.getText().toString().trim();

			// The number is trimmed first, so input made only of spaces counts as empty.
			if (qqNumber.length() <= 0) {
				DATA_VALID = false;
				Toast.makeText(QQRechargeDetailActivity.this, "QQ号码不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				params.putString("code", code, "QQ类型", title, 0);
				params.putInt("chargeAmt", selectedAmount, "充值面额", amountString);
				// Points are set to 100 per unit of the amount; for example, 20 gives 2000 points
				// and the price "20".
				setJPointPrice(selectedAmount * 100, String.valueOf(selectedAmount));
				params.putString("qq", qqNumber, "ＱＱ号码", qqNumber, 0);
				params.putString("id", title, "游戏名称", title, 0);
				// The detail list is built after all parameters are in place.
				CommonUtils.cardList = buildQqDetails();
			}
		} catch (Exception ex) {
			DATA_VALID = false;
			Log.e("ChargeQQActivity.saveGameName",
					"产生例外：" + ExceptionLog.stackTraceToString(ex));
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("数据处理出错！").setPositiveButton(this.getResources().getString(R.string.ok), null).show();
		}

		return DATA_VALID;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(inputField.getText())) {
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// A second click that comes too soon after the first is ignored.
		if (CommonUtils.isDoubleClick()) {
			return;
		}
		switch (view.getId()) {
			case R.id.qqClear: {
				// Clearing the text makes afterTextChanged hide the clear button.
				inputField.setText(null);
				break;
			}
			case R.id.itemSubmit: {
				// The detail screen opens only when saveChargeInfo reports valid data.
				if (saveChargeInfo()) {
					Intent mIntent = new Intent(this, RechargeDetailActivity.class);
					Bundle bundle = buildCurrentBundle();
					mIntent.putExtras(bundle);
					startActivity(mIntent);
				}
				break;
			}
		}
	}
}
