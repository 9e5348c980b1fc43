/*
 * Holds resource IDs for style and theme resources, with package byte 0x7f and type byte 0x0a, for
 * calls such as Activity.setTheme or the Dialog(Context, int) constructor. The fields are in ASCII
 * name order while the entries follow their own order, so the ID of one style says nothing about
 * the ID of its neighbour.
 */
package com.rentevo.galaxyempire.google;

public final class R$style {
    /**
     * Theme_Transparent comes first only because uppercase letters sort before lowercase in ASCII;
     * its entry is 0x37, not 0.
     */
    public static final int Theme_Transparent = 0x7f0a0037;
    public static final int action_btn = 0x7f0a001b;
    public static final int activity_none_animations = 0x7f0a0027;
    public static final int alert_btn = 0x7f0a001a;
    public static final int alert_dialog = 0x7f0a002a;
    public static final int alliance_btn = 0x7f0a001d;
    public static final int alliance_popup_anim_style = 0x7f0a0034;
    public static final int bold_txt = 0x7f0a0008;
    public static final int building_manage_bottom_frame = 0x7f0a002b;
    public static final int building_manage_img = 0x7f0a0015;
    public static final int chat_popup_anim_style = 0x7f0a0036;
    public static final int check_activity = 0x7f0a0029;
    public static final int common_btn = 0x7f0a0019;
    public static final int custom_dialog = 0x7f0a0023;
    public static final int custom_list = 0x7f0a0033;
    public static final int editText = 0x7f0a0003;
    public static final int editText2 = 0x7f0a0004;
    public static final int frame_title = 0x7f0a000d;
    public static final int img_txt = 0x7f0a0012;
    public static final int info_normal_bottom_frame = 0x7f0a002c;
    public static final int item_percent = 0x7f0a000f;
    public static final int item_processing_btn = 0x7f0a0021;
    public static final int label = 0x7f0a0010;
    public static final int label2 = 0x7f0a0011;
    public static final int label_img = 0x7f0a0013;
    public static final int lableFont = 0x7f0a0002;
    public static final int list_btn = 0x7f0a0017;
    public static final int list_item_img = 0x7f0a0014;
    public static final int loading_large = 0x7f0a002d;
    public static final int loading_small = 0x7f0a002e;
    public static final int mbga_cp_dialog = 0x7f0a0006;
    public static final int member_list_item_btn = 0x7f0a0022;
    public static final int my_alliance_btn = 0x7f0a001f;
    public static final int my_alliance_popup_btn = 0x7f0a0020;
    public static final int no_exit_anim_dialog = 0x7f0a0026;
    public static final int no_open_anim_dialog = 0x7f0a0025;
    public static final int none_anim_dialog = 0x7f0a0024;
    /**
     * normalButton and normalText sort before normal_txt because 'B' and 'T' come before '_' in
     * ASCII, while their entries 0x05, 0x00, 0x01 and 0x07 ignore that order.
     */
    public static final int normalButton = 0x7f0a0005;
    public static final int normalText = 0x7f0a0000;
    public static final int normalText_Big = 0x7f0a0001;
    public static final int normal_txt = 0x7f0a0007;
    public static final int planet_bottom_btn = 0x7f0a0030;
    public static final int planet_bottom_imgbtn = 0x7f0a0031;
    public static final int planet_bottom_txt = 0x7f0a0032;
    public static final int planet_info_dialog = 0x7f0a0028;
    public static final int resource_popup_anim_style = 0x7f0a0035;
    public static final int tech_object_img = 0x7f0a0016;
    public static final int title1 = 0x7f0a0009;
    public static final int title2 = 0x7f0a000a;
    public static final int title3 = 0x7f0a000b;
    public static final int title4 = 0x7f0a000c;
    public static final int topbar_btn = 0x7f0a0018;
    public static final int tree_unit_grid = 0x7f0a002f;
    /**
     * The umeng_xp_ styles hold the top eight entries, 0x38 to 0x3f, even though name order lists
     * them before upgrade_btn.
     */
    public static final int umeng_xp_dialog_animations = 0x7f0a003f;
    public static final int umeng_xp_dialog_but = 0x7f0a003b;
    public static final int umeng_xp_dialog_cancel = 0x7f0a003d;
    public static final int umeng_xp_dialog_download = 0x7f0a003c;
    public static final int umeng_xp_dialog_download_window = 0x7f0a003e;
    public static final int umeng_xp_download_but = 0x7f0a0039;
    public static final int umeng_xp_grad_but = 0x7f0a0038;
    public static final int umeng_xp_more_but = 0x7f0a003a;
    public static final int upgrade_btn = 0x7f0a001c;
    public static final int upgrading_btn = 0x7f0a001e;
    /**
     * upgrading_title, entry 0x0e, ends the list; the 64 fields fill 0x00 to 0x3f once each.
     */
    public static final int upgrading_title = 0x7f0a000e;
}
