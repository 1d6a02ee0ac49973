/*
 * Lets a user file a complaint about a card whose number and password arrive as the intent extras
 * "mUcardNo" and "mUcardPwd". Name and phone can be typed or dictated: startVoiceInput remembers
 * the target field in currentInput and launches speech recognition, and onActivityResult writes
 * the first match back into that field. Tapping submit runs validateForm, which checks the three
 * text fields and rebuilds the params JSON, and then hands the work to UcardComplaintSubmitTask on
 * ExecutorUtil behind a progress dialog. submitQuery stores those params with the server response
 * through ChargeComplainTable, so it depends on validateForm having run first. The radio group
 * sets appealType and the province spinner reports to its own listener.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;
import com.jalvatia.v4.update.VoiceInput;

/**
 * U卡投诉详情Activity
 * 
 */
@SuppressLint("HandlerLeak")
public class UcardComplaintDetailActivity extends CommonActivity implements
		TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	// 输入框和按钮
	EditText nameInput;// 姓名
	EditText phoneInput;// 手机号码
	EditText contentInput;// 投诉内容
	private ImageButton clearNameButton;// 界面控件:清除姓名按钮
	private ImageButton voiceNameButton;// 界面控件:语音输入姓名按钮
	private ImageButton clearPhoneButton;// 界面控件:清除电话按钮
	private ImageButton voicePhoneButton;// 界面控件:语音输入电话按钮
	/**
	 * Shown and hidden together with clearNameButton in afterTextChanged, so the two always share
	 * one visibility.
	 */
	private View clearNameArea;
	private View clearPhoneArea;
	// 界面控件:提交投诉按钮
	private Button submitButton;
	// 界面控件:"查看工单"按钮
	private Button replyButton;
	// 界面控件:语音输入控件类
	private VoiceInput voiceInput;

	// 选择器
	private Spinner provinceSpinner;
	/**
	 * Backed directly by GlobalData.provinces; the spinner position indexes that array.
	 */
	private ArrayAdapter<String> provinceAdapter;
	/**
	 * Its checked id is mapped to appealType in onCheckedChanged.
	 */
	private RadioGroup appealGroup;

	// U卡卡号，U卡卡密
	private TextView cardNoView;
	/**
	 * Either value is null when the launching intent lacks the extra; both are copied into params
	 * as "ucardNo" and "pwd".
	 */
	String ucardNo;
	String ucardPwd;
	/**
	 * No method of this class assigns it; whatever value it holds is copied into params as "prov".
	 */
	String province;
	String appealType = "补卡";// 诉求类型(默认是补卡)

	// 处理请求结果的Handler
	Handler handler = new UcardComplaintDetailHandler(this);
	/**
	 * Null until the first validateForm call, then replaced with a fresh object on every call, so
	 * it always reflects the latest form contents.
	 */
	private JSONObject params;
	/**
	 * Set before the recognizer is launched so that onActivityResult knows which field the result
	 * belongs to.
	 */
	private EditText currentInput;
	/**
	 * Keeps -1 until submitQuery records an inserted row id.
	 */
	private long taskId = -1;

	// 提交投诉请求
	long submitQuery(String response) {
		// Any exception, such as a response that is not JSON or params still null, is logged and
		// yields 0 while taskId keeps its earlier value.
		try {
			ChargeComplainTable generator = new ChargeComplainTable(this);
			String messageCode = JsonUtil.now();
			JSONObject jsonObject = new JSONObject(response);
			// A response without "billStatus" is stored with status 0.
			int billStatus = JsonUtil.getIntOrDefault(jsonObject, "billStatus", 0);
			taskId = generator.insertComplain(100, params.toString(), response,
					billStatus, messageCode);
			return taskId;
		} catch (Exception e) {
			Log.e("", ExceptionLog.stackTraceToString(e));
			return 0;
		}
	}

	// 启动语音输入
	private void startVoiceInput(EditText editText) {
		// If launching the recognizer throws, for example when no activity handles
		// ACTION_RECOGNIZE_SPEECH, a VoiceInput instance is created and fed the same field
		// instead.
		try {
			currentInput = editText;
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
			// The request code 618 must match the check in onActivityResult, or the result is
			// ignored.
			startActivityForResult(intent, 618);
		} catch (Exception e) {
			e.printStackTrace();
			voiceInput = new VoiceInput();
			voiceInput.init(UcardComplaintDetailActivity.this);
			voiceInput.start(editText);
			if (TextUtils.isEmpty(editText.getText())) {
				editText.setText(CommonUtils.stripSymbols(editText.getText()
						.toString()));
			}
		}
	}

	@Override
	protected final void initContent() {

	}

	// 验证用户输入
	private boolean validateForm() {
		// Checks run in the order name, phone, content, and only the first empty field gets a
		// toast; for example name "张三" with an empty phone shows the phone message and returns
		// false.
		boolean vaild = false;
		String phoneNo = phoneInput.getText().toString();
		String content = contentInput.getText().toString();
		String contactName = nameInput.getText().toString();
		// 验证姓名
		if (TextUtils.isEmpty(contactName)) {
			Toast.makeText(UcardComplaintDetailActivity.this, "请输入姓名!",
					Toast.LENGTH_SHORT).show();
			// 验证联系电话
		} else if (TextUtils.isEmpty(phoneNo)) {
			Toast.makeText(UcardComplaintDetailActivity.this, "请输入电话号码!",
					Toast.LENGTH_SHORT).show();
			// 验证投诉内容
		} else if (TextUtils.isEmpty(content)) {
			Toast.makeText(UcardComplaintDetailActivity.this, "请输入投诉内容!",
					Toast.LENGTH_SHORT).show();
		} else {
			vaild = true;
		}
		// The JSON is built whether or not validation passed, so params is replaced even after a
		// failed check.
		params = new JSONObject();
		try {
			params.put("realName", contactName);// 真实姓名
			params.put("mob", phoneNo);// 电话
			params.put("ucardNo", ucardNo);// 卡号
			params.put("pwd", ucardPwd);// 卡密
			params.put("note", content);// 投诉内容
			params.put("ct", 1);
			params.put("prov", province);// 省份
			params.put("appeal", appealType);// 诉求类型
			// The same saleType 3 is passed to ComplaintsReplyListActivity from the reply button.
			params.put("saleType", 3);// 商品类型
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vaild;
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
		// Runs for edits in all three inputs, including content, and re-evaluates both name and
		// phone each time regardless of which one changed.
		if (TextUtils.isEmpty(nameInput.getText())) {
			clearNameButton.setVisibility(View.GONE);
			clearNameArea.setVisibility(View.GONE);
		} else {
			clearNameButton.setVisibility(View.VISIBLE);
			clearNameArea.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(phoneInput.getText())) {
			clearPhoneButton.setVisibility(View.GONE);
			clearPhoneArea.setVisibility(View.GONE);
		} else {
			clearPhoneButton.setVisibility(View.VISIBLE);
			clearPhoneArea.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request 618 with RESULT_OK change a field; cancelled recognition leaves
		// the field as it was.
		if (requestCode == 618) {
			if (resultCode == Activity.RESULT_OK) {
				String text = "";
				ArrayList<String> matches = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// With no matches the field is set to the stripped empty string, clearing it.
				if (null != matches && matches.size() != 0) {
					text += matches.get(0);
				}
				// Both success paths pass the text through the same stripSymbols step as the fallback in
				// startVoiceInput.
				currentInput.setText(CommonUtils.stripSymbols(text));
			}
		}
		// Called for every request code, so other results still reach the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the two radio buttons leaves appealType unchanged.
		switch (checkedId) {
		case R.id.appealRadioBu:
			appealType = "补卡";
			break;
		case R.id.appealRadioXu:
			appealType = "续充";
			break;
		}

	}

	@Override
	public void onClick(View view) {
		// When isDoubleClick() returns true the click is ignored entirely, for every button.
		if (!CommonUtils.isDoubleClick()) {
			switch (view.getId()) {
			// 清除姓名按钮
			case R.id.clearNameButton:
				// Clearing fires afterTextChanged, which then hides the clear button and its area.
				nameInput.setText(null);
				break;
			// 语音输入姓名
			case R.id.voiceNameButton:
				startVoiceInput(nameInput);
				break;
			// 清除电话号码按钮
			case R.id.clearPhoneButton:
				phoneInput.setText(null);
				break;
			// 语音输入电话号码
			case R.id.voicePhoneButton:
				startVoiceInput(phoneInput);
				break;
			// 提交投诉
			case R.id.submitButton:
				// The background task is only started when validateForm returns true, and by then
				// params holds the current form.
				if (validateForm()) {
					showProgress(getResources().getString(R.string.processing));
					ExecutorUtil.execute(new UcardComplaintSubmitTask(
							UcardComplaintDetailActivity.this));
				}
				break;
			// 查看工单
			case R.id.replyButton:
				Intent intent = new Intent(
						UcardComplaintDetailActivity.this,
						ComplaintsReplyListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("saleType", 3);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucard_complaint_detail);
		// Sets the header with a title from resources and a final argument of -1.
		setHeader(true,getResources().getString(R.string.title_ucard_complains), -1);

		// 界面控件:姓名输入框
		nameInput = (EditText) findViewById(R.id.nameInput);
		// 界面控件:姓名输入框添加 TextChangeListener
		nameInput.addTextChangedListener(this);
		// 界面控件:电话输入框
		phoneInput = (EditText) findViewById(R.id.phoneInput);
		// 界面控件:电话输入框添加TextChangeListener
		phoneInput.addTextChangedListener(this);
		// 界面控件:投诉输入框
		contentInput = (EditText) findViewById(R.id.contentInput);
		// 界面控件:投诉输入框添加 TextChangeListener
		contentInput.addTextChangedListener(this);
		// 界面控件:"清除姓名文字"按钮
		clearNameButton = (ImageButton) findViewById(R.id.clearNameButton);
		// 界面控件:"清除姓名文字"按钮添加点击监听
		clearNameButton.setOnClickListener(this);
		// 界面控件:语音输入姓名按钮
		voiceNameButton = (ImageButton) findViewById(R.id.voiceNameButton);
		// 界面控件:语音输入姓名按钮添加点击监听
		voiceNameButton.setOnClickListener(this);
		// 界面控件:"清除电话文字"按钮
		clearPhoneButton = (ImageButton) findViewById(R.id.clearPhoneButton);
		// 界面控件:"清除电话文字"按钮添加点击监听
		clearPhoneButton.setOnClickListener(this);
		// 界面控件:语音输入电话按钮
		voicePhoneButton = (ImageButton) findViewById(R.id.voicePhoneButton);
		// 界面控件:语音输入电话按钮添加点击监听
		voicePhoneButton.setOnClickListener(this);

		// "清除姓名文字"所在区域
		clearNameArea = findViewById(R.id.clearNameArea);
		// "清除电话文字"所在区域
		clearPhoneArea = findViewById(R.id.clearPhoneArea);

		// 界面控件:省份下拉列表
		provinceSpinner = (Spinner) findViewById(R.id.provinceSpinner);
		// Spinner entries come straight from the shared GlobalData.provinces array; order and content follow it.
		provinceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, GlobalData.provinces);
		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 设置省份选择器的适配器
		provinceSpinner.setAdapter(provinceAdapter);
		// The listener receives the activity itself rather than the adapter.
		provinceSpinner
				.setOnItemSelectedListener(new UcardComplaintTypeSelectListener(
						this));

		appealGroup = (RadioGroup) findViewById(R.id.appealGroup);
		appealGroup.setOnCheckedChangeListener(this);

		// 获取前一个页面传来的UCARD卡号
		cardNoView = (TextView) findViewById(R.id.cardNoView);
		Intent cardNoIntent = getIntent();
		ucardNo = cardNoIntent.getStringExtra("mUcardNo");// UCARD卡号
		ucardPwd = cardNoIntent.getStringExtra("mUcardPwd");// UCARD卡密
		// Shows the raw card number from the extras; a missing extra leaves the view empty.
		cardNoView.setText(ucardNo);

		// 界面控件:"提交投诉按钮"
		submitButton = (Button) findViewById(R.id.submitButton);
		// 界面控件:"提交投诉按钮"添加click监听
		submitButton.setOnClickListener(this);
		// 界面控件:"查看工单"按钮
		replyButton = (Button) findViewById(R.id.replyButton);
		// 界面控件:"查看工单"按钮添加click监听
		replyButton.setOnClickListener(this);
		// 显示底部对话框
		showMenuDialog();
	}
}
