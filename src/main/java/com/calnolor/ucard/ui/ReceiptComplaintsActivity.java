/*
 * Hosts two child activities inside one screen as ViewPager pages, with two tab labels and a
 * sliding cursor image above them. A LocalActivityManager starts each child, and the decor view of
 * the child's window becomes a page. The manager is then driven through resume, pause and destroy
 * alongside this activity. Tab clicks go to ReceiptTabClickListener and page changes go to
 * ViewPagerIndicatorListener; both are built with this activity and can reach the cursor fields.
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
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.NearbyCardsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReceiptComplaintsActivity extends CommonActivity {
	
	private TextView tabNewButton;
	private TextView tabListButton;
	ViewPager viewPager;
	protected ReceiptTabClickListener tabClickListener = new ReceiptTabClickListener(this);
	int cursorOffset;
	ImageView cursorImage;
	int cursorWidth;
	private List<View> pageViews;
	private LocalActivityManager activityManager;
	
	/**
	 * Returns the decor view of the started child's window so it can be used as a plain page view;
	 * the id names the child inside the manager.
	 */
	private View startChildActivity(String id,Intent intent){
		Window subActWindow = activityManager.startActivity(id, intent);
		View view = subActWindow.getDecorView();
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903093);
		activityManager = new LocalActivityManager(this,true);
		// Runs before any child is started, so the saved state reaches the manager first.
		activityManager.dispatchCreate(savedInstanceState);
		
		setHeader(true, getResources().getString(2131296597), -1);
		
		this.tabNewButton = (TextView) this.findViewById(R.id.receipt_tab_new_text);
		this.tabListButton = (TextView) this.findViewById(R.id.receipt_tab_list_text);
		viewPager = (ViewPager) this.findViewById(R.id.receipt_pager);
		this.tabNewButton.setOnClickListener(this.tabClickListener);
		this.tabListButton.setOnClickListener(this.tabClickListener);
		
		this.cursorImage = (ImageView) findViewById(R.id.receipt_tab_cursor);
		cursorWidth = BitmapFactory.decodeResource(this.getResources(), 2130837661).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor within the left half of the screen: with a width of 720 pixels and a
		// 120-pixel cursor, the offset is (360 - 120) / 2 = 120.
		cursorOffset = (screenW / 2 - cursorWidth) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorImage.setImageMatrix(matrix);// 设置动画初始位置
			
		Bundle bundle = getIntent().getExtras();
		
		pageViews = new ArrayList<View>(); 
		Intent intent = new Intent(ReceiptComplaintsActivity.this,NewComplaintsActivity.class);
		// Only the first child receives this activity's extras; the list page gets an intent with
		// no extras.
		intent.putExtras(bundle);
		View view = this.startChildActivity("new", intent);
		this.pageViews.add(view); 
		Intent intent2 = new Intent(ReceiptComplaintsActivity.this,ComplaintsReplyListActivity.class);
		view = this.startChildActivity("list", intent2);
		this.pageViews.add(view); 
		NearbyCardsPagerAdapter pagerAdapter = new NearbyCardsPagerAdapter(pageViews);
		this.viewPager.setAdapter(pagerAdapter);
		this.viewPager.setOnPageChangeListener(new ViewPagerIndicatorListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		// The children are destroyed before this activity's own teardown in super.onDestroy.
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	@Override
	protected final void initContent() {
		
	}
}
