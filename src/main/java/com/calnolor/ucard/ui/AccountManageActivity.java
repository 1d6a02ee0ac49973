/*
 * Shows the account management screen with profile, bind and logout rows. One shared click
 * listener handles all three rows; it is built with this activity, so it can act on it.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.calnolor.ucard.R;

@SuppressLint("HandlerLeak")
public class AccountManageActivity extends CommonActivity {

	private RelativeLayout profileLayout;

	private RelativeLayout bindLayout;

	private RelativeLayout logoutLayout;

	/**
	 * Created when the field is initialised, so it already exists when onCreate attaches it to the
	 * rows.
	 */
	private AccountManageClickListener clickListener = new AccountManageClickListener(this);

	@Override
	protected final void initContent() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manage);
		setHeader(true, getResources().getString(R.string.title_account_manage), -1);
		profileLayout = (RelativeLayout) findViewById(R.id.introduce_id);
		profileLayout.setOnClickListener(clickListener);
		logoutLayout = (RelativeLayout) findViewById(R.id.logout_id);
		logoutLayout.setOnClickListener(clickListener);
		bindLayout = (RelativeLayout) findViewById(R.id.bind_id);
		bindLayout.setOnClickListener(clickListener);

		showMenuDialog();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// initHeader runs on every start, including returns from other screens, not only at
		// creation.
		initHeader();
	}
}
