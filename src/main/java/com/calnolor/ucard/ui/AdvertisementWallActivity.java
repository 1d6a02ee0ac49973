/*
 * Shows an offer wall for a logged-in member: the J point balance, a list of offers filtered by
 * type, and a scrolling message that trades places with the list. onResume checks the login and
 * rebuilds the screen each time. It then either refreshes offers through OfferRefreshTask with
 * progress shown, when CommonUtils.recordList is null, or copies that cached list. After copying
 * it filters the offers and starts loginOfferWall. onDestroy calls the close hook of the SDK that
 * matches each kept offer's type. A touch outside the window plus the touch slop finishes the
 * activity.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.ralvatro.offer.sdk.YjfSDK;
import com.calnolor.ucard.ui.adapter.OfferWallAdapter;
import com.calnolor.ucard.ui.wputils.AppConnect;
import com.tendcloud.tenddata.TCAgent;
import com.zallenex.ui.ZkmmZalleNex;

import java.util.ArrayList;
import com.jalvatia.v4.charge.ChargeItem;
import com.jalvatia.v4.charge.MemberInfo;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;

@SuppressLint("HandlerLeak")
public class AdvertisementWallActivity extends CommonActivity {
	String appId = "YOUR_APP_ID";
	/** 积分墙列表 */
	ListView offerList;
	/** 会员信息 */
	MemberInfo user;
	ImageButton toggleButton;
	TextView messageView;
	/** 当前积分 */
	TextView pointsView2;
	/** 刷新 */
	private Button refreshButton;
	private TextView moreLinkView;
	Handler handler = new AdvertisementWallHandler(this);
	ArrayList<ChargeItem> offers;
	/** 当前优惠集合 */
	private ArrayList<ChargeItem> selectedOffers = new ArrayList<ChargeItem>();
	/** 事件监听 */
	private AdWallClickListener clickListener = new AdWallClickListener(this);
	/**
	 * Set once updateOfferList has run; onDestroy skips all SDK shutdown calls while it is false.
	 */
	private boolean hasOffers;

	final void updateOfferList() {
		selectedOffers.clear();
		String type;
		for (int i = 0; i < offers.size(); i++) {
			ChargeItem offer = offers.get(i);
			// getPrice is used as a type code. The regex accepts exactly one character from 1, 3,
			// 4, 5, 6 or 7, so 5 is kept while 2, 8 or a two-digit value such as 13 is dropped.
			type = String.valueOf(offer.getPrice());
			if (type.matches("[134567]")) {
				selectedOffers.add(offer);
			}
		}
		int lines = selectedOffers.size();
		// Sizes the message view to the kept offers: two or fewer give 5 to 6 lines, and otherwise
		// 2n+1 to 2n+2, so 4 offers give 9 to 10 lines.
		if (lines <= 2) {
			messageView.setMinLines(5);
			messageView.setMaxLines(6);
		} else {
			messageView.setMinLines(lines * 2 + 1);
			messageView.setMaxLines(lines * 2 + 2);
		}
		hasOffers = true;
		offerList.setAdapter(new OfferWallAdapter(this, selectedOffers));
	}

	/**
	 * Does nothing without a member. Otherwise it disables the toggle button and starts a
	 * background login with the account, ticket and account id.
	 */
	final void loginOfferWall() {
		if (user != null) {
			toggleButton.setEnabled(false);
			RequestParams params = new RequestParams();
			params.putString("loginAccount", user.getLoginAccount(), "", "", 0);
			params.putString("ticket", user.getTicket(), "", "", 0);
			params.putString("accountID", Long.toString(user.getAccountId()), "", "", 0);
			ExecutorUtil.execute(new AdvertisementWallLoader(this, params));
		}
	}

	/**
	 * 刷新积分墙列表
	 */
	final void refreshOffers() {
		showProgress(getResources().getString(R.string.submit_data));
		ExecutorUtil.execute(new OfferRefreshTask(this, handler));
	}

	/**
	 * Static helper; it starts AdvertisementLoadTask only when a member is set.
	 */
	static void loadOfferList(AdvertisementWallActivity activity) {
		if (activity.user != null) {
			ExecutorUtil.execute(new AdvertisementLoadTask(activity));
		}
	}

	/**
	 * Swaps visibility and enabled state between message and list. INVISIBLE rather than GONE
	 * keeps the hidden view's layout space.
	 */
	static void toggleOfferList(AdvertisementWallActivity activity) {
		if (activity.messageView.getVisibility() == View.VISIBLE) {
			activity.messageView.setVisibility(View.INVISIBLE);
			activity.offerList.setVisibility(View.VISIBLE);
			activity.offerList.setEnabled(true);
			activity.messageView.setEnabled(false);
		} else {
			activity.messageView.setVisibility(View.VISIBLE);
			activity.offerList.setVisibility(View.INVISIBLE);// invisible:隐藏占位
			activity.offerList.setEnabled(false);
			activity.messageView.setEnabled(true);
		}
	}

	@Override
	protected final void initContent() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before setContentView, which happens later in onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        CommonUtils.recordAdTime(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cases 3, 5 and 7 close their SDK, and the other kept types 1, 4 and 6 need nothing.
		// Several offers of one type call the same close more than once.
		if (hasOffers) {
			for (int i = 0; i < selectedOffers.size(); i++) {
				int type = selectedOffers.get(i).getPrice();
				switch (type) {
				case 3:
					AppConnect.getInstance(this).close();
					break;
				case 5:
					YjfSDK yjfSDK = YjfSDK.getInstance(this, null);
					yjfSDK.recordAppClose();
					break;
				case 7:
					ZkmmZalleNex zkmmOffer = ZkmmZalleNex.getInstance(this, getString(R.string.zkmm_app_id));
					zkmmOffer.dismissProgressDialog();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The member is reread on every resume, so a login done elsewhere takes effect when the
		// user returns.
		user = appContext.memberInfo;
		if (user == null) {
			initLoginView(getClass());
		} else if (user.getLoginAccount() == null) {
			initLoginView(getClass());
		} else {
			setContentView(R.layout.activity_advertisement_wall);
			messageView = (TextView) findViewById(R.id.message);
			messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
			offerList = (ListView) findViewById(R.id.advertisement_list);
			refreshButton = (Button) findViewById(R.id.refresh_button);
			toggleButton = (ImageButton) findViewById(R.id.more_offer_button);
			pointsView2 = (TextView) findViewById(R.id.points_view);
			moreLinkView = (TextView) findViewById(R.id.more_link);
			moreLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			refreshButton.setOnClickListener(clickListener);
			toggleButton.setOnClickListener(clickListener);
			moreLinkView.setOnClickListener(clickListener);
			pointsView2.setText(user.getCanUsedJPoint() + " J 点");
			// A null cache means no offers are loaded yet, so a refresh runs. Otherwise the list
			// is copied, so later changes to the shared cache do not alter this screen's list.
			if (CommonUtils.recordList == null) {
				showProgress(getResources().getString(R.string.submit_data));
				OfferRefreshTask refreshOfferTask = new OfferRefreshTask(this, handler);
				ExecutorUtil.execute(refreshOfferTask);
			} else {
				offers = new ArrayList<ChargeItem>(CommonUtils.recordList);
				updateOfferList();
				loginOfferWall();
			}
		}
		TCAgent.onResume(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
			View decor = getWindow().getDecorView();
			// Event coordinates are relative to the window. A down event more than the slop beyond
			// any edge of the decor view closes the activity and consumes the touch.
			if (x < -slop || y < -slop || x > (decor.getWidth() + slop) || y > (decor.getHeight() + slop)) {
				finish();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
