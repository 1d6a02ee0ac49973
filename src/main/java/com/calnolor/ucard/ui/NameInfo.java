package com.calnolor.ucard.ui;

/**
 * Holds one key and value pair (a role's display text and value).
 */
final class NameInfo {
    public String key;
    public String value;

    NameInfo() {
    }
}
