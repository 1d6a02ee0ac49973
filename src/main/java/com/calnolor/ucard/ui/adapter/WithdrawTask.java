/*
 * Claims one award on a worker thread and reports the outcome through the adapter's handler. A
 * failed response or any exception posts message 72 carrying the error. Otherwise, if the dialog
 * was not cancelled, it posts message 71 with the row position in arg1 and the record id in arg2.
 */
package com.calnolor.ucard.ui.adapter;

import android.os.Message;
import com.jalvatia.v4.charge.UCardClient;
import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.update.MessageFactory;

final class WithdrawTask
    implements Runnable
{
	private final long recordId;
	private final String position;

	final WithdrawRecordAdapter adapter;

    WithdrawTask(WithdrawRecordAdapter adapter2, long recordId,String position)
    {
		this.adapter = adapter2;
		this.recordId = recordId;
		this.position = position;
    }

    public final void run()
    {
    	Response response;
        try {
        	UCardClient uCardClient = UCardClient.getInstance();
            response = uCardClient.withdrawAward(adapter.context,recordId);
            // response.isFailed() being true means failure, and the error is posted even when the dialog
            // was cancelled.
            if (response.isFailed()) {
                Message msg = MessageFactory.obtainMessage(72, response);
                adapter.handler.sendMessage(msg);
                return;
            }
        }
        catch (Exception e)
        {
            Message msg = MessageFactory.obtainErrorMessage(72, e,
            		"数据获取失败,请稍后重试!");
            adapter.handler.sendMessage(msg);
            return;
        }

        if (!adapter.cancelled)
        
         {
        	// The record id is narrowed through its decimal string, so an id beyond int range
        	// makes parseInt throw here, outside the try, on the worker thread.
        	Message msg = Message.obtain(adapter.handler, 71,Integer.parseInt(position),Integer.parseInt(String.valueOf(recordId)));
        	adapter.handler.sendMessage(msg);
        	 
         }
    }
}
