/*
 * Scratch-card complaint screen that gathers a name, phone, card number, card password, note,
 * reason and a cropped photo, validates them, and queues a ScratchComplaintSubmitTask. Name,
 * phone, card number and card password each have a clear button, a voice button and an underline
 * view whose visibility follows whether the field has text. Results come back through
 * onActivityResult under three request codes: 618 for speech, 4098 for camera capture to
 * picture.jpg on external storage, and 4099 for the crop that follows. validateInput rebuilds
 * appealJson, which sendComplaint stores in a ChargeComplainTable, keeping the returned id in
 * pendingRequestId.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.ChargeComplainTable;
import com.jalvatia.v4.charge.JsonUtil;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.update.BitmapUtil;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;
import com.jalvatia.v4.update.VoiceInput;

@SuppressLint("HandlerLeak")
public class ScratchComplaintActivity extends CommonActivity implements
		TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Stays -1 until sendComplaint gets an id back; a failed insert leaves the previous value in
	 * place.
	 */
	long pendingRequestId = -1;
	String statusText;
	String resultMessage;
	@Override
	protected final void initContent() {
	}

	@Override
	protected final void showLogoutDialog() {
	}

	Handler handler = new ScratchComplaintHandler(this);
	EditText nameEdit;
	EditText phoneEdit;
	EditText cardNoEdit;
	EditText cardPwdEdit;
	EditText noteEdit;

	private ImageButton nameClearButton;
	private ImageButton phoneClearButton;
	private ImageButton cardNoClearButton;
	private ImageButton cardPwdClearButton;
	private ImageButton nameVoiceButton;
	private ImageButton phoneVoiceButton;
	private ImageButton cardNoVoiceButton;
	private ImageButton cardPwdVoiceButton;

	private View nameLine;
	private View phoneLine;
	private View cardNoLine;
	private View cardPwdLine;

	private Intent launchIntent;
	/**
	 * Field that receives recognized speech; set by startVoiceInput before the recognizer starts
	 * and written when result 618 returns.
	 */
	private EditText targetEdit;
	private VoiceInput voiceHelper;
	private RadioGroup reasonGroup;
	private ImageView photoView;
	private RelativeLayout photoButton;
	private Intent photoIntent;
	/**
	 * Set only from a 4099 crop result; while null, validateInput stops at the photo check.
	 */
	Bitmap photo;
	/**
	 * Null until validateInput first runs; each run replaces it.
	 */
	JSONObject appealJson;
	private Button submitButton;
	private Button replyListButton;
	/**
	 * Matches the radio1 choice, so this reason is sent when the user never touches the radio
	 * group.
	 */
	String appealReason = "个人原因";

	/**
	 * Returns the row id from insertComplain, or 0 when anything in the try throws, including a
	 * button string that is not valid JSON. The billStatus value in that JSON becomes the
	 * quick-pay mode, with 0 passed as its default, and goes in with the fixed 100, appealJson,
	 * the raw button string and JsonUtil.now() as trade number.
	 */
	long sendComplaint(String button) {
		long requestId = 0;
		try {
			ChargeComplainTable charge = new ChargeComplainTable(this);
			String tradeNo = JsonUtil.now();
			JSONObject buttonJson = new JSONObject(button);
			int quickPayMode = JsonUtil.getIntOrDefault(buttonJson, "billStatus", 0);
			requestId = charge.insertComplain(100l, appealJson.toString(), button,
					quickPayMode, tradeNo);
			this.pendingRequestId = requestId;
		} catch (Exception e) {
			Log.e("", ExceptionLog.stackTraceToString(e));
		}
		return requestId;
	}

	/**
	 * Remembers the target field first, then asks a speech recognizer for a free-form result under
	 * request code 618; if launching throws, the VoiceInput helper is started on the same field
	 * instead.
	 */
	private void startVoiceInput(EditText target) {
		try {
			targetEdit = target;
			launchIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			launchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			launchIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
			startActivityForResult(launchIntent, 618);
		} catch (Exception exception) {
			// No system speech recognizer available, fall back to the built-in one
			exception.printStackTrace();
			voiceHelper = new VoiceInput();
			voiceHelper.init(this);
			voiceHelper.start(target);
			if (TextUtils.isEmpty(target.getText()))
				target.setText(CommonUtils.stripSymbols(target.getText()
						.toString()));
		}
	}

	/**
	 * Checks the fields in screen order and shows a toast only for the first failure. The photo
	 * check passes once a cropped photo has come back.
	 */
	private boolean validateInput() {
		// Stays false unless every branch below is passed.
		boolean valid = false;
		String mobile = phoneEdit.getText().toString();
		String desc = noteEdit.getText().toString();
		String realName = nameEdit.getText().toString();

		if (TextUtils.isEmpty(realName)) {
			Toast.makeText(this, "请输入姓名!", Toast.LENGTH_SHORT)
					.show();
		} else if ((TextUtils.isEmpty(mobile))) {
			Toast.makeText(this, "请输入电话号码!", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(cardNoEdit.getText())) {
			Toast.makeText(this, "请输入16位卡号!", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(cardPwdEdit.getText())) {
			Toast.makeText(this, "请输入16位卡密", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(desc)) {
			Toast.makeText(this, "请输入投诉内容!", Toast.LENGTH_SHORT)
					.show();
		} else if (null == photo) {
			Toast.makeText(this, "请上传刮花卡照片",
					Toast.LENGTH_SHORT).show();
		} else if (!CommonUtils.isValidCardNumber(cardPwdEdit.getText().toString())) {
			Toast.makeText(this, "请输入16位卡密,模糊处请用*代替!",
					Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		// The appeal data is rebuilt on every attempt, valid or not
		appealJson = new JSONObject();
		try {
			appealJson.put("realName", realName);
			appealJson.put("mob", mobile);
			appealJson.put("ucardNo", cardNoEdit.getText().toString());
			appealJson.put("note", desc);
			// ct and saleType are fixed codes; saleType 5 is the same value passed to the reply
			// list screen.
			appealJson.put("ct", 3);
			appealJson.put("appeal", appealReason);
			appealJson.put("saleType", 5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return valid;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shared watcher for the four single-line fields; noteEdit has none. A field's clear
		// button and underline show together while it has text and hide together when it is empty.
		if (TextUtils.isEmpty(nameEdit.getText())) {
			nameClearButton.setVisibility(View.GONE);
			nameLine.setVisibility(View.GONE);
		} else {
			nameClearButton.setVisibility(View.VISIBLE);
			nameLine.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(phoneEdit.getText())) {
			phoneClearButton.setVisibility(View.GONE);
			phoneLine.setVisibility(View.GONE);
		} else {
			phoneClearButton.setVisibility(View.VISIBLE);
			phoneLine.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(cardNoEdit.getText())) {
			cardNoClearButton.setVisibility(View.GONE);
			cardNoLine.setVisibility(View.GONE);
		} else {
			cardNoClearButton.setVisibility(View.VISIBLE);
			cardNoLine.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(cardPwdEdit.getText())) {
			cardPwdClearButton.setVisibility(View.GONE);
			cardPwdLine.setVisibility(View.GONE);
		} else {
			cardPwdClearButton.setVisibility(View.VISIBLE);
			cardPwdLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Stored before the request code is checked.
		photoIntent = intent;
		// Speech is handled only for request 618 with RESULT_OK; any other result that was not
		// cancelled goes to the switch, where codes other than 4098 and 4099 fall to default.
		if (requestCode == 618 && resultCode == RESULT_OK) {
			ArrayList matches = intent
					.getStringArrayListExtra("android.speech.extra.RESULTS");
			// source starts empty, so when the match list is null or empty the target field is set
			// from an empty source.
			String source = (new StringBuilder(String.valueOf("")))
					.toString();
			if (matches != null && matches.size() != 0) {
				String result = (String) matches.get(0);
				source = (new StringBuilder(String.valueOf(source)))
						.append(result).toString();
			}
			targetEdit.setText(CommonUtils.stripSymbols(source));
		} else if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			default:
				break;

			// Camera capture finished: if external storage is mounted, the saved picture.jpg is
			// passed to a crop intent under code 4099; otherwise a storage toast is shown and no
			// crop starts.
			case 4098:
				if (CommonUtils.isSdCardMounted()) {
					Uri uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory()
							+ "/"
							+ "picture.jpg"));
					intent = BitmapUtil.createCropIntent(uri);
					startActivityForResult(intent, 4099);
				} else {
					Toast.makeText(this, "存储照片失败,未找到存储卡!",
							Toast.LENGTH_LONG).show();
				}
				break;

			case 4099:
				// The crop result both fills the preview and becomes photo, which validateInput
				// requires.
				if (intent != null) {
					BitmapUtil.showCropResult(intent, photoView);
					photo = BitmapUtil.getBitmapFromIntent(intent);
				}
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than radio1 and radio2 leave the current reason unchanged.
		switch (checkedId) {
		case R.id.radio1:
			appealReason = "个人原因";
			break;
		case R.id.radio2:
			appealReason = "点卡印刷问题";
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that CommonUtils.isDoubleClick reports as repeats are dropped before dispatch, so
		// a quick second tap on submit queues nothing.
		if (CommonUtils.isDoubleClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.name_clear_btn:
			nameEdit.setText(null);
			break;

		case R.id.phone_clear_btn:
			phoneEdit.setText(null);
			break;

		case R.id.name_voice_btn:
			startVoiceInput(nameEdit);
			break;

		case R.id.phone_voice_btn:
			startVoiceInput(phoneEdit);
			break;

		case R.id.card_no_clear_btn:
			cardNoEdit.setText(null);
			break;

		case R.id.card_no_voice_btn:
			startVoiceInput(cardNoEdit);
			break;

		case R.id.card_pwd_clear_btn:
			cardPwdEdit.setText(null);
			break;

		case R.id.card_pwd_voice_btn:
			startVoiceInput(cardPwdEdit);
			break;

		case R.id.photo_view:
		case R.id.photo_view_layout: {
			// Camera request 4098; the output file is added only when storage is mounted, matching
			// the mounted check the 4098 result makes before cropping.
			launchIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			if (CommonUtils.isSdCardMounted()) {
				Uri uri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "picture.jpg"));
				launchIntent.putExtra("output", uri);
			}
			startActivityForResult(launchIntent, 4098);
			break;
		}

		case R.id.submit_btn:
			// Nothing is queued unless validation passes; the progress message is shown before the
			// task, built with this activity, is handed to ExecutorUtil.
			if (validateInput()) {
				showProgress(getResources().getString(
						R.string.appeal_submitting));
				ExecutorUtil.execute(new ScratchComplaintSubmitTask(this));
			}
			break;

		case R.id.reply_list_btn: {
			// Opens the reply list with saleType 5, the same value validateInput writes into
			// appealJson.
			Intent intent = new Intent(this, ComplaintsReplyListActivity.class);
			Bundle extras = new Bundle();
			extras.putInt("saleType", 5);
			intent.putExtras(extras);
			startActivity(intent);
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scratch_complaint);
		setHeader(true,
				getResources().getString(R.string.header_text_scratch), -1);

		nameEdit = (EditText) findViewById(R.id.name_edt);
		nameEdit.addTextChangedListener(this);

		phoneEdit = (EditText) findViewById(R.id.tel_edt);
		phoneEdit.addTextChangedListener(this);

		cardNoEdit = (EditText) findViewById(R.id.card_no_edt);
		cardNoEdit.addTextChangedListener(this);

		cardPwdEdit = (EditText) findViewById(R.id.card_pwd_edt);
		cardPwdEdit.addTextChangedListener(this);

		// The note field gets no watcher, clear button or voice button; only validateInput reads
		// it.
		noteEdit = (EditText) findViewById(R.id.recharge_note);

		nameClearButton = (ImageButton) findViewById(R.id.name_clear_btn);
		nameClearButton.setOnClickListener(this);

		nameVoiceButton = (ImageButton) findViewById(R.id.name_voice_btn);
		nameVoiceButton.setOnClickListener(this);

		phoneClearButton = (ImageButton) findViewById(R.id.phone_clear_btn);
		phoneClearButton.setOnClickListener(this);

		phoneVoiceButton = (ImageButton) findViewById(R.id.phone_voice_btn);
		phoneVoiceButton.setOnClickListener(this);

		cardNoClearButton = (ImageButton) findViewById(R.id.card_no_clear_btn);
		cardNoClearButton.setOnClickListener(this);

		cardNoVoiceButton = (ImageButton) findViewById(R.id.card_no_voice_btn);
		cardNoVoiceButton.setOnClickListener(this);

		cardPwdClearButton = (ImageButton) findViewById(R.id.card_pwd_clear_btn);
		cardPwdClearButton.setOnClickListener(this);

		cardPwdVoiceButton = (ImageButton) findViewById(R.id.card_pwd_voice_btn);
		cardPwdVoiceButton.setOnClickListener(this);

		photoView = (ImageView) findViewById(R.id.photo_view);
		photoView.setOnClickListener(this);

		nameLine = findViewById(R.id.name_line);
		phoneLine = findViewById(R.id.phone_line);
		cardNoLine = findViewById(R.id.card_no_line);
		cardPwdLine = findViewById(R.id.card_pwd_line);

		photoButton = (RelativeLayout) findViewById(R.id.photo_view_layout);
		photoButton.setOnClickListener(this);

		reasonGroup = (RadioGroup) findViewById(R.id.reason_radio_group);
		reasonGroup.setOnCheckedChangeListener(this);

		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);

		replyListButton = (Button) findViewById(R.id.reply_list_btn);
		replyListButton.setOnClickListener(this);
		statusText = "买卡地址已取消";
		// Runs last, after every view has been found and given its listener.
		showMenuDialog();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
