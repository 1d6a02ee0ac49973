/*
 * Dispatches clicks on the in-app recharge detail screen by view id, after a double-click guard.
 * Per-card buttons clear or voice-fill the three card number and password inputs. The reducer and
 * increaser keep the card count in infoText between 1 and 3. The submit button steps panelState
 * through 0, 1 and 2: validate and show the records, show them again under a second hint, then add
 * the card fields to params and load.
 */
package com.calnolor.ucard.ui;

import android.view.View;

import com.calnolor.ucard.R;
import com.jalvatia.v4.update.CommonUtils;

final class InAppRechargeClickListener implements View.OnClickListener {

    private final InAppRechargeDetailActivity parent;

    InAppRechargeClickListener(final InAppRechargeDetailActivity thisArg) {
        this.parent = thisArg;
    }

    @Override
    public final void onClick(final View v) {
        // 防止快速重复点击
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        
        // Ids not listed below are ignored.
        switch (v.getId()) {
            case R.id.inapp_info_preview_window_back_button:
                this.parent.showPreview();
                break;
            case R.id.inapp_info_preview_window_submit_button:
                InAppRechargeDetailActivity.showAllRecords(this.parent);
                break;
            // Each picker or clear button empties its own field, and each input id starts voice
            // input into that same field; cards 2 and 3 follow the same pattern.
            case R.id.inapp_card_number_picker_button_1:
                this.parent.cardInput1.setText(null);
                break;
            case R.id.inapp_card_number_input_1:
                InAppRechargeDetailActivity.startVoiceInput(this.parent, this.parent.cardInput1);
                break;
            case R.id.inapp_card_password_clear_button_1:
                this.parent.pwdInput1.setText(null);
                break;
            case R.id.inapp_card_password_input_1:
                InAppRechargeDetailActivity.startVoiceInput(this.parent, this.parent.pwdInput1);
                break;
            case R.id.inapp_card_number_picker_button_2:
                this.parent.cardInput2.setText(null);
                break;
            case R.id.inapp_card_number_input_2:
                InAppRechargeDetailActivity.startVoiceInput(this.parent, this.parent.cardInput2);
                break;
            case R.id.inapp_card_password_clear_button_2:
                this.parent.pwdInput2.setText(null);
                break;
            case R.id.inapp_card_password_input_2:
                InAppRechargeDetailActivity.startVoiceInput(this.parent, this.parent.pwdInput2);
                break;
            case R.id.inapp_card_number_picker_button_3:
                this.parent.cardInput3.setText(null);
                break;
            case R.id.inapp_card_number_input_3:
                InAppRechargeDetailActivity.startVoiceInput(this.parent, this.parent.cardInput3);
                break;
            case R.id.inapp_card_password_clear_button_3:
                this.parent.pwdInput3.setText(null);
                break;
            case R.id.inapp_card_password_input_3:
                InAppRechargeDetailActivity.startVoiceInput(this.parent, this.parent.pwdInput3);
                break;
            case R.id.inapp_card_reducer:
                // infoText must hold an integer, because Integer.valueOf throws
                // NumberFormatException otherwise. Starting from 1, the count drops to 0 and is
                // rejected, so at least one card row stays.
                int count = Integer.valueOf(this.parent.infoText.getText().toString());
                count--;
                if (count > 0) {
                    InAppRechargeDetailActivity.showCardRows(this.parent, count);
                    this.parent.infoText.setText(String.valueOf(count));
                }
                break;
            case R.id.inapp_card_increaser:
                count = Integer.valueOf(this.parent.infoText.getText().toString());
                count++;
                // From 3 the count would reach 4, so nothing changes; the cap matches the three
                // input rows.
                if (count <= 3) {
                    InAppRechargeDetailActivity.showCardRows(this.parent, count);
                    this.parent.infoText.setText(String.valueOf(count));
                }
                break;
            case R.id.inapp_card_submit_button:
                // State 0 advances only when validateCards passes, so a failed check leaves the
                // state at 0 for the user to correct the cards.
                if (this.parent.panelState == 0) {
                    if (InAppRechargeDetailActivity.validateCards(this.parent)) {
                        InAppRechargeDetailActivity.hidePanel(this.parent);
                        InAppRechargeDetailActivity.showAllRecords(this.parent);
                        this.parent.panelState++;
                        this.parent.actionButton.setText(this.parent.primaryHint);
                    }
                } else if (this.parent.panelState == 1) {
                    this.parent.panelState++;
                    this.parent.actionButton.setText(this.parent.secondaryHint);
                    InAppRechargeDetailActivity.showAllRecords(this.parent);
                } else if (this.parent.panelState == 2) {
                    // The card parameters and the chosen card type are added at submit time,
                    // after validateCards built them.
                    this.parent.params.putString("ucardPwds", this.parent.cardPairs, "骏卡卡号卡密",
                            this.parent.cardPairs, 0);
                    this.parent.params.putString("ucardNo", this.parent.cardNos, "充值卡号", this.parent.cardNos,
                            0);
                    // cardType is sent both as the int spareCount and as its decimal string;
                    // InAppRechargeSpinnerListener sets spareCount.
                    this.parent.params.putInt("cardType", this.parent.spareCount, "充值卡类型",
                            String.valueOf(this.parent.spareCount));
                    // panelState stays at 2, so each later press submits again through loadData.
                    this.parent.loadData();
                }
                break;
        }
    }
}
