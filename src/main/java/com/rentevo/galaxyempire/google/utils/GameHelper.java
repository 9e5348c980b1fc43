/*
 * Static helpers and process-wide state shared by the game's activities. The code keeps the
 * current `activity`, a loading dialog and popup, lifecycle counters that detect when the app goes
 * to the background, and preference access under "ge_config". It also provides AES, Base64, URL
 * and MD5 encoding, linear lookups over planet, fleet and research lists, requirement checks,
 * mission labels and icons, and duration formatting. Screen scaling maps a 480x800 design layout
 * onto the real display: `measureScreen` fills `GameConfig` sides and computes `scale`, and every
 * scale helper reads it. Many helpers dereference `activity` or `PlanetActivity.instance`
 * directly, so those must be set before the helpers are called.
 */
package com.rentevo.galaxyempire.google.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.device.AllianceRole;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.device.EnhanceType;
import com.rentevo.galaxyempire.google.device.FleetMission;
import com.rentevo.galaxyempire.google.device.ResearchType;
import com.rentevo.galaxyempire.google.device.SceneType;
import com.rentevo.galaxyempire.google.device.ShipType;
import com.rentevo.galaxyempire.google.event.BuildingEvent;
import com.rentevo.galaxyempire.google.event.EventManager;
import com.rentevo.galaxyempire.google.event.EventTracker;
import com.rentevo.galaxyempire.google.event.FleetBuildingEvent;
import com.rentevo.galaxyempire.google.event.FleetMissionEvent;
import com.rentevo.galaxyempire.google.event.ResearchEvent;
import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.model.alliance.Alliance;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.galaxy.GalaxySystem;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.tech.ResearchInfo;
import com.rentevo.galaxyempire.google.tech.TechUnit;
import com.rentevo.galaxyempire.google.utils.tuple.Pair;
import com.rentevo.galaxyempire.google.utils.tuple.Tuples;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class GameHelper {
    /**
     * Context used for inflating layouts, loading strings, reading system services and opening
     * preferences; it is dereferenced without a null check in most helpers.
     */
    public static Activity activity;
    /**
     * Raw list of activities registered through addActivity; an entry leaves it only through
     * removeActivity.
     */
    private static ArrayList activityStack;
    /**
     * Created on the first getPrefs call and reused for the rest of the process.
     */
    private static SharedPreferences configPrefs;
    public static SceneType gameContext;
    public static Dialog loadingDialog;
    /**
     * One editor shared by every preference writer, so a commit from one helper also writes edits
     * another helper left pending; initDefaultPrefs and saveLastAccount replace it with a fresh
     * editor.
     */
    private static SharedPreferences.Editor prefsEditor;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    public static boolean refreshBuildingsOnUpdate = true;

    public static boolean debugMode = false;
    // True until PlanetActivity runs the game: a reminder in a fresh process opens the launcher.
    public static boolean paused = true;

    /**
     * Set as soon as a show request is posted, before the UI handler has acted on it; cleared only
     * by dismissLoading when a dialog exists.
     */
    public static boolean loadingShown = false;
    public static boolean finished = false;

    /**
     * Factor from 480x800 design pixels to screen pixels; 0 means not yet measured, and scaleValue
     * then passes values through unchanged.
     */
    private static float scale;

    public static boolean screenReady;
    // where the planet screen stands; PlanetActivity keeps them
    public static boolean inPlanetScene;
    public static boolean barAnimationEnabled;
    public static boolean skipTopBarAnimation;
    public static boolean skipPlanetResume;
    public static boolean destroyed;
    public static boolean isRelogin;
    // features of this build, all off
    public static boolean cpiEnabled;
    public static boolean umengEnabled;
    public static boolean errorReportEnabled;
    public static boolean newsEnabled;
    public static boolean newsPending;
    public static boolean flagM;
    public static boolean flagN;
    public static boolean autoLoginEnabled;
    public static boolean flagP;
    public static boolean flagQ;
    public static boolean flagR;

    /**
     * Last window built by createPopupWindow; each call overwrites the reference without
     * dismissing the previous window.
     */
    public static PopupWindow popupWindow;

    /**
     * Compared with stoppedActivityCount in isAppInBackground; the two counters only make sense
     * when updated together from matching lifecycle callbacks.
     */
    private static volatile int activeActivityCount;

    private static volatile int stoppedActivityCount;

    public static boolean updateRequired;

    /**
     * Starts at 1 and only grows, under the class lock in incrementTickCount.
     */
    public static long tickCount = 1;

    static {
        // A zero scale marks it as unmeasured until measureScreen runs; autoLoginEnabled is the
        // only one of these switches that starts out on.
        scale = 0.0F;
        screenReady = true;
        updateRequired = false;

        flagM = false;
        flagN = false;
        autoLoginEnabled = true;
        flagP = false;
        flagQ = false;
        flagR = false;

        // Both counters start at zero, so isAppInBackground reports true until lifecycle calls
        // move them apart.
        activeActivityCount = 0;
        stoppedActivityCount = 0;
        popupWindow = null;
    }

    /**
     * The null test short-circuits, so the staleness check never reads a missing dialog; a dialog
     * whose owning activity is finishing is rebuilt against PlanetActivity.instance.
     */
    public static Dialog getLoadingDialog() {
        if (loadingDialog == null
                || isLoadingDialogStale()
                ) {
            createLoadingDialog();
        }

        return loadingDialog;
    }

    /**
     * Finds the activity behind the dialog by reading ContextWrapper's private "mBase" field
     * through reflection on the dialog's theme wrapper. The dialog counts as stale only if that
     * activity reports isFinishing. Any reflection failure is printed and leaves the result false,
     * so the existing dialog is kept.
     */
    private static boolean isLoadingDialogStale() {
        boolean needRebuild = false;

        try {
            ContextThemeWrapper dialogContext = (ContextThemeWrapper) loadingDialog
                    .getContext();
            Field mContext = ContextWrapper.class.getDeclaredField("mBase");
            mContext.setAccessible(true);
            Activity dialogActivity = (Activity) mContext.get(dialogContext);

            needRebuild = dialogActivity.isFinishing();
            Log.i("Test", "Need Rebuild LoadingDialog: "
                    + dialogActivity.isFinishing());

            // Access is switched off again after the read, so the Field object does not stay open
            // past this check.
            mContext.setAccessible(false);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return needRebuild;

    }

    /**
     * Clearing the field first means a failed inflate leaves no stale dialog behind. The root view
     * is scaled before the AlertDialog is built, and the dialog is only created here, never shown.
     */
    private static void createLoadingDialog() {
        loadingDialog = null;

        final View loadingView = LayoutInflater.from(
                PlanetActivity.instance).inflate(R.layout.loading,
                null);

        scaleViewGroup((ViewGroup) loadingView.findViewById(R.id.task_popmenu_root));

        loadingDialog = new AlertDialog.Builder(PlanetActivity.instance)
                .setView(loadingView).create();

    }

    /**
     * Sends message 2 to PlanetActivity's UI handler instead of touching the dialog, so showing
     * happens on the handler's thread. The flag is set immediately, before the handler has run.
     */
    public static void showLoading() {
        PlanetActivity.instance.getUiHandler().sendEmptyMessage(2);
        GameHelper.loadingShown = true;
    }

    /**
     * Same message code as showLoading, with arg1 set to 3; how that argument changes the dialog
     * is decided by the handler.
     */
    public static void showNonCancelableLoading() {
        Message msg = PlanetActivity.instance.getUiHandler().obtainMessage(
                2, 3, 0);

        PlanetActivity.instance.getUiHandler().sendMessage(msg);
        GameHelper.loadingShown = true;
    }

    /**
     * Posts message 22 with arg1 3 to the UI handler; no state is recorded here.
     */
    public static void showSystemMapNotices() {
        Message msg = PlanetActivity.instance.getUiHandler().obtainMessage(
                22, 3, 0);

        PlanetActivity.instance.getUiHandler().sendMessage(msg);
    }

    /**
     * Dismisses directly rather than through the handler, so it belongs on the UI thread. If no
     * dialog was ever created, loadingShown keeps its value.
     */
    public static void dismissLoading() {
        if(loadingDialog!=null){
          loadingDialog.dismiss();
          GameHelper.loadingShown = false;
        }
    }

    public static void addActivity(Activity mActivity) {
        if (activityStack == null) {
            activityStack = new ArrayList<Activity>();
        }
        activityStack.add(mActivity);
    }

    public static void removeActivity(Activity mActivity) {
        if (activityStack != null) {
            activityStack.remove(mActivity);
        }
    }

    /**
     * Calls finish on every registered activity but leaves them in the list; entries are removed
     * only when each activity calls removeActivity.
     */
    public static void finishAllActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }

        for (int i = 0; i < activityStack.size(); i++) {
            Activity removedActivity = (Activity) activityStack.get(i);
            if (removedActivity != null) {
                removedActivity.finish();
            }
        }
    }

    public static void incrementTickCount() {
        synchronized (GameHelper.class) {
            tickCount += 1;
        }
    }

    /**
     * Sets the state to one running activity and none stopped, which makes isAppInBackground false
     * right away.
     */
    public static void resetActivityCounts() {
        activeActivityCount = 1;
        stoppedActivityCount = 0;
    }

    public static void addActiveActivity() {
        activeActivityCount++;
        Log.i("Test", "addActiveActivityNum, activeActivityInt: "
                + activeActivityCount);
    }

    /**
     * Besides counting the stop, this schedules message 21 on PlanetActivity's handler 200 ms
     * later, when that activity exists. The handler can then read the settled counters through
     * isAppInBackground.
     */
    public static void activityStopped() {
        stoppedActivityCount++;
        Log.i("Test", "activityStopped, stoppedActivityInt: "
                + stoppedActivityCount);
        if (PlanetActivity.instance != null) {
            PlanetActivity.instance.getUiHandler().sendEmptyMessageDelayed(
                    21, 200);
        }
    }

    public static void activityRestarted() {
        stoppedActivityCount--;
        Log.i("Test", "activityRestarted, stoppedActivityInt: "
                + stoppedActivityCount);
    }

    /**
     * Lowers both counters, matching an activity that was counted as active and then as stopped,
     * so the two stay comparable.
     */
    public static void deleteActiveActivity() {
        activeActivityCount--;
        stoppedActivityCount--;
        Log.i("Test", "deleteActiveActivityNum, activeActivityInt: "
                + activeActivityCount + "  stoppedActivityInt: "
                + stoppedActivityCount);
    }

    /**
     * The app counts as in the background when every counted activity is stopped. For example,
     * active 2 and stopped 2 gives true, active 2 and stopped 1 gives false, and the initial 0 and
     * 0 also gives true.
     */
    public static boolean isAppInBackground() {
        boolean inBackground = false;
        Log.i("Test", "ApplicationEnterBackground, activeActivityInt: "
                + activeActivityCount + "  stoppedActivityInt: "
                + stoppedActivityCount);
        if (activeActivityCount == stoppedActivityCount) {
            inBackground = true;
        }
        return inBackground;
    }

    /**
     * Uses the platform default charset, and Base64.DEFAULT wraps output lines and ends it with a
     * newline.
     */
    public static String encodeBase64(String data) {
        return Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
    }

    /**
     * Key length must be 16, 24 or 32 bytes, which selects AES-128, AES-192 or AES-256. A non-null
     * IV must be 16 bytes and selects CBC; a null IV selects ECB. Bad sizes and any cipher
     * exception both return null without logging, so callers must check the result.
     */
    public static byte[] encryptAes(byte[] data, byte[] key, byte[] iv) {

        if (key == null || ((key.length != 16) && (key.length != 24) && (key.length != 32))) {
            return null;
        }
        if (iv != null && iv.length != 16) {
            return null;
        }

        byte[] result = null;
        try {
            if (iv != null) {
                SecretKeySpec keySpec = new SecretKeySpec(key, "AES/CBC/PKCS7Padding");
                Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
                c.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
                result = c.doFinal(data);
            } else {
                SecretKeySpec keySpec = new SecretKeySpec(key, "AES/ECB/PKCS7Padding");
                Cipher c = Cipher.getInstance("AES/ECB/PKCS7Padding");
                c.init(Cipher.ENCRYPT_MODE, keySpec);
                result = c.doFinal(data);
            }
        } catch (Exception e) {
            return null;
        }

        return result;
    }

    /**
     * Encrypts in CBC mode with an all-zero 16-byte IV, so the same input always gives the same
     * output. The Base64 text, including its trailing newline, is then URL-encoded so '+', '/',
     * '=' and line breaks survive in a query string.
     */
    public static String encryptForUrl(String data) {
        byte[] result = encryptAes(data.getBytes(), "PLACEHOLDER_AES_KEY_0123456789AB".getBytes(), new byte[16]);

        String ecb = Base64.encodeToString(result, Base64.DEFAULT);

        return urlEncode(ecb);
    }

    /**
     * Mirror of encryptAes with the same size rules and mode choice. A wrong key or corrupt data
     * fails padding checks inside doFinal and yields null after a printed stack trace.
     */
    public static byte[] decryptAes(byte[] data, byte[] key, byte[] iv) {

        if (key == null || ((key.length != 16) && (key.length != 24) && (key.length != 32))) {
            return null;
        }
        if (iv != null && iv.length != 16) {
            return null;
        }

        byte[] result = null;
        try {
            if (iv != null) {
                SecretKeySpec keySpec = new SecretKeySpec(key, "AES/CBC/PKCS7Padding");
                Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
                c.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
                result = c.doFinal(data);
            } else {
                SecretKeySpec keySpec = new SecretKeySpec(key, "AES/ECB/PKCS7Padding");
                Cipher c = Cipher.getInstance("AES/ECB/PKCS7Padding");
                c.init(Cipher.DECRYPT_MODE, keySpec);
                result = c.doFinal(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    /**
     * Returns the first building whose slot index equals the position, or null. Unlike the other
     * lookups, it tolerates a planet with no building list.
     */
    public static PlanetBuilding findBuildingByPosition(int buildingPosition,
                                                        Planet planet) {
        if (planet.getBuildings() != null) {

            for (final Iterator iterator = planet.getBuildings().iterator(); iterator
                    .hasNext();) {
                final PlanetBuilding building2 = (PlanetBuilding) iterator
                        .next();
                if (building2.getBuildingPositionIndex() == buildingPosition) {
                    return building2;
                }
            }
        }
        return null;
    }

    /**
     * Linear scan by enum equality that returns the first match or null; the planet's building
     * list must not be null.
     */
    public static PlanetBuilding findBuildingByType(final BuildingType buildingType,
                                                    final Planet planetInfo) {
        PlanetBuilding building;
        for (final Iterator<PlanetBuilding> iterator = planetInfo.getBuildings()
                .iterator(); iterator.hasNext();) {
            building = iterator.next();
            if (building.getBuildingType().equals(buildingType)) {
                return building;
            }
        }

        return null;
    }

    /**
     * A building counts as in progress when any building event of the active scene carries its id.
     * Only the active scene is consulted, and a null building gives false.
     */
    public static boolean isBuildingInProgress(final PlanetBuilding building) {
        if (building != null) {
            final Iterator<BuildingEvent> iterator = BuildingEffects
                    .getInstance().getActiveScene().getBuildingEvents()
                    .iterator();

            while (iterator.hasNext()) {
                final BuildingEvent event = iterator.next();
                if (event.getBuildingId() == building.getBuildingId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The image variant and the text variant share the id win_button_backgroudimg, but the view
     * behind it is an ImageView in one layout and a RelativeLayout in the other, so isImg must
     * match the layout for the casts to hold. Width and height are design pixels passed through
     * scaleValue, and the window is focusable.
     */
    public static PopupWindow createPopupWindow(int popupWidth,
                                                int popupHeight, Drawable buttonDrawable, String popupWindowButtonText,
                                                boolean isImg) {

        ViewGroup contentView = null;

        if (isImg) {
            contentView = (ViewGroup) activity.getLayoutInflater().inflate(
                    R.layout.two_window_click_img, null);
        } else {
            contentView = (ViewGroup) activity.getLayoutInflater().inflate(
                    R.layout.two_window_click, null);
        }

        scaleViewGroup((ViewGroup) contentView.findViewById(R.id.task_popmenu_root));

        contentView.setOnKeyListener(new DismissKeyListener());
        if (isImg) {
            ImageView imagefr = (ImageView) contentView
                    .findViewById(R.id.win_button_backgroudimg);
            imagefr.setBackgroundDrawable(buttonDrawable);
        } else {
            RelativeLayout backgroundLayout = (RelativeLayout) contentView
                    .findViewById(R.id.win_button_backgroudimg);
            backgroundLayout.setBackgroundDrawable(buttonDrawable);
        }
        TextView text = (TextView) contentView
                .findViewById(R.id.window_textViewdesc);
        text.setText(popupWindowButtonText);

        popupWindow = new PopupWindow(contentView, scaleValue(popupWidth),
                scaleValue(popupHeight), true);
        // PopupWindow handles outside touches and the back key only when it has a background
        // drawable; an empty BitmapDrawable supplies one without drawing anything.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimationPreview);

        return popupWindow;
    }

    /**
     * Matches on the numeric building id and returns the first hit or null.
     */
    public static PlanetBuilding findBuildingById(final long buildingId,
                                                  final Planet planet) {
        PlanetBuilding building;
        for (final Iterator<PlanetBuilding> iterator = planet.getBuildings()
                .iterator(); iterator.hasNext();) {
            building = iterator.next();
            if (building.getBuildingId() == buildingId) {
                return building;
            }
        }

        return null;
    }

    /**
     * Searches the given player's research list by type; returns null when the type is absent.
     */
    public static ResearchInfo findResearchByType(ResearchType technologyType,
                                                  PlayerInfo playerInfo) {
        ResearchInfo entry;
        for (final Iterator<ResearchInfo> iterator = playerInfo.getResearches()
                .iterator(); iterator.hasNext();) {
            entry = iterator.next();
            if (entry.getResearchType().equals(technologyType)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Returns the first fleet entry of the given ship type on the planet, or null.
     */
    public static Fleet findShipByType(ShipType shipType, Planet planetInfo) {

        Fleet shipInfo;
        for (final Iterator<Fleet> iterator = planetInfo.getFleets()
                .iterator(); iterator.hasNext();) {
            shipInfo = iterator.next();
            if (shipInfo.getFleetType().equals(shipType)) {
                return shipInfo;
            }
        }

        return null;
    }

    /**
     * Maps a mission to its localized label through `activity`; any mission not listed, such as
     * FM_UNDER_ATTACK, gives an empty string.
     */
    public static String getMissionName(FleetMission fleetMission) {
        final String mission;
        Activity tempActivity = activity;
        mission = "";
        switch (fleetMission) {
            case FM_EXPEDITION:
                return tempActivity.getString(R.string.miss_expedition_tip);
            case FM_COLONY:
                return tempActivity.getString(R.string.miss_colony_tip);
            case FM_RECYCLE:
                return tempActivity.getString(R.string.miss_recycle_tip);
            case FM_TRANSPORT:
                return tempActivity.getString(R.string.miss_transport_tip);
            case FM_DEPLOY:
                return tempActivity.getString(R.string.miss_deploy_tip);
            case FM_ESPIONAGE:
                return tempActivity.getString(R.string.miss_espionage_tip);
            case FM_ATTACK:
                return tempActivity.getString(R.string.miss_attack_tip);
            case FM_ACS_ATTACK:
                return tempActivity.getString(R.string.miss_acs_attack_tip);
            case FM_ACS_DEFENSE:
                return tempActivity.getString(R.string.miss_acs_defense_tip);
            case FM_MOON_DESTRUCTION:
                return tempActivity.getString(R.string.miss_moon_destruction_tip);
        }

        return mission;
    }

    /**
     * The attack icon is the starting value, kept for FM_ATTACK and FM_UNDER_ATTACK. ACS attack,
     * ACS defense, moon destruction and any unlisted mission give 0, which callers must treat as
     * "no icon".
     */
    public static int getMissionIconId(FleetMission fleetMission) {
        int missionIconId;
        missionIconId = R.drawable.icon_explor_attack;
        switch (fleetMission) {
            case FM_EXPEDITION:
                missionIconId = R.drawable.icon_explor_expedition;
                return missionIconId;
            case FM_COLONY:
                missionIconId = R.drawable.icon_explor_colony;
                return missionIconId;
            case FM_RECYCLE:
                missionIconId = R.drawable.icon_explor_recycle;
                return missionIconId;
            case FM_TRANSPORT:
                missionIconId = R.drawable.icon_explor_transport;
                return missionIconId;
            case FM_DEPLOY:
                missionIconId = R.drawable.icon_explor_deploy;
                return missionIconId;
            case FM_ESPIONAGE:
                missionIconId = R.drawable.icon_explor_spy;
                return missionIconId;

            case FM_ACS_ATTACK:
                missionIconId = 0;
                return missionIconId;
            case FM_ACS_DEFENSE:
                missionIconId = 0;
                return missionIconId;
            case FM_MOON_DESTRUCTION:
                missionIconId = 0;
                return missionIconId;
            case FM_ATTACK:
                return missionIconId;
            case FM_UNDER_ATTACK:
                return missionIconId;
            default:
                missionIconId = 0;
                break;
        }

        return missionIconId;
    }

    /**
     * Only colony, recycle and espionage missions name a required ship, so every other mission
     * returns false. Only the first fleet entry of that ship type is examined, and it passes when
     * its amount is above zero.
     */
    public static boolean hasRequiredShip(FleetMission fleetMission,
                                          Planet planetInfo) {
        final ShipType requiredShipType = getRequiredShipType(fleetMission);
        if (requiredShipType != null) {

            final Iterator<Fleet> iterator = planetInfo.getFleets()
                    .iterator();
            while (iterator.hasNext()) {
                final Fleet shipInfo = iterator.next();

                if (shipInfo.getFleetType().equals(requiredShipType)) {

                    return shipInfo.getAmount() > 0 ? true : false;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for every mission except colony, recycle and espionage; hasRequiredShip relies
     * on that null.
     */
    public static ShipType getRequiredShipType(FleetMission fleetMission) {
        ShipType shipType = null;
        switch (fleetMission) {
            case FM_COLONY:
                shipType = ShipType.FT_COLONY_SHIP;
                return shipType;

            case FM_RECYCLE:
                shipType = ShipType.FT_RECYCLER;
                return shipType;

            case FM_ESPIONAGE:
                shipType = ShipType.FT_ESPIONAGE_PROBE;
                return shipType;
        }

        return shipType;
    }

    /**
     * Compares the alliance membership id in the game state against the president, then each vice
     * president. Anything else is reported as an ordinary member, even an id that does not belong
     * to this alliance.
     */
    public static AllianceRole getMemberPosition(Alliance allianceInfo) {
        long playerId = BuildingEffects.getInstance().getGameState()
                .getAllianceMembershipId();
        if (allianceInfo.getPresidentId() == playerId) {
            return AllianceRole.MP_PRESIDENT;
        }

        Iterator<Long> iterator = allianceInfo.getVicePresidentIds()
                .iterator();
        while (iterator.hasNext()) {
            if (iterator.next().longValue() == playerId) {
                return AllianceRole.MP_VICE_PRESIDENT;
            }
        }
        return AllianceRole.MP_MEMBER;
    }

    /**
     * Returns the planet at the given orbit position, or null when the system has no planet list
     * or no match.
     */
    public static Planet findPlanetByPosition(int position,
                                        GalaxySystem galaxySystemInfo) {
        if (galaxySystemInfo.getPlanets() != null) {

            for (final Iterator<Planet> iterator = galaxySystemInfo
                    .getPlanets().iterator(); iterator.hasNext();) {
                final Planet planetInfo = iterator.next();
                if (planetInfo.getPlanetPosition() == position) {
                    return planetInfo;
                }
            }
        }
        return null;
    }

    /**
     * True only while the empire's quests are unfinished and the active scene is the main planet.
     */
    public static boolean isPlayerReady() {
        boolean playerReady = false;
        if (!BuildingEffects.getInstance().getGameContext().getEmpire()
                .isQuestsComplete()
                && BuildingEffects.getInstance().getActiveScene()
                .getPlanetId() == BuildingEffects.getInstance()
                .getMainPlanet().getPlanetId()) {
            playerReady = true;
        }
        return playerReady;
    }

    /**
     * Turns a count of seconds into localized text, dropping zero parts. For example, 45 gives the
     * seconds form, 120 gives minutes only, 125 gives 2 and 5 in the minutes-and-seconds form, and
     * 3725 gives 1, 2, 5 in the full hour form. A day or more shows no seconds: 90060 becomes 1
     * day, 1 hour, 1 minute. Negative input gives "0".
     */
    public static String formatDuration(int i) {
        String str = "";
        if (i < 0) {
            str = "0";
        } else if (i < 60) { // less than a minute
            str = String.format(activity.getString(R.string.duration_seconds),
                    i);

        } else if (i < 3600) { // less than a hour
            int min = i / 60;
            int seconds = i % 60;
            if (seconds == 0) {
                str = String.format(
                        activity.getString(R.string.duration_minutes), min);
            } else {
                str = String.format(
                        activity.getString(R.string.duration_minutes_seconds),
                        min, seconds);
            }

        } else if (i < 86400) { // less than a day
            int hour = i / 3600;
            int min = (i - hour * 3600) / 60;
            // The remainder here is already below 60, so the modulo leaves it unchanged. For 3605
            // that gives hour 1, min 0, seconds 5.
            int seconds = (i - hour * 3600 - min * 60) % 3600;

            // Picks the template by which parts are zero. For example, 3605 uses the
            // hours-and-seconds form, 7200 the hours-only form, and 5400 the hours-and-minutes
            // form.
            if (seconds == 0 && min != 0) {
                str = String.format(
                        activity.getString(R.string.duration_hours_minutes),
                        hour, min);
            } else if (seconds != 0 && min == 0) {
                str = String.format(
                        activity.getString(R.string.duration_hours_seconds),
                        hour, seconds);
            } else if (seconds == 0 && min == 0) {
                str = String.format(activity.getString(R.string.duration_hours),
                        hour);
            } else {
                str = String.format(activity
                        .getString(R.string.duration_hours_minutes_seconds),
                        hour, min, seconds);
            }

        } else { // more than a day
            // For example, 176400 gives day 2 and hour 1 with min 0, so the days-and-hours form is
            // used; leftover seconds are never shown.
            int day = i / 86400;
            int hour = (i - day * 86400) / 3600;
            int min = (i - day * 86400 - hour * 3600) / 60;

            if (min == 0 && hour != 0) {
                str = String.format(
                        activity.getString(R.string.duration_days_hours), day,
                        hour);
            } else if (min != 0 && hour == 0) {
                str = String.format(
                        activity.getString(R.string.duration_days_minutes),
                        day, min);
            } else if (min == 0 && hour == 0) {
                str = String.format(activity.getString(R.string.duration_days),
                        day);
            } else {
                str = String.format(
                        activity.getString(R.string.duration_days_hours_minutes),
                        day, hour, min);
            }
        }
        return str;
    }

    /**
     * Splits the formatted duration at the first run of digits. For a string such as "2min 5s" the
     * number is "2" and the unit is "min 5s", everything after it. If the localized text has no
     * digit, both parts are null.
     */
    public static Pair splitDurationParts(int duration) {
        String str = formatDuration(duration);

        String number = null;
        String unit = null;
        Pattern p = Pattern.compile("(\\d+)(\\D+.*)");
        Matcher m = p.matcher(str);
        if (m.find()) {
            number = m.group(1);
            unit = m.group(2);
        }

        return Tuples.pair(number, unit);
    }

    /**
     * Collects the building's tech-tree units whose current level is below the required level.
     * Buildings are checked on the building's own planet, and research is checked in the global
     * game state. An empty set means every requirement is met. Each required type must exist in
     * those lists, because the lookup result is used without a null check.
     */
    public static HashSet getFailedRequirements(PlanetBuilding building) {
        final HashSet outSet = new HashSet();

        ArrayList requirement = building.getTechTree()
                .getBuildings();
        for (int i = 0; i < requirement.size(); i++) {
            TechUnit unit = (TechUnit) requirement.get(i);

            PlanetBuilding tmpBuilding = GameHelper.findBuildingByType(
                    BuildingType.fromValue(unit.getUnitType()),
                    building.getPlanet());
            if (tmpBuilding.getBuildingLevel() < unit.getUnitLevel()) {
                outSet.add(unit);
            }
        }

        requirement = building.getTechTree().getResearches();
        for (int i = 0; i < requirement.size(); i++) {
            TechUnit unit = (TechUnit) requirement.get(i);

            final ResearchInfo entry = findResearchByType(
                    ResearchType.fromCode(unit.getUnitType()), BuildingEffects.getInstance().getGameState());
            if (entry.getResearchLevel() < unit.getUnitLevel()) {
                outSet.add(unit);
            }
        }

        return outSet;
    }

    /**
     * Same check as getFailedRequirements, but for a research entry. Buildings are read from the
     * given planet, and research levels from the entry's own owner rather than the global game
     * state.
     */
    public static HashSet getUnmetRequirements(ResearchInfo entry,
                                               Planet planet) {
        final HashSet outSet = new HashSet();

        ArrayList requirement = entry.getTechTree()
                .getBuildings();
        for (int i = 0; i < requirement.size(); i++) {
            TechUnit unit = (TechUnit) requirement.get(i);

            PlanetBuilding tmpBuilding = GameHelper.findBuildingByType(
                    BuildingType.fromValue(unit.getUnitType()),
                    planet);
            if (tmpBuilding.getBuildingLevel() < unit.getUnitLevel()) {
                outSet.add(unit);
            }
        }

        requirement = entry.getTechTree().getResearches();
        for (int i = 0; i < requirement.size(); i++) {
            TechUnit unit = (TechUnit) requirement.get(i);

            final ResearchInfo tmpEntry = findResearchByType(
                    ResearchType.fromCode(unit.getUnitType()), entry.getOwner());
            if (tmpEntry.getResearchLevel() < unit.getUnitLevel()) {
                outSet.add(unit);
            }
        }

        return outSet;
    }

    /**
     * Same requirement check for a ship type. Buildings come from the fleet's planet and research
     * from the global game state; the result holds the unmet TechUnits.
     */
    public static HashSet getUnmetBuildRequirements(Fleet fleet) {
        final HashSet unmetSet = new HashSet();

        ArrayList requirement = fleet.getTechTree()
                .getBuildings();
        for (int i = 0; i < requirement.size(); i++) {
            TechUnit unit = (TechUnit) requirement.get(i);
            final PlanetBuilding tmpBuilding = GameHelper.findBuildingByType(
                    BuildingType.fromValue(unit.getUnitType()),
                    fleet.getPlanet());
            if (tmpBuilding.getBuildingLevel() < unit.getUnitLevel()) {
                unmetSet.add(unit);
            }
        }

        requirement = fleet.getTechTree().getResearches();
        for (int i = 0; i < requirement.size(); i++) {
            TechUnit unit = (TechUnit) requirement.get(i);
            final ResearchInfo researchInfo = findResearchByType(
                    ResearchType.fromCode(unit.getUnitType()), BuildingEffects.getInstance().getGameState());
            if (researchInfo.getResearchLevel() < unit.getUnitLevel()) {
                unmetSet.add(unit);
            }
        }

        return unmetSet;
    }

    /**
     * Maps status 1, 2 and 3 to drawable ids; any other value gives -1.
     */
    public static int getNotificationIcon(int status) {
        int iconResId = -1;
        switch (status) {
            case 1:
                return R.drawable.icon_building_notif;
            case 2:
                return R.drawable.icon_research_notif;
            case 3:
                return R.drawable.rank_3;
        }

        return iconResId;
    }

    /**
     * Looks up a public static field of R.drawable by its exact resource name and returns its id,
     * or -1 when no field has that name.
     */
    public static int getDrawableId(String name) {
        try {
            Field field = R.drawable.class.getField(name);
            if (field != null) {
                return field.getInt(null);
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return -1;

    }

    /**
     * Same reflective lookup against R.string, with -1 for an unknown name.
     */
    public static int getStringId(String name) {
        try {
            Field field = R.string.class.getField(name);
            if (field != null) {
                return field.getInt(null);
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return -1;

    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the activity's content resolver, so `activity` must
     * be set.
     */
    public static String getAndroidId() {

        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the API level in its string form.
     */
    public static String getSdkVersion() {
        return Build.VERSION.SDK;
    }

    /**
     * Turns a null line number into an empty string, so callers always get a non-null value.
     */
    public static String getPhoneNumber() {
        TelephonyManager tManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        String pNumber = tManager.getLine1Number();
        if(pNumber == null) {
            pNumber = "";
        }

        return pNumber;
    }

    /**
     * Fills a LinkedHashMap, so the keys keep this insertion order. pixel_x and pixel_y are the
     * short and long screen sides that measureScreen stored, so they do not depend on orientation.
     */
    public static void fillStatsMap(LinkedHashMap statsMap, int isRun, long serverId ) {
        statsMap.put("cpu_rate", GameConfig.cpuRate);
        statsMap.put("memory", GameConfig.memory);
        statsMap.put("pixel_x", GameConfig.screenShortSide);
        statsMap.put("pixel_y", GameConfig.screenLongSide);
        statsMap.put("screen_size", GameConfig.screenSize);
        statsMap.put("sdk_ver", GameConfig.sdkVersion);
        statsMap.put("udid", GameHelper.getAndroidId());
        statsMap.put("is_run", isRun);
        statsMap.put("channel", GameConfig.platform.getStatKey());
        statsMap.put("model", GameConfig.phoneModel);
        statsMap.put("language", GameConfig.language);
        statsMap.put("server_id", serverId);
    }

    /**
     * Only the exact strings "1" and "true" give true; "TRUE", "yes", any other value and a
     * missing key (which optString returns as "") all give false.
     */
    public static boolean optBoolean(JSONObject json, String name) {
        String str = json.optString(name);

        if (str.equals("0"))
            return false;
        else if (str.equals("1"))
            return true;
        else if (str.equals("true"))
            return true;
        else if (str.equals("false"))
            return false;

        return false;
    }

    /**
     * The single-argument URLEncoder uses the platform default encoding and turns spaces into '+';
     * urlDecode reverses that.
     */
    public static String urlEncode(String str) {
        return URLEncoder.encode(str);
    }

    public static String urlDecode(String str) {
        return URLDecoder.decode(str);
    }

    /**
     * Hashes the text with MD5 after casting each char to a byte, which keeps only its low eight
     * bits. The result is 32 uppercase hex characters, or "" when MD5 is unavailable.
     */
    public static String md5Hex(String text) {

        MessageDigest alg = null;
        try {
            alg = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        char[] chars = text.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; ++i)
            bytes[i] = (byte) chars[i];
        bytes = alg.digest(bytes);
        StringBuffer hex = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 255 turns the signed byte into 0..255. Values below 16 get a leading
            // zero, so 0x0A becomes "0A" rather than "A".
            int value = bytes[i] & 255;
            if (value < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(value));
        }

        return hex.toString().toUpperCase();

    }
    
	/**
	 * Opens the private "ge_config" store on first use, which needs `activity` to be set.
	 */
	public static SharedPreferences getPrefs(){
		if(configPrefs==null){
			configPrefs = activity.getSharedPreferences("ge_config", Context.MODE_PRIVATE);
		}
		return configPrefs;
	}
	
	/**
	 * Writes defaults only for keys that are missing, and the presence of "music_on" stands for
	 * the whole first group. All additions go through one fresh editor and a single commit, and
	 * values the user already set are never overwritten.
	 */
	public static void initDefaultPrefs() {
		prefsEditor = getPrefs().edit();
		if(!getPrefs().contains("music_on")){
			prefsEditor.putBoolean("music_on", true);
			prefsEditor.putBoolean("sound_effect_on", true);
			prefsEditor.putBoolean("building_upgrade_notify", true);
			prefsEditor.putBoolean("fleet_construct_notify", true);
			prefsEditor.putBoolean("research_upgrade_notify", true);
			prefsEditor.putBoolean("fleet_construct_notify", true);

			prefsEditor.putBoolean("service_run_on_foreground", false);
			prefsEditor.putString("k_user_salt", "");
		}

		if(!getPrefs().contains("first_into_login_account")){
			prefsEditor.putBoolean("first_into_login_account", true);
		}
		
		if(!getPrefs().contains("first_into_systemmap")){
			prefsEditor.putBoolean("first_into_systemmap", true);
		}
		
		if(!getPrefs().contains("first_into_planet")){
			prefsEditor.putBoolean("first_into_planet", true);
		}
		prefsEditor.commit();
	}

    /**
     * Creates the shared editor if none exists. The commit writes synchronously and also flushes
     * any edits other helpers left on the same editor.
     */
    public static void putBooleanPref(final String key, final Boolean value) {
        if (prefsEditor == null) {
            prefsEditor = getPrefs().edit();
        }

        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public static void putStringPref(final String key, final String value) {
        if (prefsEditor == null) {
            prefsEditor = getPrefs().edit();
        }
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public static int getNewsId() {
        // The key is the server id followed by "kNewsId", for example "12kNewsId" for server 12,
        // so each server keeps its own last news id; it defaults to 0.
        String key = (BuildingEffects.getInstance().getGameContext().getServer().getServerId())+ "kNewsId";
        return getPrefs().getInt(key, 0);
    }

    public static void putNewsId (int id) {
        String key = (BuildingEffects.getInstance().getGameContext().getServer().getServerId())+ "kNewsId";

        if (prefsEditor == null) {
            prefsEditor = getPrefs().edit();
        }
        prefsEditor.putInt(key, id);
        prefsEditor.commit();
    }

    /**
     * Returns null when all four notification switches are off. Otherwise it maps each message
     * text to the wall-clock millisecond at which its pending event ends, computed as now plus
     * restTime times 1000; a restTime of 90.5 gives now + 90500. Finished trackers are skipped,
     * and each tracker feeds at most one branch. Identical texts share a key, so the later entry
     * wins. "fleet_arrived_notify" is not seeded by initDefaultPrefs, so it defaults to on.
     */
    public static HashMap getNotificationSettings() {
        SharedPreferences prefs = getPrefs();
        final boolean buildingFinished = prefs.getBoolean(
                "building_upgrade_notify", true);
        final boolean fleetFinished = prefs.getBoolean(
                "fleet_construct_notify", true);
        final boolean researchFinished = prefs.getBoolean(
                "research_upgrade_notify", true);
        final boolean fleetArrived = prefs.getBoolean(
                "fleet_arrived_notify", true);

        final HashMap notifications;

        if (!(buildingFinished || fleetFinished || researchFinished || fleetArrived)) {
            return null;
        }
        notifications = new HashMap();
        Iterator iterator = EventManager.getInstance().getEvents().iterator();

        while (iterator.hasNext()) {
            EventTracker tracker = (EventTracker) iterator.next();
            if (tracker.isFinished()) continue;

            if (buildingFinished && tracker.getEvent() instanceof BuildingEvent) {
                PlanetBuilding building = (PlanetBuilding) tracker.getOwner();
                long buildingLevel = building.getBuildingLevel();

                String notification = null;
                // An improve event announces the next level, for example level 4 becomes 5. Any
                // other event type is treated as a downgrade and shows level minus one.
                if (((BuildingEvent) tracker.getEvent()).getEventType() == EnhanceType.ET_IMPROVE) {

                    notification = String.format(
                            activity.getString(R.string.notif_building_upgrade_tip),
                            building.getBuildingName(), buildingLevel + 1);

                } else {
                    notification = String.format(
                            activity.getString(R.string.notif_building_degrade_tip),
                            building.getBuildingName(), buildingLevel - 1);
                }

                notifications.put(
                        notification,
                        System.currentTimeMillis()
                                + (long) (tracker.getRestTime() * 1000.0));
                continue;
            }

            if (fleetFinished
                    && tracker.getEvent() instanceof FleetBuildingEvent) {
                Fleet info = (Fleet) tracker.getOwner();
                String notification = String.format(
                        activity.getString(R.string.notif_fleet_build_complete_tip),
                        info.getFleetName());
                notifications.put(
                        notification,
                        System.currentTimeMillis()
                                + (long) (tracker.getRestTime() * 1000.0));
                continue;
            }

            if (researchFinished && tracker.getEvent() instanceof ResearchEvent) {
                ResearchInfo info = (ResearchInfo) tracker.getOwner();
                String notification = String.format(
                        activity.getString(R.string.notif_research_upgrade_tip),
                        info.getResearchName(), info.getResearchLevel() + 1L);
                notifications.put(
                        notification,
                        System.currentTimeMillis()
                                + (long) (tracker.getRestTime() * 1000.0));

                continue;
            }

            if (fleetArrived && tracker.getEvent() instanceof FleetMissionEvent) {
                FleetMissionEvent missionEvent = (FleetMissionEvent) tracker
                        .getEvent();
                // Events marked as returning produce no entry.
                if (missionEvent.isReturning())
                    continue;
                String notification = String.format(
                        activity.getString(R.string.notif_fleet_returned_tip),
                        GameHelper.getMissionName(missionEvent.getMission()));
                notifications.put(
                        notification,
                        System.currentTimeMillis()
                                + (long) (tracker.getRestTime() * 1000.0));
            }
        }

        return notifications;
    }
    
    /**
     * Fits the 480x800 design box inside the screen using the limiting side. On 720x1280,
     * 720*800/480 = 1200 is not above 1280, so the width gives scale 1.5 and a used area of
     * 720x1200. On 600x800, 1000 is above 800, so the height gives scale 1.0. A zero result is
     * returned as 1, but the field stays 0.
     */
    public static double updateScreenScale(){
        int shortSide = GameConfig.screenShortSide;
        int longSide = GameConfig.screenLongSide;
        
        if((shortSide * 800.0F / 480.0F) > longSide){
            //用高度就可以
            System.out.println("UseHeight :" + longSide);
            scale = longSide / 800.0F;
        }else{
            //用宽度
            System.out.println("userWeight :" + shortSide );
            scale = shortSide / 480.0F;
        }
        // The used area is the design box times the scale, truncated to whole pixels.
        GameConfig.setUsedScreenHeight((int) (scale * 800.0F));
        GameConfig.setUsedScreenWidth((int) (scale * 480.0F));
        return scale == 0 ? 1 : scale;
    }
    
	/**
	 * The dimension argument is ignored; the result is identical to scaleValue.
	 */
	public static int scaleValueWith(int value, LayoutDimension dimension){
		if(scale!=0)
			return (int)(scale * value);
		else
			return value;
	}
	
	/**
	 * Truncates toward zero; with scale 1.5, 15 becomes 22, and with an unmeasured scale of 0 the
	 * value is returned unchanged.
	 */
	public static int scaleValue(int value){
		if(scale!=0)
			return (int)(scale * value);
		else
			return value;
	}
	
	/**
	 * Only positive sizes are scaled, because MATCH_PARENT and WRAP_CONTENT are negative constants
	 * that must be kept as they are.
	 */
	private static void scaleLayoutParams(View control){
		ViewGroup.LayoutParams params = control.getLayoutParams();
		if(params!=null){
			if(params.height>0){
				params.height = scaleValue(params.height);
			}
			if(params.width>0){
				params.width = scaleValue(params.width);
			}
			control.setLayoutParams(params);
		}
	}
	
	/**
	 * Margins are scaled unconditionally, including zero and negative values; sizes skip the
	 * negative constants.
	 */
	private static void scaleRelativeParams(View control, RelativeLayout.LayoutParams params){
		if(params.height>0){
			params.height = scaleValue(params.height);
		}
		if(params.width>0){
			params.width = scaleValue(params.width);
		}
		params.bottomMargin = scaleValue(params.bottomMargin);
		params.leftMargin = scaleValue(params.leftMargin);
		params.topMargin = scaleValue(params.topMargin);
		params.rightMargin = scaleValue(params.rightMargin);
		control.setLayoutParams(params);
	}
	
	private static void scaleLinearParams(View control, LinearLayout.LayoutParams params){
		if(params.height>0){
			params.height = scaleValue(params.height);			
		}
		if(params.width>0){
			params.width = scaleValue(params.width);			
		}
		params.bottomMargin = scaleValue(params.bottomMargin);
		params.leftMargin = scaleValue(params.leftMargin);
		params.topMargin = scaleValue(params.topMargin);
		params.rightMargin = scaleValue(params.rightMargin);
		control.setLayoutParams(params);
	}
	
	/**
	 * scale the layout-params for all its child
	 * @param viewgroup
	 */
	public static void scaleViewGroup(ViewGroup viewgroup){
		// Skips all work when the scale is 1 or unmeasured. Running it twice on the same tree
		// compounds the factor, so each inflated view should be scaled once.
		if (!isScaleActive()) {
			return;
		}
		
		if(viewgroup==null)
			return;
		
		ViewGroup.LayoutParams params = viewgroup.getLayoutParams();
		
		scaleViewParams(viewgroup, params);
		
		// Child groups recurse, which scales their own padding and params; only leaf views get
		// their text size scaled.
		for(int i = 0;i < viewgroup.getChildCount();i++){
			View child = viewgroup.getChildAt(i);
			ViewGroup.LayoutParams param = child.getLayoutParams();
			
			if(child instanceof ViewGroup){
				scaleViewGroup((ViewGroup)child);
			}
			else{
				scaleViewParams(child, param);
				scaleTextSize(child);
			}
		}
	}

	/**
	 * When the scale looks unset or equal to 1, the screen is measured once more. Scaling is
	 * reported active only if that leaves a factor other than 1 or 0, since such a factor would
	 * change nothing or shrink everything to zero.
	 */
	public static boolean isScaleActive() {
		if (Math.abs(scale - 1.0f) < 0.000001 || scale == 0) {
			refreshScreenSize();
			if (Math.abs(scale - 1.0f) < 0.000001 || scale == 0) {
				return false;
			} else {
				return true;
			}
		}
		return true;
	}
	
	/**
	 * getTextSize returns pixels, and setTextSize takes scaled pixels. Dividing the scaled pixel
	 * size by density therefore converts back, assuming a font scale of 1. With density 2 and
	 * scale 1.5, 28 px becomes 42 / 2 = 21 sp, which renders at 42 px. The conversion is skipped
	 * when density is 1.
	 */
	public static void scaleTextSize(View child){
		if(child instanceof TextView){
			TextView title = (TextView)child;
			float density = activity.getResources().getDisplayMetrics().density;
			if (Math.abs(density - 1.0f) < 0.000001 || scale == 0) {
				return;
			}
			title.setTextSize(scaleValue((int) title.getTextSize()) / density);
		}
		else if (child instanceof EditText) {
			EditText title = (EditText) child;
			float density = activity.getResources().getDisplayMetrics().density;
			if (Math.abs(density - 1.0f) < 0.000001) {
				return;
			}
			title.setTextSize(scaleValue((int) title.getTextSize()) / density);
		}
	}
	
	/**
	 * scale the layout-params for all the child except itself
	 * @param viewgroup
	 */
	public static void scaleViewGroupChildren(ViewGroup viewgroup, boolean excludeTitle){
		// When excludeTitle is true the group's own padding and params are left alone. Children
		// are handled exactly as in scaleViewGroup.
		if (!isScaleActive()) {
			return;
		}
		
		if(viewgroup==null)
			return;
		
		ViewGroup.LayoutParams params = viewgroup.getLayoutParams();
		if(!excludeTitle)
			scaleViewParams(viewgroup, params);
		
		for(int i = 0;i < viewgroup.getChildCount();i++){
			View child = viewgroup.getChildAt(i);
			ViewGroup.LayoutParams param = child.getLayoutParams();
			
			if(child instanceof ViewGroup){
				scaleViewGroup((ViewGroup)child);
			}
			else{
				scaleViewParams(child, param);
				scaleTextSize(child);
			}
		}
	}
	
	private static void scaleViewParams(View control, ViewGroup.LayoutParams params){
		int paddingLeft = scaleValue(control.getPaddingLeft());
		int paddingTop = scaleValue(control.getPaddingTop());
		int paddingRight = scaleValue(control.getPaddingRight());
		int paddingBottom = scaleValue(control.getPaddingBottom());
		
		// Padding is scaled for every view, whatever type of layout params it carries.
		control.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    	
		// Relative and linear params also carry margins, so they get the margin-aware scaling; any
		// other or null params fall back to scaleLayoutParams, which scales size only and re-reads
		// the params from the view.
		if(params instanceof RelativeLayout.LayoutParams){
			scaleRelativeParams(control, (RelativeLayout.LayoutParams)params);
		}
		else if(params instanceof LinearLayout.LayoutParams){
			scaleLinearParams(control, (LinearLayout.LayoutParams)params);
		}
		else{
			scaleLayoutParams(control);
		}
	}
	
	public static float getScale(){
		return scale;
	}
	
	/**
	 * Groups digits in threes with the default locale's separator, for example 1234567 becomes
	 * "1,234,567".
	 */
	public static String formatThousands(long thousandNum){
		DecimalFormat df=new DecimalFormat("###,###,###");
		return df.format(thousandNum);
	}
	
	public static void refreshScreenSize(){
		if(activity != null)
		measureScreen(activity);
	}
	
	/**
	 * Reads the display only while the scale is still 1 or unmeasured, which the scaleValue(100)
	 * probe detects. After that, the stored sides stay fixed while the scale is recomputed from
	 * them. Sorting into short and long sides makes a landscape 1280x720 store the same values as
	 * a portrait 720x1280.
	 */
	public static void measureScreen(Activity activity){
		
		if(scaleValue(100)==100 || scaleValue(100)==0){
			Display display = activity.getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();
			int height = display.getHeight();
			if (width > height) {
				GameConfig.screenShortSide = height;
				GameConfig.screenLongSide = width;
			} else {
				GameConfig.screenShortSide = width;
				GameConfig.screenLongSide = height;
			}
		}
		updateScreenScale();
	}

    /**
     * Returns a random UUID with its dashes removed, giving 32 hex characters.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * A null account is ignored. Otherwise the username, password, server root URL and level are
     * written in one commit through a fresh shared editor.
     */
    public static void saveLastAccount(Account acc) {
        if (acc != null) {
            prefsEditor = getPrefs().edit();

            prefsEditor.putString("lastest_account_user_name", acc.getUsername());
            prefsEditor.putString("lastest_account_pwd", acc.getPassword());
            prefsEditor.putString("lastest_account_server", acc.getServer().getRootUrl());
            prefsEditor.putInt("lastest_account_level", acc.getAccountLevel());

            prefsEditor.commit();
        }
    }

    /**
     * Returns null if no username or server URL was saved. It prefers an account from
     * GameDataStore with the same username and root URL, skipping entries whose server has no
     * name. Failing that, it builds a new Account whose Server holds only the root URL, with level
     * -1 if none was stored.
     */
    public static Account getLastAccount() {
        String username = getPrefs().getString("lastest_account_user_name", "");
        String password = getPrefs().getString("lastest_account_pwd", "");
        int level = getPrefs().getInt("lastest_account_level", -1);
        String server = getPrefs().getString("lastest_account_server", "");

        if (username == null || username.equals("")) {
            return null;
        }
        if (server == null || server.equals("")) {
            return null;
        }


        Account acc;
        List accounts = GameDataStore.getInstance().loadAccounts();
        for (int i = 0; i < accounts.size(); i++) {
            acc = (Account)accounts.get(i);
            if (acc != null && acc.getUsername() != null && acc.getServer() != null && acc.getServer().getServerName() != null &&
                    !acc.getServer().getServerName().equals("")) {
                if (acc.getUsername().equals(username) && acc.getServer().getRootUrl().equals(server)) {
                    return acc;
                }
            }
        }

        acc = new Account();
        acc.setUsername(username);
        acc.setPassword(password);
        acc.setAccountLevel(level);
        Server svr = new Server();
        svr.setRootUrl(server);
        acc.setServer(svr);

        return acc;
    }


}
