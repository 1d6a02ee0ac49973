package com.calnolor.ucard.ui;

/**
 * Plain holder for one game option of the game drop-down: its id, display text and value.
 */
final class RoleInfo {
    public String id;
    public String text;
    public String value;

    RoleInfo() {
    }
}
