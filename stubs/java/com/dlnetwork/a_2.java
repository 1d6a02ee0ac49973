// Stand-in for the Dianle offer wall SDK (com.dlnetwork), which can't be had: opening the wall
// shows a dialog that says so.
package com.dlnetwork;

import android.app.AlertDialog;
import android.content.Context;

public class a_2 {

	private a_2() {
	}

	public static void a(Context context) {
		new AlertDialog.Builder(context).setTitle("点乐积分墙").setMessage("点乐积分墙暂不可用")
				.setPositiveButton("确定", null).show();
	}
}
