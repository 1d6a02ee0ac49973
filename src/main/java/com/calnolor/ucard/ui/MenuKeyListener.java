/*
 * Key handler of the menu dialog that lets the menu key close the menu it opened.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 菜单对话框的按键处理
 */
final class MenuKeyListener implements DialogInterface.OnKeyListener {
	final CommonActivity activity;

	MenuKeyListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The menu key closes the menu it opened.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			// Returning true consumes the key-up; every other key returns false and keeps its
			// default handling, such as back.
			return true;
		}
		return false;
	}
}
