/*
 * Dimension resource IDs under the 0x7f07 prefix; the 17 low values span 0x00 to 0x10 without
 * gaps, assigned in an order unrelated to the alphabetical field list.
 */
package com.calnolor.ucard.ui;

public final class R$dimen {
    public static final int account_info=0x7f070007;
    public static final int bottom_tab_font_size=0x7f070002;
    /**
     * bottom_tab_padding_drawable is 0x7f070000, ahead of bottom_tab_font_size at 0x7f070002 even
     * though it sorts after it.
     */
    public static final int bottom_tab_padding_drawable=0x7f070000;
    public static final int bottom_tab_padding_up=0x7f070001;
    public static final int company_name=0x7f070006;
    public static final int complaint_item=0x7f07000f;
    public static final int complaint_prompt=0x7f070010;
    public static final int date=0x7f07000d;
    public static final int half_title=0x7f070005;
    public static final int homepage_text_size=0x7f070003;
    public static final int integration=0x7f07000e;
    public static final int item_text=0x7f07000c;
    public static final int large_text=0x7f07000a;
    public static final int marginRight=0x7f070009;
    public static final int radio_text=0x7f070008;
    public static final int title=0x7f070004;
    public static final int title_text=0x7f07000b;
}
