/*
 * Holds IDs for raw files, type byte 0x06, which can be opened as streams with
 * Resources.openRawResource.
 */
package com.rentevo.galaxyempire.google;

public final class R$raw {
    public static final int androidpn = 0x7f060000;
    public static final int build_update = 0x7f060001;
    public static final int build_update_cancel = 0x7f060002;
    public static final int button_appear = 0x7f060003;
    public static final int enter_galaxy = 0x7f060004;
    public static final int game003 = 0x7f060005;
    /**
     * gv_splash here (0x7f060006) and the gv_splash layout (0x7f030035) are separate resources,
     * told apart by the type byte.
     */
    public static final int gv_splash = 0x7f060006;
    public static final int me_home_planet = 0x7f060007;
    public static final int me_login = 0x7f060008;
    public static final int radar_off = 0x7f060009;
    public static final int radar_on = 0x7f06000a;
    public static final int tap4fun_logo_anim_short = 0x7f06000b;
    public static final int task_completed_sound = 0x7f06000c;
}
