package com.calnolor.ucard.ui;

/**
 * Holds one server option: display text, value and whether recharging on it needs a role.
 */
final class OptionInfo {
    public String text;
    public String value;
    public boolean hasRole;

    OptionInfo() {
    }
}
