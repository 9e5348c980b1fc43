/*
 * Shows a paged grid of game servers to pick from and starts play on the chosen one. The server
 * list comes from BuildingEffects if already cached, otherwise from a RequestManager fetch whose
 * callbacks build the pages. Pressing start sends a trial login and device registration while, if
 * not yet done, sprite resources load on a background thread. The two results are tracked by
 * requestCompleted and dataLoaded, and PlanetActivity opens only once both are set. Back chooses
 * the previous login screen by store channel.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.MarkerListener;
import com.rentevo.galaxyempire.google.callback.VoidIntListener;
import com.rentevo.galaxyempire.google.callback.VoidIntReceiver;
import com.rentevo.galaxyempire.google.callback.VoidIntSignal;
import com.rentevo.galaxyempire.google.platform.rentevo.GvMainLoginActivity;
import com.rentevo.galaxyempire.google.utils.CustomScrollLayout;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;

/**
 * Passes itself to RequestManager as receiver and listener, so the overridden onReceive,
 * onIndex12, onStart2, onProgress, onServerListLoaded and onProgress5 methods are entry points
 * driven by request results.
 */
public class LoginGuidActivity extends GEActivity
implements VoidIntListener, VoidIntReceiver, VoidIntSignal, MarkerListener {
	
	ImageView logoView = null;
	Animation introAnim = null;
	Animation outroAnim = null;
	
	private LoadingView loadingIndicator = null;
	private LoadingView startLoading = null;
	private Button startButton = null;
	private Button backButton = null;
	
	/**
	 * Raw list of Server objects; buildPages replaces it with the filtered list, so later reads
	 * see only the filtered entries.
	 */
	private ArrayList planetList = null;
	/**
	 * Number of GridViews actually added to pageScrollLayout; buildPages derives it from
	 * pageCount.
	 */
	private int pageGroupCount = 0;
	/**
	 * Pages of three servers, rounded up; used only to compute pageGroupCount.
	 */
	private int pageCount = 0;
	private int currentPage = 1;
	
	/**
	 * Unscaled defaults; initViews overwrites both with GameHelper-scaled values.
	 */
	private int horizontalMargin = 50;
	private int contentWidth = 420;
	private HorizontalScrollView scrollView = null;
	private float scrollPosition = 0;
	private boolean isReady = true;
	private Animation pageTurnAnim = null;
	
	/**
	 * First server of the first grid after buildPages; stays null when the list is empty.
	 */
	Server selectedServer = null;
	AccountListAdapter pageAdapter = null;
	
	private ImageView bgFrameView = null;
	private AnimationDrawable backgroundAnim = null;
	
	/**
	 * True while the login request is outstanding; blocks back navigation and is cleared by
	 * onStart2 or onProgress.
	 */
	private boolean isRequesting = false;
	
	private ImageView prevArrow = null;
	private ImageView nextArrow = null;
	private Animation prevArrowInAnim = null;
	private Animation nextArrowInAnim = null;
	
	/**
	 * Set just before finish() when leaving for another screen, so onPause keeps the sound
	 * playing.
	 */
	private boolean isLeaving = false;
	
	CustomScrollLayout pageScrollLayout = null;
	
	/**
	 * The two halves of the start handshake: resources loaded and login request done. Whichever is
	 * set second calls gotoPlanetActivity.
	 */
	private boolean dataLoaded = false;
	private boolean requestCompleted = false;
	
/////////////////////////////////////////////////
//  LIFE CYCLE
/////////////////////////////////////////////////
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login_guid_main);
		
		// Registered before initViews so the load notifications are caught. Removed in onDestroy.
		NotificationCenter.getInstance().addObserver(
				this, "onGameDataLoadFinished", "K_NOTIFICATION_LOAD_GAME_DATA_FINISHED", null);
		NotificationCenter.getInstance().addObserver(
				this, "onGameDataLoadFailed", "K_NOTIFICATION_LOAD_GAME_DATA_FAILED", null);
		initViews();
	}

	private void initViews() {
		horizontalMargin = GameHelper.scaleValue(50);
		contentWidth = GameHelper.scaleValue(420);

		loadAnimations();
		
		prevArrow = (ImageView)findViewById(R.id.ArrowPrev);
		nextArrow = (ImageView)findViewById(R.id.ArrowNext);
		bgFrameView = (ImageView)findViewById(R.id.frameBody);
		backgroundAnim = (AnimationDrawable)bgFrameView.getBackground();
		startButton = (Button)findViewById(R.id.StartButton);
		backButton = (Button)findViewById(R.id.PlanetsBackButton);
		loadingIndicator = (LoadingView)findViewById(R.id.loadingView);
		startLoading = (LoadingView)findViewById(R.id.startLoadingIcon_loadingView);
		logoView = (ImageView) findViewById(R.id.LogoView);
		
		GameHelper.scaleViewGroup((RelativeLayout)findViewById(R.id.RelativeLayout01));
		
		logoView.startAnimation(introAnim);
		
		pageScrollLayout = (CustomScrollLayout)findViewById(R.id.pageScrollLayout);
		
		// Must run last: loadPlanetList shows loadingIndicator, and buildPages uses
		// pageScrollLayout and the arrow views, all looked up above.
		loadPlanetList();
	}
	
	private void loadPlanetList() {
		// Uses the cached server list if one exists. Otherwise it requests it, and onReceive or
		// onServerListLoaded build the pages later.
		if(BuildingEffects.getInstance().getPendingEvents() != null) {
			planetList = BuildingEffects.getInstance().getPendingEvents();
			buildPages();
			
		} else {
			loadingIndicator.show();
			RequestManager.getInstance().sendFetchServerList((VoidIntReceiver)this, false);
		}
	}
	
	private void buildPages() {
		planetList = filterList(planetList, true);
		
		// With no servers nothing is built and selectedServer stays null, so the start button does
		// nothing.
		if (planetList == null || planetList.size() == 0) {
			return;
		}
		
		// Rounds up to pages of three, then to groups of two pages. For example 10 servers give
		// pageCount 4 and pageGroupCount 2, while 7 servers give 3 pages and 2 groups.
		pageCount = planetList.size() / 3;
		if (planetList.size() % 3 != 0) {
			++pageCount;
		}
		
		pageGroupCount = pageCount / 2;
		if (pageCount % 2 != 0) {
			++pageGroupCount;
		}
		
		updatePageArrows(1);
		
		// Each group becomes one two-column GridView holding the slice from i*columnCount up to
		// (i+1)*columnCount, clipped at the end of the list.
		for (int i = 0; i < pageGroupCount; i++) {
			GridView grid = new GridView(this);
			grid.setSelector(android.R.color.transparent);
			
			ArrayList data = new ArrayList();
			int startIndex = i * AccountListAdapter.columnCount;
			int endIndex = (i + 1) * AccountListAdapter.columnCount;
			
			for (int j = startIndex; j < planetList.size(); j++) {
				if (j >= endIndex) {
					break;
				}
				
				data.add((Server)planetList.get(j));
			}
			
			// The default selection is the first server of the first grid; index 0 exists because
			// the list was checked non-empty above.
			if (i == 0) {
				selectedServer = (Server) data.get(0);
			}
			
			AccountListAdapter adapter = new AccountListAdapter(this, data, 1, i);
			adapter.clearSelection();
			grid.setAdapter(adapter);
			grid.setVerticalSpacing(GameHelper.scaleValue(30));
			grid.setNumColumns(2);
			grid.setOnItemClickListener(new ServerItemClickListener(this));
			
			pageScrollLayout.addView(grid);
		}
		
		pageScrollLayout.setOnScrollListener(new LoginGuidPageListener(this));
	}
	
	private void loadAnimations() {
		prevArrowInAnim = AnimationUtils.loadAnimation(this, R.anim.login_gv_left_arrow);
		nextArrowInAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_in);
		
		pageTurnAnim = AnimationUtils.loadAnimation(this, R.anim.turn);
		pageTurnAnim.setAnimationListener(new LoginGuidAnimEndListener(this));
		
		introAnim = AnimationUtils.loadAnimation(this, R.anim.guide_engines);
		outroAnim = AnimationUtils.loadAnimation(this, R.anim.guide_outro);
		introAnim.setAnimationListener(new LoginGuidBlinkListener(this));
		outroAnim.setAnimationListener(new LoginGuidAnimationListener(this));
	}

/////////////////////////////////////////////////
//  USER INTERACTION
/////////////////////////////////////////////////
	
	@Override
	public void onBackPressed() {
		// Back is ignored while the login request is in flight, so the screen cannot be left with
		// a response pending.
		if (isRequesting) {
			return;
		}
		
		isLeaving = true;
		
		finish();
		
		Intent intent = null;
		
		// These store channels return to the Rentevo login screen. All others return to
		// MainLoginActivity.
		if (GameConfig.platform == StoreChannel.Rentevo_GooglePlay
				|| GameConfig.platform == StoreChannel.Rentevo_SKT
				|| GameConfig.platform == StoreChannel.Rentevo_LGT
				|| GameConfig.platform == StoreChannel.Rentevo_KT) {
			
			intent = new Intent(LoginGuidActivity.this, GvMainLoginActivity.class);
			
		} else {
			intent = new Intent(LoginGuidActivity.this, MainLoginActivity.class);
		}
		
		startActivity(intent);
		
		// Zero resources disable the enter and exit transition animations.
		overridePendingTransition(0, 0);
	}

	public void onBTNClick(View v){
		int id = v.getId();
		
		switch(id)
		{
		case R.id.PlanetsBackButton:
			onBackPressed();
			break;
			
		case R.id.StartButton:
			if (selectedServer != null) {
				// Resources load in the background only while dataLoaded is false; after a
				// successful load, a retry only resends the requests.
				if (!dataLoaded) {
					MethodInvoker.invokeInBackground(this, "startLoadingRsc");
				}
				
				BuildingEffects.getInstance().setServer(selectedServer);
				RequestManager.getInstance().sendTrialLogin(
						selectedServer, "", "", this, false);
				RequestManager.getInstance().sendRegisterDevice(1,
						selectedServer.getServerId(), this);
				// Hides start and disables back so no second request is sent; onProgress undoes
				// these steps.
				isRequesting = true;
				startButton.setVisibility(View.GONE);
				backButton.setEnabled(false);
				startLoading.show();
			}
			break;
		}
	}
	
	@Override
	public void onReceive() {

		loadingIndicator.hide();
		
		// Takes the list from BuildingEffects, the same source loadPlanetList checks, rather than
		// from a callback argument.
		planetList = BuildingEffects.getInstance().getPendingEvents();
		
		buildPages();
	}
	
	@Override
	public void onIndex12(int index) {
		
		// Requests the server list with this activity as the VoidIntListener, unlike the
		// VoidIntReceiver used in loadPlanetList.
		RequestManager.getInstance().sendLoadServerList((VoidIntListener)this, false);
	}

	@Override
	public void onStart2() {
		
		// Login side of the handshake: if resources are already loaded it moves on now, otherwise
		// onGameDataLoadFinished does.
		requestCompleted = true;

		isRequesting = false;

		if (dataLoaded) {
			gotoPlanetActivity();
		}
	}
	
	@Override
	public void onProgress(int progress) {
		
		// Restores the start controls so the user can try again; requestCompleted stays false, so
		// no navigation follows.
		startLoading.hide();
		backButton.setEnabled(true);
		startButton.setVisibility(View.VISIBLE);
		
		isRequesting = false;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		if(hasFocus) {
			backgroundAnim.start();
			
			// Login music plays only while GameDataStore is not loaded and music is on; losing
			// focus stops the frame animation.
			if (GameDataStore.getInstance().isLoaded() == false) {
				if (BuildingEffects.getInstance().getSoundEngine().isMusicOn()) {
					BuildingEffects.getInstance().getSoundEngine().playSound(this,
							R.string.path_login, true);
				}
			}
			
		} else {
			backgroundAnim.stop();
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onDestroy() {
		
		NotificationCenter.getInstance().removeObserver(this);
		
		super.onDestroy();
	}
	
	public void startLoadingRsc() {
		
		try {
			// ARGB_4444 uses 16 bits per pixel, half of ARGB_8888, reducing memory for the sprite
			// textures loaded next.
			CCTexture2D.setDefaultAlphaPixelFormat(Bitmap.Config.ARGB_4444);
			
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(
					"building_anim_sprites/building_anim_sprites_1.plist");
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(
					"building_anim_sprites/building_anim_sprites_2.plist");
			
			System.gc();
			
			NotificationCenter.getInstance().postNotification(
					"K_NOTIFICATION_LOAD_GAME_DATA_FINISHED", null);
			
		} catch(OutOfMemoryError oom) {
			oom.printStackTrace();
			
			// The error itself is the payload, which onGameDataLoadFailed uses to pick its
			// handler.
			NotificationCenter.getInstance().postNotification(
					"K_NOTIFICATION_LOAD_GAME_DATA_FAILED", oom);
			
		} catch(Exception e) {
			e.printStackTrace();
			
			NotificationCenter.getInstance().postNotification(
					"K_NOTIFICATION_LOAD_GAME_DATA_FAILED", e);
			
			// After reporting, other exceptions are rethrown as a RuntimeException, while
			// OutOfMemoryError is only reported.
			throw new RuntimeException();
		}
	}
	
	public void onGameDataLoadFinished(Notification2 notification) {
		
		dataLoaded = true;

		// Resource side of the handshake. The finished notification is posted from
		// startLoadingRsc, which onBTNClick starts with invokeInBackground, so navigation goes
		// through MethodInvoker.invokeOnActivity rather than a direct call.
		if (requestCompleted) {
			MethodInvoker.invokeOnActivity(this, this, "gotoPlanetActivity");
		}
	}
	
	public void onGameDataLoadFailed(Notification2 notification) {
		
		// Picks a runnable by payload type and runs it on the UI thread; a payload of any other
		// type is ignored.
		if (notification.payload instanceof OutOfMemoryError) {
			runOnUiThread(new LoginGuidPlaceholderRunnable(this));
			
		} else if (notification.payload instanceof Exception) {
			runOnUiThread(new LoginGuidDummyRunnable(this));
		}
	}
	
	public void gotoPlanetActivity() {
		
		isLeaving = true;
		
		// finish() runs with isLeaving already set, so onPause skips pausing the sound; the
		// loading icon's animations are stopped last.
		finish();
		
		Intent intent = new Intent(LoginGuidActivity.this, PlanetActivity.class);
		
		startActivity(intent);
		
		overridePendingTransition(0, 0);
		
		startLoading.stopAnimations();
	}

	@Override
	public void onPause() {
		
		if (isLeaving == false) {
			BuildingEffects.getInstance().getSoundEngine().pauseSound();
		}

		super.onPause();
	}

	@Override
	public void onServerListLoaded() {
		
		loadingIndicator.hide();

		planetList = BuildingEffects.getInstance().getPendingEvents();
		
		buildPages();
	}

	@Override
	public void onProgress5(int progress) {
		
		// Only hides the indicator and builds no pages.
		loadingIndicator.hide();
	}
	
	/**
	 * Pages are 1-based group indices. Arrows change only when their visibility differs, so their
	 * in-animations do not restart on every call. With pageGroupCount 1, the first branch hides
	 * prev and never shows next; with 3 groups, page 2 reaches the last branch and shows both.
	 */
	protected void updatePageArrows(int page) {
		
		if (page <= 1) {
			if(prevArrow.getVisibility() != View.GONE) {
				prevArrow.clearAnimation();
				prevArrow.setVisibility(View.GONE);
			}

			if(nextArrow.getVisibility() != View.VISIBLE
					&& pageGroupCount > 1) {
				nextArrow.setVisibility(View.VISIBLE);
				nextArrow.startAnimation(nextArrowInAnim);
			}

		} else if (page >= pageGroupCount) {
			if(nextArrow.getVisibility() != View.GONE) {
				nextArrow.clearAnimation();
				nextArrow.setVisibility(View.GONE);
			}

			if(prevArrow.getVisibility() != View.VISIBLE
					&& pageGroupCount > 1) {
				prevArrow.setVisibility(View.VISIBLE);
				prevArrow.startAnimation(prevArrowInAnim);
			}

		} else {
			if(prevArrow.getVisibility() != View.VISIBLE) {
				prevArrow.setVisibility(View.VISIBLE);
				prevArrow.startAnimation(prevArrowInAnim);
			}
			
			if(nextArrow.getVisibility() != View.VISIBLE) {
				nextArrow.setVisibility(View.VISIBLE);
				nextArrow.startAnimation(nextArrowInAnim);
			}
		}
	}
}
