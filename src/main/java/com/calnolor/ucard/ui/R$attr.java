/*
 * Attribute ID 0x7f010000, the only element of the MyRadioButton styleable array.
 */
package com.calnolor.ucard.ui;

public final class R$attr {
    public static final int pic=0x7f010000;
}
