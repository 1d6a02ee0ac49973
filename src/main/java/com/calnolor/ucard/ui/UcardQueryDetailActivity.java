/*
 * Shows a looked-up card: the incoming extras, holding "member" and the "info" JSON, are forwarded
 * to UcardQueryResultActivity and UcardQueryHistoryActivity. Both children are started through a
 * LocalActivityManager, their decor views become the two pages of a ViewPager, and the same two
 * activities are also added as tabs of a TabHost. The tab labels and the page listener get the
 * activity and a page index so they can move the cursor image, whose start offset is computed
 * here.
 */
package com.calnolor.ucard.ui;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.NearbyCardsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * U卡查询详情Activity
 *
 */
public class UcardQueryDetailActivity extends CommonActivity {

	/**
	 * UCard卡号
	 */
	private TextView ucardNoView;
	/**
	 * 会员标志所在区域,当初始化时,若是会员,进行显示
	 */
	private View memberArea;// 会员标志所在区域,当初始化时,若是会员,进行显示

	/**
	 * 活动管理器 用于管理子模块
	 */
	private LocalActivityManager activityManager;

	/**
	 * 使用Tab来切换显示内容
	 */
	TabHost tabHost;
	private TextView resultTabView;
	private TextView historyTabView;
	ViewPager viewPager;
	ImageView cursorView;
	private List<View> pageViews;

	/**
	 * With a 1080-pixel screen and a 100-pixel cursor, the offset is (540 - 100) / 2 = 220,
	 * centring the cursor under the first half.
	 */
	int cursorOffset;
	int cursorWidth;

	private Bundle params;

	@Override
	protected final void initContent() {

	}

	/**
	 * 创建子Activity的View视图对象
	 *
	 * @param tag       标记
	 * @param intent    子Activity启动目标意图
	 *
	 * @return 始子Activity的View视图对象
	 */
	private View createPageView(String tag, Intent intent) {
		// Starts the child under the given tag and returns its decor view so it can be placed in
		// the pager.
		Window window = activityManager.startActivity(tag, intent);
		final View activityView = window.getDecorView();
		return activityView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucard_query_detail);
		setHeader(true,getResources().getString(R.string.title_ucard_query), 0);
		// 获取信息
		params = getIntent().getExtras();
		// Expects extras to be present; a "member" value of 1 shows the member area and header.
		if (params.getInt("member") == 1) {
			memberArea = findViewById(R.id.queryDetailMemberArea);
			memberArea.setVisibility(View.VISIBLE);
			initHeader();
		}
		activityManager = new LocalActivityManager(this, true);
		// Must run before any child is started through activityManager.
		activityManager.dispatchCreate(savedInstanceState);

		ucardNoView = (TextView) findViewById(R.id.ucardNoView);

		resultTabView = (TextView) findViewById(R.id.resultTabView);
		resultTabView.setOnClickListener(new UcardQueryDetailTabClickListener(
				this, 0));

		historyTabView = (TextView) findViewById(R.id.historyTabView);
		historyTabView.setOnClickListener(new UcardQueryDetailTabClickListener(
				this, 1));

		cursorView = (ImageView) findViewById(R.id.cursorView);
		// The cursor drawable is decoded only to learn its width.
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor).getWidth();

		// 计算偏移量,设置指示标偏移量（因有两个viewPage，所以偏移量为屏幕宽度的一半
		// ），（即，移动到正中间就距离左边距离为屏幕宽度的1/4，这就是偏移量的计算方式）
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		cursorOffset = (dm.widthPixels / 2 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorView.setImageMatrix(matrix);

		// 使用ViewPager来管理两个view,以达到滑动效果
		viewPager = (ViewPager) findViewById(R.id.viewPage);
		// 初始化对应的view,包括查询结果和交易记录
		pageViews = new ArrayList<View>();

		Intent resultIntent = new Intent(this,
				UcardQueryResultActivity.class);
		resultIntent.putExtras(params);
		// Pages are added result first and history second, matching indices 0 and 1 given to the
		// tab listeners.
		pageViews.add(createPageView("result", resultIntent));

		Intent historyIntent = new Intent(this,
				UcardQueryHistoryActivity.class);
		historyIntent.putExtras(params);
		pageViews.add(createPageView("history", historyIntent));

		NearbyCardsPagerAdapter adapter = new NearbyCardsPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new UcardQueryDetailPageListener(
				this));

		// Malformed JSON or a missing "UCardNumber" is printed and leaves the number view empty.
		if (params != null && params.containsKey("info")) {
			try {
				JSONObject jsonInfo = new JSONObject(params
						.getString("info"));
				ucardNoView.setText(jsonInfo.getString("UCardNumber"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		tabHost = (TabHost) findViewById(R.id.ucardTabHost);
		tabHost.setup();
		// setup(activityManager) is what lets the tabs below use intents as their content.
		tabHost.setup(activityManager);
		Intent resultTabIntent = new Intent(this, UcardQueryResultActivity.class);
		resultTabIntent.putExtras(params);
		// Tags "RESULT" and "HISTORY" also serve as the visible indicator text.
		tabHost.addTab(tabHost.newTabSpec("RESULT").setIndicator("RESULT")
				.setContent(resultTabIntent));
		Intent historyTabIntent = new Intent(this,UcardQueryHistoryActivity.class);
		historyTabIntent.putExtras(params);
		tabHost.addTab(tabHost.newTabSpec("HISTORY").setIndicator("HISTORY")
				.setContent(historyTabIntent));
		showMenuDialog();
	}

}
