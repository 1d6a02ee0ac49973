package com.calnolor.ucard.ui;

import android.widget.RadioGroup;

import com.calnolor.ucard.R;

/**
 * 产品金额列表选择处理
 */
final class ProductTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
  final ChooseProductTypeActivity activity;

  ProductTypeCheckedListener(ChooseProductTypeActivity activity) {
    this.activity = activity;
  }

  public final void onCheckedChanged(RadioGroup group, int checkedId) {
    // The small-amount option lists directProducts and the big one lists cardProducts. Any other
    // id leaves the list as it is.
    if (checkedId == R.id.card_amount_small)
      activity.populateAmounts(activity.directProducts);
    else if (checkedId == R.id.card_amount_big)
      activity.populateAmounts(activity.cardProducts);
  }
}
