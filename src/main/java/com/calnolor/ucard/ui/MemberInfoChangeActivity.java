/*
 * Lets the member edit real name, mobile and address, with the fields filled in from
 * appContext.memberInfo when a member exists. The submit button goes to
 * MemberInfoChangeClickListener. submitChange shows a progress indicator and runs
 * MemberInfoChangeTask on the executor, and MemberInfoChangeHandler is built with this activity.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.MemberInfo;
import com.jalvatia.v4.update.ExecutorUtil;

@SuppressLint("HandlerLeak")
public class MemberInfoChangeActivity extends CommonActivity {

	private EditText nameInput;

	private EditText phoneInput;

	private EditText addressInput;

	private Button submitButton;

	String nameText;

	String phoneText;

	String addressText;

	private MemberInfo currentMember;

	private final int requestCodeSuccess = 0x100011;
	private final int requestCodeFailure = 0x100012;

	Handler handler = new MemberInfoChangeHandler(this);

	private MemberInfoChangeClickListener submitListener = new MemberInfoChangeClickListener(
			this);

	// 显示进度并在后台提交修改
	void submitChange() {
		// The progress indicator is shown before the task is queued.
		showProgress(getResources().getString(R.string.net_task));
		ExecutorUtil.execute(new MemberInfoChangeTask(this));
	}

	@Override
	protected final void initContent() {
	}

	/**
	 * Also copies the three inputs into nameText, phoneText and addressText. Returns true when
	 * there is no member or any field differs, e.g. only the address edited. If a getter returns
	 * null, equals gives false, so that field counts as changed. When all three match, it shows a
	 * "no change" toast and returns false.
	 */
	public final boolean isInfoChanged() {
		nameText = nameInput.getText().toString();
		phoneText = phoneInput.getText().toString();
		addressText = addressInput.getText().toString();

		if (currentMember == null
				|| (!nameText.equals(currentMember.getRealName())
						|| !phoneText.equals(currentMember.getMobile()) || !addressText
						.equals(currentMember.getAddr()))) { // 确认是否更改信息

			return true;
		} else {
			Toast.makeText(this, "信息无变化", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_member_info);
		setHeader(true,
				getResources().getString(R.string.ucard_member_info_modify), -1);
		nameInput = (EditText) findViewById(R.id.modify_member_info_real_name);
		phoneInput = (EditText) findViewById(R.id.modify_member_info_phone);
		addressInput = (EditText) findViewById(R.id.modify_member_info_address);

		// Fields are filled only when a member exists; otherwise they stay as the layout leaves
		// them and isInfoChanged returns true.
		currentMember = appContext.memberInfo;
		if (currentMember != null) {
			nameInput.setText(currentMember.getRealName());
			phoneInput.setText(currentMember.getMobile());
			addressInput.setText(currentMember.getAddr());
		}

		submitButton = (Button) findViewById(R.id.modify_member_info_button);
		submitButton.setOnClickListener(submitListener);
	}
}
