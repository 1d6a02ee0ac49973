package com.calnolor.ucard.ui;

import android.widget.CompoundButton;

/**
 * 勾选状态切换处理
 */
final class RefillCheckedListener implements CompoundButton.OnCheckedChangeListener {
  final UcardRefillActivity activity;

  RefillCheckedListener(UcardRefillActivity activity) {
    this.activity = activity;
  }

  public final void onCheckedChanged(CompoundButton buttonView,
      boolean isChecked) {
    // Passes the new checked state and the activity's current toggleTarget to a static helper.
    UcardRefillActivity.updateCheckedState(isChecked, activity.toggleTarget);
  }
}
