package com.calnolor.ucard.ui;

/**
 * Plain holder for one role's fields; the byte argument only picks this constructor.
 */
final class RoleInfo {
    public String roleId;
    public String roleName;
    public String serverName;
    final RechargeGameMoreInputsActivity activity;

    private RoleInfo(RechargeGameMoreInputsActivity rechargegamemoreinputsactivity) {
        activity = rechargegamemoreinputsactivity;
    }

    RoleInfo(RechargeGameMoreInputsActivity rechargegamemoreinputsactivity, byte byte0) {
        this(rechargegamemoreinputsactivity);
    }
}
