package com.calnolor.ucard.ui.adapter;

import android.os.Message;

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
    	com.jalvatia.v4.an.k response;
        try {
        	com.jalvatia.v4.ar.aa uCardClient = com.jalvatia.v4.ar.aa.b();
            response = uCardClient.a(adapter.context,recordId);
            // response.a() being true means failure, and the error is posted even when the dialog
            // was cancelled.
            if (response.a()) {
                Message msg = com.jalvatia.v4.as.g.a(72, response);
                adapter.handler.sendMessage(msg);
                return;
            }
        }
        catch (Exception e)
        {
            Message msg = com.jalvatia.v4.as.g.a(72, e,
            		"数据获取失败,请稍后重试!");
            adapter.handler.sendMessage(msg);
            return;
        }

        if (!adapter.cancelled)
        
         {
        	// arg2 is an int, so the parse throws if recordId exceeds the int range.
        	Message msg = Message.obtain(adapter.handler, 71,Integer.parseInt(position),Integer.parseInt(String.valueOf(recordId)));
        	adapter.handler.sendMessage(msg);
        	 
         }
    }
}
