/*
 * Receives the result CheckThread posts and, if a check was requested, either starts the update
 * prompt flow or reports that the installed version is the newest.
 */
package com.jalvatia.v4.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class CheckResultHandler extends Handler {

	final UpdateChecker owner;

	CheckResultHandler(UpdateChecker owner) {
		this.owner = owner;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 1:

			// Acts only after requestCheck set state 1, and then only while a manual check runs or
			// no later button has been pressed.
			if (owner.checkState == 1
					&& (owner.updateManager.isChecking() || !owner.updateManager
							.isSkipped())) {
				if (owner.updateManager.needsForceUpdate(owner.context)) {
					// Installing UpdateMessageHandler before checkUpdate lets the prompt listeners
					// report their outcome back to this checker.
					Handler updateHandler = new UpdateMessageHandler(owner);
					owner.updateManager.setHandler(updateHandler);
					owner.updateManager.checkUpdate(owner.context);
				} else {
					if (owner.updateManager.isChecking()) {
						owner.updateManager.setChecking(false);
						Toast.makeText(owner.context, "当前版本是最新的", Toast.LENGTH_SHORT)
						.show();
					}
				}
			}
			break;
		}

	}

}
