/*
 * A feedback form with a spinner of six fixed categories, a content field and a contact field. On
 * submit, content is checked before contact, and each missing value shows a long toast. When both
 * are present, the values are kept in the contentText and contactText fields, a progress dialog is
 * shown, and SuggestionSubmitTask runs on the executor. The task and SuggestionHandler are both
 * built with this activity.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.calnolor.ucard.R;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;

@SuppressLint("HandlerLeak")
public class SuggestionActivity extends CommonActivity implements
		View.OnClickListener {
	private EditText contentEdit;
	private EditText contactEdit;
	private Button submitButton;
	private final int messageWhatOk = 0x100011;
	private final int messageWhatFail = 0x100012;
	String[] feedbackTypes = { "功能意见", "界面意见", "您的新需求", "操作意见", "流量问题", "其他" };
	String contentText;
	String contactText;
	Spinner typeSpinner;
	Handler uiHandler = new SuggestionHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_activity);
		setHeader(true, getResources().getString(R.string.mainmenu_xyfk), -1);
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		contactEdit = (EditText) findViewById(R.id.contactEdit);
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, feedbackTypes);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(arrayAdapter);
		// The menu dialog is set up after the form views are bound.
		showMenuDialog();
	}

	@Override
	protected final void initContent() {

	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isDoubleClick()) {
			return;
		}
		// Stays false unless both fields pass, so no task is queued after a validation toast.
		boolean isCanNext = false;
		switch (v.getId()) {
		case R.id.submitButton:
			// Both values are captured before validation. TextUtils.isEmpty checks only for
			// length, so whitespace-only text counts as filled in.
			contactText = contactEdit.getText().toString();
			contentText = contentEdit.getText().toString();
			// Content is checked first, so with both fields empty only the content toast appears.
			if (TextUtils.isEmpty(contentText)) {
				Toast.makeText(this, "请填写反馈内容!", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(contactText)) {
				Toast.makeText(this, "请填写联系方式!", Toast.LENGTH_LONG).show();
			} else {
				isCanNext = true;
			}
			if (isCanNext) {
				showProgress(getResources().getString(R.string.lostordamage));
				ExecutorUtil.execute(new SuggestionSubmitTask(this));
			}
			break;
		}
	}

}
