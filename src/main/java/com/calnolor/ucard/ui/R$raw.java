/*
 * Raw resource IDs from 0x7f050000: beep takes offset zero and each pro_introduceN takes
 * 0x7f050000 + N.
 */
package com.calnolor.ucard.ui;

public final class R$raw {
    public static final int beep=0x7f050000;
    public static final int pro_introduce1=0x7f050001;
    public static final int pro_introduce2=0x7f050002;
    public static final int pro_introduce3=0x7f050003;
    public static final int pro_introduce4=0x7f050004;
    public static final int pro_introduce5=0x7f050005;
}
