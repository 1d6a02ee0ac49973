/*
 * Lists award records and lets the user claim the ones in status 0. Records are sorted in place
 * when the adapter is built and again after each claim, using two successive stable sorts, so row
 * positions can change after a claim. A claim shows a cancelable progress dialog and runs
 * WithdrawTask for the record's id on the executor. WithdrawHandler then updates the row or shows
 * the error.
 */
package com.calnolor.ucard.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import com.jalvatia.v4.charge.AwardRecord;
import com.jalvatia.v4.update.ExecutorUtil;

public final class WithdrawRecordAdapter extends BaseAdapter
{
    private RecordViewHolder holder;
    /**
     * A single listener for all rows; it finds the row through the button's tag.
     */
    private WithdrawClickListener clickListener = new WithdrawClickListener(this);
    Context context;
    Handler handler = new WithdrawHandler(this);
    Date endDate;
    ArrayList<AwardRecord> records;
    Date startDate;
    /**
     * withdraw resets it and WithdrawCancelListener sets it. Only WithdrawTask's success path
     * checks it.
     */
    protected boolean cancelled = false;
    protected ProgressDialog progressDialog = null;
    protected DialogInterface.OnCancelListener cancelListener = new WithdrawCancelListener(this);

    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public WithdrawRecordAdapter(Context context, ArrayList<AwardRecord> aRecords)
    {
        this.context = context;
        this.records = aRecords;
        // Sorts the caller's list in place, so the caller sees the new order too.
        Collections.sort(this.records, new TimeDiffComparator(this));
        Collections.sort(this.records, new ItemOrderComparator(this));
    }

     protected final void dismissProgress()
     {
         if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
             this.progressDialog.dismiss();
     }

     public final int getCount()
     {
         return this.records.size();
     }

     public final Object getItem(int position)
     {
         return this.records.get(position);
     }

     public final long getItemId(int position)
     {
         return position;
     }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View baseView = convertView;

        if (baseView == null) {
            LayoutInflater vi = LayoutInflater.from(this.context);
            baseView = vi.inflate(2130903074, null);
            this.holder = new RecordViewHolder();
            this.holder.titleView = ((TextView)baseView.findViewById(2131230934));
            this.holder.subtitleView = ((TextView)baseView.findViewById(2131230933));
            this.holder.typeView = ((TextView)baseView.findViewById(2131230937));
            this.holder.numberLabelView = ((TextView)baseView.findViewById(2131230935));
            this.holder.valueView = ((Button)baseView.findViewById(2131230938));
            baseView.setTag(this.holder);
        } else {
            this.holder = ((RecordViewHolder)baseView.getTag());
        }

        AwardRecord r = this.records.get(position);

        holder.titleView.setText(String.valueOf(r.getId()));

        holder.subtitleView.setText(r.getData());

        String status = "未开始处理";

        // Statuses -1, 0, 1 and 2 get their own labels, and any other value keeps the default
        // 未开始处理.
        switch (r.getStatus())
        {
        case -1:
            status = "取消";
            break;
        case 0:
            status = "等待领取";
            break;
        case 1:
            status = "开始处理";
            break;
        case 2:
            status = "领取完成";
            break;
        }

        holder.typeView.setText(status);

        holder.numberLabelView.setText(r.getType() + " J 点");

        // The tag is reset on every bind, because a recycled button would otherwise keep an older
        // row's position; WithdrawClickListener reads it.
        holder.valueView.setTag(Integer.valueOf(position));

        // Only status 0 shows a clickable button. Other rows use INVISIBLE, which keeps the
        // button's space, and drop the listener.
        if (r.getStatus() == 0) {
            holder.valueView.setVisibility(View.VISIBLE);
            holder.valueView.setOnClickListener(this.clickListener);
        } else {
            holder.valueView.setVisibility(View.INVISIBLE);
            holder.valueView.setOnClickListener(null);
        }
        return baseView;
    }

     /**
      * position is the string form of the button's tag, such as "4", and parseInt throws on
      * anything else. The record id is read now, so the task claims that record even if the list
      * is re-sorted before the task ends.
      */
     public final void withdraw(String position)
     {
         long awardID = this.records.get(Integer.parseInt(position)).getId();

         String viewMsg = context.getResources().getString(2131296344);
         this.cancelled = false;
         this.progressDialog = ProgressDialog.show(context, "", viewMsg, false, true, this.cancelListener);
         ExecutorUtil.execute(new WithdrawTask(this, awardID,position));
     }
}
