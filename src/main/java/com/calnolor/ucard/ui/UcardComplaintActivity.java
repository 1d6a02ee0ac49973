/*
 * Collects a card number and password for a complaint, submits them on ExecutorUtil, and can fill
 * either field by speech. The activity is its own TextWatcher and click listener for both fields
 * and their buttons, and afterTextChanged shows each field's clear controls only while that field
 * has text. A voice request records its target field in activeInput and starts the system
 * recognizer with request code 618. onActivityResult then writes the stripped top result back to
 * that field.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;

import com.calnolor.ucard.R;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;
import com.jalvatia.v4.update.VoiceInput;

@SuppressLint("HandlerLeak")
public class UcardComplaintActivity extends CommonActivity implements
		TextWatcher, View.OnClickListener {	
	/**
	 * Set on every submit tap, before the emptiness checks, so they hold the last tapped values
	 * even when validation fails.
	 */
	String complaintCardNo;
	String complaintPassword;
	Bundle savedState;

	/**
	 * The field that the pending speech result is written to; each voice request sets it.
	 */
	private EditText activeInput;
	private View clearCardNoGroup;
	private View clearPasswordGroup;
	private VoiceInput voiceHelper;
	private ImageButton clearCardNoButton;
	private ImageButton voiceCardNoButton;
	private ImageButton clearPasswordButton3;
	private EditText cardNoInput;
	private EditText passwordInput3;
	private ImageButton voicePasswordButton;
	private Button submitButton;

	Handler complaintHandler;

	/**
	 * The handler is built at construction with a reference to this activity.
	 */
	public UcardComplaintActivity() {
		complaintHandler = new UcardComplaintHandler(this);
	}

	/**
	 * activeInput is set before the recognizer starts so the result reaches the right field. If
	 * starting it throws, for example ActivityNotFoundException when no app handles the action,
	 * the code falls back to VoiceInput on the same field.
	 */
	private void startVoiceInput(EditText target) {
		try {
			activeInput = target;
			Intent intent = new Intent(
					"android.speech.action.RECOGNIZE_SPEECH");
			intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
			intent.putExtra("android.speech.extra.PROMPT", "开始语音");
			startActivityForResult(intent, 618);
		} catch (Exception e) {
			e.printStackTrace();
			voiceHelper = new VoiceInput();
			voiceHelper.init(this);
			voiceHelper.start(target);
			if (TextUtils.isEmpty(target.getText()))
				target.setText(CommonUtils.stripSymbols(target.getText()
						.toString()));
		}
	}

	

	@Override
	protected final void initContent() {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// One watcher serves both fields, so both are rechecked on any change. An empty field
		// hides its clear button and its group together.
		if (TextUtils.isEmpty(cardNoInput.getText())) {
			clearCardNoButton.setVisibility(View.GONE);
			clearCardNoGroup.setVisibility(View.GONE);
		} else {
			clearCardNoButton.setVisibility(View.VISIBLE);
			clearCardNoGroup.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(passwordInput3.getText())) {
			clearPasswordButton3.setVisibility(View.GONE);
			clearPasswordGroup.setVisibility(View.GONE);
		} else {
			clearPasswordButton3.setVisibility(View.VISIBLE);
			clearPasswordGroup.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 618 is the request code from startVoiceInput. activeInput is set before the recognizer
		// starts, so the top result goes to the field that asked for it.
		if ((requestCode == 618) && (resultCode == RESULT_OK)) {
			ArrayList<String> results = data
					.getStringArrayListExtra("android.speech.extra.RESULTS");
			String searchMatch = "";
			if ((results != null) && (results.size() != 0)) {
				searchMatch = searchMatch + (String) results.get(0);
			}
			
			activeInput.setText( CommonUtils.stripSymbols(searchMatch));		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Taps that CommonUtils treats as a double click are ignored, so one tap cannot start two
		// submissions.
		if (CommonUtils.isDoubleClick()) {
			return;
		}

		switch (v.getId()) {
        case R.id.edit_del:
        	// setText(null) empties the field and triggers afterTextChanged, which hides the clear
        	// controls.
        	cardNoInput.setText(null);
            break;
        case R.id.edit_del3:
        	passwordInput3.setText(null);
            break;
        case R.id.btn_ok:
        	complaintCardNo = cardNoInput.getText().toString();
        	complaintPassword = passwordInput3.getText().toString();
			
			boolean testStatus = true;
			// The card number is checked first, so at most one toast shows. Submission needs only
			// that both fields are non-empty, with no length rule.
			if (TextUtils.isEmpty(cardNoInput.getText())) {
				Toast.makeText(this, "请输入骏卡卡号", Toast.LENGTH_SHORT).show();
				testStatus = false;
			} else if (TextUtils.isEmpty(passwordInput3.getText())) {
				Toast.makeText(this, "请输入骏卡卡密", Toast.LENGTH_SHORT).show();
				testStatus = false;
			}

			if (testStatus) {
				showProgress(getResources().getString(
						R.string.msg_commit_data));
				ExecutorUtil.execute(new UcardComplaintLoadTask(this));
			}
        	break;
        case R.id.imagebutton_voice:
        	startVoiceInput(cardNoInput);
            break;	
        case R.id.voice3:
        	startVoiceInput(passwordInput3);
            break;
        }
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucard_singularity_complaint_layout);
		setHeader(true,
				getResources().getString(R.string.ucard_complaint_txt),
				-1);
		
		this.cardNoInput = (EditText) findViewById(R.id.cardno);
		// The activity itself handles text changes for both fields, so afterTextChanged updates
		// the clear controls for each of them.
		this.cardNoInput.addTextChangedListener(this);
		this.passwordInput3 = (EditText) findViewById(R.id.password3);
		this.passwordInput3.addTextChangedListener(this);

		this.clearCardNoButton = (ImageButton) findViewById(R.id.edit_del);
		this.clearCardNoButton.setOnClickListener(this);
		this.voiceCardNoButton = (ImageButton) findViewById(R.id.imagebutton_voice);
		this.voiceCardNoButton.setOnClickListener(this);
		this.clearPasswordButton3 = (ImageButton) findViewById(R.id.edit_del3);
		this.clearPasswordButton3.setOnClickListener(this);
		this.voicePasswordButton = (ImageButton) findViewById(R.id.voice3);
		this.voicePasswordButton.setOnClickListener(this);

		// These groups are shown and hidden together with their clear buttons in afterTextChanged.
		this.clearCardNoGroup = findViewById(R.id.edit_del_right);
		this.clearPasswordGroup = findViewById(R.id.edit_del_right3);

		this.submitButton = (Button) findViewById(R.id.btn_ok);
		this.submitButton.setOnClickListener(this);

		showMenuDialog();
	}
}
