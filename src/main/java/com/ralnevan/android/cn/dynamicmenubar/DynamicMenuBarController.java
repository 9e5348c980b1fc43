/*
 * Builds the platform's floating menu bar from layout resources and keeps it in step through
 * static entry points. Work such as fetching the button list and counting taps runs on a shared
 * cached thread pool. The static senders reach the live bar only through the handler in
 * handlerRef. Its messages lay the buttons out and start notice polling when the list is ready,
 * redraw them, or show them briefly. Each redraw rebuilds every server button from menuList for
 * the current orientation. The release methods drop the list and the handler, so later messages go
 * nowhere.
 */
package com.ralnevan.android.cn.dynamicmenubar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.LaunchDashBoardItem;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.notification.GetMenuListTask;
import com.ralnevan.android.notification.NotifyHandler;
import com.ralnevan.android.notification.OnClickMsgTask;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The platform menu bar laid over a screen: the platform icon opens the buttons, the ranking
 * button and one button per entry of the server's button list, each with its notice badge.
 */
public class DynamicMenuBarController {
	/**
	 * Message codes understood by mHandler; SPLASH_MILLIS is how long, in milliseconds,
	 * splashMenuBar keeps the buttons open.
	 */
	static final int MSG_MENU_LIST_READY = 18;
	static final int MSG_BUTTONS_CHANGED = 19;
	static final int MSG_SPLASH = 20;
	static final int SPLASH_MILLIS = 3000;

	/**
	 * Insertion-ordered, so buttons appear in the order entries were put into the map.
	 */
	public static Map<String, MenuResource> menuList = new LinkedHashMap<String, MenuResource>();
	/**
	 * Weak, so the static senders never keep a finished bar and its context alive; once the bar is
	 * gone, get() returns null and messages are dropped.
	 */
	public static WeakReference<Handler> handlerRef = new WeakReference<Handler>(null);
	/**
	 * When true, the next setMsgButton clears it and fetches the button list again.
	 */
	public static boolean isMsgUpdate = false;
	private static ExecutorService sThreadPool = null;

	private final Context mContext;
	private final LayoutInflater mInflater;
	private final RalnevanResource mResource = RalnevanResource.getInstance();
	private final ViewGroup mRootView;
	private final View mBar;
	private final LinearLayout mButtons;
	private int mOrientation;

	/**
	 * Bound to the looper of the thread that builds the controller, so construction must happen on
	 * a Looper thread, normally the main thread where views may be changed.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_MENU_LIST_READY:
				initDynamicMenu(mOrientation);
				NotifyHandler.getInstance().startGetMessage();
				break;
			case MSG_BUTTONS_CHANGED:
				updateBtn();
				break;
			case MSG_SPLASH:
				splashMenuBar();
				break;
			}
		}
	};

	public DynamicMenuBarController(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Inflated with no parent, so nothing shows until the root view returned by getRootview is
		// added to a screen.
		mRootView = (ViewGroup) mInflater.inflate(mResource.layout.get("ralnevan_menu"), null);
		mBar = mRootView.findViewById(mResource.id.get("ralnevan_menu_bar"));
		mButtons = (LinearLayout) mRootView.findViewById(mResource.id.get("ralnevan_menu_buttons"));
		// Each new controller replaces the handler the static methods reach, so only the most
		// recent bar receives messages.
		handlerRef = new WeakReference<Handler>(mHandler);
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

	public ViewGroup getRootview() {
		return mRootView;
	}

	/**
	 * The bar floats over the screen's own views. The platform icon opens and closes the buttons,
	 * and each tap on it is counted by the platform.
	 */
	public void initDefaultMenu() {
		mBar.bringToFront();
		mBar.findViewById(mResource.id.get("ralnevan_menu_icon")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mButtons.setVisibility(mButtons.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				getThreadPoolInstance().execute(new OnClickMsgTask());
			}
		});
		mBar.findViewById(mResource.id.get("ralnevan_menu_rank")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The ranking URL is API_SERVER + "/_ranking?g=" + app id; for example, app id 123
				// gives .../_ranking?g=123, opened without reuse.
				LaunchDashBoardItem.launchDashboardURL(GlobalVAR.API_SERVER + "/_ranking?g=" + Platform.getInstance().getAppId(), false);
			}
		});
	}

	/**
	 * Lays the server's buttons out after the ranking button, in a column in landscape and in a
	 * row otherwise.
	 */
	public void initDynamicMenu(int orientation) {
		// The orientation is kept so updateBtn and handler redraws reuse it. Before any call it is
		// 0, which is not landscape, so the buttons form a row.
		mOrientation = orientation;
		mButtons.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		// Child 0, the ranking button, is kept and everything after it is removed, so a redraw
		// never duplicates buttons. With only the ranking child present the count is 0 and nothing
		// is removed.
		mButtons.removeViews(1, mButtons.getChildCount() - 1);
		for (final MenuResource menu : menuList.values()) {
			// Inflated against mButtons for its layout parameters but not attached; the item is
			// added at the end of the loop.
			View item = mInflater.inflate(mResource.layout.get("ralnevan_menu_item"), mButtons, false);
			ImageButton button = (ImageButton) item.findViewById(mResource.id.get("ralnevan_menu_item_button"));
			button.setImageBitmap(menu.getNormalImage());
			button.setTag(menu.getId());
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openMenu(menu);
				}
			});
			ImageView notice = (ImageView) item.findViewById(mResource.id.get("ralnevan_menu_item_notice"));
			// The badge shows only for STATUS_NOTICE with an image; otherwise it is GONE and takes
			// no space.
			boolean hasNotice = menu.getBtnStatus() == MenuResource.STATUS_NOTICE && menu.getNoticeImage() != null;
			notice.setImageBitmap(menu.getNoticeImage());
			notice.setVisibility(hasNotice ? View.VISIBLE : View.GONE);
			mButtons.addView(item);
		}
	}

	final void openMenu(MenuResource menu) {
		// Browser-type entries go to any app that handles ACTION_VIEW, and NEW_TASK lets this
		// start even when mContext is not an activity. All other types open inside the portal.
		if (menu.getOpenType() == MenuResource.OPEN_IN_BROWSER) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menu.getUrl()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} else {
			LaunchDashBoardItem.launchDashboardURL(menu.getUrl(), false);
		}
	}

	/** Shows the buttons for a moment, so the user sees what the bar holds. */
	public void splashMenuBar() {
		mButtons.setVisibility(View.VISIBLE);
		// The hide is posted on mHandler, so the buttons close after 3000 ms even if a tap opened
		// them in the meantime.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mButtons.setVisibility(View.GONE);
			}
		}, SPLASH_MILLIS);
	}

	/** Redraws the buttons with the badges last polled. */
	public void updateBtn() {
		initDynamicMenu(mOrientation);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		initDynamicMenu(newConfig.orientation);
	}

	public void setRankButtonVisibility(int visibility) {
		mBar.findViewById(mResource.id.get("ralnevan_menu_rank")).setVisibility(visibility);
	}

	public void setRalnevanToolbarVisibility(int visibility) {
		mBar.setVisibility(visibility);
	}

	public void hideMenuBar() {
		setRalnevanToolbarVisibility(View.GONE);
	}

	public void showMenuBar() {
		setRalnevanToolbarVisibility(View.VISIBLE);
	}

	public static void releaseMenuList() {
		// Replaced rather than cleared, so anything still holding the old map keeps its entries.
		menuList = new LinkedHashMap<String, MenuResource>();
	}

	public static void releaseDynamicMenuBarResource() {
		releaseMenuList();
		// After this, static messages are dropped until a new controller registers its handler.
		handlerRef = new WeakReference<Handler>(null);
	}

	/**
	 * Called after each badge poll: a changed button list is fetched again, and the bar redraws
	 * its badges.
	 */
	public static void setMsgButton() {
		if (isMsgUpdate) {
			// Cleared before the fetch, so a second poll does not refetch for the same change.
			isMsgUpdate = false;
			NotifyHandler.getInstance().getDynamicMenu();
		}
		// Badges redraw after every poll, whether or not the list changed.
		sendToMenuBar(MSG_BUTTONS_CHANGED);
	}

	/** Called when the platform's splash screen goes away. */
	public static void splashMenu() {
		sendToMenuBar(MSG_SPLASH);
	}

	private static void sendToMenuBar(int what) {
		Handler handler = handlerRef.get();
		// With no live controller the message is dropped without notice.
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	public static void getDynamicList(String userId, String appId, String devId, String version, String affcode) {
		// The list task runs on the shared pool with the given user, app, device, version and
		// affcode values.
		getThreadPoolInstance().execute(new GetMenuListTask(userId, appId, devId, version, affcode));
	}

	/**
	 * Synchronized so concurrent first callers share one pool; a cached pool creates threads as
	 * needed and reuses idle ones.
	 */
	public static synchronized ExecutorService getThreadPoolInstance() {
		if (sThreadPool == null) {
			sThreadPool = Executors.newCachedThreadPool();
		}
		return sThreadPool;
	}
}
