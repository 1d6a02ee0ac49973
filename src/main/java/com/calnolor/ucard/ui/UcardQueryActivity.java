/*
 * Collects a card number and password, each of which must be exactly 16 characters, and starts a
 * UcardQueryLoadTask on ExecutorUtil to look the card up. The two fields can also be dictated:
 * startVoiceInput records the target field in currentInput, and onActivityResult writes the first
 * recognized phrase into it with symbols stripped, or a VoiceInput object is used when the
 * recognizer cannot be launched. The "member" intent extra decides whether the member area,
 * background and header are shown, and it is copied into the params Bundle. afterTextChanged keeps
 * each clear button visible only while its field has text. onResume and onPause forward to
 * TCAgent.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calnolor.ucard.R;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;
import com.jalvatia.v4.update.VoiceInput;

/**
 * U卡查询Activity
 * 
 */
@SuppressLint("HandlerLeak")
public class UcardQueryActivity extends CommonActivity implements TextWatcher,
		View.OnClickListener {

	// 卡号和卡密
	private EditText cardNoInput;
	EditText cardPwdInput;
	private ImageButton clearCardNoButton;// 清除卡号按钮
	private ImageButton voiceCardNoButton;// 语音输入卡号按钮
	private ImageButton clearCardPwdButton;// 清除卡密按钮
	private ImageButton voiceCardPwdButton;// 语音输入卡密按钮
	private Button queryButton;// 查询按钮
	private CheckBox checkBox;// 我已知晓注意事项checkbox
	private View clearCardNoArea;
	private View clearCardPwdArea;
	private View memberArea;// 会员标志所在区域,当初始化时,若是会员,进行显示
	/**
	 * Captured from the inputs on every query tap, before the lengths are checked.
	 */
	String cardNo;
	String cardPwd;
	/**
	 * Created in onCreate and holding "member" from the start.
	 */
	Bundle params;
	private VoiceInput voiceInput;
	private LinearLayout rootLayout;// 根布局,会员时设置背景

	// 1代表会员,其他为普通用户
	private int memberType;

	// 处理请求结果的Handler
	protected Handler handler = new UcardQueryHandler(UcardQueryActivity.this);

	// 多选框选中或不选中
	private UcardQueryCheckListener checkListener = new UcardQueryCheckListener(
			UcardQueryActivity.this);
	/**
	 * Remembers which field the pending speech result should fill.
	 */
	private EditText currentInput;

	// 启动语音输入
	private void startVoiceInput(EditText editText) {
		// A failure to launch the recognizer falls back to VoiceInput working directly on the
		// field.
		try {
			currentInput = editText;
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
			startActivityForResult(intent, 618);
		} catch (Exception e) {
			e.printStackTrace();
			voiceInput = new VoiceInput();
			voiceInput.init(UcardQueryActivity.this);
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

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both fields are checked on each edit, so clearing either one updates only its own button
		// and area.
		if (TextUtils.isEmpty(cardNoInput.getText())) {
			clearCardNoButton.setVisibility(View.GONE);
			clearCardNoArea.setVisibility(View.GONE);
		} else {
			clearCardNoButton.setVisibility(View.VISIBLE);
			clearCardNoArea.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(cardPwdInput.getText())) {
			clearCardPwdButton.setVisibility(View.GONE);
			clearCardPwdArea.setVisibility(View.GONE);
		} else {
			clearCardPwdButton.setVisibility(View.VISIBLE);
			clearCardPwdArea.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The first match is used; an empty or missing list writes an empty string.
		if (requestCode == 618) {
			if (resultCode == Activity.RESULT_OK) {
				String text = "";
				ArrayList<String> matches = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (null != matches && matches.size() != 0) {
					text += matches.get(0);
				}
				currentInput.setText(CommonUtils.stripSymbols(text));
			}
		}
		// The superclass still sees every result, including other request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		// While isDoubleClick() returns true all clicks are dropped.
		if (!CommonUtils.isDoubleClick()) {
			switch (view.getId()) {
			// 卡号清除按钮
			case R.id.clearCardNoButton:
				cardNoInput.setText(null);
				break;
			// 语音输入卡号按钮
			case R.id.voiceCardNoButton:
				startVoiceInput(cardNoInput);
				break;
			// 卡密清除按钮
			case R.id.clearCardPwdButton:
				cardPwdInput.setText(null);
				break;
			// 语音输入卡密按钮
			case R.id.voiceCardPwdButton:
				startVoiceInput(cardPwdInput);
				break;
			case R.id.queryButton:
				// 验证卡号卡密并开始查询
				cardNo = cardNoInput.getText().toString();
				cardPwd = cardPwdInput.getText().toString();
				boolean form_avaliable = false;

				// 验证卡号
				if (cardNo.length() != 16) {
					Toast.makeText(UcardQueryActivity.this, "请输入16位有效卡号",
							Toast.LENGTH_SHORT).show();
					// 验证卡密
				} else if (cardPwd.length() != 16) {
					Toast.makeText(UcardQueryActivity.this, "请输入16位有效卡密",
							Toast.LENGTH_SHORT).show();
				} else {
					form_avaliable = true;
				}
				if (form_avaliable) {
					// 查询
					if (memberType == 1) {
						memberArea = findViewById(R.id.memberArea);
						memberArea.setVisibility(View.VISIBLE);
						initHeader();
					}
					// The progress dialog is shown before the task is queued, so it is already up
					// when work begins.
					showProgress(getResources().getString(R.string.querying));
					ExecutorUtil.execute(new UcardQueryLoadTask(
							UcardQueryActivity.this));
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucard_query_input);

		setHeader(true, getResources().getString(R.string.title_ucard_query),
				-1);
		// 存放返回的信息
		params = new Bundle();

		rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
		// A missing extra gives 0, which is treated as a normal user.
		memberType = getIntent().getIntExtra("member", 0);
		// The detail screen reads it to show the member header too.
		params.putInt("member", memberType);
		// Only the value 1 switches on the member background, area and header.
		if (memberType == 1) {
			memberArea = findViewById(R.id.memberArea);
			memberArea.setVisibility(View.VISIBLE);
			rootLayout.setBackgroundResource(R.drawable.avatar_member_bg);
			initHeader();
		}

		// 卡号布局控件
		cardNoInput = (EditText) findViewById(R.id.cardNoInput);
		// 为卡号添加监听来控制清除卡号按钮的显示
		cardNoInput.addTextChangedListener(this);
		// 卡密布局控件
		cardPwdInput = (EditText) findViewById(R.id.cardPwdInput);
		// 为卡密添加监听来控制清除卡密按钮的显示
		cardPwdInput.addTextChangedListener(this);
		// 清除卡号按钮
		clearCardNoButton = (ImageButton) findViewById(R.id.clearCardNoButton);
		clearCardNoButton.setOnClickListener(this);
		// 语音输入卡号按钮
		voiceCardNoButton = (ImageButton) findViewById(R.id.voiceCardNoButton);
		voiceCardNoButton.setOnClickListener(this);
		// 清除卡密按钮
		clearCardPwdButton = (ImageButton) findViewById(R.id.clearCardPwdButton);
		clearCardPwdButton.setOnClickListener(this);
		// 语音输入卡密按钮
		voiceCardPwdButton = (ImageButton) findViewById(R.id.voiceCardPwdButton);
		voiceCardPwdButton.setOnClickListener(this);

		// "清除卡号"按钮区域
		clearCardNoArea = findViewById(R.id.clearCardNoArea);
		// "清除卡密"按钮区域
		clearCardPwdArea = findViewById(R.id.clearCardPwdArea);

		// 设置查询按钮
		queryButton = (Button) findViewById(R.id.queryButton);
		queryButton.setOnClickListener(this);

		// 设置多选框,默认状态为选中
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		// The listener is attached before setChecked(true), so it also sees that initial change if
		// the box started unchecked.
		checkBox.setOnCheckedChangeListener(checkListener);
		checkBox.setChecked(true);
		showMenuDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each onResume call to TCAgent is paired with an onPause call below.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

}
