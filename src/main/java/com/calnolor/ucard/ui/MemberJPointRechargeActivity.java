/*
 * Runs a J-point recharge screen with two states that onResume chooses on every resume. With no
 * member it shows a login form (part_member_login, set up by initViews). With a member it shows a
 * record view built from CommonUtils.cardList plus a J-point balance row, a trade password input
 * and a pay button. login puts the credentials into params and starts MemberJPointLoginThread, and
 * submitPayment runs MemberJPointRechargePayTask on the executor. handlePayResult then reads
 * payResult, may store a history row, opens RechargeResultActivity and finishes this screen.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.charge.JsonUtil;
import com.jalvatia.v4.charge.MemberInfo;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.network.ResultResponse;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;

@SuppressLint("HandlerLeak")
public class MemberJPointRechargeActivity extends CommonActivity {

	/**
	 * Copy of the card list with the J-point row appended; collapseRecords and expandRecords both
	 * read it.
	 */
	List<CardItem> records;

	ListView recordList;

	Button expandButton;
	Button collapseButton;
	Button rechargeButton;
	private Button retailRechargeButton;

	EditText tradePasswordInput;

	String balanceText;

	// 登录页面
	EditText accountInput2;

	EditText passwordInput2;

	EditText dynamicCodeInput;

	ImageButton clearAccountButton2;

	ImageButton clearPasswordButton2;

	ImageButton clearDynamicCodeButton;

	CheckBox rememberAccountCheck;

	CheckBox rememberPasswordCheck;
	
	private LinearLayout accountRow;
	
	LinearLayout passwordRow;

	private Button loginButton2;

	private Button registerButton2;

	int pageIndex = 0;

	Handler timerHandler = new MemberJPointRechargeHandler(this);

	protected MemberJPointRechargeClickListener clickListener = new MemberJPointRechargeClickListener(
			this);

	/**
	 * Must be set before handlePayResult runs, since that method reads its data.
	 */
	ResultResponse payResult = null;

	protected MemberJPointTextWatcher inputWatcher = new MemberJPointTextWatcher(
			this);

	@Override
	protected final void initContent() {
	}

	void initViews() { // 初始化页面
		setHeader(true, getResources().getString(R.string.ucard_member_login),
				-1);

		// prefs and prefsEditor are inherited fields, opened here on the private "username"
		// preferences file.
		prefs = getSharedPreferences("username", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		accountInput2 = (EditText) findViewById(R.id.member_recharge_login_account_input);
		passwordInput2 = (EditText) findViewById(R.id.login_password_input_id);

		dynamicCodeInput = (EditText) findViewById(R.id.member_recharge_login_dynamic_input);

		rememberAccountCheck = (CheckBox) findViewById(R.id.member_recharge_login_remember_account_checkbox);
		rememberPasswordCheck = (CheckBox) findViewById(R.id.member_recharge_login_remember_password_checkbox);
		accountRow = (LinearLayout) findViewById(R.id.member_recharge_login_account_linear_layout);
		passwordRow = (LinearLayout) findViewById(R.id.member_recharge_login_password_linear_layout);

		rememberAccountCheck
				.setOnCheckedChangeListener(new MemberJPointRechargeCheckListener(
						this));

		// The password is restored whenever isPwdRemembered() is true, whatever the account
		// checkbox shows; rememberPasswordCheck is not checked here.
		if (isAccountRemembered()) {
			accountInput2.setText(getSavedAccount());
			rememberAccountCheck.setChecked(true);
		}
		if (isPwdRemembered()) {
			passwordInput2.setText(getSavedPassword());
		}

		accountInput2.addTextChangedListener(inputWatcher);
		passwordInput2.addTextChangedListener(inputWatcher);
		dynamicCodeInput.addTextChangedListener(inputWatcher);

		clearAccountButton2 = (ImageButton) findViewById(R.id.clear_account_button_id);
		clearAccountButton2.setOnClickListener(clickListener);
		clearPasswordButton2 = (ImageButton) findViewById(R.id.clear_password_button_id);
		clearPasswordButton2.setOnClickListener(clickListener);

		clearDynamicCodeButton = (ImageButton) findViewById(R.id.clear_dynamic_code_button_id);
		clearDynamicCodeButton.setOnClickListener(clickListener);

		loginButton2 = (Button) findViewById(R.id.member_login_button);
		loginButton2.setOnClickListener(clickListener);

		registerButton2 = (Button) findViewById(R.id.member_register);
		registerButton2.setOnClickListener(clickListener);

		accountRow.setOnClickListener(clickListener);
		
		passwordRow.setOnClickListener(clickListener);

	}

	// 显示会员 J 点记录列表及交易密码输入
	void initRecordView() {
		setContentView(R.layout.activity_member_recharge);
		MemberInfo mi = appContext.memberInfo;
		// new ArrayList copies the list, so appending the J-point row below leaves
		// CommonUtils.cardList as it was.
		records = new ArrayList<CardItem>(
				CommonUtils.cardList);

		balanceText = this.getUseTypeLabel();

		setHeader(true,
				getResources().getString(R.string.ucard_member_account_balance)
						+ balanceText, -1);
		recordList = (ListView) findViewById(R.id.member_recharge_record_listview);
		recordList.setDivider(null);
		tradePasswordInput = (EditText) findViewById(R.id.member_recharge_trade_password);
		expandButton = (Button) findViewById(R.id.ucard_query_result_map);
		collapseButton = (Button) findViewById(R.id.ucard_query_result_newquery);
		rechargeButton = (Button) findViewById(R.id.ucard_query_result_send);
		retailRechargeButton = (Button) findViewById(R.id.ucard_query_recharge_retail);

		expandButton.setOnClickListener(clickListener);
		collapseButton.setOnClickListener(clickListener);
		rechargeButton.setOnClickListener(clickListener);
		retailRechargeButton.setOnClickListener(clickListener);

		CardItem record = new CardItem();
		record.setLabel("会员 J 点 ：");
		record.setValue(mi.getCanUsedJPoint() + " J点");
		records.add(record);

		ItemListAdapter adapt = new ItemListAdapter(this, records);
		recordList.setAdapter(adapt);
		// Example: 50 usable J points with "RetailJPoint" at 100 shows the retail button and hides
		// the normal one. With the default 0, a balance of 0 or more keeps the normal button.
		if (mi.getCanUsedJPoint() < params.getIntValue("RetailJPoint", 0)) {
			retailRechargeButton.setVisibility(View.VISIBLE);
			rechargeButton.setVisibility(View.GONE);
		}
	}

	// 根据支付结果保存记录并跳转到结果页面
	void handlePayResult() {
		// Start values that remain if parsing fails, so unparsable or missing data counts as "not
		// -1" and takes the history branch; only an explicit billStatus of -1 skips it.
		String billNo = "";
		int billStatus = 0;
		try {
			JSONObject object = new JSONObject(payResult.getData());
			billStatus = object.getInt("billStatus");
			billNo = object.getString("billNo");
		} catch (Exception e) {
		}
		if (billStatus != -1) {
			String recordTime = JsonUtil.now();
			// The history type is the display name stored with the "type" entry, not its value.
			String type = params.getValueName(params.indexOf("type"));
			// toJsonArray already leaves out ticket and loginPwd; the trade password is blanked.
			if (params.indexOf("tradePwd") >= 0) {
				params.putString("tradePwd", "", "交易密码", "", 0);
			}
			// Stores type, the "id" value, billNo, the params JSON, the raw result and the current
			// time; the returned row id goes to the result screen as "recid".
			long recordId = new ChargeHistoryTable(this).insertHistory(type,
					params.getValue("id"), billNo,
					params.toJsonArray().toString(), payResult.getData(), recordTime);
			ChargeHistoryTable.enabled = true;
			Intent intent = new Intent(this, RechargeResultActivity.class);
			Bundle bundle = buildParamsBundle(params);
			bundle.putString("result", payResult.getData());
			bundle.putLong("recid", recordId);
			intent.putExtras(bundle);
			startActivity(intent);
			// finish() closes this screen once the result screen is opened, so back does not
			// return to the payment form.
			finish();
		} else {
			// When billStatus is -1, nothing is written to history and no "recid" is passed.
			Intent intent = new Intent(this, RechargeResultActivity.class);
			Bundle bundle = buildParamsBundle(params);
			bundle.putString("result", payResult.getData());
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	// 重新获取会员信息
	void refreshMemberInfo() {
		MemberInfo member = appContext.memberInfo;
		if (member == null) {
			// The dialog does not block, so the login form is rebuilt right away beneath it.
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("会员已经退出了登录！")
					.setPositiveButton(getResources().getString(R.string.sure),
							null).show();
			backToLogin();
		} else {
			// Sends login account, ticket and account ID to MemberJPointUserInfoTask on the
			// executor.
			RequestParams queryParams = new RequestParams();
			queryParams.putString("loginAccount", member.getLoginAccount(), "", "", 0);
			queryParams.putString("ticket", member.getTicket(), "", "", 0);
			queryParams.putString("accountID", Long.toString(member.getAccountId()), "", "", 0);
			ExecutorUtil.execute(new MemberJPointUserInfoTask(this, queryParams));
		}
	}

	// 回到登录页面
	void backToLogin() {
		setContentView(R.layout.part_member_login);
		initViews();
	}

	// 校验输入后开始登录
	void login() {
		String account = accountInput2.getText().toString();
		String password = passwordInput2.getText().toString();
		String dynamicCode = dynamicCodeInput.getText().toString();
		// Account is checked before password, so only the first empty field is reported; the
		// dynamic code is optional and is added to params only when it is non-empty. An earlier
		// "dyn" entry is not removed here.
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, "会员账号不能为空!", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "登录密码不能为空!", Toast.LENGTH_LONG).show();
		} else {
			params.putString("loginAccount", account, "帐号", account, 0);
			params.putString("loginPwd", password, "密码", password, 0);
			if (dynamicCode != null && dynamicCode.length() > 0) {
				params.putString("dyn", dynamicCode, "动态口令", dynamicCode, 0);
			}
			showProgress("登录中,请稍后...");
			new MemberJPointLoginThread(this).start();
		}
	}

	// 只显示前两条记录
	void collapseRecords() {
		// Hides expandButton, shows collapseButton and limits the list to the first two entries.
		// With two or fewer, the adapter is left as it is. subList is a view backed by records,
		// not a copy.
		expandButton.setVisibility(View.GONE);
		collapseButton.setVisibility(View.VISIBLE);
		if (records.size() > 2) {
			List<CardItem> list = records.subList(0, 2);
			ItemListAdapter adapt = new ItemListAdapter(this, list);
			recordList.setAdapter(adapt);
		}
	}

	// 显示全部记录
	void expandRecords() {
		// Swaps the two buttons back and shows every entry, including the J-point row.
		collapseButton.setVisibility(View.GONE);
		expandButton.setVisibility(View.VISIBLE);
		ItemListAdapter adapt = new ItemListAdapter(this, records);
		recordList.setAdapter(adapt);
	}

	protected final void submitPayment() { // 提交网络请求
        // For type "common", the "id" value is added to the recent-games cache and saved before
        // the request is sent.
        if (params.getValue("type").equals("common")) {
			String stringAmount = params
					.getValue("id");
			appContext.cache.recentGames.addGame(stringAmount);
			appContext.cache.saveRecentGames();
		}
		showProgress(getResources().getString(R.string.net_task));
		ExecutorUtil.execute(new MemberJPointRechargePayTask(this));
	}

	/**
	 * 将会员信息加入到请求参数中
	 * 
	 * @param tradeParams
	 *            ：请求参数
	 * @return 会员已登录时返回 true
	 */
	protected final boolean fillTradeParams(RequestParams tradeParams) {

		// Without a member it shows a dialog and returns false, leaving tradeParams untouched.
		// Otherwise it adds trade password, login account (shown with the real name), account ID,
		// ticket and phone number, and returns true.
		MemberInfo member = appContext.memberInfo;
		if (member == null) {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("会员还没有登录，请先登录！")
					.setPositiveButton(getResources().getString(R.string.sure),
							null).show();
			return false;
		} else {
			tradeParams.putString("tradePwd", tradePasswordInput.getText()
					.toString(), "交易密码", "", 0);
			tradeParams.putString("loginAccount", member.getLoginAccount(), "会员帐号",
					member.getRealName(), 0);
			tradeParams.putString("accountID",
					Long.toString(member.getAccountId()), "",
					"", 0);
			tradeParams.putString("ticket", member.getTicket(), "", "",
					0);
			tradeParams.putString("pc", appContext.deviceInfo.getPhoneNumber(), "电话号码", "",
					0);
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Params are restored in onCreate, but the content view is chosen later in onResume.
		restoreParams();
		showMenuDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The choice is made again on each resume, e.g. after a logout the login form comes back
		// and pageIndex is not reset.
		if (appContext.memberInfo == null) {
			setContentView(R.layout.part_member_login);
			initViews();
		} else {
			pageIndex = 0;
			initRecordView();
		}
	}
}
