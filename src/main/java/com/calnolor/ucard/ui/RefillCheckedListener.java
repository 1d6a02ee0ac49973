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
    // Shows or hides the activity's toggleTarget (the card password) by the new checked state.
    UcardRefillActivity.setPasswordVisible(isChecked, activity.toggleTarget);
  }
}
