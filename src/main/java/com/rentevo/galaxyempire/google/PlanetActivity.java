/*
 * Runs the main game screen: it builds a layout around a cocos2d GL view, loads sprite and
 * animation data, starts the planet scene, and switches the bars and chat strip between the planet
 * and system-map scenes when notifications arrive. onCreate calls initialize, which registers
 * NotificationCenter observers by method name before loading starts. The load-finished
 * notification posted at the end of loadResourceData therefore reaches onGameDataLoadFinished,
 * which posts a delayed message to uiHandler. The flags inBackground, stopped, destroyed and
 * notificationsScheduled decide when the director and sound pause, when NotificationService starts
 * or stops, and make the teardown in destroyResources run once. Chat is fetched through
 * RequestManager with this activity as listener, kept in a short list, and the newest message is
 * shown.
 */
package com.rentevo.galaxyempire.google;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.rentevo.galaxyempire.google.activity.chat.ChatActivity;
import com.rentevo.galaxyempire.google.activity.novicetask.MainNoviceTaskActivity;
import com.rentevo.galaxyempire.google.activity.setting.MainSettingActivity;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.device.AccountType;
import com.rentevo.galaxyempire.google.device.MessageChannel;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.event.EventManager;
import com.rentevo.galaxyempire.google.galaxymap.GalaxyMapScene;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.galaxymap.SystemMapScene;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.google.billing.BillingService;
import com.rentevo.galaxyempire.google.model.AllianceMessage;
import com.rentevo.galaxyempire.google.network.HttpManager;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.WJsonArrayListener;
import com.rentevo.galaxyempire.google.platform.dena.LoginRalnevanActivity;
import com.rentevo.galaxyempire.google.platform.rentevo.PlatformConfig;
import com.rentevo.galaxyempire.google.push.PushManager;
import com.rentevo.galaxyempire.google.push.PushNotification;
import com.rentevo.galaxyempire.google.service.NotificationService;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.radar.AnimationCache;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import com.rentevo.nexus2.cpi.GiftManager;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.json.JSONArray;

/**
 * Serves as the WJsonArrayListener for chat fetches, so onResponse2 receives the arrays requested
 * in loadNewChat.
 */
public class PlanetActivity extends GEActivity implements WJsonArrayListener {

    /**
     * Set to the activity being created in initGameState; the static CPI methods read it and check
     * it for null, so they do nothing before the first onCreate.
     */
    public static PlanetActivity instance;

    /**
     * Set true in onStop and in enterBackground; this class never resets it to false after
     * construction.
     */
    public boolean stopped;
    /**
     * Package-private and only assigned false here; while it is false, enterBackground does
     * nothing, enterPlanetScene schedules a delayed entry instead of showing bars, and loadNewChat
     * sends no request.
     */
    boolean sceneReady;

    /**
     * Lets the teardown in destroyResources run only once; onRestoreInstanceState clears it again.
     */
    private boolean destroyed;

    /**
     * Limits the welcome task check, the intro sound and the music switch to the first time
     * showPlanetScene runs on this instance.
     */
    private boolean introPlayed;

    /**
     * Holds -1 from the constructor until onCreate sets 305; getRequestCode and setRequestCode
     * read and replace it.
     */
    private int requestCode;

    /**
     * Starts true and is read only in updateTopBarAnimation, where it blocks the locate-bar
     * slide-out.
     */
    boolean firstLayout;

    /**
     * True from enterBackground until a resumeFromBackground call that finds the screen on.
     */
    boolean inBackground;

    /**
     * Stops NotificationService from being started twice; startNotificationService sets it and
     * stopNotifications clears it.
     */
    private boolean notificationsScheduled;

    /**
     * Stays null until showNoticePopups looks it up.
     */
    RelativeLayout dimLayer;

    PopupWindow gmPopup;

    PopupWindow systemPopup;

    PopupWindow warningPopup;

    private PopupWindow taskPopup;

    /**
     * Registered for screen-off broadcasts in initGameState and unregistered in destroyResources.
     */
    private PlanetReceiver screenOffReceiver;

    /**
     * Created in the constructor, so it exists before onCreate; the delayed messages 4097 and 4098
     * are posted to it.
     */
    public Handler uiHandler;
    private CCGLSurfaceView glView;

    PlanetTopBar topBar;
    LocateTopBar locateBar;
    PlanetBottomBar bottomBar;

    private ViewGroup chatContainer;
    private TextView latestChatView;
    private PowerManager powerManager;

    ViewGroup loadingContainer;
    private Button actionButton;
    LoadingView loadingView;
    private TextView tipsView;
    Animation topBarInAnim;
    private Animation topBarOutAnim;
    private Animation locateOutAnim;
    Animation locateInAnim;
    private TextView infoTextView;
    /**
     * Raw list of AllianceMessage, trimmed to the six newest entries after every append in
     * onResponse2.
     */
    private LinkedList chatMessages;
    private int normalTextColor;
    private int gmTextColor;
    /**
     * Format string that showLatestChat fills with the sender name and the message words.
     */
    private String latestChatFormat;
    private MessageDialog messageDialog;
    /**
     * Id of the newest chat message shown; it stays -1 until the first response, so the first
     * fetch passes 0 as its second argument.
     */
    private long latestChatId;

    private BillingService billingService;

    private ImageButton cpiButton;

    /**
     * Only sets field defaults and the handler; the views and the static instance are set up
     * later, in onCreate.
     */
    public PlanetActivity() {
        stopped = false;
        sceneReady = false;
        destroyed = false;
        introPlayed = false;
        requestCode = -1;
        firstLayout = true;
        inBackground = false;
        notificationsScheduled = false;
        dimLayer = null;
        uiHandler = new PlanetActivityHandler(this);

        latestChatId = -1L;
    }

    /**
     * Only the two Google Play store channels get billing: the shared BillingService is attached
     * to this activity and asked for its "inapp" items. Every other channel leaves billingService
     * null.
     */
    final void initBilling() {
        switch (GameConfig.platform) {
            case GooglePlay:
            case Rentevo_GooglePlay:
                this.billingService = BillingService.getInstance();
                this.billingService.attach(this);
                this.billingService.queryItems("inapp");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout has to be set before initialize runs, because initViews looks up every view
        // by id inside it.
        setContentView(R.layout.planet_main);
        Log.d("Debug", "PlanetActivity onCreate()");
        initialize();
        // Assigned after initialize, so code that runs during initialize still sees -1.
        requestCode = 305;
    }

    /**
     * Order matters. initGameState sets instance and registers the observers before startLoading
     * schedules loadResourceData, whose final notification must find onGameDataLoadFinished
     * registered. initViews must also run before startLoading, which uses loadingView.
     */
    private void initialize() {
        initGameState();
        initViews();
        initCpiButton();
        startLoading();
        setupPushNotification();
        scheduleNotification();
    }

    /**
     * Publishes this activity to PushManager, then builds and shows a push notification right
     * away, during onCreate.
     */
    private void setupPushNotification() {
        PushManager.activity = this;
        // A notification is shown only when push is enabled and the screen is ready. The Rentevo
        // store channels use one icon and every other channel uses the other.
        if (PushManager.isEnabled() && GameHelper.screenReady) {
            PushNotification push = new PushNotification(this);
            push.prepare();
            if (GameConfig.platform == StoreChannel.Rentevo_GooglePlay
                    || GameConfig.platform == StoreChannel.Rentevo_KT
                    || GameConfig.platform == StoreChannel.Rentevo_LGT
                    || GameConfig.platform == StoreChannel.Rentevo_SKT) {
                push.setIcon(R.drawable.icon_gv_72);
            } else {
                push.setIcon(R.drawable.icon_72);
            }
            push.show();
        }
    }

    /**
     * Replaces any pending reminder with one due 24 hours from now when the schedule type is 0,
     * and 48 hours from now for any other type. For example, type 1 at noon today fires at noon
     * two days later. When shouldSchedule returns false, nothing is cancelled.
     */
    private void scheduleNotification() {
        PushManager.activity = this;
        if (PushManager.shouldSchedule()) {
            PushManager.cancelSchedule();
            Calendar calendar = Calendar.getInstance();
            if (PushManager.getScheduleType() == 0) {
                calendar.add(Calendar.HOUR, 24);
            } else {
                calendar.add(Calendar.HOUR, 48);
            }
            PushManager.scheduleAt(this, calendar.getTimeInMillis());
        }
    }

    private void initGameState() {
        // Set first so that the static CPI methods and any code reading PlanetActivity.instance
        // during the steps below see this activity.
        instance = this;
        initDeviceFlags();
        gmTextColor = GameHelper.activity.getResources().getColor(
                R.color.chat_message_gm);
        normalTextColor = GameHelper.activity.getResources().getColor(
                R.color.chat_message_normal);
        latestChatFormat = getString(R.string.chat_message_format);
        chatMessages = new LinkedList();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        screenOffReceiver = new PlanetReceiver(this);
        registerScreenOffReceiver();
        // Observers are bound by method name, so renaming onGameDataLoadFinished, loadNewChat,
        // onEnterPlanetScene or onEnterSystemMapScene also requires changing these strings.
        NotificationCenter.getInstance().addObserver(this,
                "onGameDataLoadFinished", "K_NOTIFICATION_LOAD_GAME_DATA_FINISHED",
                null);
        NotificationCenter.getInstance().addObserver(this,
                "loadNewChat", "K_NOTIFICATION_LOAD_NEW_CHAT_PLANET", null);
        NotificationCenter.getInstance().addObserver(this,
                "onEnterPlanetScene", "K_NOTIFICATION_ENTER_PLANETSCENE", null);
        NotificationCenter.getInstance().addObserver(this,
                "onEnterSystemMapScene", "K_NOTIFICATION_ENTER_SYSTEMMAPSCENE",
                null);
    }

    /**
     * The CPI button is set up only for the Rentevo_GooglePlay channel and only when
     * GameHelper.cpiEnabled is set. In every other case cpiButton stays null, which is why
     * hideCPIButton and showCPIButton check it.
     */
    private void initCpiButton() {
        if (GameConfig.platform == StoreChannel.Rentevo_GooglePlay
                && GameHelper.cpiEnabled) {
            cpiButton = (ImageButton) findViewById(R.id.cpi_button);
            GiftManager.init(this, PlatformConfig.getServiceCode(),
                    com.rentevo.lib.checker.GameConfig.getGameId(),
                    com.rentevo.lib.checker.GameConfig.getCompanyId(),
                    com.rentevo.lib.checker.GameConfig.getMarketId());
            GiftManager.setButton(cpiButton);
            GiftManager.showButton();
        }
    }

    /**
     * Static so other code can call it without a reference to the activity; it routes the change
     * by name to setCPIButtonVisible through MethodInvoker.invokeOnActivity instead of touching
     * the view directly.
     */
    public static void hideCPIButton() {
        if (GameHelper.cpiEnabled && instance != null
                && instance.cpiButton != null) {
            MethodInvoker.invokeOnActivity(instance,
                    instance,
                    "setCPIButtonVisible", Boolean.valueOf(false));
        }
    }

    public static void showCPIButton() {
        if (GameHelper.cpiEnabled && instance != null
                && instance.cpiButton != null) {
            MethodInvoker.invokeOnActivity(instance,
                    instance,
                    "setCPIButtonVisible", Boolean.valueOf(true));
        }
    }

    /**
     * Target of the by-name calls in hideCPIButton and showCPIButton, so its name and Boolean
     * parameter must match those strings. Hiding uses GONE, so the button also gives up its layout
     * space.
     */
    public void setCPIButtonVisible(Boolean visible) {
        cpiButton.setVisibility(visible.booleanValue() ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Receives only screen-off broadcasts; this registration pairs with the unregister in
     * destroyResources.
     */
    private void registerScreenOffReceiver() {
        IntentFilter intentfilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        registerReceiver(screenOffReceiver, intentfilter);
    }

    /**
     * Builds four animations from two resources. setFillAfter keeps each bar at its end position
     * after the animation, and each animation gets its own listener object.
     */
    private void loadAnimations() {
        topBarInAnim = AnimationUtils.loadAnimation(this,
                R.anim.planet_top_bar_slide_in);
        topBarInAnim.setFillAfter(true);
        topBarInAnim.setAnimationListener(new SmsTask(this));

        locateInAnim = AnimationUtils.loadAnimation(this,
                R.anim.planet_top_bar_slide_in);
        locateInAnim.setFillAfter(true);
        locateInAnim.setAnimationListener(new LocateSlideInListener(this));

        topBarOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.planet_top_bar_slide_out);
        topBarOutAnim.setFillAfter(true);
        topBarOutAnim.setAnimationListener(new PlanetSlideInListener(this));

        locateOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.planet_top_bar_slide_out);
        locateOutAnim.setFillAfter(true);
        locateOutAnim.setAnimationListener(new PlanetFadeListener(this));
    }

    private void initViews() {
        GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.root_view));
        // The scenes draw into a GL view behind the bars; the director runs them in it.
        CCGLSurfaceView surfaceView = new CCGLSurfaceView(this);
        ((ViewGroup) findViewById(R.id.root_view)).addView(surfaceView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CCDirector.sharedDirector().attachInView(surfaceView);
        // Keeps the director's own view so that destroyResources can release it later.
        glView = (CCGLSurfaceView) CCDirector.sharedDirector().getOpenGLView();
        topBar = (PlanetTopBar) findViewById(R.id.top_bar);
        locateBar = (LocateTopBar) findViewById(R.id.locate_bar);
        bottomBar = (PlanetBottomBar) findViewById(R.id.bottom_bar);
        chatContainer = (ViewGroup) findViewById(R.id.chat_container);
        latestChatView = (TextView) chatContainer
                .findViewById(R.id.chat_message);
        actionButton = (Button) findViewById(R.id.planet_action_btn);
        bottomBar.setInterceptChildTouch(true);
        loadingContainer = (ViewGroup) findViewById(R.id.loading_container);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        tipsView = (TextView) findViewById(R.id.loading_tip_message);
        infoTextView = (TextView) findViewById(R.id.planet_action_text);
        bottomBar.setInterceptChildTouch(true);
        // Runs last because it writes to tipsView, which is found just above.
        initTips();
    }

    /**
     * Dims the screen through dim_layer at alpha 110 out of 255 and shows three popups anchored to
     * bottomBar at scaled offsets. All three share one dismiss listener.
     */
    final void showNoticePopups() {
        dimLayer = (RelativeLayout) findViewById(R.id.dim_layer);
        dimLayer.getBackground().setAlpha(110);
        dimLayer.setVisibility(View.VISIBLE);
        gmPopup = GameHelper.createPopupWindow(400, 97,
                getResources().getDrawable(R.drawable.dialog_gm_notice),
                getString(R.string.gm_notice), true);
        systemPopup = GameHelper.createPopupWindow(400, 97,
                getResources().getDrawable(R.drawable.dialog_system_notice),
                getString(R.string.info_in_outer), false);
        warningPopup = GameHelper.createPopupWindow(400, 97,
                getResources().getDrawable(R.drawable.dialog_warning),
                getString(R.string.safe_planet_tips), true);
        PlanetPopupDismissListener dismisslistener = new PlanetPopupDismissListener(
                this);
        gmPopup.setOnDismissListener(dismisslistener);
        systemPopup.setOnDismissListener(dismisslistener);
        warningPopup.setOnDismissListener(dismisslistener);
        gmPopup.showAsDropDown(bottomBar,
                GameHelper.scaleValue(1),
                GameHelper.scaleValue(390));
        systemPopup.showAsDropDown(bottomBar,
                GameHelper.scaleValue(30),
                GameHelper.scaleValue(200));
        warningPopup.showAsDropDown(bottomBar,
                GameHelper.scaleValue(60),
                GameHelper.scaleValue(-35));
    }

    /**
     * Uses warningPopup's size, background and offset, so it appears at the same spot below
     * bottomBar.
     */
    final void showTaskPopup() {
        taskPopup = GameHelper.createPopupWindow(400, 97,
                getResources().getDrawable(R.drawable.dialog_warning),
                getString(R.string.unmanaged_task_info), true);
        taskPopup.showAsDropDown(bottomBar,
                GameHelper.scaleValue(60),
                GameHelper.scaleValue(-35));
    }

    final void showActionButton() {
        actionButton.setVisibility(View.VISIBLE);
    }

    public void hideActionButton() {
        actionButton.setVisibility(View.INVISIBLE);
    }

    /**
     * A "tips" extra in the starting intent takes priority; otherwise one entry of loading_tips is
     * picked at random, using a generator seeded with the current time.
     */
    private void initTips() {
        String tips = getIntent().getStringExtra("tips");
        if (tips == null) {
            String tipsArray[] = getResources().getStringArray(
                    R.array.loading_tips);
            Random random = new Random(System.currentTimeMillis());
            tips = tipsArray[random.nextInt(tipsArray.length)];
        }
        tipsView.setText(tips);
    }

    public void onClickChatButton(View view) {
        startActivity(new Intent(this, ChatActivity.class));
    }

    /**
     * Shows loadingView and loads the animations on this thread, then schedules loadResourceData
     * by name through MethodInvoker.invokeOnGlThread.
     */
    private void startLoading() {
        loadingView.show();
        loadAnimations();
        MethodInvoker.invokeOnGlThread(this, "loadResourceData");
    }

    /**
     * Adds two sprite sheets to the shared frame cache and preloads the building animations. It
     * then posts the load-finished notification, which the observer registered in initGameState
     * delivers to onGameDataLoadFinished.
     */
    public void loadResourceData() {
        System.gc();
        CCSpriteFrameCache spriteFrameCache = CCSpriteFrameCache
                .sharedSpriteFrameCache();
        spriteFrameCache.addSpriteFrames("building_anim_sprites/building_anim_sprites_3.plist");
        spriteFrameCache.addSpriteFrames("icon_sprites/icon_sprites_1.plist");
        System.gc();
        loadAnimation();
        System.gc();
        NotificationCenter.getInstance().postNotification(
                "K_NOTIFICATION_LOAD_GAME_DATA_FINISHED", null);
    }

    /**
     * On a low-memory device past its first entry, message 4098 reaches uiHandler after 1000 ms;
     * in every other case it arrives after 300 ms.
     */
    public void onGameDataLoadFinished(Notification2 notification) {
        if (GameConfig.lowMemoryDevice && !GameConfig.firstEntry) {
            Log.i("Test", "GameConfig.lowMemoryDevice && !GameConfig.firstEntry");
            uiHandler.sendEmptyMessageDelayed(4098, 1000L);
        } else {
            uiHandler.sendEmptyMessageDelayed(4098, 300L);
        }
    }

    public void loadAnimation() {
        BuildingEffects buildingeffects = BuildingEffects.getInstance();
        buildingeffects.preloadAnimations();
        System.gc();
    }

    /**
     * Starts the event timer, hides the FPS display, sets a frame interval of about a thirtieth of
     * a second and runs a new PlanetScene. The loadNewChat call at the end sends nothing unless
     * sceneReady is already true.
     */
    public void enterGameScene() {
        EventManager.getInstance().startTimer();
        CCDirector ccdirector = CCDirector.sharedDirector();
        ccdirector.setDisplayFPS(false);

        CCDirector ccdirector1 = CCDirector.sharedDirector();
        ccdirector1.setAnimationInterval(0.03333333507180214D);
        CCScene s = PlanetScene.createScene();
        CCDirector.sharedDirector().runWithScene(s);
        loadNewChat(null);
    }

    @Override
    protected void onStart() {
        Log.d("Debug", "PlanetActivity onStart()");
        // Stops NotificationService on every start, then opens an analytics session for the four
        // listed channels; if the session fails to start, the error is only logged.
        stopNotifications();
        if (GameConfig.platform == StoreChannel.Rentevo_GooglePlay
                || GameConfig.platform == StoreChannel.Rentevo_SKT
                || GameConfig.platform == StoreChannel.Rentevo_LGT
                || GameConfig.platform == StoreChannel.Rentevo_KT) {
            try {
                FlurryAgent.onStartSession(this, com.rentevo.lib.checker.GameConfig.getAppId());
            } catch (Exception e) {
                Log.d("Debug", e.toString());
            }
        }
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.d("Debug", "PlanetActivity onRestart()");
        super.onRestart();
    }

    @Override
    public void onResume() {
        Log.d("Debug", "PlanetActivity onResume()");
        // The director is resumed on every resume. resumeFromBackground may clear inBackground
        // first, so the director's onResume runs only when the activity is no longer in background
        // and the inherited paused flag is set.
        CCDirector.sharedDirector().resume();
        resumeFromBackground();
        if (!inBackground && paused) {
            System.gc();
            CCDirector.sharedDirector().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        Log.d("Debug", "PlanetActivity onSaveInstanceState()");
        // Saves the used screen size so that onRestoreInstanceState can put it back after the
        // activity is recreated.
        bundle.putInt("SETTING_USERSCREENHEIGHT", GameConfig.getUsedScreenHeight());
        bundle.putInt("SETTING_USERSCREENWIDTH", GameConfig.getUsedScreenWidth());
        bundle.putString("SaveState", "onSaveInstanceState");
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        Log.d("Debug", "PlanetActivity onRestoreInstanceState()");
        int height = bundle.getInt("SETTING_USERSCREENHEIGHT");
        int width = bundle.getInt("SETTING_USERSCREENWIDTH");
        // A stored height of 0 is not applied, but the width is always applied, even when it is 0.
        // If the height is still 0 afterwards, the screen is measured again.
        if (height != 0) {
            GameConfig.setUsedScreenHeight(height);
        }
        GameConfig.setUsedScreenWidth(width);
        if (GameConfig.getUsedScreenHeight() == 0) {
            GameHelper.measureScreen(this);
        }
        // Clears both destroyed flags, so destroyResources can run again for this instance.
        GameHelper.destroyed = false;
        destroyed = false;
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onPause() {
        Log.d("Debug", "PlanetActivity onPause()");
        // Pauses the director on every pause; the resume call in onResume pairs with it.
        CCDirector.sharedDirector().pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("Debug", "PlanetActivity onStop()");
        stopped = true;
        // Ends the analytics session for the same four channels that open one in onStart.
        if (GameConfig.platform == StoreChannel.Rentevo_GooglePlay
                || GameConfig.platform == StoreChannel.Rentevo_SKT
                || GameConfig.platform == StoreChannel.Rentevo_LGT
                || GameConfig.platform == StoreChannel.Rentevo_KT) {
            FlurryAgent.a(false);
            FlurryAgent.onEndSession(this);
        }
        super.onStop();
    }

    /**
     * Acts at most once per stretch in the background, and only after the scene is ready and
     * before teardown. It pauses drawing and sound and hands pending notifications to
     * NotificationService.
     */
    final void enterBackground() {
        if (!inBackground && sceneReady && !destroyed) {
            Log.d("Debug", "PlanetActivity doEnterBackGround()");
            stopped = true;
            inBackground = true;
            CCDirector.sharedDirector().pause();
            BuildingEffects.getInstance().getSoundEngine().pauseSound();
            startNotificationService();
        }
    }

    /**
     * Requires the screen to be on: a resume while the screen is off leaves inBackground true.
     * When a PlanetScene exists, its buildings are refreshed on the GL thread; NotificationService
     * is then stopped.
     */
    public void resumeFromBackground() {
        if (powerManager.isScreenOn() && inBackground) {
            Log.d("Debug", "PlanetActivity doEnterFront()");
            inBackground = false;
            if (PlanetScene.getInstance() != null) {
                MethodInvoker.invokeOnGlThread(PlanetScene.getInstance(), "refreshBuildings");
            }
            stopNotifications();
        }
    }

    @Override
    public void onBackPressed() {
        // In the planet scene, back asks for confirmation through the shared dialog; in any other
        // scene it opens the system scene.
        if (GameHelper.inPlanetScene) {
            getMessageDialog().setMessage(getString(R.string.exit_hint)).show();
        } else {
            bottomBar.openSystemScene();
        }
    }

    /**
     * The dialog is always dismissed. Only its OK button closes a login activity that is still
     * held, tears down resources and finishes this activity.
     */
    public void alertBtnOnClick(View view) {
        getMessageDialog().dismiss();
        switch (view.getId()) {
            case R.id.popup_okBtn:
                if (LoginRalnevanActivity.current != null) {
                    LoginRalnevanActivity.current.finish();
                    LoginRalnevanActivity.current = null;
                }
                destroyResources();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Follows the same path as the OK button, but also clears GameConfig.firstEntry and turns off
     * the closing transition.
     */
    public void exitGame() {
        GameConfig.firstEntry = false;
        destroyResources();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Creates the dialog on first use and reuses it for every later call.
     */
    private MessageDialog getMessageDialog() {
        if (messageDialog == null) {
            messageDialog = MessageDialog.createDialog().showSmallWithButtons();
        }
        return messageDialog;
    }

    /**
     * Posts clearScene to the GL thread first. It then releases sound, observers, billing and
     * HTTP, unregisters the receiver and empties the root view. A second call, such as onDestroy
     * after alertBtnOnClick, does nothing while destroyed stays true.
     */
    public void destroyResources() {
        if (!destroyed) {
            MethodInvoker.invokeOnGlThread(this, "clearScene");
            BuildingEffects.getInstance().getSoundEngine()
                    .releaseAllEffects();
            BuildingEffects.getInstance().getSoundEngine()
                    .releaseAllSounds();
            BuildingEffects.getInstance().setPendingEvents(
                    (ArrayList) null);
            releaseManagers();
            BillingService.release();
            HttpManager.shutdown();

            if (screenOffReceiver != null) {
                unregisterReceiver(screenOffReceiver);
            }
            screenOffReceiver = null;
            if (glView != null) {
                glView.destroyDrawingCache();
                glView = null;
            }
            // Removes every child of the decor view's first child, so the screen's views are gone
            // after this call.
            ViewGroup decorView = (ViewGroup) getWindow()
                    .getDecorView();
            ViewGroup rootView = (ViewGroup) decorView.getChildAt(0);
            rootView.destroyDrawingCache();
            rootView.removeAllViews();

            destroyed = true;
            System.gc();
            Log.d("Debug", "geDestory!!!!!");
        }
    }

    /**
     * Resets GameHelper's shared flags to the planet-scene defaults for a fresh start.
     */
    private void initDeviceFlags() {
        GameHelper.barAnimationEnabled = true;
        GameHelper.inPlanetScene = true;
        GameHelper.refreshBuildingsOnUpdate = true;
        GameHelper.skipTopBarAnimation = false;
        GameHelper.paused = false;
        GameHelper.loadingShown = false;
        GameHelper.resetActivityCounts();
    }

    @Override
    protected void onDestroy() {
        Log.d("Debug", "PlanetActivity onDestroy()");
        // Hands pending notifications to NotificationService before the teardown, unless
        // enterBackground has already handed them over.
        startNotificationService();
        destroyResources();
        EventManager.reset();
        super.onDestroy();
    }

    /**
     * Removes this activity's observers before the NotificationCenter instance itself is released.
     */
    private void releaseManagers() {
        GameHelper.paused = true;
        NotificationCenter.getInstance().removeObserver(this);
        AnimationCache.release();
        EventManager.getInstance().stopTimer();
        BuildingEffects.release();
        NotificationCenter.releaseInstance();
    }

    /**
     * Ends the director before releasing the three scenes and resetting the data store.
     */
    public void clearScene() {
        Log.i("Test", "clearScene performed start");
        CCDirector.sharedDirector().end();
        PlanetScene.release();
        SystemMapScene.releaseScene();
        GalaxyMapScene.releaseScene();
        Log.i("Test", "clearScene 3 scenes purged");
        GameDataStore.reset();
        Log.i("Test", "clearScene performed end");
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int code) {
        requestCode = code;
    }

    /**
     * Sets the flag first so that later checks, such as the one in loadNewChat, see planet mode,
     * then runs enterPlanetScene by name through invokeOnActivity.
     */
    public void onEnterPlanetScene(Notification2 notification) {
        GameHelper.inPlanetScene = true;
        MethodInvoker.invokeOnActivity(this, this,
                "enterPlanetScene");
    }

    public void onEnterSystemMapScene(Notification2 notification) {
        GameHelper.inPlanetScene = false;
        MethodInvoker.invokeOnActivity(this, this,
                "enterSystemMapScene");
    }

    /**
     * Before sceneReady is true, it resumes the director and posts the delayed message 4097; after
     * that, it shows the planet bars directly.
     */
    public void enterPlanetScene() {
        if (!sceneReady) {
            CCDirector.sharedDirector().resume();
            scheduleSceneEnter();
        } else {
            showPlanetScene();
        }
    }

    /**
     * Waits 1000 ms on a low-memory device past its first entry, and 500 ms otherwise.
     */
    private void scheduleSceneEnter() {
        uiHandler.sendEmptyMessageDelayed(4097,
                GameConfig.lowMemoryDevice && !GameConfig.firstEntry ? 1000
                        : 500);
    }

    /**
     * Animates the bars when barAnimationEnabled is set, and otherwise re-enables scrolling in
     * PlanetScene. An exception thrown inside the try block ends the method quietly and skips the
     * remaining steps.
     */
    final void showPlanetScene() {
        if (GameHelper.barAnimationEnabled) {
            updateTopBarAnimation();
        } else {
            PlanetScene.getInstance().setScrollEnabled(true);
        }
        try {
            topBar.updateAll();
            chatContainer.setVisibility(View.VISIBLE);
            // Opens the novice tasks with the welcome extra only on the first showing, and only
            // when the quests are incomplete and the player is ready.
            if (!BuildingEffects.getInstance()
                    .getGameContext()
                    .getEmpire().isQuestsComplete()
                    && !introPlayed
                    && GameHelper.isPlayerReady()) {
                Intent intent = new Intent(this,
                        MainNoviceTaskActivity.class);
                intent.putExtra("welcome", true);
                startActivity(intent);
            }
            // On the first showing only, plays the enter sound if sound is on, and swaps the login
            // music for the home-planet loop if music is on.
            if (!introPlayed) {
                introPlayed = true;
                if (BuildingEffects.getInstance().getSoundEngine()
                        .isSoundOn()) {
                    BuildingEffects.getInstance().getSoundEngine()
                            .playEffect(this, R.raw.enter_galaxy);
                }
                if (BuildingEffects.getInstance().getSoundEngine()
                        .isMusicOn()) {
                    BuildingEffects.getInstance().getSoundEngine()
                            .realesSound(R.raw.me_login);
                    BuildingEffects.getInstance().getSoundEngine()
                            .playSound(this, R.raw.me_home_planet, true);
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Hides the chat strip and slides the top bar out, unless skipTopBarAnimation was set.
     */
    public void enterSystemMapScene() {
        playTopBarOut();
        chatContainer.setVisibility(View.GONE);
    }

    /**
     * The bottom bar always slides in. The top bar slides in when the bottom bar was invisible;
     * otherwise the locate bar slides out, except on the first layout.
     */
    private void updateTopBarAnimation() {
        bottomBar.slideIn();
        if (bottomBar.getVisibility() == View.INVISIBLE) {
            topBar.startAnimation(topBarInAnim);
        } else if (!firstLayout) {
            locateBar.startAnimation(locateOutAnim);
        }
    }

    /**
     * The skip flag is used up by one call: that call skips the animation and the next one plays
     * it.
     */
    private void playTopBarOut() {
        if (GameHelper.skipTopBarAnimation) {
            GameHelper.skipTopBarAnimation = false;
        } else {
            topBar.startAnimation(topBarOutAnim);
        }
    }

    /**
     * Clearing the flag lets the next call to startNotificationService start the service again.
     */
    private void stopNotifications() {
        notificationsScheduled = false;
        stopService(new Intent(this, NotificationService.class));
    }

    /**
     * Copies the notification map into two parallel arrays, with key i in contents and its Long
     * time in times[i]. For example, {"A"->1000, "B"->2000} gives contents {A, B} and times {1000,
     * 2000}, in the map's iteration order. The flag is set even when the map is null or empty, so
     * no service starts until stopNotifications clears it.
     */
    private void startNotificationService() {
        if (!notificationsScheduled) {
            notificationsScheduled = true;
            HashMap notifications = GameHelper
                    .getNotificationSettings();
            if (notifications != null && !notifications.isEmpty()) {
                String contents[] = new String[notifications.keySet().size()];
                long times[] = new long[contents.length];
                int i = 0;
                Iterator iterator = notifications.keySet()
                        .iterator();
                while (iterator.hasNext()) {
                    String msg = contents[i] = (String) iterator.next();
                    times[i] = ((Long) notifications.get(msg))
                            .longValue();
                    i++;
                }
                Intent intent = new Intent(this,
                        NotificationService.class);
                intent.putExtra("notification_content", contents);
                intent.putExtra("notification_time", times);
                startService(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent keyevent) {
        switch (keycode) {
            case 82: // menu key
                startActivity(new Intent(this, MainSettingActivity.class));
                return true;

            default:
                return super.onKeyDown(keycode, keyevent);
        }
    }

    /**
     * Fetches only when the scene is ready, the planet scene is showing and the activity is not
     * paused. It passes latestChatId + 1 and 6, with this activity as the listener.
     */
    public void loadNewChat(Notification2 notification) {
        Log.d("chat", "loadnewchatevent fire");
        if (sceneReady && GameHelper.inPlanetScene && !paused) {
            Log.d("chat", "loadnewchatevent execute");
            RequestManager.getInstance().sendFetchChatMessages(0L, latestChatId + 1L, 6, this);
        }
    }

    /**
     * Ignores empty arrays. A response holding one message whose id equals latestChatId is treated
     * as already shown and dropped. Otherwise all messages are appended, the list is trimmed, and
     * the last one becomes the latest and is displayed. For example, with latestChatId 41, a
     * response of [41] changes nothing, while [42, 43] shows 43.
     */
    @Override
    public void onResponse2(MessageChannel channel, JSONArray datas) {
        if (datas.length() == 0) {
            return;
        }
        if (chatMessages.isEmpty()
                || datas.length() != 1
                || new AllianceMessage(datas.optJSONObject(0))
                .getMessageId() != latestChatId) {
            for (int i = 0; i < datas.length(); i++) {
                chatMessages.add(new AllianceMessage(datas
                        .optJSONObject(i)));
            }
            trimChatList(chatMessages);
            if (!chatMessages.isEmpty()) {
                AllianceMessage amessage = (AllianceMessage) chatMessages
                        .get(chatMessages.size() - 1);
                latestChatId = amessage.getMessageId();
                showLatestChat(amessage);
            }
        }
    }

    /**
     * Keeps the six newest entries at the end of the list; for example, with 9 entries it clears
     * indices 0 to 2 and leaves the last 6.
     */
    private void trimChatList(LinkedList linkedlist) {
        if (linkedlist.size() > 6) {
            linkedlist.subList(0, linkedlist.size() - 6).clear();
        }
    }

    /**
     * GM accounts get their own text color. Text longer than 22 characters gets a fixed scaled
     * width of 400 and a marquee that repeats without end (limit -1); setSelected(true) is what
     * starts the marquee scrolling. Shorter text uses WRAP_CONTENT.
     */
    private void showLatestChat(AllianceMessage allianceMessage) {
        String chat = String.format(latestChatFormat, new Object[]{
                allianceMessage.getFromUserName(), allianceMessage.getWords()
        });
        latestChatView.setText(chat);
        if (allianceMessage.getAccountLevel() == AccountType.AT_GM) {
            latestChatView.setTextColor(gmTextColor);
        } else {
            latestChatView.setTextColor(normalTextColor);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) latestChatView
                .getLayoutParams();
        if (chat.length() > 22) {
            params.width = GameHelper
                    .scaleValue(400);
            latestChatView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            latestChatView.setMarqueeRepeatLimit(-1);
            latestChatView.setSelected(true);
        } else {
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        latestChatView.setLayoutParams(params);
    }

    public LocateTopBar getLocateBar() {
        return locateBar;
    }

    public PlanetTopBar getTopBar() {
        return topBar;
    }

    public PlanetBottomBar getBottomBar() {
        return bottomBar;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public TextView getInfoTextView() {
        return infoTextView;
    }

    /**
     * Used screen height minus both bar heights, plus 35; for example, 800 - 80 - 100 + 35 = 655.
     * Until the bars are laid out, getHeight returns 0 for them.
     */
    public int getVisibleHeight() {
        int height = GameConfig.getUsedScreenHeight() - topBar.getHeight()
                - bottomBar.getHeight() + 35;
        Log.i("Test", "PlanetSceneVisibleHeight: " + height);
        return height;
    }

    @Override
    public void onIndex11(int i) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Music resumes whenever the window regains focus with music turned on, which undoes the
        // pauseSound call in enterBackground.
        if (hasFocus && BuildingEffects.getInstance().getSoundEngine().isMusicOn()) {
            BuildingEffects.getInstance().getSoundEngine().resumeSound();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
