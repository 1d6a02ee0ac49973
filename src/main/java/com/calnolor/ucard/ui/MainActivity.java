/*
 * Runs the home screen, where eight tiles and a menu button share one click handler that starts
 * the chosen screen, and every tile also logs an analytics event. onCreate builds a banner gallery
 * and, only when there is more than one banner, adds indicator dots, a timer task that fires every
 * five seconds and a background refresh task. If both account and password are remembered, it puts
 * them into params and starts a background MainDataLoader. A promotional dialog is shown only when
 * no forced update is pending. The back key must be pressed twice within two seconds to close all
 * activities.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.RemoteGalleryAdapter;
import com.calnolor.ucard.widget.MainGuideGallery;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.update.ActivityCollector;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;
import com.jalvatia.v4.update.ToastHelper;
import com.jalvatia.v4.update.UpdateManager;

@SuppressLint("HandlerLeak")
public class MainActivity extends CommonActivity implements OnClickListener {

	private LinearLayout rechargeGameButton;
	private LinearLayout rechargeJPointButton;
	private LinearLayout phoneRechargeButton;
	private LinearLayout qqRechargeButton;
	private LinearLayout queryCardButton;
	private LinearLayout tradeHistoryButton;
	private LinearLayout nearbyPurchaseButton;
	private LinearLayout questionButton;

	private ImageView menuButton;

	private LocalActivityManager localActivityManager;

	MainGuideGallery guideGallery;

	List<String> bannerImages;

	private Timer autoScrollTimer;
	/**
	 * Starts true and is set false in onResume; nothing shown here sets it back to true.
	 */
	public boolean notResumed = true;

	private RemoteGalleryAdapter bannerAdapter;

	boolean dialogShown;

	boolean dialogDismissed = false;

	/**
	 * Index of the indicator dot now drawn "on"; only updateIndicator changes it, and only when
	 * both dots it touches exist.
	 */
	private int currentPage = 0;

	public SpinnerPositionPollTask autoScrollTask;

	Handler timerHandler = new MainActivityHandler(this);

	ToastHelper exitHelper = new ToastHelper();

	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
	 * exit hint.
	 */
	private long lastBackPressTime;

	@Override
	protected final void initContent() {
	}

	/**
	 * 刷新轮播图片，显示已下载的图片
	 */
	final void advanceBanner() {
		// postInvalidate only schedules a redraw, so this method may be called from a thread other
		// than the UI thread.
		guideGallery.postInvalidate();
	}

	/**
	 * 更新轮播图下方的指示点
	 */
	public final void updateIndicator(int currentDisplay) {
		// Turns the dot at currentPage off and the dot at currentDisplay on, e.g. currentPage 0
		// and currentDisplay 2 leave dot 2 lit and currentPage 2. If either index has no child,
		// getChildAt gives null and nothing changes, not even currentPage. The same index for both
		// turns the dot off and then on again, so it stays lit.
		LinearLayout indicators = (LinearLayout) findViewById(R.id.linear_indicators_id);
		View currentView = indicators.getChildAt(currentPage);
		View displayingView = indicators.getChildAt(currentDisplay);
		if (currentView != null && displayingView != null) {
			ImageView link_ai = (ImageView) currentView;
			ImageView link_bi = (ImageView) displayingView;
			link_ai.setBackgroundResource(R.drawable.ic_indicator_off);
			link_bi.setBackgroundResource(R.drawable.ic_indicator_on);
			currentPage = currentDisplay;
		}
	}

	@Override
	public void onClick(View v) {
		// Returns early whenever CommonUtils.isDoubleClick() reports true, so such a tap opens no
		// screen.
		if (CommonUtils.isDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.id_btn_menu:
			openAdvertisementWall();
			break;
		case R.id.main_recharge_game_linear_layout:
			TCAgent.onEvent(MainActivity.this, "Click_Event_Main", "充网游");

			Intent rechargeGameIntent = new Intent(MainActivity.this,
					GameRechargeActivity.class);
			Bundle rechargeGameBundle = new Bundle();
			// Both game tiles open GameRechargeActivity; only this "type" extra tells them apart
			// (1 here, 2 for the page-game tile).
			rechargeGameBundle.putInt("type", 1);
			rechargeGameIntent.putExtras(rechargeGameBundle);
			startActivity(rechargeGameIntent);
			break;
		case R.id.main_recharge_jpoint_linear_layout:
			TCAgent.onEvent(MainActivity.this, "Click_Event_Main", "充页游");

			Intent jpointRechargeIntent = new Intent(MainActivity.this,
					GameRechargeActivity.class);
			Bundle jpointRechargeBundle = new Bundle();
			jpointRechargeBundle.putInt("type", 2);
			jpointRechargeIntent.putExtras(jpointRechargeBundle);
			startActivity(jpointRechargeIntent);
			break;
		case R.id.main_recharge_phone_linear_layout:
			TCAgent.onEvent(MainActivity.this, "Click_Event_Main", "充话费");
			startActivity(new Intent(MainActivity.this,
					PhoneRechargeActivity.class));
			break;
		case R.id.main_recharge_qq_linear_layout:
			TCAgent.onEvent(MainActivity.this, "Click_Event_Main", "充QQ");
			startActivity(new Intent(MainActivity.this,
					QQRechargeActivity.class));
			break;
		case R.id.main_query_ucard_linear_layout:
			TCAgent.onEvent(MainActivity.this, "Click_Event_Main", "查骏卡");
			startActivity(new Intent(MainActivity.this,
					UcardQueryActivity.class));
			break;
		case R.id.main_trade_history_linear_layout:
			TCAgent.onEvent(MainActivity.this, "Click_Event_Main", "交易历史");
			startActivity(new Intent(MainActivity.this,
					TradeHistoryActivity.class));
			break;
		case R.id.main_trade_nearby_linear_layout:
			TCAgent.onEvent(MainActivity.this, "Click_Event_Main", "附近购卡");
			startActivity(new Intent(MainActivity.this,
					NearbyPurchaseCardActivity.class));
			break;
		case R.id.main_question_feedback_linear_layout:
			TCAgent.onEvent(MainActivity.this, "Click_Event_Main", "问题留言");
			startActivity(new Intent(MainActivity.this,
					CaptureActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home);
		setHeader(false, getResources().getString(R.string.ucard_title), -1);

		rechargeGameButton = (LinearLayout) findViewById(R.id.main_recharge_game_linear_layout);
		rechargeGameButton.setOnClickListener(this);
		rechargeJPointButton = (LinearLayout) findViewById(R.id.main_recharge_jpoint_linear_layout);
		rechargeJPointButton.setOnClickListener(this);
		phoneRechargeButton = (LinearLayout) findViewById(R.id.main_recharge_phone_linear_layout);
		phoneRechargeButton.setOnClickListener(this);
		qqRechargeButton = (LinearLayout) findViewById(R.id.main_recharge_qq_linear_layout);
		qqRechargeButton.setOnClickListener(this);
		queryCardButton = (LinearLayout) findViewById(R.id.main_query_ucard_linear_layout);
		queryCardButton.setOnClickListener(this);
		tradeHistoryButton = (LinearLayout) findViewById(R.id.main_trade_history_linear_layout);
		tradeHistoryButton.setOnClickListener(this);
		nearbyPurchaseButton = (LinearLayout) findViewById(R.id.main_trade_nearby_linear_layout);
		nearbyPurchaseButton.setOnClickListener(this);
		questionButton = (LinearLayout) findViewById(R.id.main_question_feedback_linear_layout);
		questionButton.setOnClickListener(this);
		menuButton = (ImageView) findViewById(R.id.id_btn_menu);
		menuButton.setOnClickListener(this);
		guideGallery = (MainGuideGallery) findViewById(R.id.list_main_gallery_id);

		guideGallery.bindActivity(this);

		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), 0);
		GlobalData.bitmapCache.put("image", mBitmap);

		// The list has one name, so the size check below is false and no dots, timer or refresh
		// task are created; that block runs only if more names are added.
		bannerImages = new ArrayList<String>();
		bannerImages.add("award.jpg");

		bannerAdapter = new RemoteGalleryAdapter(bannerImages, this);
		guideGallery.setAdapter(bannerAdapter);
		if (bannerImages.size() > 1) {
			LinearLayout indicators = (LinearLayout) findViewById(R.id.linear_indicators_id);
			ImageView link_point;
			// The first dot starts "on" to match currentPage, which starts at 0.
			for (int i = 0; i < bannerImages.size(); i++) {
				link_point = new ImageView(this);
				if (i == 0) {
					link_point.setBackgroundResource(R.drawable.ic_indicator_on);
				} else {
					link_point
							.setBackgroundResource(R.drawable.ic_indicator_off);
				}
				indicators.addView(link_point);
			}
			autoScrollTimer = new Timer();
			autoScrollTask = new SpinnerPositionPollTask(this);
			// The first run comes 5000 ms after scheduling and then every 5000 ms, on the Timer's
			// own thread rather than the UI thread.
			autoScrollTimer.scheduleAtFixedRate(autoScrollTask, 5000, 5000);

			ExecutorUtil.execute(new MainRefreshTask(this));
		}

		guideGallery.setOnItemClickListener(new MainItemClickListener(this));

		guideGallery
				.setOnItemSelectedListener(new MainSpinnerSelectListener(this));

		// prefs and prefsEditor are inherited fields, opened here on the "username" file in mode
		// 0, which is Context.MODE_PRIVATE.
		prefs = getSharedPreferences("username", 0);
		prefsEditor = prefs.edit();
		if (isAccountRemembered() && isPwdRemembered()) {
			String un = getSavedAccount();
			String pwd = getSavedPassword();
			// Both values must be non-null and non-empty before they go into params and the loader
			// starts; otherwise no automatic login happens.
			if (un != null && pwd != null && un.length() > 0 && pwd.length() > 0) {
				params.putString("loginAccount", un, "帐号", un, 0); // 登陆帐号
				params.putString("loginPwd", pwd, "密码", pwd, 0);
				ExecutorUtil.execute(new MainDataLoader(this));
			}
		}

		// The forced-update check runs only when GlobalData.latestVersion is non-zero. A pending
		// forced update suppresses the promotional dialog below.
		boolean leastForceUpdate = false;
		if (GlobalData.latestVersion != 0) {
			UpdateManager mgr = UpdateManager.getInstance();
			mgr.setForceVersionCode(GlobalData.latestVersion);
			if (mgr.needsForceUpdate(this)) {
				leastForceUpdate = true;
			}
		}
		if (!leastForceUpdate && CommonUtils.isAdDue(this)) {
			// The negative button has no listener, so it only closes the dialog; the positive one
			// hands off to MainDialogListener.
			Dialog upgradeDialog2 = new AlertDialog.Builder(this)
					.setTitle("骏卡特别策划")
					.setMessage("大家来抢钱活动,只要点一点,丰厚回报等你拿。")
					.setPositiveButton("立刻加入", new MainDialogListener(this))
					.setNegativeButton("稍后尝试", null).create();
			upgradeDialog2.show();
		}

		showMenuDialog();

		// Saves the "use" flag only when loadFlag reports it as not yet set.
		if (!CommonUtils.loadFlag("use", MainActivity.this)) {
			CommonUtils.saveFlag("use", MainActivity.this);
		}

		// The true argument puts the manager in single mode; dispatchCreate passes it the saved
		// state so it can restore it.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 判断是否按了两次
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				exitHelper.show(this, "再按一次退出程序");
				lastBackPressTime = System.currentTimeMillis();
			} else {
				ActivityCollector.clearAll();
				exitHelper.cancel();
			}
			// Returning true consumes the back key, so the default handling never finishes the
			// activity.
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(MainActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		notResumed = false;
		TCAgent.onResume(MainActivity.this);
	}

}
