// Stand-in for the Domob offer wall SDK (cn.dm.android), which can't be had: showing the wall
// opens a dialog that says so.
package cn.dm.android;

import android.app.AlertDialog;
import android.content.Context;

public class DMOfferWall {
	private static DMOfferWall instance = null;

	private DMOfferWall() {
	}

	public static synchronized DMOfferWall getInstance(Context context) {
		if (instance == null) {
			instance = new DMOfferWall();
		}
		return instance;
	}

	public void showOfferWall(Context context) {
		new AlertDialog.Builder(context).setTitle("多盟积分墙").setMessage("多盟积分墙暂不可用")
				.setPositiveButton("确定", null).show();
	}
}
