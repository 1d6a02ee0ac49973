/*
 * Integer IDs for the app's color resources, one public constant per color name, so code refers to
 * a color by field rather than by raw number. Every value shares the 0x7f06 prefix, and the low
 * bytes fill 0x00 through 0x33 with no gap or repeat. The numbering does not follow the
 * alphabetical order of the field list, so neighbouring fields rarely hold neighbouring numbers.
 * The constants carry only identifiers; the actual color values live in the resources they point
 * to.
 */
package com.calnolor.ucard.ui;

public final class R$color {
    public static final int account_info=0x7f06001b;
    public static final int ad_light_orange=0x7f060031;
    public static final int back_grey=0x7f06001e;
    public static final int back_orange=0x7f060013;
    public static final int bg_grey=0x7f06000f;
    public static final int bg_light_grey=0x7f060010;
    public static final int black=0x7f060004;
    public static final int blue=0x7f060003;
    public static final int bottom_orange=0x7f060016;
    public static final int charge_bg=0x7f060008;
    public static final int common_bg_dark=0x7f060030;
    public static final int dark_gray=0x7f060026;
    public static final int dark_grey=0x7f060014;
    public static final int dark_orange=0x7f060017;
    public static final int darkblue=0x7f06000b;
    public static final int fore_grey=0x7f060012;
    public static final int gray=0x7f060006;
    public static final int gray_bg=0x7f060028;
    /**
     * gray_bgSelctor and gray_unSelector sit at 0x7f060024 and 0x7f060025, directly after the
     * orage_ selector pair at 0x22 and 0x23, so the four selector colors form one consecutive run.
     */
    public static final int gray_bgSelctor=0x7f060024;
    public static final int gray_unSelector=0x7f060025;
    public static final int green=0x7f060002;
    public static final int green1=0x7f06000e;
    public static final int grey=0x7f06001a;
    public static final int grey_orange=0x7f060019;
    public static final int hint_grey=0x7f060011;
    public static final int info_panel_bg=0x7f060007;
    public static final int item_stroke=0x7f060027;
    public static final int light_blue=0x7f06000c;
    public static final int light_grey=0x7f06002a;
    public static final int light_orange=0x7f060018;
    public static final int light_yellow=0x7f060029;
    public static final int middle_orange=0x7f06001d;
    public static final int orage_bgSelector=0x7f060022;
    public static final int orage_bgUnSelector=0x7f060023;
    public static final int orange=0x7f060009;
    public static final int possible_result_points=0x7f06002e;
    public static final int purple=0x7f06000a;
    public static final int radio_selector=0x7f060033;
    public static final int red=0x7f060001;
    public static final int red1=0x7f06000d;
    public static final int result_view=0x7f06002f;
    public static final int selectColor=0x7f060021;
    public static final int strokeline=0x7f060020;
    public static final int text_light_grey=0x7f060005;
    public static final int text_orange=0x7f060015;
    public static final int topTitle=0x7f06001f;
    public static final int top_orange=0x7f06001c;
    /**
     * viewfinder_bg at 0x7f060032 stands apart from the other viewfinder colors, which take the
     * consecutive IDs 0x7f06002b through 0x7f06002d.
     */
    public static final int viewfinder_bg=0x7f060032;
    public static final int viewfinder_frame=0x7f06002b;
    public static final int viewfinder_laser=0x7f06002c;
    public static final int viewfinder_mask=0x7f06002d;
    /**
     * white holds the lowest ID, 0x7f060000, although it is listed last; red follows at
     * 0x7f060001, which shows the list order says nothing about the numbering.
     */
    public static final int white=0x7f060000;
}
