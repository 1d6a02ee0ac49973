/*
 * Runs the member centre, where onResume decides on every resume whether to show a login view (no
 * member, or a member without a login account) or the member menu. The menu layout and its eight
 * tile listeners are rebuilt each time, and all tiles go through onClick. Both the back key and
 * closeActivity open TabHostActivity with extra "back" = 2.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.calnolor.ucard.R;
import com.tendcloud.tenddata.TCAgent;
import com.jalvatia.v4.charge.MemberInfo;
import com.jalvatia.v4.update.CommonUtils;

@SuppressLint("HandlerLeak")
public class MemberActivity extends CommonActivity implements OnClickListener {

	private LinearLayout refillButton;
	private LinearLayout documentQueryButton;
	private LinearLayout accountManageButton;
	private LinearLayout ucardQueryButton;
	private LinearLayout tradeHistoryButton;
	private LinearLayout complaintsButton;
	private LinearLayout awardRecordButton;
	private LinearLayout logoutButton;


	@Override
	protected final void initContent() {
	}

	@Override
	protected final void closeActivity() {
		super.closeActivity();
		// After the parent's closeActivity runs, this also opens TabHostActivity with "back" = 2,
		// the same target the back key uses.
		startActivity(new Intent(this, TabHostActivity.class).putExtra(
				"back", 2));
	}

	@Override
	public void onClick(View v) {
		// Taps that CommonUtils.isDoubleClick() flags are dropped, the same guard the home screen
		// uses.
		if (CommonUtils.isDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.member_document_query_linear_layout:
			// 档案查询
			startActivity(new Intent(MemberActivity.this,
					DocumentQueryActivity.class));
			break;
		case R.id.member_account_manager_linear_layout:
			startActivity(new Intent(MemberActivity.this,
					AccountManageActivity.class));
			break;
		case R.id.member_query_ucard_linear_layout:
			// Opens the same UcardQueryActivity as the home tile, but adds extra "member" = 1,
			// which the home screen does not send.
			startActivity(new Intent(MemberActivity.this,
					UcardQueryActivity.class).putExtra("member", 1));
			break;
		case R.id.member_trade_history_linear_layout:
			startActivity(new Intent(MemberActivity.this,
					MemberTradeHistoryActivity.class));
			break;
		case R.id.member_ucard_refill_linear_layout:
			startActivity(new Intent(MemberActivity.this,
					UcardRefillActivity.class));
			break;
		case R.id.member_complaints_linear_layout:
			// 投诉&留言
			Intent complaintsIntent = new Intent(MemberActivity.this,
					ComplaintsReplyListActivity.class);
			Bundle complaintsBundle = new Bundle();
			// The "saleType" extra is set to 2 for this screen.
			complaintsBundle.putInt("saleType", 2);
			complaintsIntent.putExtras(complaintsBundle);
			startActivity(complaintsIntent);
			break;
		case R.id.member_award_record_linear_layout:
			// 我的奖品
			startActivity(new Intent(MemberActivity.this,
					AwardRecordActivity.class));
			break;
		case R.id.member_logout_linear_layout:
			// The tile bound to member_logout_linear_layout calls openAdvertisementWall, the same
			// action as the home menu button.
			openAdvertisementWall();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// super.onKeyDown is not called for back, so the default handling does not finish this
			// activity; it opens TabHostActivity instead.
			startActivity(new Intent(this, TabHostActivity.class).putExtra(
					"back", 2));
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
        super.onPause();
        TCAgent.onPause(MemberActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MemberInfo mi = appContext.memberInfo;
		// Both a missing member and a member with a null login account lead to the same login
		// view.
		if (mi == null) {
			initLoginView(MemberActivity.this.getClass());
		} else if (mi.getLoginAccount() == null) {
			initLoginView(MemberActivity.this.getClass());

		} else {
			// The layout is set again on every resume, so the button fields are filled only in
			// this branch and are not set while the login view is shown.
			setContentView(R.layout.fragment_member);
			setHeader(false,
					getResources().getString(R.string.ucard_member_center), 2);
			initHeader();
			refillButton = (LinearLayout) findViewById(R.id.member_ucard_refill_linear_layout);
			refillButton.setOnClickListener(this);
			documentQueryButton = (LinearLayout) findViewById(R.id.member_document_query_linear_layout);
			documentQueryButton.setOnClickListener(this);
			accountManageButton = (LinearLayout) findViewById(R.id.member_account_manager_linear_layout);
			accountManageButton.setOnClickListener(this);
			ucardQueryButton = (LinearLayout) findViewById(R.id.member_query_ucard_linear_layout);
			ucardQueryButton.setOnClickListener(this);
			tradeHistoryButton = (LinearLayout) findViewById(R.id.member_trade_history_linear_layout);
			tradeHistoryButton.setOnClickListener(this);
			complaintsButton = (LinearLayout) findViewById(R.id.member_complaints_linear_layout);
			complaintsButton.setOnClickListener(this);
			awardRecordButton = (LinearLayout) findViewById(R.id.member_award_record_linear_layout);
			awardRecordButton.setOnClickListener(this);
			logoutButton = (LinearLayout) findViewById(R.id.member_logout_linear_layout);
			logoutButton.setOnClickListener(this);
		}
		// Runs in both branches, whether the login view or the member menu is shown.
		showMenuDialog();
		TCAgent.onResume(MemberActivity.this);
	}
}
