/*
 * Receives the outcome codes that the prompt listeners and UpdateHandler send during a check: 100
 * and 101 end the checking state, 102 also reports the version as newest if a manual check is
 * running, and 103 calls ActivityCollector.clearAll.
 */
package com.jalvatia.v4.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UpdateMessageHandler extends Handler {

	final UpdateChecker owner;

	UpdateMessageHandler(UpdateChecker owner) {
		this.owner = owner;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		
		//已启动安装程序
		case 101:
			owner.updateManager.setChecking(false);
			break;
		//未下载或下载未完成
		case 100:
			owner.updateManager.setChecking(false);
			break;
		//需要强制更新但用户未更新
		case 103:
			// Sent when the forced prompt is declined or a download is cancelled while an optional
			// update is pending.
			ActivityCollector.clearAll();
			break;
		case 102:
			if (owner.updateManager.isChecking()) {
				owner.updateManager.setChecking(false);
				Toast.makeText(owner.context, "当前版本是最新的",
						Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

}
