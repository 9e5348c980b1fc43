/*
 * Holds resource IDs for the app's layout XML files, with package byte 0x7f and type byte 0x03,
 * which code passes to Activity.setContentView or LayoutInflater.inflate to build a view tree. The
 * fields appear in entry order, 0x00 through 0x9a, so the list reads as the ID sequence rather
 * than a strict alphabet. The same name can exist under another resource type, so the type byte,
 * not the name, decides which resource an ID reaches.
 */
package com.rentevo.galaxyempire.google;

/**
 * Only static constants; each value must match the packaged resource table, or inflating it builds
 * a different layout or throws Resources.NotFoundException.
 */
public final class R$layout {
    /**
     * First entry: 0x7f030000 is package 0x7f, type 0x03, entry 0, and each following field is one
     * higher.
     */
    public static final int account_servers_gridview_item = 0x7f030000;
    public static final int activity_weakaccount = 0x7f030001;
    public static final int alert_btns = 0x7f030002;
    /**
     * alert_dialog here, 0x7f030004, and the style alert_dialog in R$style, 0x7f0a002a, are
     * separate resources; only this one can be inflated as a layout.
     */
    public static final int alert_demote_info = 0x7f030003;
    public static final int alert_dialog = 0x7f030004;
    public static final int alert_speedup_info = 0x7f030005;
    /**
     * The alliance_ layouts take eleven consecutive entries, 0x06 through 0x10.
     */
    public static final int alliance_applications_list_item = 0x7f030006;
    public static final int alliance_applications_view = 0x7f030007;
    public static final int alliance_create_view = 0x7f030008;
    public static final int alliance_edit_info_view = 0x7f030009;
    public static final int alliance_info_view = 0x7f03000a;
    public static final int alliance_init_view = 0x7f03000b;
    public static final int alliance_manage_popup_view = 0x7f03000c;
    public static final int alliance_members_list_item = 0x7f03000d;
    public static final int alliance_members_view = 0x7f03000e;
    public static final int alliance_search_list_item = 0x7f03000f;
    public static final int alliance_search_view = 0x7f030010;
    public static final int amazon_buy_dialog = 0x7f030011;
    public static final int bottom_upgrade_frame = 0x7f030012;
    public static final int bottom_upgrading_frame = 0x7f030013;
    public static final int building_manage_view = 0x7f030014;
    public static final int building_progress_frame = 0x7f030015;
    public static final int building_select_view = 0x7f030016;
    public static final int buy_dcn = 0x7f030017;
    public static final int chat_msg_item = 0x7f030018;
    public static final int chat_popup_view = 0x7f030019;
    public static final int chat_report_view = 0x7f03001a;
    public static final int chat_rule_view = 0x7f03001b;
    public static final int chat_view = 0x7f03001c;
    public static final int custom_list_item = 0x7f03001d;
    public static final int custom_slider_view = 0x7f03001e;
    public static final int custom_toggle_view = 0x7f03001f;
    public static final int energy_require_info = 0x7f030020;
    public static final int fleet_btn_top = 0x7f030021;
    public static final int fleet_construct_view = 0x7f030022;
    public static final int fleet_damage_info_item = 0x7f030023;
    public static final int fleet_info_frame = 0x7f030024;
    public static final int fleet_slider_layout = 0x7f030025;
    /**
     * The fleets_ layouts take eight consecutive entries, 0x26 through 0x2d.
     */
    public static final int fleets_dispatch_layout = 0x7f030026;
    public static final int fleets_hanging_monitor_layout = 0x7f030027;
    public static final int fleets_list_item = 0x7f030028;
    public static final int fleets_monitor_list_item = 0x7f030029;
    public static final int fleets_send_layout = 0x7f03002a;
    public static final int fleets_send_missions_view = 0x7f03002b;
    public static final int fleets_send_resource_bar = 0x7f03002c;
    public static final int fleets_switch_layout = 0x7f03002d;
    public static final int float_label_view = 0x7f03002e;
    public static final int forum_layout = 0x7f03002f;
    public static final int get_resource_layout = 0x7f030030;
    public static final int gift_view = 0x7f030031;
    public static final int gv_notification_layout = 0x7f030032;
    public static final int gv_setting_options_view = 0x7f030033;
    public static final int gv_skt_store_layout = 0x7f030034;
    public static final int gv_splash = 0x7f030035;
    public static final int gv_store_layout = 0x7f030036;
    public static final int info_view = 0x7f030037;
    public static final int item_normal_layout = 0x7f030038;
    public static final int item_num_select_layout = 0x7f030039;
    public static final int item_processing_layout = 0x7f03003a;
    public static final int item_progress_frame = 0x7f03003b;
    public static final int item_rank_layout = 0x7f03003c;
    public static final int item_resource_display_layout = 0x7f03003d;
    public static final int item_resource_settings_layout = 0x7f03003e;
    public static final int ivitem = 0x7f03003f;
    /**
     * loading_large (0x40) and loading_small (0x41) share their names with the styles 0x7f0a002d
     * and 0x7f0a002e, and the two kinds of ID are not interchangeable.
     */
    public static final int loading_large = 0x7f030040;
    public static final int loading_small = 0x7f030041;
    public static final int loading_view = 0x7f030042;
    /**
     * The login layouts fill 0x43 to 0x4b; logindialog and loginmobage come after the login_
     * entries because '_' sorts before 'd' and 'm' in ASCII.
     */
    public static final int login = 0x7f030043;
    public static final int login_account = 0x7f030044;
    public static final int login_autologin_account = 0x7f030045;
    public static final int login_dcn = 0x7f030046;
    public static final int login_guaid = 0x7f030047;
    public static final int login_listview_item = 0x7f030048;
    public static final int login_notsuitable_layout = 0x7f030049;
    public static final int logindialog = 0x7f03004a;
    public static final int loginmobage = 0x7f03004b;
    public static final int logo_tap4fun = 0x7f03004c;
    public static final int mail_content_layout = 0x7f03004d;
    public static final int mail_layout = 0x7f03004e;
    public static final int mail_list_item = 0x7f03004f;
    public static final int mail_report_layout = 0x7f030050;
    public static final int mail_send_layout = 0x7f030051;
    public static final int main_game_view = 0x7f030052;
    public static final int mbga_cp_dialog_title = 0x7f030053;
    public static final int mbga_resume_ad_layout = 0x7f030054;
    public static final int mbga_toast = 0x7f030055;
    public static final int member_item_manage = 0x7f030056;
    public static final int member_item_normal = 0x7f030057;
    public static final int mm_layout = 0x7f030058;
    /**
     * Entry order and name order part here: the ralnevan layouts take 0x59 to 0x5e yet come before
     * mobagemenu at 0x5f, so re-sorting these fields by name would scatter their IDs.
     */
    public static final int ralnevan = 0x7f030059;
    public static final int ralnevan_black = 0x7f03005a;
    public static final int ralnevan_menu = 0x7f03005b;
    public static final int ralnevan_menu_item = 0x7f03005c;
    public static final int ralnevan_noimage_splash = 0x7f03005d;
    public static final int ralnevan_splash = 0x7f03005e;
    public static final int mobagemenu = 0x7f03005f;
    public static final int my_alliance_view = 0x7f030060;
    public static final int news_view = 0x7f030061;
    public static final int no_arrows_popup_view = 0x7f030062;
    public static final int normal_info_frame = 0x7f030063;
    public static final int notification = 0x7f030064;
    public static final int notification_item = 0x7f030065;
    public static final int novicetask_layout = 0x7f030066;
    public static final int officers_hire_layout = 0x7f030067;
    public static final int planet_bottombar_view = 0x7f030068;
    public static final int planet_info_layout = 0x7f030069;
    public static final int planet_locate_top_view = 0x7f03006a;
    public static final int planet_topbar_view = 0x7f03006b;
    public static final int planets_list_item = 0x7f03006c;
    public static final int planets_list_layout = 0x7f03006d;
    public static final int produce_setting_view = 0x7f03006e;
    public static final int radar_detect_item = 0x7f03006f;
    public static final int radar_upgrade_frame = 0x7f030070;
    public static final int radar_upgrading_frame = 0x7f030071;
    public static final int radar_view = 0x7f030072;
    public static final int rank_img_layout = 0x7f030073;
    public static final int rank_layout = 0x7f030074;
    public static final int register_terms_layout = 0x7f030075;
    public static final int remind_account_popup_view = 0x7f030076;
    public static final int report_round_item = 0x7f030077;
    public static final int research_tech_view = 0x7f030078;
    public static final int resource_slider_layout = 0x7f030079;
    public static final int resource_top = 0x7f03007a;
    public static final int servers_gridview_item = 0x7f03007b;
    public static final int setting_binding_mail_layout = 0x7f03007c;
    public static final int setting_changepsw_layout = 0x7f03007d;
    public static final int setting_help_contact = 0x7f03007e;
    public static final int setting_help_faq_layout = 0x7f03007f;
    /**
     * setting_help_rentevo_mail (0x80) comes before setting_help_layout (0x81), another spot where
     * ID order and name order differ.
     */
    public static final int setting_help_rentevo_mail = 0x7f030080;
    public static final int setting_help_layout = 0x7f030081;
    public static final int setting_layout = 0x7f030082;
    public static final int setting_myaccount_layout = 0x7f030083;
    public static final int setting_options_view = 0x7f030084;
    public static final int setting_register_layout = 0x7f030085;
    public static final int storage_top = 0x7f030086;
    public static final int store_layout = 0x7f030087;
    public static final int task_finished_view = 0x7f030088;
    public static final int task_quest_reward_item = 0x7f030089;
    public static final int task_quest_task_item = 0x7f03008a;
    public static final int task_quest_view = 0x7f03008b;
    public static final int task_summary_view = 0x7f03008c;
    public static final int tech_btn_top = 0x7f03008d;
    public static final int tech_tree_view = 0x7f03008e;
    public static final int tree_unit = 0x7f03008f;
    /**
     * The umeng_ layouts take ten entries, 0x90 through 0x99, just before the last one.
     */
    public static final int umeng_common_download_notification = 0x7f030090;
    public static final int umeng_fb_atom = 0x7f030091;
    public static final int umeng_fb_conversation = 0x7f030092;
    public static final int umeng_fb_conversation_item = 0x7f030093;
    public static final int umeng_fb_conversations = 0x7f030094;
    public static final int umeng_fb_conversations_item = 0x7f030095;
    public static final int umeng_fb_list_item = 0x7f030096;
    public static final int umeng_fb_new_reply_alert_dialog = 0x7f030097;
    public static final int umeng_fb_send_feedback = 0x7f030098;
    public static final int umeng_ut_loadpic = 0x7f030099;
    /**
     * Last entry 0x9a = 154, so the 155 fields cover indices 0 to 154 with none skipped.
     */
    public static final int upgrade_bottom_btns = 0x7f03009a;
}
