/*
 * Binds ChargeOrder entries to transaction rows from R.layout.record_item2, keeping a
 * TransactionViewHolder in each row's tag. The labels are filled from these getters: product code
 * for the memo, extra for the code, order id for the balance, game id for the time, quantity for
 * the points and params for the amount. The amount getter supplies the type code. The merchant
 * label comes from the UCardClient singleton, not from the order.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.ChargeOrder;
import com.jalvatia.v4.charge.UCardClient;

import java.util.ArrayList;

/**
 * 账户交易记录列表view
 */

public final class TransactionAdapter extends android.widget.BaseAdapter {
	private ArrayList<ChargeOrder> records;

	private TransactionViewHolder holder;

	private Context context;

	public TransactionAdapter(Context context, ArrayList<ChargeOrder> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public final int getCount() {
		return records.size();
	}

	@Override
	public final Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.record_item2, null);
			holder = new TransactionViewHolder();
			holder.remarkLayout = (LinearLayout) view
					.findViewById(R.id.linear_memo);
			holder.codeView = (TextView) view
					.findViewById(R.id.txt_refuel_code);
			holder.remarkView = (TextView) view.findViewById(R.id.txt_memo);
			holder.timeView = (TextView) view.findViewById(R.id.txt_rfdt);
			holder.merchantView = (TextView) view
					.findViewById(R.id.txt_merchant_name);
			holder.typeView = (TextView) view
					.findViewById(R.id.txt_refuel_type);
			holder.amountView = (TextView) view
					.findViewById(R.id.txt_refuel_amount);
			holder.balanceView = (TextView) view.findViewById(R.id.txt_balance);
			holder.pointsView = (TextView) view.findViewById(R.id.txt_Jpoint);
			view.setTag(holder);
		} else {
			holder = (TransactionViewHolder) view.getTag();
		}
		ChargeOrder order = records.get(position);

		// 备注
		if (order.getProductCode() != null
				&& order.getProductCode().length() > 0) {
			holder.remarkLayout.setVisibility(View.VISIBLE);
			holder.remarkView.setText(order.getProductCode());
		} else {
			holder.remarkLayout.setVisibility(View.GONE);
		}

		// 交易码
		holder.codeView.setText(order.getExtra());
		// 余额
		holder.balanceView.setText(order.getOrderId());
		// 交易时间
		holder.timeView.setText(order.getGameId());
		// 会员积分
		holder.pointsView.setText(String.valueOf(order
				.getQuantity()));

		// 交易类型
		TextView tv = holder.typeView;
		String f = "";
		// Codes -1, 3, 4, 9, 10, 11, 40 and 50 each have their own label. Any other code, such as
		// 5, shows the label for "other".
		switch (Integer.valueOf(order.getAmount())) {
		case -1:
			f = "未知";
			break;
		case 3:
			f = "提卡单据";
			break;
		case 4:
			f = "充值单据";
			break;
		case 9:
			f = "账户金额、会员J点";
			break;
		case 10:
			f = "一卡通充账户";
			break;
		case 11:
			f = "一卡通消费";
			break;
		case 40:
			f = "第三方消费";
			break;
		case 50:
			f = "汇付宝支付单据";
			break;
		default:
			f = "其他";
			break;
		}
		tv.setText(f);

		// 商户名称
		holder.merchantView.setText(UCardClient.getInstance().memberInfo.getRealName());
		// 金额
		holder.amountView.setText(order.getParams());
		return view;
	}
}
