/*
 * Shows the details of one charge bill and lets the user file a complaint about it, checking for a
 * pending one first. onCreate takes the bill JSON and charge id from the intent extras, builds the
 * detail rows from the inherited params plus payment, J point, card data, result and note rows,
 * puts the bill number first, and collapses the list to two rows. buildComplaintParams validates
 * the form and stores the request JSON in complaintParams. hasPendingComplaint looks for an open
 * complaint on the same bill in the local complaint table. submitComplaint runs
 * ComplaintSubmitTask in the background. saveComplaintRecord then stores complaintParams with
 * queryResponse, and showComplaintResult passes the outcome to ComplaintsResultActivity.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.charge.ChargeComplainTable;
import com.jalvatia.v4.charge.JsonUtil;
import com.jalvatia.v4.charge.MemberInfo;
import com.jalvatia.v4.network.DeviceInfo;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.network.ResultResponse;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;

/**
 * 新建投诉
 */
@SuppressLint("HandlerLeak")
public class NewComplaintsActivity extends CommonActivity implements
		RadioGroup.OnCheckedChangeListener
{
	/**
	 * Holds the inflated detail rows; renderDetailRows clears and refills it.
	 */
	private LinearLayout detailContainer;
	Button collapseButton;
	Button expandButton;
	private Button cardCheckButton;
	/**
	 * The default matches the first radio case in onCheckedChanged, so a user who never touches
	 * the group still sends a valid appeal code.
	 */
	private String complaintType = "补卡";
	private EditText complaintInput;
	private EditText mobileInput;
	private RadioGroup typeRadioGroup;
	private ComplaintButtonListener clickListener = new ComplaintButtonListener(
			this);
	/**
	 * Set from chargeResult in onCreate; it stays null when that JSON is missing or broken, and
	 * buildComplaintParams then refuses to build a request.
	 */
	private String billNo;
	/**
	 * Starts empty rather than null so the trim() in buildComplaintParams cannot throw when params
	 * has no account.
	 */
	private String ucardNo = "";
	/**
	 * The full row list; the collapsed view only renders a sublist of it, so this list must not be
	 * replaced by that sublist.
	 */
	List<CardItem> detailRows;
	JSONObject chargeResult;
	long chargeId;
	ResultResponse queryResponse = null;
	/**
	 * Assigned only when buildComplaintParams succeeds, and read by saveComplaintRecord, so
	 * building must come first.
	 */
	JSONObject complaintParams = null;
	/**
	 * Read from params with a default of 3; the values 3, 2 and 0 choose the payment rows, and 0
	 * is rejected when a complaint is built.
	 */
	int saleType;

	/**
	 * Replaced each time showCardCheckDialog inflates a new dialog view, so they always point at
	 * the inputs of the last dialog shown.
	 */
	EditText cardNoInput;
	EditText cardPasswordInput;

	@SuppressLint("HandlerLeak")
	Handler handler = new NewComplaintsHandler(this);

	/**
	 * 保存投诉记录
	 */
	final long saveComplaintRecord()
	{
		// Any failure, including a null queryResponse or complaintParams, is logged and gives 0,
		// so a return of 0 means no record id.
		try
		{
			ChargeComplainTable store = new ChargeComplainTable(this);
			String sign = JsonUtil.now();
			String body = queryResponse.getData();
			JSONObject json = new JSONObject(body);
			// A response without billStatus is stored with status 0.
			int billStatus = JsonUtil.getIntOrDefault(json, "billStatus", 0);
			return store.insertComplain(chargeId, complaintParams.toString(), body,
					billStatus, sign);
		} catch (Exception e)
		{
			Log.e("", ExceptionLog.stackTraceToString(e));
		}

		return 0;
	}

	// Marks the dialog as not showing so that a button click does not close it
	static void keepDialogOpen(DialogInterface dialog)
	{
		try
		{
			// The field is looked up on the dialog's direct superclass only; if it is not declared
			// there, the NoSuchFieldException is printed and the flag is left unchanged.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Packs the complaint and charge data into the result screen's extras under fixed keys, recid
	 * being the stored record id.
	 */
	static void showComplaintResult(NewComplaintsActivity activity,
			long recordId, String complaintParams, String complaintResult,
			long chargeId, String params, String chargeResult)
	{
		Intent intent = new Intent(activity, ComplaintsResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("complain_result", complaintResult);
		bundle.putString("complain_params", complaintParams);
		bundle.putString("params", params);
		bundle.putString("charge_result", chargeResult);
		bundle.putLong("recid", recordId);
		bundle.putLong("charge_id", chargeId);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Inflates one row per item in list order. The divider is hidden only on the last row, so with
	 * three items only the first two show a line.
	 */
	private void renderDetailRows(List<CardItem> items)
	{
		detailContainer.removeAllViews();
		int rowCount = items.size() ;
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < rowCount; i++)
		{
			View convertView = inflater.inflate(
					R.layout.activity_bill_detail_item, null);
			TextView name = (TextView) convertView
					.findViewById(R.id.bill_detail_item_name);
			TextView value = (TextView) convertView
					.findViewById(R.id.bill_detail_item_value);
			View line = convertView.findViewById(R.id.bill_detail_item_line);
			CardItem rowItem = items.get(i);
			name.setText(rowItem.getLabel());
			value.setText(rowItem.getValue());
			if (i == rowCount - 1)
			{
				line.setVisibility(View.GONE);
			}
			detailContainer.addView(convertView);
		}
	}

	/**
	 * Swaps the buttons so only expand is visible. With more than two rows, it renders the first
	 * two; with two or fewer, it keeps whatever is on screen, which is why onCreate renders the
	 * full list before calling this.
	 */
	final void showPartialDetails()
	{
		collapseButton.setVisibility(View.GONE);
		expandButton.setVisibility(View.VISIBLE);
		if (detailRows.size() > 2)
		{
			renderDetailRows(detailRows.subList(0, 2));
		}
	}

	// Restores the showing flag and closes the dialog
	static void closeDialog(DialogInterface dialog)
	{
		try
		{
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		dialog.dismiss();
	}

	/**
	 * Returns false and shows an alert when any stored complaint names the same tradeBillNo and
	 * its status text is the pending one. A null list, or no match, gives true. A record whose
	 * JSON fails to parse or lacks billStatus is logged and skipped, not treated as pending.
	 */
	final boolean hasPendingComplaint()
	{
		ChargeComplainTable store = new ChargeComplainTable(this);
		List<Map<String, String>> records = store.queryComplains();
		if (null != records)
		{
			for (int i = 0; i < records.size(); i++)
			{
				Map<String, String> item = records.get(i);
				String data = item.get("complain_data");
				String queryResult = item.get("complain_result");
				try
				{
					JSONObject json = new JSONObject(data);
					JSONObject queryJson = new JSONObject(queryResult);
					int billStatus = queryJson.getInt("billStatus");
					if (json.has("tradeBillNo")
							&& json.getString("tradeBillNo").equals(billNo)
							&& JsonUtil.statusText(billStatus).equals(
									"处理中"))
					{
						new AlertDialog.Builder(this)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle("投诉处理中，请耐心等候")
								.setPositiveButton(
										getResources().getString(
												R.string.ucard_btn),
										null)
								.show();
						return false;
					}
				} catch (Exception e)
				{
					Log.e("ChargeComplainActivity",
							ExceptionLog.stackTraceToString(e));
					Log.e("ChargeComplainActivity",
							"result=" + queryResult);
				}
			}
		}
		return true;
	}

	/**
	 * Checks run in order: bill and sale type first, then content, then member checks for sale
	 * type 2. Each failure shows a message and returns false without touching complaintParams.
	 * Sale type 3 is sent as saleType 1, type 2 as 2, and any other nonzero type goes without a
	 * saleType key.
	 */
	final boolean buildComplaintParams()
	{
		try
		{
			String mobile = mobileInput.getText().toString();
			// Trimmed, so content made only of spaces counts as empty.
			String content = complaintInput.getText().toString().trim();
			String loginAccount = ucardNo.trim();
			if (billNo == null || saleType == 0)
			{
				new AlertDialog.Builder(this)
						.setTitle("请选择交易单据！")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(
								getResources().getString(R.string.ucard_btn),
								null)
						.show();
				return false;
			}

			if (content == null || content.length() == 0)
			{
				complaintInput.requestFocus();
				new AlertDialog.Builder(this)
						.setTitle("请输入投拆内容！")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(
								getResources().getString(R.string.ucard_btn),
								null)
						.show();
				return false;
			}

			JSONObject json = new JSONObject();
			json.put("mob", mobile);
			json.put("tradeBillNo", billNo);
			json.put("ucardNo", loginAccount);
			json.put("note", content);
			json.put("ct", -1);
			json.put("appeal", CommonUtils.toReasonCode(complaintType));

			if (saleType == 3)
			{
				json.put("saleType", 1);
			} else if (saleType == 2)
			{
				MemberInfo member = appContext.memberInfo;
				DeviceInfo device = appContext.deviceInfo;
				if (member == null)
				{
					Toast.makeText(this, "会员未登陆", Toast.LENGTH_SHORT).show();
					return false;
				}
				// The trimmed ucardNo comes from the bill's loginAccount for sale type 2, so a
				// logged-in member can only complain about a bill paid from the same account.
				if (!loginAccount.equals(appContext.memberInfo.getLoginAccount()))
				{
					Toast.makeText(this, "当前会员账号与单据不符", Toast.LENGTH_SHORT)
							.show();
					return false;
				}
				json.put("ticket", member.getTicket());
				json.put("loginAccount", member.getLoginAccount());
				json.put("accountID", member.getAccountId());
				json.put("pc", device.getPhoneNumber());
				json.put("saleType", 2);
			}
			complaintParams = json;
			return true;
		} catch (Exception e)
		{
			new AlertDialog.Builder(this)
					.setTitle("未知错误！")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(
							getResources().getString(R.string.ucard_btn), null)
					.show();
			return false;
		}

	}

	static void showAllDetails(NewComplaintsActivity activity)
	{
		activity.expandButton.setVisibility(View.GONE);
		activity.collapseButton.setVisibility(View.VISIBLE);
		activity.renderDetailRows(activity.detailRows);
	}

	/**
	 * Inflates the check layout and stores its two inputs on the activity fields before the dialog
	 * is shown.
	 */
	static void showCardCheckDialog(NewComplaintsActivity activity)
	{
		View view = LayoutInflater.from(activity).inflate(2130903062, null);
		activity.cardNoInput = (EditText) view.findViewById(2131230828);
		activity.cardPasswordInput = (EditText) view.findViewById(2131230829);
		new AlertDialog.Builder(activity)
				.setTitle("卡密校验")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(view)
				.setPositiveButton("确定",
						new ComplaintPasswordDialogListener(activity))
				.setNegativeButton("取消",
						new ComplaintDialogCancelListener(activity))
				.create().show();
	}

	/**
	 * Shows the progress text on the UI thread, then hands the work to the executor so the network
	 * call does not block the screen.
	 */
	static void submitComplaint(NewComplaintsActivity activity)
	{
		activity.showProgress(activity.getResources().getString(
				2131296344));
		ExecutorUtil.execute(new ComplaintSubmitTask(activity));
	}

	@Override
	protected final void initContent()
	{
	}

	@Override
	protected final void showLogoutDialog()
	{
	}

	/**
	 * Ids other than the two types leave complaintType unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (checkedId)
		{
		case R.id.new_complaints_type_addcard:
			complaintType = "补卡";
			break;
		case R.id.new_complaints_type_renew:
			complaintType = "续充";
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_complaints);
		restoreParams();
		showMenuDialog();
		setHeader(true, getResources().getString(R.string.ucard_text_denied),
				-1);
		detailContainer = (LinearLayout) findViewById(R.id.ucard_layout_items);
		collapseButton = (Button) findViewById(R.id.collapse_button);
		expandButton = (Button) findViewById(R.id.expand_button);
		cardCheckButton = (Button) findViewById(R.id.trade_check_button_1);
		collapseButton.setOnClickListener(clickListener);
		expandButton.setOnClickListener(clickListener);
		cardCheckButton.setOnClickListener(clickListener);
		typeRadioGroup = (RadioGroup) findViewById(R.id.new_complaints_type_group);
		typeRadioGroup.setOnCheckedChangeListener(this);
		complaintInput = (EditText) findViewById(R.id.new_complaints_content);

		this.mobileInput = (EditText) findViewById(R.id.ucard_mobileno);
		// The mobile field is prefilled from the saved complaint number; only when that is empty
		// does it fall back to the device number.
		String pn = appContext.cache.context.getSharedPreferences(
				"Calnolor_UCard_DATA", 0).getString("ComplainMobileNo", "");

		if (pn == null || pn.length() == 0)
		{
			pn = DeviceInfo.getInstance().getPhoneNumber();
			pn = CommonUtils.normalizePhone(pn);
		}

		if (pn != null && pn.trim().length() > 0)
		{
			pn = CommonUtils.normalizePhone(pn);
		}
		this.mobileInput.setText(pn);

		// If charge_result cannot be parsed, chargeResult stays null; the later getInt then
		// throws, is caught, and billNo stays null.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle)
		{
			try
			{
				String json = bundle.getString("charge_result");
				this.chargeResult = new JSONObject(json);
				this.chargeId = bundle.getLong("charge_id");
			} catch (Exception e)
			{
				Log.e("",ExceptionLog.stackTraceToString(e));
			}

		}

		// Base rows come from params; payment rows for the sale type are appended after them.
		detailRows = buildDetailItems(params);
		CardItem payRow = new CardItem();
		saleType = params.getIntValue("saleType", 3);
		if (saleType == 3)
		{
			payRow.setLabel("支付方式 ：");
			payRow.setValue("骏卡支付");
			detailRows.add(payRow);

			CardItem cardRow = new CardItem();
			cardRow.setLabel("支付卡号 ：");
			cardRow.setValue(params.getValue("ucardPwds"));
			detailRows.add(cardRow);

		} else if (saleType == 2)
		{
			payRow.setLabel("支付方式 ：");
			payRow.setValue("会员J点支付");
			detailRows.add(payRow);

			int k = -1;
			k = params.indexOf("loginAccount");
			CardItem agentRow = new CardItem();
			agentRow.setLabel("会员账号 ：");
			agentRow.setValue(params.getStringValue(k));
			detailRows.add(agentRow);
		} else if (saleType == 0)
		{

			payRow.setLabel("支付方式 ：");
			// Without heepay_type the default 2 picks the one-key label; only 1 picks the
			// quick-pay label.
			int useType = params.getIntValue("heepay_type", 2);
			if (useType == 1)
			{
				payRow.setValue("汇付宝快捷支付");
			} else
			{
				payRow.setValue("一键支付");
			}
			detailRows.add(payRow);
		}
		int retailJ = params.getIntValue("RetailJPoint", 0);
		CardItem jRow = new CardItem();
		jRow.setLabel("使用J点 ：");
		jRow.setValue(retailJ + "");
		detailRows.add(jRow);

		// Defaults to 3, so a card data row is added only when useType is exactly 1.
		int useType = params.getIntValue("useType", 3);

		String retailCardPwd = "";
		int billStatus = 0;
		String dealNote = "";
		try
		{
			JSONObject json = chargeResult;
			billStatus = json.getInt("billStatus");
			billNo = json.getString("billNo");
			dealNote = JsonUtil.getStringOrNull(json, "dealNote");
			if (json.has("cardData"))
			{
				retailCardPwd = json.getString("cardData");
			}

			// Carriage returns are dropped and line feeds become <br>, so "a\r\nb" becomes
			// "a<br>b".
			if (retailCardPwd.length() > 0)
			{
				retailCardPwd = retailCardPwd.replace("\r", "");
				retailCardPwd = retailCardPwd.replace("\n", "<br>");
			}
		} catch (Exception e)
		{
			Log.e("ChargeConfirmActivity",
					ExceptionLog.stackTraceToString(e));
		}

		String tradeName = "充值";

		if (useType == 1)
		{
			tradeName = "提卡";
			CardItem cardRow = new CardItem();
			cardRow.setLabel("卡密 ：");
			if (retailCardPwd.length() > 0)
			{
				cardRow.setValue(retailCardPwd);
			} else
			{
				cardRow.setValue("无");
			}
			detailRows.add(cardRow);
		}

		CardItem resultRow = new CardItem();
		resultRow.setLabel("结果 ：");
		// If reading chargeResult failed, billStatus is still 0 and its status text is shown.
		String billStatusText = JsonUtil.statusText(billStatus);
		resultRow.setValue(billStatusText);
		detailRows.add(resultRow);

		if (dealNote != null && dealNote.length() > 0)
		{
			CardItem remarkRow = new CardItem();
			remarkRow.setLabel("备注信息 ：");
			remarkRow.setValue(dealNote);
			detailRows.add(remarkRow);
		}

		CardItem billRow = new CardItem();
		billRow.setLabel(tradeName + "单号 ：");
		billRow.setValue(billNo);
		// Inserted at index 0 so the bill number is the first row and stays visible after the list
		// collapses to two rows.
		detailRows.add(0, billRow);

		renderDetailRows(detailRows);
		showPartialDetails();

		try
		{
			// Reads the same saleType again into a local that shadows the field.
			int saleType = params.getIntValue("saleType", 3);
			if (saleType == 3)
			{
				int k = -1;
				k = params.indexOf("ucardPwds");
				// Here k only checks that ucardPwds exists; ucardNo ends up as the params value
				// under ucardNo.
				if (k >= 0)
				{
					ucardNo = params.getStringValue(k);
					ucardNo = params.getValue("ucardNo");
				}

			} else if (saleType == 2)
			{

				int k = -1;
				k = params.indexOf("loginAccount");
				if (k >= 0)
				{
					// For member payments ucardNo holds the login account, which
					// buildComplaintParams compares with the logged-in member.
					ucardNo = params.getStringValue(k);
				}
			}

		} catch (Exception e)
		{
			Log.e("ChargeCommonActivity",
					ExceptionLog.stackTraceToString(e));
		}
	}
}
