/*
 * Holds the integer resource IDs for the app's animation resources, one public static final int
 * per entry, for calls such as AnimationUtils.loadAnimation that load an animation by ID. Each
 * value follows the platform's 0xPPTTEEEE layout: package byte 0x7f for the app, type byte 0x04
 * shared by every field here, and a 16-bit entry index. The fields are plain constants, so callers
 * read them directly and no instance, shared state or call order is involved.
 */
package com.rentevo.galaxyempire.google;

/**
 * Only static constants; each ID must equal the one in the packaged resource table, since a
 * changed value makes a lookup fetch a different animation or throw Resources.NotFoundException.
 */
public final class R$anim {
    /**
     * Entry 0: 0x7f040000 splits into package 0x7f, type 0x04, entry 0x0000, and each later field
     * here is one higher, in name order.
     */
    public static final int alliance_popup_enter = 0x7f040000;
    public static final int alliance_popup_exit = 0x7f040001;
    public static final int blue_button_anim = 0x7f040002;
    public static final int bottombar_button_anim = 0x7f040003;
    public static final int bottombar_setting_button_anim = 0x7f040004;
    public static final int bottombar_store_button_anim = 0x7f040005;
    /**
     * Enter/exit pairs land on adjacent entries, e.g. chat_popup_enter 0x06 and chat_popup_exit
     * 0x07, because name order puts exit right after enter.
     */
    public static final int chat_popup_enter = 0x7f040006;
    public static final int chat_popup_exit = 0x7f040007;
    public static final int confirm_botton_anim = 0x7f040008;
    public static final int fade_in_out = 0x7f040009;
    public static final int fleets_dispatch_item_select_anim = 0x7f04000a;
    public static final int fleets_dispatch_item_unselect_anim = 0x7f04000b;
    public static final int fleets_send_selected_cursor_anim = 0x7f04000c;
    public static final int foot_left_arrow = 0x7f04000d;
    public static final int foot_left_arrow_back = 0x7f04000e;
    public static final int foot_right_arrow = 0x7f04000f;
    public static final int foot_right_arrow_back = 0x7f040010;
    public static final int green_button_anim = 0x7f040011;
    public static final int hanging_monitor_item_rotation = 0x7f040012;
    public static final int label_hide = 0x7f040013;
    public static final int label_show = 0x7f040014;
    public static final int loading_inner = 0x7f040015;
    public static final int loading_outer = 0x7f040016;
    public static final int login_account_btn_anim = 0x7f040017;
    public static final int login_account_btn_out_anim = 0x7f040018;
    public static final int login_account_lv_anim = 0x7f040019;
    public static final int login_account_lv_down_anim = 0x7f04001a;
    public static final int login_add_anim = 0x7f04001b;
    public static final int login_add_btn_anim = 0x7f04001c;
    public static final int login_add_btn_back_anim = 0x7f04001d;
    public static final int login_add_hide_anim = 0x7f04001e;
    public static final int login_criframe_anim = 0x7f04001f;
    public static final int login_criframe_back_anim = 0x7f040020;
    public static final int login_dcn_btn_anim = 0x7f040021;
    public static final int login_dcn_btn_out_anim = 0x7f040022;
    public static final int login_fire_amin = 0x7f040023;
    public static final int login_getext_anim = 0x7f040024;
    public static final int login_getext_back_anim = 0x7f040025;
    public static final int login_gv_left_arrow = 0x7f040026;
    public static final int login_gv_right_arrow = 0x7f040027;
    public static final int login_lv_enter = 0x7f040028;
    public static final int login_lv_out = 0x7f040029;
    public static final int login_play_btn_anim = 0x7f04002a;
    public static final int login_play_btn_out_anim = 0x7f04002b;
    public static final int member_list_item_show = 0x7f04002c;
    public static final int mn_fade_in = 0x7f04002d;
    public static final int mn_fade_in_and_out = 0x7f04002e;
    public static final int mn_fade_out = 0x7f04002f;
    public static final int mn_fade_out_quickly = 0x7f040030;
    public static final int mn_notif_bar_appear = 0x7f040031;
    public static final int mn_notif_bar_disappear = 0x7f040032;
    public static final int radar_close_task_anim = 0x7f040033;
    public static final int resource_popup_enter = 0x7f040034;
    public static final int resource_popup_exit = 0x7f040035;
    public static final int server_gv_anim = 0x7f040036;
    public static final int setting_login_btn_anim = 0x7f040037;
    public static final int shopping_succeed_anim = 0x7f040038;
    /**
     * If a pair like this is passed to overridePendingTransition, the enter ID goes first and the
     * exit ID second.
     */
    public static final int slide_left_in = 0x7f040039;
    public static final int slide_left_out = 0x7f04003a;
    public static final int slip_bottom_down = 0x7f04003b;
    public static final int slip_bottom_up = 0x7f04003c;
    public static final int slip_right_in = 0x7f04003d;
    public static final int slip_right_out = 0x7f04003e;
    public static final int splash_fade_out = 0x7f04003f;
    public static final int store_commander_bg_anim = 0x7f040040;
    public static final int task_arrow_down = 0x7f040041;
    public static final int task_arrow_up = 0x7f040042;
    public static final int task_commander_anim = 0x7f040043;
    public static final int task_content_anim = 0x7f040044;
    public static final int task_content_anim_end = 0x7f040045;
    public static final int task_content_anim_end2 = 0x7f040046;
    public static final int task_sign_scale_increase = 0x7f040047;
    public static final int task_sign_scale_reduce = 0x7f040048;
    public static final int thumb_button_anim = 0x7f040049;
    /**
     * The four toggle_img_ entries, 0x4a to 0x4d, cover each checked/notchecked and off/on
     * combination, and the four toggle_txt_ entries follow at 0x4e to 0x51.
     */
    public static final int toggle_img_checked_off = 0x7f04004a;
    public static final int toggle_img_checked_on = 0x7f04004b;
    public static final int toggle_img_notchecked_off = 0x7f04004c;
    public static final int toggle_img_notchecked_on = 0x7f04004d;
    public static final int toggle_txt_hide_off = 0x7f04004e;
    public static final int toggle_txt_hide_on = 0x7f04004f;
    public static final int toggle_txt_show_off = 0x7f040050;
    public static final int toggle_txt_show_on = 0x7f040051;
    public static final int top_bar_enter = 0x7f040052;
    public static final int top_bar_exit = 0x7f040053;
    public static final int top_task_tip_planetname_anim_from = 0x7f040054;
    public static final int topbar_task_tip_resouce = 0x7f040055;
    /**
     * The umeng_xp_ group spans 0x56 to 0x66, seventeen consecutive IDs.
     */
    public static final int umeng_xp_fade_in = 0x7f040056;
    public static final int umeng_xp_fade_out = 0x7f040057;
    public static final int umeng_xp_large_gallery_in = 0x7f040058;
    public static final int umeng_xp_progressbar = 0x7f040059;
    public static final int umeng_xp_push_down_out = 0x7f04005a;
    public static final int umeng_xp_push_up_in = 0x7f04005b;
    public static final int umeng_xp_push_up_out = 0x7f04005c;
    public static final int umeng_xp_slide_in_from_bottom = 0x7f04005d;
    public static final int umeng_xp_slide_in_from_left = 0x7f04005e;
    public static final int umeng_xp_slide_in_from_right = 0x7f04005f;
    public static final int umeng_xp_slide_in_from_top = 0x7f040060;
    public static final int umeng_xp_slide_out_from_bottom = 0x7f040061;
    public static final int umeng_xp_slide_out_from_left = 0x7f040062;
    public static final int umeng_xp_slide_out_from_right = 0x7f040063;
    public static final int umeng_xp_slide_out_from_top = 0x7f040064;
    public static final int umeng_xp_zoom_in = 0x7f040065;
    /**
     * Last entry 0x66 = 102, so the 103 fields fill indices 0 to 102 with no gap.
     */
    public static final int umeng_xp_zoom_out = 0x7f040066;
}
