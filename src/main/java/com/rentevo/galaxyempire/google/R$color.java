/*
 * Holds resource IDs for the app's color resources, all with package byte 0x7f and type byte 0x08,
 * to be resolved through calls such as Resources.getColor. The fields are listed in ASCII name
 * order, but the entry indices follow a separate order, so neither one can be inferred from the
 * other.
 */
package com.rentevo.galaxyempire.google;

/**
 * These ints are IDs, not ARGB values; a color comes from resolving the ID, and passing the ID
 * itself to TextView.setTextColor(int) would paint with the ID's bits as the color.
 */
public final class R$color {
    /**
     * alpha is entry 0x20 while white, 0x7f080000, is entry 0, which shows that the indices do not
     * follow the names.
     */
    public static final int alpha = 0x7f080020;
    public static final int bbs_bg = 0x7f08002e;
    public static final int blue_highlight = 0x7f080005;
    public static final int blue_input_txt = 0x7f08000d;
    public static final int blue_normal = 0x7f080004;
    public static final int blue_txt = 0x7f08000b;
    public static final int blue_txt2 = 0x7f08000c;
    public static final int btn_txt_hilighted = 0x7f080016;
    public static final int buy_btn_color = 0x7f08002a;
    public static final int common_info_blue = 0x7f08001c;
    public static final int common_info_green = 0x7f08001e;
    public static final int common_info_red = 0x7f08001d;
    public static final int congratitle = 0x7f080033;
    public static final int dm_info_color = 0x7f08002b;
    public static final int edit_hint_text_color = 0x7f080041;
    public static final int edit_hint_text_color2 = 0x7f080042;
    public static final int edit_text_color = 0x7f08003e;
    public static final int edit_text_color2 = 0x7f080040;
    /**
     * even_msg_color (0x22) and odd_msg_color (0x23) hold adjacent entries even though their
     * fields sit far apart in the list.
     */
    public static final int even_msg_color = 0x7f080022;
    public static final int gm_msg_color = 0x7f080021;
    public static final int go_register_color = 0x7f08003f;
    public static final int gohelp_button_color = 0x7f080043;
    public static final int green = 0x7f080001;
    public static final int green_highlight = 0x7f080007;
    public static final int green_normal = 0x7f080006;
    public static final int guid_name = 0x7f080035;
    public static final int hint_txt = 0x7f08000a;
    public static final int info_green = 0x7f080014;
    public static final int info_title = 0x7f080013;
    public static final int info_txt = 0x7f080010;
    public static final int info_yellow = 0x7f080015;
    public static final int label_text_color = 0x7f08003d;
    public static final int list_txt = 0x7f080012;
    public static final int lv_green = 0x7f080003;
    public static final int num_color = 0x7f080011;
    public static final int odd_msg_color = 0x7f080023;
    public static final int orange_text = 0x7f08000e;
    public static final int orange_text2 = 0x7f08000f;
    public static final int popup_dark = 0x7f080027;
    public static final int position_color = 0x7f080017;
    public static final int price_txt_color = 0x7f08002d;
    public static final int purple_text = 0x7f08001f;
    public static final int questdoing = 0x7f080032;
    public static final int questdone = 0x7f080031;
    public static final int radar_fleet = 0x7f08001b;
    public static final int radar_green = 0x7f080019;
    public static final int radar_red = 0x7f08001a;
    public static final int red = 0x7f080002;
    public static final int report_info = 0x7f080039;
    public static final int report_label = 0x7f080026;
    public static final int report_location = 0x7f080038;
    public static final int report_name = 0x7f080037;
    public static final int report_title = 0x7f080024;
    public static final int report_victor = 0x7f08003a;
    public static final int reworddes = 0x7f080034;
    public static final int score_color = 0x7f080018;
    public static final int server_name = 0x7f080036;
    public static final int setting_yellow_title = 0x7f080028;
    public static final int simiple_button_color = 0x7f08003b;
    public static final int store_obj_info = 0x7f08002c;
    public static final int tasksummary = 0x7f080030;
    public static final int tasktitle = 0x7f08002f;
    public static final int terms_color = 0x7f080029;
    public static final int text_color = 0x7f08003c;
    public static final int title_shadow = 0x7f080025;
    /**
     * transparent has the highest entry, 0x44 = 68; with 69 fields, the indices 0 to 68 are each
     * used once.
     */
    public static final int transparent = 0x7f080044;
    public static final int white = 0x7f080000;
    public static final int yellow_highlight = 0x7f080009;
    public static final int yellow_normal = 0x7f080008;
}
