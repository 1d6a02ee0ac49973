/*
 * Registration screen that collects an account, a login password, a trade password and a phone
 * number, checks them in a fixed order, and on success puts them into params and hands a
 * RegistTask to ExecutorUtil while a progress message is shown. One TextWatcher and one click
 * listener serve every field, so each text change re-evaluates every clear button and each click
 * is routed by view id. onCreate must run first, because it finds and wires all the views the
 * callbacks use.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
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

import com.calnolor.ucard.R;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;
import com.tendcloud.tenddata.TCAgent;

@SuppressLint("HandlerLeak")
public class RegistActivity extends CommonActivity implements TextWatcher,
		View.OnClickListener {

	Handler handler = new RegistHandler(this);

	private ImageButton phoneClearButton;
	private ImageButton accountClearButton;
	private ImageButton passwordClearButton;
	private ImageButton tradePwdClearButton;

	private EditText phoneEdit;
	private EditText accountEdit;
	private EditText passwordEdit;
	private EditText tradePwdEdit;
	private Button registButton;
	/**
	 * Taken from the launching intent's "entrance" extra in onCreate; stays 0 when there are no
	 * extras or that key is absent.
	 */
	int entrance;

	@Override
	protected final void initContent() {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// All four fields share this watcher and the Editable argument is ignored, so any change
		// re-checks every field; each clear button is visible only while its own field has text.
		if (TextUtils.isEmpty(accountEdit.getText())) {
			accountClearButton.setVisibility(View.GONE);
		} else {
			accountClearButton.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(passwordEdit.getText())) {
			passwordClearButton.setVisibility(View.GONE);
		} else {
			passwordClearButton.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(tradePwdEdit.getText())) {
			tradePwdClearButton.setVisibility(View.GONE);
		} else {
			tradePwdClearButton.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(phoneEdit.getText())) {
			phoneClearButton.setVisibility(View.GONE);
		} else {
			phoneClearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onClick(View v) {
		// Clicks that CommonUtils.isDoubleClick reports as repeats are dropped before dispatch by
		// view id, so they neither validate nor clear anything.
		if (CommonUtils.isDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.regist_btn:
			TCAgent.onEvent(this, "Click_Event_Regist", "注册页面注册按钮");
			// Account and both passwords are trimmed before checking, so length is counted without
			// surrounding spaces: " abc12 " becomes "abc12", length 5, and fails the 6-character
			// minimum.
			String account = accountEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			String phoneNumber = phoneEdit.getText().toString();
			String tradePwd = tradePwdEdit.getText().toString().trim();
			// Checks run in this order and stop at the first failure with one long toast: account
			// present, login password present and at least 6 characters, trade password the same,
			// phone present, each password against isQqNumber, then the two passwords differing.
			if (TextUtils.isEmpty(account)) {
				Toast.makeText(this, "请填写账号信息!",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请设置登陆密码!",
						Toast.LENGTH_LONG).show();
				return;
			}

			if (password.length() < 6) {
				Toast.makeText(this, "登陆密码不能少于6位!",
						Toast.LENGTH_LONG).show();
				return;
			}

			if (TextUtils.isEmpty(tradePwd)) {
				Toast.makeText(this, "请设置交易密码!",
						Toast.LENGTH_LONG).show();
				return;
			}

			if (tradePwd.length() < 6) {
				Toast.makeText(this, "交易密码不能少于6位!",
						Toast.LENGTH_LONG).show();
				return;
			}

			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(this, "请填写电话号码!", Toast.LENGTH_LONG)
						.show();
				return;
			}

			if (isQqNumber(password)) {
				Toast.makeText(this, "登录密码过于简单，请尝试数字和字母组合!",
						Toast.LENGTH_LONG).show();
				return;
			}

			if (isQqNumber(tradePwd)) {
				Toast.makeText(this, "交易密码过于简单，请尝试数字和字母组合!",
						Toast.LENGTH_LONG).show();
				return;
			}

			// Case-sensitive comparison of the trimmed values, so "Abc123" and "abc123" count as
			// different and pass.
			if (password.equals(tradePwd)) {
				Toast.makeText(this, "登录密码和交易密码不能相同!",
						Toast.LENGTH_LONG).show();
				return;
			}

			// Parameters are queued only after every check passes. Any early return above leaves
			// params untouched.
			params.putString("loginAccount", account, "账号", account, 0);
			params.putString("loginPwd", password, "密码", password, 0);
			params.putString("tradePwd", tradePwd, "交易密码", tradePwd, 0);
			params.putString("phoneNo", phoneNumber, "电话", phoneNumber, 0);

			// The progress message goes up before the task is queued; the task is built with this
			// activity.
			showProgress("注册中,请稍后...");
			ExecutorUtil.execute(new RegistTask(this));
			break;

		case R.id.account_clear_btn:
			// Setting null empties the field, which fires afterTextChanged and hides this clear
			// button again.
			accountEdit.setText(null);
			break;

		case R.id.password_clear_btn:
			passwordEdit.setText(null);
			break;

		case R.id.pwd_clear_btn:
			tradePwdEdit.setText(null);
			break;

		case R.id.tel_clear_btn:
			phoneEdit.setText(null);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		setHeader(true,
				getResources().getString(R.string.header_text_registtitle), -1);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("entrance")) {
			entrance = bundle.getInt("entrance");
		}
		accountEdit = (EditText) findViewById(R.id.account_edt);
		accountEdit.addTextChangedListener(this);
		passwordEdit = (EditText) findViewById(R.id.password_edt);
		passwordEdit.addTextChangedListener(this);
		phoneEdit = (EditText) findViewById(R.id.regist_tel_edit);
		phoneEdit.addTextChangedListener(this);

		accountClearButton = (ImageButton) findViewById(R.id.account_clear_btn);
		accountClearButton.setOnClickListener(this);
		passwordClearButton = (ImageButton) findViewById(R.id.password_clear_btn);
		passwordClearButton.setOnClickListener(this);
		phoneClearButton = (ImageButton) findViewById(R.id.tel_clear_btn);
		phoneClearButton.setOnClickListener(this);

		tradePwdEdit = (EditText) findViewById(R.id.pwd_edt);
		tradePwdClearButton = (ImageButton) findViewById(R.id.pwd_clear_btn);
		tradePwdEdit.addTextChangedListener(this);
		tradePwdClearButton.setOnClickListener(this);

		registButton = (Button) findViewById(R.id.regist_btn);
		registButton.setOnClickListener(this);
		// Runs last, after every view has been found and given its listener.
		showMenuDialog();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
