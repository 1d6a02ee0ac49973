package com.calnolor.ucard.ui;

/**
 * Holds one selectable option; the byte argument only picks this constructor.
 */
final class OptionInfo {
    public String title;
    public String text;
    public boolean selected;
    final RechargeGameMoreInputsActivity activity;

    private OptionInfo(RechargeGameMoreInputsActivity rechargegamemoreinputsactivity) {
        activity = rechargegamemoreinputsactivity;
    }

    OptionInfo(RechargeGameMoreInputsActivity rechargegamemoreinputsactivity, byte byte0) {
        this(rechargegamemoreinputsactivity);
    }
}
