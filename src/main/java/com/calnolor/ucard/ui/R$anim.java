/*
 * Animation resource IDs, consecutive from 0x7f040000 in the listed alphabetical order.
 */
package com.calnolor.ucard.ui;

public final class R$anim {
    public static final int edit_anim=0x7f040000;
    public static final int popup_enter=0x7f040001;
    public static final int popup_exit=0x7f040002;
}
