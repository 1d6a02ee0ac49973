/*
 * Shows a menu of rows. onCreate binds eight row layouts to one click handler and shows the app
 * version; onClick, by view id, starts another screen, calls showCallServiceDialog or initUpdate,
 * or asks for confirmation before clearing. TCAgent is told of each resume and pause, and the back
 * key sends the user to TabHostActivity.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.tendcloud.tenddata.TCAgent;
import com.jalvatia.v4.update.UpdateManager;

/**
 * 更多
 *
 */
@SuppressLint("HandlerLeak")
public class MoreActivity extends CommonActivity implements  View.OnClickListener {

	private LinearLayout complaintsItem;
	private LinearLayout secondItem;
	private LinearLayout helpItem;
	private LinearLayout clearHistoryItem;
	private LinearLayout introduceItem;
	private LinearLayout suggestionItem;
	private LinearLayout thirdItem;
	private LinearLayout aboutItem;
	private TextView versionText;

	Handler handler = new MoreHandler(this);
	
	@Override
	protected final void initContent() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_view);

		this.setHeader(false, this.getResources().getString(R.string.ttmore),-1);
		
		this.complaintsItem = (LinearLayout) this.findViewById(R.id.llComplaints);
		this.complaintsItem.setOnClickListener(this);
		
		this.secondItem = (LinearLayout) this.findViewById(R.id.llSecond);
		this.secondItem.setOnClickListener(this);
		
		this.helpItem = (LinearLayout) this.findViewById(R.id.llHelp);
		this.helpItem.setOnClickListener(this);
		
		this.clearHistoryItem = (LinearLayout) this.findViewById(R.id.llClearHistory);
		this.clearHistoryItem.setOnClickListener(this);
		
		this.introduceItem = (LinearLayout) this.findViewById(R.id.llIntroduce);
		this.introduceItem.setOnClickListener(this);
		
		this.suggestionItem = (LinearLayout) this.findViewById(R.id.llSuggestion);
		this.suggestionItem.setOnClickListener(this);
		
		this.thirdItem = (LinearLayout) this.findViewById(R.id.llThird);
		this.thirdItem.setOnClickListener(this);
		
		this.aboutItem = (LinearLayout) this.findViewById(R.id.llAbout);
		this.aboutItem.setOnClickListener(this);
		
		this.versionText = (TextView) this.findViewById(R.id.tvVersion);
		String version = UpdateManager.getVersionName(this);
		// When getVersionName returns null the version text keeps whatever the layout gives it.
		if (version != null) {
			this.versionText.setText("V"+version);
		}
		
		this.showMenuDialog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent resume and pause calls are made in pairs, each after the matching super call.
		TCAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {

        // Every row shares this handler; ids not listed fall to default and do nothing.
        switch (v.getId()) {
		case R.id.llComplaints:
			this.startActivity(new Intent(this, ComplaintsActivity.class));
			break;
		case R.id.llSecond:
			showCallServiceDialog();
			break;
		case R.id.llHelp:
			this.startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.llClearHistory:
			// Nothing is cleared by this case itself; only the positive button's
			// MoreClearDialogListener acts, and the negative button has its own listener.
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("提示")
			.setMessage("本操作将清空您的历史搜索记录，会员中心设置等内容，确认清除?")
			.setPositiveButton("是", new MoreClearDialogListener(this))
			.setNegativeButton("否", new MoreDialogCancelListener(this))
			.show();
			break;
		case R.id.llIntroduce:
			this.startActivity(new Intent(this, IntroduceActivity.class));
			break;
		case R.id.llSuggestion:
			this.startActivity(new Intent(this, SuggestionActivity.class));
			break;
		case R.id.llThird:			
			this.initUpdate();
			break;
		case R.id.llAbout:
			this.startActivity(new Intent(this, AboutActivity.class));
			break;
		default:
			break;
		}
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Carries back=3 to TabHostActivity and returns true, so the key is consumed and the
			// default back handling does not run; other keys go to super.
			this.startActivity(new Intent(this, TabHostActivity.class).putExtra("back", 3));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
}
