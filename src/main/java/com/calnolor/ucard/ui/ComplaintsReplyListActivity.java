/*
 * Shows stored complaint replies filtered by sale type. onCreate reads saleType from the extras,
 * defaulting to 1, and loadComplaints turns matching rows from ChargeComplainTable into
 * ComplaintItem entries for ItemListAdapter2. The matching raw maps are kept in records. The two
 * static helpers open ComplaintsResultActivity with a record's stored strings.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.ItemListAdapter2;
import com.jalvatia.v4.charge.ChargeComplainTable;
import com.jalvatia.v4.charge.JsonUtil;
import com.jalvatia.v4.charge.MemberInfo;
import com.jalvatia.v4.model.ComplaintItem;
import com.jalvatia.v4.network.ExceptionLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ComplaintsReplyListActivity extends CommonActivity {
	private int saleType;
	private ListView listView;
	private ImageView emptyView;
	private ArrayList<ComplaintItem> complaints;
	/**
	 * Kept index-parallel with the adapter's items, so a list position maps back to its raw
	 * database row.
	 */
	protected List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	protected ComplaintsReplyItemClickListener itemClickListener = new ComplaintsReplyItemClickListener(this);

	static void showComplaintResult(ComplaintsReplyListActivity activity, long recid,
			String complainParams, String complainResult) {
		Intent intent = new Intent(activity, ComplaintsResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("complain_result", complainResult);
		bundle.putString("complain_params", complainParams);
		bundle.putLong("recid", recid);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Same as showComplaintResult, but also passes the charge parameters and the charge result.
	 */
	static void showChargeComplaintResult(ComplaintsReplyListActivity activity, long recid,
			String complainParams, String complainResult, String params, String chargeResult) {
		Intent intent = new Intent(activity, ComplaintsResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("complain_result", complainResult);
		bundle.putString("complain_params", complainParams);
		bundle.putString("params", params);
		bundle.putString("charge_result", chargeResult);
		bundle.putLong("recid", recid);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	@Override
	protected final void initContent() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_listview_layout);
		showMenuDialog();
		setHeader(true, getResources().getString(R.string.complain_reply_list), -1);
		
		listView = (ListView)findViewById(R.id.colmn_listview);
		listView.setDivider(null);
		emptyView = (ImageView)findViewById(R.id.listview_empty);
		
		Bundle bundle = getIntent().getExtras();
		saleType = 1;
		// Missing extras or a missing key leave saleType at 1.
		if(bundle != null && bundle.containsKey("saleType")){
			saleType = bundle.getInt("saleType", 1);
		}
		
		complaints = loadComplaints();
		if(complaints == null || complaints.size() <= 0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
		ItemListAdapter2 adapter = new ItemListAdapter2(complaints,this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * Parses each row's complain_data and complain_result as JSON and builds a ComplaintItem from
	 * them. A null query result returns an empty list and leaves records as it was.
	 */
	private ArrayList<ComplaintItem> loadComplaints() {
		ArrayList<ComplaintItem> results = new ArrayList<ComplaintItem>();
		ChargeComplainTable complainLoader = new ChargeComplainTable(this);
		List<Map<String,String>> list = complainLoader.queryComplains();
		if(list == null){
			return results;
		}
		records.clear();
		for(int i=0; i<list.size(); i++) {
			Map<String,String> map = list.get(i);
			ComplaintItem complaint = new ComplaintItem();
			String data = map.get("complain_data");
			String result = map.get("complain_result");
			try {
				JSONObject  parameters= new JSONObject(data);
				JSONObject complainRet = new JSONObject(result);
				// billStatus is read before the type filter, so a row without it fails here and is
				// skipped whatever its type.
				int status = complainRet.getInt("billStatus");
				
				// Rows with no saleType count as type 1: viewing type 1 includes them, and viewing
				// type 2 skips them.
				int type = JsonUtil.getIntOrDefault(parameters, "saleType", 1);
				if(type != saleType){
					continue;
				}
				// For sale types 2 and 4, a row is shown only when a member is logged in and the
				// row's loginAccount equals that member's login account.
				if(saleType == 2 || saleType == 4){
					MemberInfo memberInfo = appContext.memberInfo;
					if(memberInfo == null || !memberInfo.getLoginAccount().equals(JsonUtil.getStringOrNull(parameters, "loginAccount"))){
						continue;
					}
				}
				
				complaint.setBillNo(complainRet.getString("billNo"));
				complaint.setCreateTime(map.get("create_time"));
				complaint.setStatus(JsonUtil.statusText(status));
				complaint.setNote(parameters.getString("note"));
				String dealNote = JsonUtil.getStringOrNull(complainRet, "dealNote");
				// The deal note is set only when present and non-empty.
				if(dealNote!=null && dealNote.length()>0){
					complaint.setDealNote(dealNote);
				}

				// The item and its map are added together, after every field has parsed, which
				// keeps both lists aligned.
				results.add(complaint);
				records.add(map);
			} catch (Exception e) {
				// A row that fails to parse is logged with its raw data and result, then skipped.
				Log.e("ChargeComplainActivity", ExceptionLog.stackTraceToString(e));
				Log.e("ChargeComplainActivity", "data="+data);
				Log.e("ChargeComplainActivity", "result="+result);
			}
		}
		return results;

	}

	/**
	 * The empty override keeps this screen from showing any logout dialog.
	 */
	@Override
	protected final void showLogoutDialog(){
	}

}
