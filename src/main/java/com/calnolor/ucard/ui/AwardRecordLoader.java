/*
 * Runs the award-record query off the UI thread and reports to the activity's handler, sending 67
 * with the response on success and 68 on a failed response or an exception.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.update.MessageFactory;

/**
 * 获取中奖记录信息
 */
final class AwardRecordLoader implements Runnable {
  final AwardRecordActivity activity;

  AwardRecordLoader(AwardRecordActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    Response localResponse = null;
    try {
      localResponse = activity.appContext.queryAwardRecords(activity);
      // A failed response is sent as 68 even when progressCancelled is set.
      if (localResponse.isFailed()) {
        activity.handler.sendMessage(MessageFactory.obtainMessage(
            68, localResponse));
        return;
      }
    } catch (Exception e) {
      // A thrown exception is also reported as 68, with the fallback text.
      activity.handler.sendMessage(MessageFactory.obtainErrorMessage(
          68, e, "数据获取失败,请稍后重试!"));
      return;
    }
    // Success is posted only while progressCancelled is false.
    if (!activity.progressCancelled)
      activity.handler.sendMessage(MessageFactory.obtainMessage2(
          67, localResponse));
  }
}
