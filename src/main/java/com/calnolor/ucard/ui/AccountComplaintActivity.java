/*
 * Collects an account complaint from a logged-in member and submits it on a background executor;
 * the complaint holds a phone number, text, province and appeal type. onCreate sends users without
 * member info or a login account to the login view, and builds the form for everyone else.
 * validateInput checks the fields and also rebuilds requestBody. sendComplaint later writes that
 * JSON through ChargeComplainTable.insertComplain and keeps the returned id. Voice input tries the
 * system speech recognizer first, whose result returns through onActivityResult with request code
 * 618, and falls back to VoiceInput if the recognizer cannot be started.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.ucard.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.jalvatia.v4.charge.ChargeComplainTable;
import com.jalvatia.v4.charge.JsonUtil;
import com.jalvatia.v4.charge.MemberInfo;
import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;
import com.jalvatia.v4.update.VoiceInput;

@SuppressLint("HandlerLeak")
public class AccountComplaintActivity extends CommonActivity implements TextWatcher, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private MemberInfo userInfo;

	private Button historyButton;

	private ImageButton clearButton;

	private ImageButton voiceButton;

	private Spinner provinceSpinner;

	EditText phoneInput;

	EditText contentInput;

	String province;

	String city;

	private TextView accountNameView;

	/**
	 * The default matches the replace_card option; onCheckedChanged overwrites it when the radio
	 * selection changes.
	 */
	String appealType = "补卡";

	private View clearContainer;

	private ArrayAdapter<String> spinnerAdapter;

	private RadioGroup typeGroup;

	private Button submitButton;

	private JSONObject requestBody;

	Handler handler = new ComplaintHandler(this);

	private VoiceInput voiceHelper;

	private EditText voiceInput;

	/**
	 * Stays -1 until an insert succeeds in sendComplaint; a failed insert leaves the previous
	 * value.
	 */
	private long requestId = -1L;

	@Override
	protected final void initContent() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = appContext.memberInfo;
		// A missing member and a member without a login account both go to the login view, and
		// neither builds the form.
		if (userInfo == null) {
			initLoginView(getClass());
		} else if (userInfo.getLoginAccount() == null) {
			initLoginView(getClass());
		} else {
			setContentView(R.layout.activity_account_complaint);
			setHeader(true, getResources().getString(R.string.title_account_complaints), -1);
			accountNameView = (TextView) findViewById(R.id.account_name);
			accountNameView.setText(userInfo.getLoginAccount());

			/* 初始化输入框 */
			phoneInput = (EditText) findViewById(R.id.phone_input);
			phoneInput.addTextChangedListener(this);
			contentInput = (EditText) findViewById(R.id.content_input);
			contentInput.addTextChangedListener(this);
			clearButton = (ImageButton) findViewById(R.id.clear_button);
			clearButton.setOnClickListener(this);
			voiceButton = (ImageButton) findViewById(R.id.voice_button);
			voiceButton.setOnClickListener(this);
			clearContainer = findViewById(R.id.clear_container);

			provinceSpinner = (Spinner) findViewById(R.id.province);
			spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, GlobalData.provinces);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			provinceSpinner.setAdapter(spinnerAdapter);
			provinceSpinner.setOnItemSelectedListener(new AccountComplaintSpinnerListener(this));
			typeGroup = (RadioGroup) findViewById(R.id.appeal_type);
			typeGroup.setOnCheckedChangeListener(this);
			submitButton = (Button) findViewById(R.id.submit);
			submitButton.setOnClickListener(this);
			historyButton = (Button) findViewById(R.id.history_button);
			historyButton.setOnClickListener(this);
		}
		// Runs in both branches, so the menu dialog is set up even when the login view was shown
		// instead.
		showMenuDialog();
	}

	/**
	 * Parses memberID as a JSON object to read billStatus, with 0 as the default, and inserts
	 * requestBody's JSON text with that code and a nonce from JsonUtil.now(). Any exception is
	 * logged and turned into a return of 0, so 0 means failure. Such exceptions include malformed
	 * memberID JSON and a null requestBody when validateInput never ran.
	 */
	private long sendComplaint(String memberID) {
		long result;
		try {
			ChargeComplainTable mService = new ChargeComplainTable(this);
			String nonce_str = JsonUtil.now();
			int poolCode = JsonUtil.getIntOrDefault(new JSONObject(memberID), "billStatus", 0);
			requestId = mService.insertComplain(100L, requestBody.toString(), memberID, poolCode, nonce_str);
			result = requestId;
		} catch (Exception e) {
			Log.e("", ExceptionLog.stackTraceToString(e));
			result = 0L;
		}
		return result;
	}

	/**
	 * Static bridge that lets other classes reach the private sendComplaint through an activity
	 * instance.
	 */
	static long storeComplaint(AccountComplaintActivity activity, String memberID) {
		return activity.sendComplaint(memberID);
	}

	/**
	 * 处理EditText改变事件
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Both inputs share this watcher, but only the phone field decides whether the clear
		// controls show, so typing in the content field has no visible effect here.
		if (TextUtils.isEmpty(phoneInput.getText())) {
			clearButton.setVisibility(View.GONE);
			clearContainer.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
			clearContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 618 matches the request code used when the speech recognizer is launched from onClick.
		if (requestCode == 618 && resultCode == RESULT_OK) {
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String text = "";
			// Only the top recognition result is used; a null or empty list leaves the text empty.
			if (results != null && results.size() != 0) {
				text = text + results.get(0);
			}
			// voiceInput was pointed at phoneInput before the recognizer launched, so the stripped
			// result lands in the phone field.
			voiceInput.setText(CommonUtils.stripSymbols(text));
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two known options leave appealType unchanged.
		switch (checkedId) {
		case R.id.replace_card:
			appealType = "补卡";
			break;
		case R.id.renew_charge:
			appealType = "续充";
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores a click that CommonUtils reports as a double click, so one tap cannot submit
		// twice.
		if (CommonUtils.isDoubleClick()) return;
		switch (v.getId()) {
		case R.id.clear_button:
			phoneInput.setText(null);
			break;
		case R.id.history_button:
			Intent intent = new Intent(this, ComplaintsReplyListActivity.class);
			Bundle complaintList = new Bundle();
			// saleType 4 is the same value written into requestBody, so the history list matches
			// this kind of complaint.
			complaintList.putInt("saleType", 4);
			intent.putExtras(complaintList);
			startActivity(intent);
			break;
		case R.id.voice_button:
			voiceInput = phoneInput;
			try {
				Intent intent2 = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent2.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent2.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
				startActivityForResult(intent2, 618);
			} catch (Exception e) {
				e.printStackTrace();
				voiceHelper = new VoiceInput();
				voiceHelper.init(this);
				voiceHelper.start(voiceInput);
				if (TextUtils.isEmpty(voiceInput.getText())) {
					voiceInput.setText(CommonUtils.stripSymbols(voiceInput.getText().toString()));
				}
			}
			break;
		case R.id.submit:
			if (validateInput()) {
				// The progress indicator is shown before the background submit task is queued.
				showProgress(getResources().getString(R.string.submit_data));
				ExecutorUtil.execute(new AccountComplaintSubmitTask(this));
			}
			break;
		}
	}

	/**
	 * Phone is checked before content, so only the first missing field is reported. requestBody is
	 * rebuilt on every call, even when the input is invalid. A JSONException while filling it is
	 * only printed, and the result still depends on the emptiness checks alone.
	 */
	private boolean validateInput() {
		boolean valid = false;
		String accountPhoneNum = phoneInput.getText().toString();
		String accountComplaitContent = contentInput.getText().toString();
		if (TextUtils.isEmpty(accountPhoneNum)) {
			Toast.makeText(this, "请输入电话号码!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(accountComplaitContent)) {
			Toast.makeText(this, "请输入投诉内容!", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}

		requestBody = new JSONObject();
		try {
			requestBody.put("loginAccount", appContext.memberInfo.getLoginAccount());
			requestBody.put("mob", accountPhoneNum);
			requestBody.put("realName", appContext.memberInfo.getLoginAccount());
			requestBody.put("note", accountComplaitContent);
			requestBody.put("ct", 2);
			requestBody.put("prov", province);
			requestBody.put("appeal", appealType);
			requestBody.put("saleType", 4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return valid;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
