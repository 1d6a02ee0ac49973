/*
 * Lets the user top up a mobile phone number with one of five fixed amounts (10, 20, 30, 50 or
 * 100), which are enabled according to a comma-separated price list cached in
 * appContext.mobileList or fetched in the background. The number comes from the device line
 * number, from typing, or from a picked contact, and submitRecharge checks it before going
 * further. Submitting takes two rounds. A new number or amount records lastPhoneNumber and
 * chargeAmount and starts a background LocationFetchTask. A later submit takes the second branch
 * only when orderResult holds an unfinished order, the number and amount are unchanged, and the
 * province and operator spinners are visible; that branch saves the charge parameters and opens
 * RechargeDetailActivity. The static helpers take the activity as a parameter, and clickListener
 * and handler are both built with a reference to this activity.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.calnolor.ucard.R;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.network.ResultResponse;
import com.jalvatia.v4.charge.JsonUtil;
import com.jalvatia.v4.charge.ProvinceUtil;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class PhoneRechargeActivity extends CommonActivity implements
		TextWatcher {
	/**
	 * phoneNumber is overwritten by the device line number, by each contact number read, and by
	 * the input text at submit; contactName stays null unless a contact was picked.
	 */
	private String phoneNumber, contactName;
	/**
	 * Filled from the order JSON in applyOrderResult and passed to setJPointPrice when the charge
	 * is saved.
	 */
	int retailPoints;
	String salePrice;
	
	/**
	 * The number that order info was last requested for; it starts as the raw device line number,
	 * which may be null.
	 */
	String lastPhoneNumber;
	/**
	 * chargeAmount is copied from pendingAmount only when a new order-info request starts, so the
	 * two differ whenever the chosen amount changed after the last request.
	 */
	int pendingAmount, chargeAmount; // in RMB
	/**
	 * An order counts as pending only while it is non-null and finished is false; applyOrderResult
	 * and submitRecharge both use this test.
	 */
	ResultResponse orderResult = null; // order info
	
	EditText phoneInput;
	private ImageButton pickContactButton, clearButton;
	private View clearContainer;
	private TelephonyManager telephonyManager;

	Button amountButton10, amountButton20, amountButton30,
			amountButton50, amountButton100;
	private Button submitButton;
	/**
	 * The first set styles the 10/20/30 buttons and the second set styles the 50/100 buttons.
	 */
	Drawable bgSelected, bgNormal, bgDisabled;
	Drawable bgSelected2, bgNormal2, bgDisabled2;
	
	Spinner provinceSpinner, operatorSpinner;
	protected PhoneRechargeClickListener clickListener = new PhoneRechargeClickListener(
			this);
	Handler handler = new PhoneRechargeHandler(this);

	/**
	 * Parsed amounts from the last updateAmounts call, in price-list order; entries that fail to
	 * parse become 0.
	 */
	private Integer[] amountValues = null;

	/**
	 * Turns a button grey and stops it from taking clicks; updateAmounts uses it for the 10, 20
	 * and 30 buttons that are missing from the price list.
	 */
	private void disableButton(Button button) {
		button.setEnabled(false);
		button.setBackgroundDrawable(getResources().getDrawable(R.drawable.money_button_disabled));
	}

	/**
	 * Does the same as disableButton; updateAmounts uses it for the 50 and 100 buttons.
	 */
	private void disableAmountButton(Button button) {
		button.setEnabled(false);
		button.setBackgroundDrawable(getResources().getDrawable(R.drawable.money_button_disabled));
	}

	/**
	 * Package-level static wrapper, so code that holds the activity can hide the spinners.
	 */
	static void hideSpinners(PhoneRechargeActivity activity) {
		activity.showSpinners(false);
	}

	// Hides the keyboard and marks the amount button at the given index as selected
	static void selectAmount(PhoneRechargeActivity activity, int index) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		// Index 0 to 4 maps to the 10, 20, 30, 50 and 100 buttons. A disabled button keeps its
		// disabled background whatever the index. For example, index 3 gives the 50 button
		// bgSelected2, gives the 100 button bgNormal2 if it is enabled, and gives the first three
		// buttons bgNormal.
		activity.amountButton10.setBackgroundDrawable(!activity.amountButton10.isEnabled() ? activity.bgDisabled
				: index == 0 ? activity.bgSelected : activity.bgNormal);
		activity.amountButton20.setBackgroundDrawable(!activity.amountButton20.isEnabled() ? activity.bgDisabled
				: index == 1 ? activity.bgSelected : activity.bgNormal);
		activity.amountButton30.setBackgroundDrawable(!activity.amountButton30.isEnabled() ? activity.bgDisabled
				: index == 2 ? activity.bgSelected : activity.bgNormal);
		activity.amountButton50.setBackgroundDrawable(!activity.amountButton50.isEnabled() ? activity.bgDisabled2
				: index == 3 ? activity.bgSelected2 : activity.bgNormal2);
		activity.amountButton100.setBackgroundDrawable(!activity.amountButton100.isEnabled() ? activity.bgDisabled2
				: index == 4 ? activity.bgSelected2 : activity.bgNormal2);
	}

	/**
	 * Same drawable as selectButton; updateAmounts uses it for the first three amounts.
	 */
	private void highlightButton(Button button) {
		button.setBackgroundDrawable(getResources().getDrawable(R.drawable.money_button_selected));
	}

	// Shows province and operator of a pending order, if there is one
	static void applyOrderResult(PhoneRechargeActivity activity) {
		int selection = 0;
		// Visibility is set before any parsing, so a parse failure below still leaves the spinners
		// shown or hidden by this test.
		boolean hasOrder = activity.orderResult != null && !activity.orderResult.finished;
		activity.showSpinners(hasOrder);
		try {
			if (hasOrder) {
				JSONObject object = new JSONObject(activity.orderResult.getData());
				// getString throws if a key is absent, which sends control to the catch and skips
				// the remaining fields.
				int mobileType = JsonUtil.parseIntOrDefault(object.getString("MobileType"), 0);
				int provinceId = JsonUtil.parseIntOrDefault(object.getString("ProvinceID"), 0);
				activity.retailPoints = JsonUtil.parseIntOrDefault(object.getString("RetailJPoint"), 0);
				activity.salePrice = JsonUtil.getStringOrNull(object, "SalePrice");
				// The province id is turned into a name and then searched for in the spinner's
				// list. If the name is not found, selection stays 0 and the first province is
				// chosen.
				String provinceName = ProvinceUtil.getProvinceName(provinceId);
				ArrayList<String> provinceNames = ProvinceUtil.getProvinceNames();
				for (int i = 0; i < provinceNames.size(); i++) {
					if (provinceName.equals(provinceNames.get(i))) {
						selection = i;
						break;
					}
				}
				activity.provinceSpinner.setSelection(selection, false);
				// MobileType 1 to 3 selects spinner index 0 to 2 (移动, 联通, 电信 in the order built in
				// onCreate); any other value leaves the operator selection unchanged.
				if (mobileType > 0 && mobileType <= 3 && activity.operatorSpinner != null) {
					activity.operatorSpinner.setSelection(mobileType - 1, false);
				}
			}
		} catch (Exception e) {
			// A failed parse is only logged, so the screen stays as it is.
			Log.e("ChargePhoneActivity", ExceptionLog.stackTraceToString(e));
		}
	}

	private void showSpinners(boolean visible) {
		if (visible) {
			provinceSpinner.setVisibility(View.VISIBLE);
			operatorSpinner.setVisibility(View.VISIBLE);
		} else {
			provinceSpinner.setVisibility(View.GONE);
			operatorSpinner.setVisibility(View.GONE);
		}
	}

	private void selectButton(Button button) {
		button.setBackgroundDrawable(getResources().getDrawable(R.drawable.money_button_selected));
	}

	/**
	 * Called with false, so a non-empty cached price list is used without a network request.
	 */
	@Override
	protected final void initContent() {
		loadAmounts(false);
	}
	
	/**
	 * Uses the amounts cached in the client's mobileList only when fromCache is false and that cache is
	 * non-empty. Otherwise it shows progress and fetches from the network in the background.
	 */
	private void loadAmounts(boolean fromCache) {
		try {
			// getPrices() is the comma-separated amount list that updateAmounts splits.
			if (fromCache == false && appContext.mobileList != null
					&& appContext.mobileList.getPrices().length() > 0) {
				updateAmounts();
			} else {
				// Send request for latest charge amounts
				showProgress(getResources().getString(R.string.data_loading));
				// The fetch runs off the UI thread, and fromCache is handed to the task.
				ExecutorUtil.execute(new MobileListFetchTask(this, fromCache));
			}
		} catch (Exception e) {
			Log.e("ChargePhoneActivity", ExceptionLog.stackTraceToString(e));
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("处理出错！").setPositiveButton(this.getResources().getString(R.string.ok), null).show();
		}
	}

	/**
	 * Fills params from the current fields and spinners. It returns false and shows an error
	 * dialog on any exception, and in that case the phone number is not saved.
	 */
	private boolean saveChargeInfo() {
		boolean DATA_VALID = true;
		
		// lastPhoneNumber equals the input here because submitRecharge only calls this when the
		// two match.
		params.putString("mob", lastPhoneNumber,"手机号码", lastPhoneNumber, 0);

		mobileNote = contactName;

		try {
			// For example, chargeAmount 50 gives the label "￥50元".
			String amountString = "￥" + Integer.toString(chargeAmount) + "元";
			params.putInt("chargeAmt", chargeAmount, "充值面额",amountString);

			// 所属省份
			int selectedIndex = provinceSpinner.getSelectedItemPosition();
			// The province id stored in params comes from the name's index in ProvinceUtil, not
			// from the spinner position directly.
			String provinceName = (String) ProvinceUtil.getProvinceNames().get(
					selectedIndex);
			int provid = ProvinceUtil.indexOfProvince(provinceName);
			params.putInt("provinceID",provid,"所属省份", provinceName);

			int mobType = operatorSpinner.getSelectedItemPosition();
			String mobTypeName = (String)operatorSpinner.getSelectedItem();

			// Stored one-based, so the first operator is sent as 1; this reverses the mobileType -
			// 1 mapping in applyOrderResult.
			params.putInt("mobileType",mobType + 1,"运营商名", mobTypeName);
			
			// The price values come from the last applied order result.
			setJPointPrice(retailPoints, salePrice);
			CommonUtils.cardList = buildPhoneDetails();
						
		} catch (Exception ex) {
			DATA_VALID = false;
			Log.e("ChargePhoneActivity.saveGameName", "产生例外："
					+ ExceptionLog.stackTraceToString(ex));
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("数据处理出错！").setPositiveButton(this.getResources().getString(R.string.ok), null).show();
			return DATA_VALID;
		}

		// save phone number
		SharedPreferences.Editor editor = appContext.cache.context
				.getSharedPreferences("Calnolor_UCard_DATA", 0).edit();
		// Stored under "ChargeMobileNo" in the "Calnolor_UCard_DATA" preferences; commit writes
		// synchronously before returning.
		editor.putString("ChargeMobileNo", lastPhoneNumber);
		editor.commit();
		return DATA_VALID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_recharge);
		setHeader(true, getResources().getString(R.string.label_recharge_phone), 0);
		// Setup default data
		restoreParams();
		// Sets the charge type before any parameters are added in saveChargeInfo.
		putType("phone", "手机");

		// show phone number retrieved from device
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null when the device does not expose its number.
		phoneNumber = telephonyManager.getLine1Number();
		lastPhoneNumber = phoneNumber;

		phoneInput = (EditText) findViewById(R.id.mobilePhoneNo);
		// Only a non-null number is normalized; otherwise the field is set to null, which leaves
		// it empty.
		if (phoneNumber != null) { // line number may be unavailable
			phoneInput.setText(CommonUtils
					.normalizePhone(telephonyManager.getLine1Number()));
		} else {
			phoneInput.setText(phoneNumber);
		}
		// The listener is attached after the first setText, so afterTextChanged does not run for
		// the initial value.
		phoneInput.addTextChangedListener(this);

		clearButton = (ImageButton) findViewById(R.id.itemClear);
		clearButton.setOnClickListener(clickListener);
		pickContactButton = (ImageButton) findViewById(R.id.itemPick);
		pickContactButton.setOnClickListener(clickListener);
		clearContainer = findViewById(R.id.clearContainer);

		amountButton10 = (Button) findViewById(R.id.amount_1);
		amountButton20 = (Button) findViewById(R.id.amount_2);
		amountButton30 = (Button) findViewById(R.id.amount_3);
		amountButton50 = (Button) findViewById(R.id.amount_4);
		amountButton100 = (Button) findViewById(R.id.amount_5);

		bgSelected = getResources().getDrawable(R.drawable.money_button_selected);
		bgNormal = getResources().getDrawable(R.drawable.money_button);
		bgDisabled = getResources().getDrawable(R.drawable.money_button_disabled);

		bgSelected2 = getResources().getDrawable(R.drawable.bg_button_green2);
		bgNormal2 = getResources().getDrawable(R.drawable.bg_button2);
		bgDisabled2 = getResources().getDrawable(R.drawable.bg_button_gray_disabled);

		provinceSpinner = (Spinner) findViewById(R.id.province);
		operatorSpinner = (Spinner) findViewById(R.id.operator);
		// The user cannot change the spinners; their selections come only from applyOrderResult.
		provinceSpinner.setEnabled(false);
		operatorSpinner.setEnabled(false);
		submitButton = (Button) findViewById(R.id.itemSubmit);
		submitButton.setOnClickListener(clickListener);

		// Load provinces list
		ArrayList<String> provinceNames = ProvinceUtil.getProvinceNames();
		// Position i in this adapter is the same as index i in ProvinceUtil.getProvinceNames(),
		// which applyOrderResult and saveChargeInfo both rely on.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, provinceNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(adapter);

		// Mobile operators
		String[] operators = new String[] { "移动", "联通", "电信" };
		// The order of this list sets the meaning of mobileType: 移动 is 1, 联通 is 2 and 电信 is 3.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, operators);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		operatorSpinner.setAdapter(adapter);

		// Passing true here always starts a network fetch when the screen is created, even if a
		// cached list exists.
		loadAmounts(true);
		
		showMenuDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the request went well (OK) and the request was
		// the contact pick request
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 4096) {
			// Handles the result for request code 4096. It first reads the picked contact's name
			// and id, then queries that contact's phone rows.
			ContentResolver contactContent = getContentResolver();
			Cursor cursor = managedQuery(data.getData(), null, null, null, null);
			cursor.moveToFirst();
			String name = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			contactName = name;
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			// The contact id is placed directly into the selection string, with no selection
			// arguments.
			cursor = contactContent.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,  null, null);
			// Each phone row overwrites the input field, so with several numbers the last row wins
			// and phoneNumber ends up holding it.
			while (cursor.moveToNext()) {
				phoneNumber = cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				if (phoneNumber != null) {
					// Remove redundant chars
					phoneInput
							.setText(CommonUtils.normalizePhone(phoneNumber));
					// The comparison uses the raw contact number rather than the normalized text.
					// Any difference hides the spinners, which makes the next submit request order
					// info again.
					if (!phoneNumber.equals(lastPhoneNumber)) {
						showSpinners(false);
					}
				} else {
					phoneInput.setText(phoneNumber);
					showSpinners(false);
				}
			}
		}
	}

	/*
	 * Do verification, save input info on success
	 */
	protected final void submitRecharge() {
		boolean phoneVerified = false;
		// The typed text replaces any number set by the contact picker.
		phoneNumber = phoneInput.getText().toString();

		// Verify phone number
		if (phoneNumber.length() == 0) {
			// The checks run in order, and only the first failure is reported: empty, then length
			// other than 11, then CommonUtils.isValidPhone.
			Toast.makeText(PhoneRechargeActivity.this, "电话号码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (phoneNumber.length() != 11) {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("请输入11位的手机号码！").setPositiveButton(this.getResources().getString(R.string.ok), null).show();
		} else if (!CommonUtils.isValidPhone(phoneNumber)) {
			new AlertDialog.Builder(PhoneRechargeActivity.this)
					.setTitle(getResources().getString(R.string.warning))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("不合法的手机号码！")
					.setPositiveButton(getResources().getString(R.string.ok), null)
					.show();
		} else {
			phoneVerified = true;
			// This adds a check that every character is a digit and the first is '1'. For example,
			// "13800138000" passes, while "23800138000" fails at index 0.
			for (int i = 0; i < phoneNumber.length(); i++) {
				char c = phoneNumber.charAt(i);
				if (!Character.isDigit(c) || i == 0 && c != '1') {
					new AlertDialog.Builder(PhoneRechargeActivity.this)
							.setTitle(getResources().getString(R.string.warning))
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage("不合法的手机号码！")
							.setPositiveButton(
									getResources().getString(R.string.ok), null)
							.show();
					phoneVerified = false;
					break;
				}
			}
		}

		// Save and go to next act
		if (phoneVerified) {
			// Visible spinners show that order info was applied for the current number, because a
			// contact change hides them.
			boolean same = orderResult != null
					&& !orderResult.finished
					&& lastPhoneNumber.equals(phoneNumber)
					&& pendingAmount == chargeAmount
					&& (provinceSpinner.getVisibility() == View.VISIBLE == true);
			// A new number or amount goes to the else branch, which does not open the detail
			// screen.
			if (same == true) {
				if (saveChargeInfo()) {
					// Build intent for RechargeDetailActivity
					Intent mIntent = new Intent(PhoneRechargeActivity.this,
							RechargeDetailActivity.class);
					mIntent.putExtras(buildCurrentBundle());
					startActivity(mIntent);
				}
			} else {
				lastPhoneNumber = phoneNumber;
				// The amount chosen now becomes the amount the new order info is fetched for.
				chargeAmount = pendingAmount;
				try {
					// Request order info for this number
					showProgress(getResources().getString(R.string.data_loading));
					// The location request runs in the background while the progress dialog is
					// shown.
					ExecutorUtil.execute(new LocationFetchTask(this));
				} catch (Exception e) {
					Log.e("ChargePhoneActivity", ExceptionLog.stackTraceToString(e));
					new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("处理出错！").setPositiveButton(this.getResources().getString(R.string.ok), null).show();
				}
			}
		}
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
		// The clear button and its container are shown only while the field has text.
		if (TextUtils.isEmpty(phoneInput.getText())) {
			clearButton.setVisibility(View.GONE);
			clearContainer.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
			clearContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Enables each amount button whose value appears in the cached price list and disables the
	 * rest. It highlights the first available amount in the order 10, 20, 30, 50, 100. For
	 * example, prices "20,50" disable 10, 30 and 100, highlight 20, and give 50 a click listener
	 * with its normal background. Highlighting only changes the background; pendingAmount is not
	 * set here.
	 */
	protected final void updateAmounts() {
		try {
			boolean selected = false;
			
			// A null list or any parse error sends control to the catch, which only logs it.
			String[] amounts = appContext.mobileList.getPrices().split(",");
			amountValues = new Integer[amounts.length];
			String[] labels = new String[amounts.length];
			for (int i = 0; i < amounts.length; i++) {
				amountValues[i] = JsonUtil.parseIntOrDefault(amounts[i], 0);
				labels[i] = amountValues[i] + "元";
			}
			List<Integer> amountList = Arrays.asList(amountValues);

			// contains compares Integer values, so a price entry like "10" enables this button.
			if (amountList.contains(10)) {
				amountButton10.setOnClickListener(clickListener);
				highlightButton(amountButton10);
				selected = true;
			} else {
				disableButton(amountButton10);
			}

			if (amountList.contains(20)) {
				if (!selected) {
					highlightButton(amountButton20);
					selected = true;
				}
				amountButton20.setOnClickListener(clickListener);
			} else {
				disableButton(amountButton20);
			}

			if (amountList.contains(30)) {
				if (!selected) {
					highlightButton(amountButton30);
					selected = true;
				}
				amountButton30.setOnClickListener(clickListener);
			} else {
				disableButton(amountButton30);
			}

			if (amountList.contains(50)) {
				if (!selected) {
					selectButton(amountButton50);
					selected = true;
				}
				amountButton50.setOnClickListener(clickListener);
			} else {
				disableAmountButton(amountButton50);
			}

			if (amountList.contains(100)) {
				if (!selected) {
					selectButton(amountButton100);
				}
				amountButton100.setOnClickListener(clickListener);
			} else {
				disableAmountButton(amountButton100);
			}
			
		} catch (Exception ex) {
			// Buttons keep whatever state they had before the exception.
			Log.e("ChargePhoneActivity.updateAmountList",
					ExceptionLog.stackTraceToString(ex));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to TCAgent for this page.
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
}
