/*
 * Hosts four tabs (MAIN, SEARCH, MEMBER, MORE), each backed by its own activity and switched from
 * a radio group. The intent extras "menu" (1 to 4) and "back" (1 to 3) pick the starting tab, and
 * onNewIntent applies them again. onCreate always runs TabHostInitTask and the update check. The
 * network state decides between an offline alert and a single start of TabHostStartTimer.
 * saveSplitValues stores comma-separated phone prices in GlobalData.
 */
package com.calnolor.ucard.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.PhoneChargeList;
import com.jalvatia.v4.charge.UCardClient;
import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;
import com.jalvatia.v4.update.UpdateChecker;
import com.jalvatia.v4.update.UpdateManager;

public class TabHostActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup tabRadioGroup;
	private TabHost tabHost;
	private RadioButton mainTabButton;
	private RadioButton searchTabButton;
	private RadioButton memberTabButton;
	private RadioButton moreTabButton;
	UCardClient manager;
	private UpdateChecker appInitializer;
	/**
	 * Set to 1 after the timer starts. As an instance field it begins at 0 for every new activity
	 * instance.
	 */
	private int threadStarted=0;

	private void selectTabFromIntent() {
		// "back" is applied after "menu", so it wins. For example, menu=3 with back=1 ends on
		// MAIN. A missing extra reads as -1 and changes nothing.
		int back = getIntent().getIntExtra("back", -1);
		int param = getIntent().getIntExtra("menu", -1);
		if (param == 1) {
			tabHost.setCurrentTabByTag("MAIN");
			// 设置当前受选中
			mainTabButton.setChecked(true);
		} else if (param == 2) {
			tabHost.setCurrentTabByTag("SEARCH");
			// 设置当前受选中
			searchTabButton.setChecked(true);
		} else if (param == 3) {
			tabHost.setCurrentTabByTag("MEMBER");
			// 设置当前受选中
			memberTabButton.setChecked(true);
		} else if (param == 4) {
			tabHost.setCurrentTabByTag("MORE");
			// 设置当前受选中
			moreTabButton.setChecked(true);
		}
		if (back == 1) {
			tabHost.setCurrentTabByTag("MAIN");
			// 设置当前受选中
			mainTabButton.setChecked(true);
		} else if (back == 2) {
			tabHost.setCurrentTabByTag("MAIN");
			// 设置当前受选中
			mainTabButton.setChecked(true);
		} else if (back == 3) {
			tabHost.setCurrentTabByTag("MAIN");
			// 设置当前受选中
			mainTabButton.setChecked(true);
		}
	}

	/** 将逗号分隔的结果保存到全局缓存 */
	static void saveSplitValues(PhoneChargeList response) {
		// For example, prices "10,20,50" become {"10","20","50"}.
		GlobalData.phoneAmounts = response.getPrices().split(",");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost_activity);
		manager = UCardClient.getInstance();
		tabHost = getTabHost();
		// 为MAIN准备的tab
		tabHost.addTab(tabHost
				.newTabSpec("MAIN")
				.setIndicator("MAIN")
				.setContent(new Intent(this, MainActivity.class)));
		// 为SEARCH准备的tab
		tabHost.addTab(tabHost
				.newTabSpec("SEARCH")
				.setIndicator("SEARCH")
				.setContent(new Intent(this, SearchActivity.class)));
		// 为MEMBER准备的tab
		tabHost.addTab(tabHost
				.newTabSpec("MEMBER")
				.setIndicator("MEMBER")
				.setContent(new Intent(this, MemberActivity.class)));
		// 为MORE准备的tab
		tabHost.addTab(tabHost
				.newTabSpec("MORE")
				.setIndicator("MORE")
				.setContent(new Intent(this, MoreActivity.class)));
		// 获取单选组件
		tabRadioGroup = (RadioGroup) findViewById(R.id.tabRadioGroup);
		// 加入事件处理
		tabRadioGroup.setOnCheckedChangeListener(this);
		// The buttons must be looked up before selectTabFromIntent, which checks them. Checking a
		// button also fires onCheckedChanged, since the listener is already registered.
		mainTabButton = (RadioButton) findViewById(R.id.tab_btn_main);
		searchTabButton = (RadioButton) findViewById(R.id.tab_btn_search);
		memberTabButton = (RadioButton) findViewById(R.id.tab_btn_member);
		moreTabButton = (RadioButton) findViewById(R.id.tab_btn_more);
		// 根据传来的参数选取页面
		selectTabFromIntent();
		// 判断网络是否可用
		if (!CommonUtils.isNetworkAvailable(TabHostActivity.this)) {
			// When offline, only this alert is shown and the start timer is not run.
			AlertDialog dialogNo = new AlertDialog.Builder(
					TabHostActivity.this).setMessage("当前网络环境异常，请检查网络设置!")
					.setPositiveButton("确定",new TabHostDialogListener(this))
					.create();
			dialogNo.show();
			
		} else {
			// 只启动一次
			if(threadStarted<=0){
				new TabHostStartTimer(this).start();	
				threadStarted=1;
			}
		}
		// Runs whether or not the network is available.
		ExecutorUtil.execute(new TabHostInitTask(this));
		// 设置升级检查
		try {
			// Any exception from the update check is logged under the "CommonActivity" tag and
			// does not stop the tab host.
			UpdateManager.getInstance().setChecking(true);
			appInitializer = new UpdateChecker(this);
			appInitializer.requestCheck();
			appInitializer.startCheck();
		} catch (Exception e) {
			Log.e("CommonActivity", ExceptionLog.stackTraceToString(e));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 根据按钮决定显示哪个TAB
		switch (checkedId) {
		case R.id.tab_btn_main:
			tabHost.setCurrentTabByTag("MAIN");
			break;
		case R.id.tab_btn_search:
			tabHost.setCurrentTabByTag("SEARCH");
			break;
		case R.id.tab_btn_member:
			tabHost.setCurrentTabByTag("MEMBER");
			break;
		case R.id.tab_btn_more:
			tabHost.setCurrentTabByTag("MORE");
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent is what lets selectTabFromIntent read the new extras, since
		// getIntent otherwise returns the first one.
		setIntent(intent);
		selectTabFromIntent();
	}
}
