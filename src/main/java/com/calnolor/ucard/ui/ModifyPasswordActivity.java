/*
 * Collects an old, a new and a repeated password and submits them. The "itr" intent extra picks
 * between two headers and two hints for the first field. The activity is its own TextWatcher,
 * keeping each clear button visible only while its field has text. On submit, onClick checks the
 * fields in a fixed order and stops at the first failure with a toast; only when all pass does it
 * show a progress dialog and run a ModifyPasswordTask with the old and new passwords, while
 * ModifyPasswordHandler is built from this activity.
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

/**
 * 修改密码
 *
 */
@SuppressLint("HandlerLeak")
public class ModifyPasswordActivity extends CommonActivity implements TextWatcher,View.OnClickListener {
	
	private  EditText oldPasswordEdit;
	private  EditText newPasswordEdit;
	private  EditText confirmPasswordEdit;
	private  ImageButton clearOldButton;
	private  ImageButton clearNewButton;
	private  ImageButton clearConfirmButton;
	private  Button submitButton;
	/**
	 * Set once in onCreate; serves both as the first field's hint and as the toast text when that
	 * field is left empty.
	 */
	private String passwordHint;
	int mode;
	
	Handler handler = new ModifyPasswordHandler(this);	
	
	@Override
	protected final void initContent() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password_layout);
		// getIntExtra falls back to 0, so an intent without "itr" gets the change_password1
		// header; any other value, negative included, gets the other branch.
		mode=getIntent().getIntExtra("itr", 0);
		if (mode==0) {
			setHeader(true, getResources().getString(R.string.change_password1),-1);
			passwordHint=getResources().getString(R.string.old_password_hint);
		}else {
			passwordHint=getResources().getString(R.string.reset_password_hint);
			setHeader(true, getResources().getString(R.string.change_password2),-1);
		}
		this.initHeader();
		this.oldPasswordEdit = (EditText) this.findViewById(R.id.etOldPassword);
		// All three fields register this same watcher, so afterTextChanged cannot tell which one
		// changed.
		this.oldPasswordEdit.addTextChangedListener(this);
		this.oldPasswordEdit.setHint(passwordHint);
		this.newPasswordEdit = (EditText) this.findViewById(R.id.etPassword);
		this.newPasswordEdit.addTextChangedListener(this);
		this.confirmPasswordEdit = (EditText) this.findViewById(R.id.etPasswordRepeat);
		this.confirmPasswordEdit.addTextChangedListener(this);
		this.clearOldButton = (ImageButton) this.findViewById(R.id.ibClearOldPassword);
		this.clearOldButton.setOnClickListener(this);
		this.clearNewButton = (ImageButton) this.findViewById(R.id.ibClearPassword);
		this.clearNewButton.setOnClickListener(this);
		this.clearConfirmButton = (ImageButton) this.findViewById(R.id.ibClearPasswordRepeat);
		this.clearConfirmButton.setOnClickListener(this);
		this.submitButton = (Button) this.findViewById(R.id.bChange);
		this.submitButton.setOnClickListener(this);
		this.showMenuDialog();		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Rechecks every field rather than the edited one, which keeps each clear button in step
		// with its own field.
		if (TextUtils.isEmpty(this.oldPasswordEdit.getText())) {
			this.clearOldButton.setVisibility(View.GONE);
		} else {
			this.clearOldButton.setVisibility(View.VISIBLE);
		}
		
		if (TextUtils.isEmpty(this.newPasswordEdit.getText())) {
			this.clearNewButton.setVisibility(View.GONE);
		} else {
			this.clearNewButton.setVisibility(View.VISIBLE);
		}
		
		if (TextUtils.isEmpty(this.confirmPasswordEdit.getText())) {
			this.clearConfirmButton.setVisibility(View.GONE);
		} else {
			this.clearConfirmButton.setVisibility(View.VISIBLE);
		}		
	}

	/**
	 * Required by TextWatcher; only afterTextChanged does any work.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {		
	}

	@Override
	public void onClick(View v) {
		// A double click is dropped entirely, including the clear buttons.
		if(CommonUtils.isDoubleClick()){
			return;
		}		
		switch (v.getId()) {
			case R.id.ibClearOldPassword:
				// setText(null) empties the field, and the watcher then hides this button.
				this.oldPasswordEdit.setText(null);
				break;
			case R.id.ibClearPassword:
				this.newPasswordEdit.setText(null);
				break;
			case R.id.ibClearPasswordRepeat:
				this.confirmPasswordEdit.setText(null);
				break;
			case R.id.bChange:
				String oldPassword = this.oldPasswordEdit.getText().toString();
				String newPassword = this.newPasswordEdit.getText().toString();
				String confirmPassword = this.confirmPasswordEdit.getText().toString();
				// The first empty or refused field ends the checks, so the user sees one message
				// at a time.
				if (TextUtils.isEmpty(oldPassword)) {
					Toast.makeText(this,passwordHint, Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(newPassword)) {
					Toast.makeText(this,"请填写新密码信息!",Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(confirmPassword)) {
					Toast.makeText(this,"请填写确认密码信息!",Toast.LENGTH_LONG).show();
				} else if (this.isQqNumber(newPassword)) {
					Toast.makeText(this,"密码过于简单，请尝试数字和字母组合!",Toast.LENGTH_LONG).show();
				} else if (!newPassword.equals(confirmPassword)) {
					Toast.makeText(this,"两次密码信息输入不一致,请重新输入!",Toast.LENGTH_LONG).show();
					// Only the mismatch case moves focus, and it goes to the confirm field.
					this.confirmPasswordEdit.requestFocus();
				} else {
					showProgress(getResources().getString(
							R.string.modify_pwd_dialog));
					// The confirm value is used only for the comparison above; the task gets just
					// the old and new passwords.
					ExecutorUtil.execute(new ModifyPasswordTask(this, oldPassword, newPassword));
				}
				break;
			default:
				break;
		}		
	}	
}
