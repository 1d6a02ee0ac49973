/*
 * Menu screen for complaints, where each of five rows starts another screen. The reply history row
 * passes saleType 1, which ComplaintsReplyListActivity uses to filter its rows. Visits are
 * reported to TCAgent in onResume and onPause.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.ProvinceUtil;
import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.update.CommonUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class ComplaintsActivity extends CommonActivity implements View.OnClickListener {
	private LinearLayout ucardBtn;
	private LinearLayout accountBtn;
	private LinearLayout scratchBtn;
	private LinearLayout billNoBtn;
	private LinearLayout replyBtn;

	@Override
	protected final void initContent() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain_layout);

		setHeader(true, getResources().getString(R.string.title_complain), -1);
		ucardBtn = (LinearLayout)findViewById(R.id.ucard_layout);
		ucardBtn.setOnClickListener(this);
		accountBtn = (LinearLayout)findViewById(R.id.account_layout);
		accountBtn.setOnClickListener(this);
		scratchBtn = (LinearLayout)findViewById(R.id.scratch_layout);
		scratchBtn.setOnClickListener(this);
		billNoBtn = (LinearLayout)findViewById(R.id.billNo_layout);
		billNoBtn.setOnClickListener(this);
		replyBtn = (LinearLayout)findViewById(R.id.history_layout);
		replyBtn.setOnClickListener(this);
		
		List<String> provinces = ProvinceUtil.getProvinceNames();
		// The array is sized to the list, so every province name is copied.
		String[] array = provinces.toArray(new String[provinces.size()]);
		// The province names are published in the static GlobalData.provinces, where the complaint
		// screens opened from here can read them.
		GlobalData.provinces = array;
		showMenuDialog();
	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped so that one gesture cannot start the same screen twice.
		if(CommonUtils.isDoubleClick()){
			return;
		}
		int layoutId = v.getId();
		switch (layoutId) {
			case R.id.ucard_layout:
				startActivity(new Intent(this,UcardComplaintActivity.class));
				break;
			case R.id.account_layout:
				startActivity(new Intent(this,AccountComplaintActivity.class));
				break;
			case R.id.scratch_layout:
				startActivity(new Intent(this,ScratchComplaintActivity.class));
				break;
			case R.id.billNo_layout:
				startActivity(new Intent(this,ChooseBillNoActivity.class));
				break;
			case R.id.history_layout:
				Intent intent = new Intent(this,ComplaintsReplyListActivity.class);
				Bundle bundle = new Bundle();
				// With saleType 1, the reply list shows only complaints whose stored saleType is 1
				// or missing.
				bundle.putInt("saleType", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent calls are paired: onResume reports the page start here and onPause reports its
		// end.
		TCAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}


}
