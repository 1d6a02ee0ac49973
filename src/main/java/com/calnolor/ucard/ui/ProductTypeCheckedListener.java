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
    // The direct option lists directProducts and the card option lists cardProducts. Any other
    // id leaves the list as it is.
    if (checkedId == R.id.record_type_direct)
      activity.populateAmounts(activity.directProducts);
    else if (checkedId == R.id.record_type_card)
      activity.populateAmounts(activity.cardProducts);
  }
}
