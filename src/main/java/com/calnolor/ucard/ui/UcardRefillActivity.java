/*
 * Screen where a member enters a card number and a 16-character card password to refill their
 * account. onCreate wires the clear buttons, the text watching and the show-password box; a refill
 * click validates the input, fills the activity's shared params with card and member fields, shows
 * progress and queues UcardRefillSubmitTask off the UI thread. Results come back through
 * uiHandler, a UcardRefillHandler. refreshRefill builds a fresh request from the logged-in member
 * and loads the member info again through UserInfoLoader.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.MemberInfo;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.network.ResultResponse;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;

/**
 * 骏卡储值：把一张骏卡的 J 点储值到当前会员账户。由会员中心打开，或由会员 J 点支付页的
 * 储值按钮打开 (extra "flag" 为 1)；储值成功后重新获取会员信息并关闭页面。
 */
@SuppressLint("HandlerLeak")
public class UcardRefillActivity extends CommonActivity implements TextWatcher,
		View.OnClickListener {

	/** 卡号 */
	private EditText cardNoInput;
	/** 卡密，"显示卡密" 勾选框切换它的显示 */
	EditText toggleTarget;
	private ImageButton clearCardNoButton;
	private ImageButton clearCardPwdButton;
	private CheckBox showPwdBox;
	private Button refillButton;
	/** 储值后重新获取的会员信息 */
	ResultResponse userInfoResult;
	/** 储值及会员信息结果处理 */
	Handler uiHandler = new UcardRefillHandler(this);

	/**
	 * 储值成功后重新获取会员信息 (新的 J 点)
	 */
	static void refreshRefill(UcardRefillActivity activity) {
		// A logged-in member is required here; with memberInfo null the getters below throw
		// NullPointerException.
		MemberInfo member = activity.appContext.memberInfo;
		// A new RequestParams is used instead of the activity's params, which still holds the card
		// fields of the refill.
		RequestParams request = new RequestParams();
		request.putString("loginAccount", member.getLoginAccount(), "", "", 0);
		request.putString("ticket", member.getTicket(), "", "", 0);
		request.putString("accountID", Long.toString(member.getAccountId()), "", "", 0);
		ExecutorUtil.execute(new UserInfoLoader(activity, request));
	}

	@Override
	protected final void initContent() {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both clear buttons are rechecked whichever box changed, since this one watcher serves
		// both boxes.
		if (TextUtils.isEmpty(cardNoInput.getText())) {
			clearCardNoButton.setVisibility(View.GONE);
		} else {
			clearCardNoButton.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(toggleTarget.getText())) {
			clearCardPwdButton.setVisibility(View.GONE);
		} else {
			clearCardPwdButton.setVisibility(View.VISIBLE);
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
	public void onClick(View v) {
		// A click reported as a double click is dropped for every button here, the clear buttons
		// included.
		if (CommonUtils.isDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.ucardNumDelIb:
			cardNoInput.setText(null);
			break;
		case R.id.ucardPwdDelIb:
			toggleTarget.setText(null);
			break;
		case R.id.ucardRefillBtn:
			// Both inputs are trimmed, so surrounding spaces do not count toward the 16-character
			// checks.
			String cardNo = cardNoInput.getText().toString().trim();
			String cardPwd = toggleTarget.getText().toString().trim();
			MemberInfo member = appContext.memberInfo;
			// Checks run in order card number, card password, login, and only the first one that
			// fails is shown as a toast.
			if (!CommonUtils.isValidCardNumber(cardNo)) {
				Toast.makeText(this, "请输入16位有效卡号", Toast.LENGTH_SHORT).show();
			} else if (cardPwd.length() != 16) {
				Toast.makeText(this, "请输入16位有效卡密", Toast.LENGTH_SHORT).show();
			} else if (member == null) {
				Toast.makeText(this, "会员还没有登录，请先登录！", Toast.LENGTH_SHORT).show();
			} else {
				// All fields go into params before the task is queued, because the task reads them
				// on another thread.
				params.putString("ucardNo", cardNo, "卡号", cardNo, 0);
				params.putString("ucardPwd", cardPwd, "卡密", cardPwd, 0);
				params.putString("loginAccount", member.getLoginAccount(), "会员帐号",
						member.getRealName(), 0);
				params.putString("ticket", member.getTicket(), "", "", 0);
				params.putString("accountID", Long.toString(member.getAccountId()), "", "", 0);
				showProgress(getResources().getString(R.string.refill_progress));
				ExecutorUtil.execute(new UcardRefillSubmitTask(this));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucard_refill_activity);
		setHeader(true, getResources().getString(R.string.jcard_refill), -1);
		initHeader();

		cardNoInput = (EditText) findViewById(R.id.ucardNumEt);
		// This activity watches both boxes itself, which is why afterTextChanged rechecks both.
		cardNoInput.addTextChangedListener(this);
		toggleTarget = (EditText) findViewById(R.id.ucardPwdEt);
		toggleTarget.addTextChangedListener(this);
		clearCardNoButton = (ImageButton) findViewById(R.id.ucardNumDelIb);
		clearCardNoButton.setOnClickListener(this);
		clearCardPwdButton = (ImageButton) findViewById(R.id.ucardPwdDelIb);
		clearCardPwdButton.setOnClickListener(this);
		showPwdBox = (CheckBox) findViewById(R.id.ucardShowPwdCb);
		// RefillCheckedListener handles the show-password box, which switches how the card
		// password box displays its text.
		showPwdBox.setOnCheckedChangeListener(new RefillCheckedListener(this));
		refillButton = (Button) findViewById(R.id.ucardRefillBtn);
		refillButton.setOnClickListener(this);
		showMenuDialog();
	}
}
