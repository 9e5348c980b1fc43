package com.ralnevan.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.ralnevan.android.cn.CNPortalWebViewClient;
import com.ralnevan.android.cn.CNServerConfig;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.cn.resumingad.CNAdController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;

public class RalnevanActivity extends Activity {
	private static final String TAG = "RalnevanActivity";

	private WebView mWebView;
	CNPortalWebViewClient mWebViewClient;
	/**
	 * True until sdkOpenPage has handled its first bundle, so code 100 opens the home page only on
	 * the first API request this instance handles.
	 */
	private boolean isFirstDashboad = true;
	private boolean isRalnevanActivityRunninng = false;

	/**
	 * Filled from Platform's app id at the end of onCreate; the toolbar, ranking and score URLs
	 * append it, so those openers depend on onCreate having run.
	 */
	private String mGameId;

	/**
	 * Pending request not yet handled; checkIntent clears it, so each delivered bundle triggers at
	 * most one page load.
	 */
	private Intent mIntent;

	Button homeButton;
	Button mypageButton;
	Button gameButton;

	Button backButton;
	Button reloadButton;
	Button closeButton;

	/**
	 * Starts this activity from any Context; an ActivityNotFoundException is swallowed, so the
	 * call then does nothing.
	 */
	public static void actionRalnevanStart(Context context) {
		try {
			context.startActivity(new Intent(context, RalnevanActivity.class));
		} catch (ActivityNotFoundException e) {
		}
	}

	/*
	* (non-Javadoc)
	*
	* @see android.app.Activity#onCreate(android.os.Bundle)
	*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeping a copy of the launch intent lets the first onResume, which always follows
		// onCreate, act on its extras.
		mIntent = new Intent(getIntent());

		RalnevanResource mRalnevanRes = RalnevanResource.getInstance();

		// The layout and view ids are looked up by name in RalnevanResource maps instead of
		// generated resource constants.
		setContentView(mRalnevanRes.layout.get("ralnevan"));

		/*
		 * ツールバー
		 */
		/* ホームボタン */
		homeButton = (Button) findViewById(mRalnevanRes.id.get("home_button"));
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openUrlWithHomePageFromGlobalHeader();
			}
		});

		/* マイページボタン */
		mypageButton = (Button) findViewById(mRalnevanRes.id.get("mypage_button"));
		mypageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openUrlWithMyPageFromGlobalFooter();
			}
		});

		/* ゲームボタン */
		gameButton = (Button) findViewById(mRalnevanRes.id.get("game_button"));
		gameButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openUrlWithGameTopPageFromGlobalFooter();
			}
		});

		/*
		 * ツールバー
		 */
		/* 戻るボタン */
		backButton = (Button) findViewById(mRalnevanRes.id.get("back_button"));
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back and reload go through the client, which owns the navigation history and
				// reload behaviour.
				mWebViewClient.onClickBackButton();
			}
		});

		/* 更新ボタン */
		reloadButton = (Button) findViewById(mRalnevanRes.id.get("reload_button"));
		reloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mWebViewClient.onClickReloadButton();
			}
		});

		/* 閉じるボタン */
		closeButton = (Button) findViewById(mRalnevanRes.id.get("close_button"));
		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		/*
		 * WebView
		 */
		setWebView();

		/*
		 * ゲームIDを取得
		 */
		mGameId = Platform.getInstance().getAppId();

		return;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// The client is paused first, then the WebView itself.
		mWebViewClient.onPause();

		// リフレクションでWebViewのonPause()を呼び出す
		try {
			// WebView.onPause is looked up by name at runtime; any lookup, access or invocation
			// failure is printed and ignored, so pausing always completes.
			mWebView.getClass().getMethod("onPause")
					.invoke(mWebView, (Object[]) null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// Resets this shared static counter on every pause.
		CNAdController.counter=0;

		return;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs before the WebView resumes; on first launch this is where the launch bundle is
		// consumed.
		checkIntent();
		// リフレクションでWebViewのonResume()を呼び出す
		try {
			// Same reflective call as in onPause, for onResume, with every failure printed and
			// ignored.
			WebView.class.getMethod("onResume").invoke(mWebView,
					(Object[]) null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();

		return;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Loading is stopped before destroy, the field is then nulled, cookie syncing stops, and
		// the client is told last, guarded by a null check.
		mWebView.stopLoading();
		mWebView.destroy();
		mWebView = null;
		CookieSyncManager.getInstance().stopSync();

		if (mWebViewClient != null) {
			mWebViewClient.onDestroy();
		}
		mWebViewClient = null;

		return;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing mIntent before checkIntent makes the new bundle load at once; because
		// checkIntent clears it, the onResume that follows finds null and does not load the page
		// again.
		mIntent = intent;
		super.onNewIntent(intent);
		checkIntent();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();

		return;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	public void onRestart() {
		super.onRestart();

		return;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of BACK is handled: go back in the client's history if it can,
		// otherwise close. The event is consumed even when the client is null, and every other key
		// or action goes to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (mWebViewClient != null) {
					if (mWebViewClient.canGoBack() == true) {
						mWebViewClient.onClickBackButton();
					} else {
						finish();
					}
				}
				return true;
			}
		}

		MLog.d(TAG, "dispatchKeyEvent return super.dispatchKeyEvent(event)");

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Reads the extra bundle from the pending intent, then drops the intent whether or not a
	 * bundle was present.
	 */
	private void checkIntent() {

		if (mIntent != null) {
			Bundle bundle = mIntent.getBundleExtra("RALNEVAN_API_CALL");

			if (bundle != null) {
				sdkOpenPage(bundle);
			}

			mIntent = null;
		}
	}

	/**
	 * Maps the bundle's "OPEN_URL" code to an opener; e.g. OPEN_URL=4 with RANKING_ID "r1" opens
	 * the ranking page for mGameId and ranking r1. A missing key reads as 0 and, like 7 or any
	 * unlisted code, loads nothing.
	 */
	void sdkOpenPage(Bundle bundle) {
		switch (bundle.getInt("OPEN_URL")) {
		case 1:
			openUrlWithHomePageFromApi();
			break;
		case 2:
			openUrlWithGamePageFromApi(bundle.getString("GAME_ID"));
			break;
		case 3:
			openUrlWithGameTopPageFromApi();
			break;
		case 4:
			openUrlWithGameRankingPageFromApi(bundle.getString("RANKING_ID"));
			break;
		case 5:
			openUrlWithMsgPageFromApi();
			break;
		case 6:
			openUrlWithUserPageFromApi(bundle.getString("USER_ID"));
			break;
		case 8:
			openUrlWithSaveFinishDataPageFromApi(bundle.getString("SCORE"),
					bundle.getString("SCORE_STR"));
			break;
		case 1000:
			openUrlWithLaunchURL(bundle.getString("launch_url"));
			break;
		case 111:
			openUrlWithGroupFromApiToolbar(bundle.getString("GROUNP_ID"));
			break;
		case 33:
			openUrlWithGameTopPageFromApiToolbar();
			break;
		case 44:
			openUrlWithGameRankingPageFromApiToolbar(bundle.getString("RANKING_ID"));
			break;
		case 55:
			openUrlWithMsgPageFromApiToolbar();
			break;
		case 100:
			// Code 100 opens the home page only for the first bundle handled; later code 100
			// requests do nothing.
			if (isFirstDashboad) {
				openUrlWithHomePageFromApi();
			}
			break;
		default:
			break;
		}

		// The flag is cleared after any bundle, even one whose code matched no case.
		if (isFirstDashboad) {
			isFirstDashboad = false;
		}

		return;
	}

	public boolean isRalnevanActivityRunninng() {
		return isRalnevanActivityRunninng;
	}

	private void setWebView() {

		/* ウィジェット関連 */
		mWebView = (WebView) findViewById(RalnevanResource.getInstance().id.get(
				"web_view"));
		/* スクロールバーを表示 */
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginsEnabled(true);

		try {
			// On SDKException the activity is asked to finish, but finish only schedules closing,
			// so the remaining lines still run.
			mWebViewClient = new CNPortalWebViewClient(mWebView, this);
		} catch (SDKException e) {
			e.printStackTrace();
			finish();
		}
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(new WebChromeClient());

		return;
	}

	/*
	 * グローバルヘッダーからホーム画面を開く
	 */
	void openUrlWithHomePageFromGlobalHeader() {
		String url = "";

		try {
			url = "http://" + CNServerConfig.getInstance().getWebHost() + "/"
					+ "?_from=globalheader_sdk";
		} catch (SDKException e) {
			e.printStackTrace();
		}

		mWebViewClient.loadUrl(url);

		return;
	}

	/*
	 * マイページを開く
	 */
	void openUrlWithMyPageFromGlobalFooter() {
		String url = "";

		try {
			// The user id from Platform is appended without URL encoding.
			url = "http://" + CNServerConfig.getInstance().getWebHost()
					+ "/_u?u=" + Platform.getInstance().getUserId();
		} catch (SDKException e) {
			e.printStackTrace();
		}

		mWebViewClient.loadUrl(url);

		return;
	}

	/*
	 * ゲームトップを開く
	 */
	void openUrlWithGameTopPageFromGlobalFooter() {
		String url = "";

		try {
			url = "http://" + CNServerConfig.getInstance().getWebHost()
					+ "/_game_top?_from=globalfooter_sdk";
		} catch (SDKException e) {
			e.printStackTrace();
		}

		mWebViewClient.loadUrl(url);

		return;
	}

	/*
	 * 起動URLを開く
	 */
	void openUrlWithLaunchURL(String launch_url) {
		// The launch URL is loaded exactly as given, with no host prefix.
		mWebViewClient.loadUrl(launch_url);
	}

	/*
	 * ホーム画面を開く（外部API経由）
	 */
	void openUrlWithHomePageFromApi() {
		String url = "";

		try {
			// Same home page as the header button, but tagged _from=api.
			url = "http://" + CNServerConfig.getInstance().getWebHost() + "/"
					+ "?_from=api";
		} catch (SDKException e) {
			e.printStackTrace();
		}

		mWebViewClient.loadUrl(url);

		return;
	}

	/*
	 * マイページを開く（外部API経由）
	 */
	void openUrlWithMyPageFromApi() {
		String url = "";

		try {
			url = "http://" + CNServerConfig.getInstance().getWebHost()
					+ "/_u?u=" + Platform.getInstance().getUserId();
		} catch (SDKException e) {
			e.printStackTrace();
		}

		mWebViewClient.loadUrl(url);

		return;
	}

	/*
	 * 選択したゲームのゲーム詳細を表示する（外部API経由）
	 */
	void openUrlWithGamePageFromApi(String gameId) {
		String url = "";

		try {
			// The caller's game id is used here, not mGameId.
			url = "http://" + CNServerConfig.getInstance().getWebHost()
					+ "/_game_top?game_id=" + gameId + "&_from=api";
		} catch (SDKException e) {
			e.printStackTrace();
		}

		mWebViewClient.loadUrl(url);

		return;
	}

	/*
	 * ゲームトップを表示する（外部API経由）
	 */
	public void openUrlWithGameTopPageFromApi() {
		String url = "";

		try {
			url = "http://" + CNServerConfig.getInstance().getWebHost()
					+ "/_game_top?_from=api";
		} catch (SDKException e) {
			e.printStackTrace();
		}

		mWebViewClient.loadUrl(url);

		return;
	}

	public void openUrlWithGameTopPageFromApiToolbar() {
		String url = "";

		try {
			// Toolbar variants tag the request _from=lagecy and append this app's game id.
			url = "http://" + CNServerConfig.getInstance().getWebHost()
					+ "/_game_top?_from=lagecy&game_id=" + mGameId;
		} catch (SDKException e) {
			e.printStackTrace();
		}

		mWebViewClient.loadUrl(url);

		return;
	}

	/*
	 * メッセージページを表示する（外部API経由）
	 */
	public void openUrlWithMsgPageFromApi() {
		String url = "";

		try {
			// The message list URL carries the fixed tag _from=my0.
			url = "http://" + CNServerConfig.getInstance().getWebHost()
					+ "/_mm_list?_from=my0";
		} catch (SDKException e) {
			e.printStackTrace();
		}

		mWebViewClient.loadUrl(url);

		return;
	}

	public void openUrlWithMsgPageFromApiToolbar() {
		String url = "";

		try {
			url = "http://" + CNServerConfig.getInstance().getWebHost()
					+ "/_mm_list?_from=lagecy&game_id=" + mGameId;
		} catch (SDKException e) {
			e.printStackTrace();
		}

		mWebViewClient.loadUrl(url);

		return;
	}

	void openUrlWithGameRankingPageFromApi(String RankingId) {
		String url = "";

		try {
			// g is always this app's game id; only the ranking id comes from the caller,
			// unencoded.
			url = "http://" + CNServerConfig.getInstance().getWebHost()
					+ "/_ranking?g=" + mGameId + "&ranking_id=" + RankingId
					+ "&_from=api";
		} catch (SDKException e) {
			e.printStackTrace();
		}

		mWebViewClient.loadUrl(url);

		return;
	}

	void openUrlWithGameRankingPageFromApiToolbar(String RankingId) {
		String url = "";

		try {
			// mGameId is sent twice, as g and as game_id.
			url = "http://"
					+ CNServerConfig.getInstance().getWebHost()
					+ "/_ranking?g=" + mGameId + "&ranking_id=" + RankingId
					+ "&_from=lagecy&game_id=" + mGameId;
		} catch (SDKException e) {
			e.printStackTrace();
		}

		mWebViewClient.loadUrl(url);

		return;
	}

	void openUrlWithGroupFromApiToolbar(String groupId) {
		String url = "";

		try {
			// The detail URL is built first and replaced below when the group id is empty.
			url = "http://" + CNServerConfig.getInstance().getWebHost()
					+ "/_grp_detail?g=" + groupId + "&_from=lagecy&game_id="
					+ mGameId;

			// A null or empty group id falls back to the group top page; e.g. groupId "" gives
			// "/_grp_top_new?_from=lagecy&game_id=" plus mGameId.
			if (groupId == null || groupId.equals("")) {
				url = "http://" + CNServerConfig.getInstance().getWebHost()
						+ "/_grp_top_new?_from=lagecy&game_id=" + mGameId;
				MLog.i("@", "@ group id is null ");
			}
		} catch (SDKException e) {
			e.printStackTrace();
		}
		MLog.i("@", "group----------load:" + url);
		mWebViewClient.loadUrl(url);

		return;
	}

	/*
	 * ユーザーIDで指定したユーザーのユーザー詳細を表示する（外部API経由）
	 */
	void openUrlWithUserPageFromApi(String userId) {
		String url = "";

		try {
			// The two literals join to "/_u?u=", the same path and key as the my-page URL.
			url = "http://" + CNServerConfig.getInstance().getWebHost()
					+ "/_u?u" + "=" + userId + "&_from=api";
		} catch (SDKException e) {
			e.printStackTrace();
		}

		mWebViewClient.loadUrl(url);

		return;
	}

	/**
	 * スコア登録完了ページを開く（外部API経由）
	 *
	 * @param score
	 *            スコア
	 * @param scoreStr
	 *            獲得スコアの文字列
	 */
	void openUrlWithSaveFinishDataPageFromApi(String score, String scoreStr) {
		// score goes in raw, while scoreStr and the fixed _CODE value are URL-encoded as UTF-8.
		String url = "dummy";

		try {
			url = "http://"
					+ CNServerConfig.getInstance().getWebHost()
					+ "/_score_reg_done_sdk?&_CODE="
					+ URLEncoder.encode("\u3042", "UTF-8") +
					"&game_id=" + mGameId + "&score=" + score + "&score_str="
					+ URLEncoder.encode(scoreStr, "UTF-8") + "&_from=api";

		} catch (SDKException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mWebViewClient.loadUrl(url);

		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		MLog.i("jzf", "onactivityResult" + resultCode);
		// Only resultCode 9 is acted on, loading the coin history page; the request code is not
		// checked, and the superclass is always called.
		switch (resultCode) {
		case 9:
			try {
				String url = "http://"
						+ CNServerConfig.getInstance().getWebHost()
						+ "/_coin_hist#################";
				mWebViewClient.loadUrl(url);
			} catch (SDKException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

}
