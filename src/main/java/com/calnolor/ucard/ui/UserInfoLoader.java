/*
 * Queries user info for the given request off the UI thread and stores the result in
 * userInfoResult. It then messages uiHandler with 20 for a finished result or an error, or with 19
 * otherwise.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.update.MessageFactory;

/**
 * 获取用户信息
 */
final class UserInfoLoader implements Runnable {
  final UcardRefillActivity activity;
  private final RequestParams request;

  UserInfoLoader(UcardRefillActivity activity, RequestParams request) {
    this.activity = activity;
    this.request = request;
  }

  public final void run() {
    try {
      // A null result throws on the next line and is reported through the catch as 20.
      activity.userInfoResult = activity.appContext.queryUserInfo(activity, request);
      // A finished result is sent as 20, the same code used for errors, whether or not
      // progressCancelled is set.
      if (activity.userInfoResult.finished) {
        activity.uiHandler.sendMessage(MessageFactory.obtainMessage(
            20, activity.userInfoResult));
        return;
      }
    } catch (Exception e) {
      // An exception reuses code 20, carrying the fallback text.
      activity.uiHandler
          .sendMessage(MessageFactory.obtainErrorMessage(
              20, e, "获取用户信息失败!"));
      return;
    }
    // 未出错且未取消时发送 19
    if (!activity.progressCancelled)
      activity.uiHandler.sendEmptyMessage(19);
  }
}
