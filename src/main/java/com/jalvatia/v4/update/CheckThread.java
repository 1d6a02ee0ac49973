/*
 * Fetches version info on a background thread and stores the force and optional version codes,
 * extra data and download URL in the shared UpdateManager. It then posts message 1 to the
 * checker's handler.
 */
package com.jalvatia.v4.update;

import android.util.Log;

import com.jalvatia.v4.charge.UCardClient;
import com.jalvatia.v4.charge.VersionInfo;
import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.network.ExceptionLog;

final class CheckThread extends Thread {

	final UpdateChecker owner;

	CheckThread(UpdateChecker owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		UCardClient token = UCardClient.getInstance();
		try {
			// Any exception in this block is only logged and the setters are skipped, so the
			// manager keeps its earlier codes; with the defaults of -1 no update is reported.
			VersionInfo v = (VersionInfo) token.getVersionInfo(owner.context).getData();
			v.getOptionalVersionCode();
			try {
				int version = v.getForceVersionCode();
				GlobalData.versionExtra = v.getExtra();
				owner.updateManager.setForceVersionCode(version);
				owner.updateManager
				.setOptionalVersionCode(v.getOptionalVersionCode());
				// A null URL keeps the URL the manager already holds.
				if (v.getDownloadUrl() != null) {
					owner.updateManager.setApkUrl(v.getDownloadUrl());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			Log.e("Runnable", ExceptionLog.stackTraceToString(e));
		}
		// Posted even when the fetch fails, so CheckResultHandler still runs and can close a
		// pending manual check.
		owner.handler.sendEmptyMessage(1);

	}

}
