/*
 * Style resource IDs under 0x7f0a, numbered out of field order: Theme_CustomTabFoo is 0x7f0a0000.
 */
package com.calnolor.ucard.ui;

public final class R$style {
    public static final int PopupAnimation=0x7f0a0001;
    public static final int Theme_CustomTabFoo=0x7f0a0000;
    public static final int main_tab_bottom=0x7f0a0003;
    public static final int main_tab_top=0x7f0a0002;
    public static final int myDialogTheme=0x7f0a0004;
}
