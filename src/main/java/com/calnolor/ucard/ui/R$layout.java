/*
 * Layout resource IDs that select which view tree a screen or list row inflates. Unlike the color
 * and dimension classes, numbering here follows the field order: the first field takes 0x7f030000
 * and each later one adds one, ending at 0x7f030056. For example main_activity, the 33rd entry, is
 * 0x7f030000 + 32 = 0x7f030020.
 */
package com.calnolor.ucard.ui;

public final class R$layout {
    /**
     * about_activity opens the sequence at offset zero; because each value is tied to its position
     * in this sorted list, code should compare against the field rather than a copied literal.
     */
    public static final int about_activity=0x7f030000;
    public static final int account_complaint_activity=0x7f030001;
    public static final int account_manage_activity=0x7f030002;
    public static final int ad_list_item=0x7f030003;
    public static final int ad_wall=0x7f030004;
    public static final int award_record=0x7f030005;
    public static final int capture_activity=0x7f030006;
    public static final int choose_bill_no=0x7f030007;
    public static final int choose_bill_no_item=0x7f030008;
    public static final int choose_product_type=0x7f030009;
    public static final int common_title=0x7f03000a;
    public static final int complaint_activity=0x7f03000b;
    public static final int complaint_reply_list=0x7f03000c;
    /**
     * complaint_reply_list (0x0c) and complaint_reply_lists (0x0d) are separate layouts whose
     * names differ only by the final letter, so choosing the wrong field inflates the other tree.
     */
    public static final int complaint_reply_lists=0x7f03000d;
    /**
     * complaint_reply_lists_item at 0x0e follows its base name directly because the _item suffix
     * sorts right after it; the same pairing holds for choose_bill_no and choose_bill_no_item,
     * complaints_list and complaints_list_item, and trade_history and trade_history_item.
     */
    public static final int complaint_reply_lists_item=0x7f03000e;
    public static final int complaints_list=0x7f03000f;
    public static final int complaints_list_item=0x7f030010;
    public static final int complaints_result=0x7f030011;
    public static final int distance_less=0x7f030012;
    public static final int document_query_activity=0x7f030013;
    public static final int document_query_item=0x7f030014;
    /**
     * document_query_item (0x14) and document_query_items (0x15) likewise differ by a single
     * letter and are distinct layouts.
     */
    public static final int document_query_items=0x7f030015;
    public static final int edtit_dialog=0x7f030016;
    public static final int gallery_item=0x7f030017;
    public static final int game_content_item=0x7f030018;
    public static final int help_activity=0x7f030019;
    public static final int history_shop=0x7f03001a;
    public static final int in_app_recharge_detail_activity=0x7f03001b;
    public static final int introduce_activity=0x7f03001c;
    public static final int jpoint_recharge_detail_activity=0x7f03001d;
    public static final int list_item_game=0x7f03001e;
    public static final int login_activity=0x7f03001f;
    public static final int main_activity=0x7f030020;
    public static final int member_activity=0x7f030021;
    public static final int member_award_history_item=0x7f030022;
    public static final int member_info_change=0x7f030023;
    public static final int member_title=0x7f030024;
    public static final int member_trade_history=0x7f030025;
    public static final int member_trade_history_item=0x7f030026;
    public static final int menu_gridview=0x7f030027;
    public static final int menu_gridview_item=0x7f030028;
    public static final int modify_pwd_activity=0x7f030029;
    public static final int more_activity=0x7f03002a;
    public static final int my_spinner_item=0x7f03002b;
    public static final int nearby_list_item=0x7f03002c;
    public static final int nearby_map=0x7f03002d;
    public static final int nearby_purchase_card=0x7f03002e;
    public static final int net_game_recharge_activity=0x7f03002f;
    public static final int new_complaints=0x7f030030;
    public static final int phone_recharge_activity=0x7f030031;
    public static final int qq_content_item=0x7f030032;
    public static final int qq_recharge_activity=0x7f030033;
    public static final int qq_recharge_detail_activity=0x7f030034;
    public static final int receipt_complaints=0x7f030035;
    public static final int recharge_detail_activity=0x7f030036;
    public static final int recharge_detail_list_item=0x7f030037;
    public static final int recharge_game_more_inputs=0x7f030038;
    public static final int recharge_result=0x7f030039;
    public static final int regist_activity=0x7f03003a;
    public static final int scratch_complaint_activity=0x7f03003b;
    public static final int search_activity=0x7f03003c;
    public static final int search_content_item=0x7f03003d;
    public static final int search_history_item=0x7f03003e;
    /**
     * The short_pay_ layouts form the consecutive run 0x7f03003f through 0x7f030042.
     */
    public static final int short_pay_activity=0x7f03003f;
    public static final int short_pay_bind_activity=0x7f030040;
    public static final int short_pay_history=0x7f030041;
    public static final int short_pay_type=0x7f030042;
    public static final int spinner_item=0x7f030043;
    public static final int splash_activity=0x7f030044;
    public static final int suggestion_activity=0x7f030045;
    public static final int tabhost_activity=0x7f030046;
    public static final int trade_history=0x7f030047;
    public static final int trade_history_item=0x7f030048;
    public static final int ucard_complaint_activity=0x7f030049;
    public static final int ucard_complaint_detail_activity=0x7f03004a;
    public static final int ucard_complaint_reply_activity=0x7f03004b;
    /**
     * The ucard_query_ layouts occupy 0x7f03004c through 0x7f030050, in the order activity,
     * detail, history, history item, result.
     */
    public static final int ucard_query_activity=0x7f03004c;
    public static final int ucard_query_detail_activity=0x7f03004d;
    public static final int ucard_query_history_activity=0x7f03004e;
    public static final int ucard_query_history_item=0x7f03004f;
    public static final int ucard_query_result_activity=0x7f030050;
    public static final int ucard_recharge_detail_activity=0x7f030051;
    public static final int ucard_recharge_detail_item=0x7f030052;
    public static final int ucard_refill_activity=0x7f030053;
    public static final int ucard_summary_activity=0x7f030054;
    public static final int update_progress=0x7f030055;
    /**
     * zxing_activity closes the list at 0x7f030056, the 87th entry counting from offset zero.
     */
    public static final int zxing_activity=0x7f030056;
}
