/*
 * Maps menu grid positions to actions on the activity and then dismisses menuDialog. Positions 0,
 * 1, 2 and 10 open TabHostActivity with menu extras 1, 2, 3 and 4. Positions 3 to 9 open separate
 * screens or the service-call dialog, and 11 asks to exit. Any other position does nothing and
 * leaves the menu open.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 菜单项点击处理
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final CommonActivity activity;

	MenuItemClickListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position must match the order of the items the menu shows, so reordering those items
		// means changing these cases.
		switch (position) {
		case 0:
			activity.startActivity(new Intent(activity, TabHostActivity.class)
					.putExtra("menu", 1));
			activity.menuDialog.dismiss();
			break;
		case 1:
			activity.startActivity(new Intent(activity, TabHostActivity.class)
					.putExtra("menu", 2));
			activity.menuDialog.dismiss();
			break;
		case 2:
			activity.startActivity(new Intent(activity, TabHostActivity.class)
					.putExtra("menu", 3));
			activity.menuDialog.dismiss();
			break;
		case 3:
			activity.startActivity(new Intent(activity, UcardQueryActivity.class));
			activity.menuDialog.dismiss();
			break;
		case 4:
			activity.startActivity(new Intent(activity, ComplaintsActivity.class));
			activity.menuDialog.dismiss();
			break;
		case 5:
			// Shows the service-call dialog instead of opening a screen, and the menu is dismissed
			// after it.
			activity.showCallServiceDialog();
			activity.menuDialog.dismiss();
			break;
		case 6:
			activity.startActivity(new Intent(activity, TradeHistoryActivity.class));
			activity.menuDialog.dismiss();
			break;
		case 7:
			activity.startActivity(new Intent(activity,
					NearbyPurchaseCardActivity.class));
			activity.menuDialog.dismiss();
			break;
		case 8:
			activity.startActivity(new Intent(activity, HelpActivity.class));
			activity.menuDialog.dismiss();
			break;
		case 9:
			activity.startActivity(new Intent(activity, SuggestionActivity.class));
			activity.menuDialog.dismiss();
			break;
		case 10:
			activity.startActivity(new Intent(activity, TabHostActivity.class)
					.putExtra("menu", 4));
			activity.menuDialog.dismiss();
			break;
		case 11:
			// For exit the menu is dismissed before the exit dialog is shown, the reverse of the
			// other cases.
			activity.menuDialog.dismiss();
			activity.showExitDialog();
			break;
		default:
			break;
		}
	}
}
