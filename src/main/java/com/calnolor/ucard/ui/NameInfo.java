package com.calnolor.ucard.ui;

/**
 * Holds one key and value pair; the byte argument only picks this constructor.
 */
final class NameInfo {
    public String key;
    public String value;
    final RechargeGameMoreInputsActivity activity;

    private NameInfo(RechargeGameMoreInputsActivity rechargegamemoreinputsactivity) {
        activity = rechargegamemoreinputsactivity;
    }

    NameInfo(RechargeGameMoreInputsActivity rechargegamemoreinputsactivity, byte byte0) {
        this(rechargegamemoreinputsactivity);
    }
}
