package com.calnolor.ucard.ui;

/**
 * Plain holder for one charge result; the byte argument only picks this constructor.
 */
final class ChargeInfo {

    public boolean success;
    public String productName;
    public String amount;
    public String orderId;
    final RechargeGameMoreInputsActivity activity;

    private ChargeInfo(RechargeGameMoreInputsActivity rechargegamemoreinputsactivity) {
        activity = rechargegamemoreinputsactivity;
    }

    ChargeInfo(RechargeGameMoreInputsActivity rechargegamemoreinputsactivity, byte byte0) {
        this(rechargegamemoreinputsactivity);
    }
}
