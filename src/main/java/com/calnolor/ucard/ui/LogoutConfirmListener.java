/*
 * Confirm button of the logout prompt: forgets the logged-in member, tells the user and swaps in
 * the login view.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jalvatia.v4.charge.MemberInfo;

/**
 * 注销会员，显示登录界面
 */
final class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final CommonActivity activity;
	private final MemberInfo member;

	LogoutConfirmListener(CommonActivity activity, MemberInfo member) {
		this.activity = activity;
		this.member = member;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Clearing appContext.memberInfo is the logout itself; UcardRefillActivity, for one, then
		// refuses to refill.
		activity.appContext.memberInfo = null;
		// The account name comes from the member captured at construction, which stays readable
		// after the shared field is cleared.
		Toast.makeText(activity, "会员" + member.getLoginAccount() + "已注销", Toast.LENGTH_SHORT).show();
		// Passing the activity's own class makes this same screen the target of the next login.
		activity.initLoginView(activity.getClass());
	}
}
