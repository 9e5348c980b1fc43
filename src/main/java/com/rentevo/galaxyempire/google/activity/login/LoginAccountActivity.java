/*
 * Runs the account login screen, with a stored-account list from GameDataStore, a paged grid of
 * servers from BuildingEffects' pending list, and a name and password form. A login request goes
 * out through RequestManager with this activity as the callback. At the same time, startLoadingRsc
 * may run in the background to load sprite sheets and then posts a finished or failed
 * notification. Two flags join these paths: onComplete or onStart2 set waitingForData,
 * onGameDataLoadFinished sets gameDataLoaded, and whichever arrives second calls
 * gotoPlanetActivity. Failure callbacks restore the form, or, for codes 601 to 603 with
 * BuildingEffects.enabled set, refresh the server list and log in again through selectAndLogin.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.VoidIntListener;
import com.rentevo.galaxyempire.google.callback.VoidIntReceiver;
import com.rentevo.galaxyempire.google.callback.VoidIntSignal;
import com.rentevo.galaxyempire.google.callback.VoidIntSink;
import com.rentevo.galaxyempire.google.platform.rentevo.GvMainLoginActivity;
import com.rentevo.galaxyempire.google.utils.CustomScrollLayout;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.LayoutDimension;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;

/**
 * Passed as this to RequestManager, so the network layer reports back through the overridden
 * callbacks below.
 */
public class LoginAccountActivity extends GEActivity implements VoidIntListener, VoidIntReceiver, VoidIntSink, VoidIntSignal {

    /**
     * Takes the place of the submit button's text while a form login from onAccept is pending;
     * onIndex hides it again for loginState 2.
     */
    private LoadingView submitLoadingView = null;

    /**
     * Shown while loadAccounts fetches the server list; onServerListLoaded, onReceive and
     * onIndex12 hide it.
     */
    private LoadingView listLoadingView = null;

    /**
     * Open or closed state of the stored-account list: 312 is closed and 311 is open. initViews
     * sets 312 and onRightBTNClick flips it.
     */
    private int accountListState;

    /**
     * Loaded in initAnimations; each listener attached there is built with this activity.
     */
    Animation slideUpAnim;
    Animation listSlideInAnim;
    Animation panelFadeOutAnim;

    private Animation listFadeOutAnim;

    private Animation hintHideAnim;

    private Animation hintFadeOutAnim;
    private Animation panelHideAnim;
    private Animation fadeInAnim;
    private Animation slideUpInAnim;
    private Animation listFadeInAnim;

    private Button submitButton;
    
    TextView rightButtonText = null;
    TextView hintText = null;
    TextView statusText;
    EditText accountNameInput = null;
    EditText passwordInput = null;

    ListView accountList = null;
    RelativeLayout accountPanel = null;
    Button loginButton = null;

    /**
     * Account used by tryLogin; selectAndLogin swaps it for the reloaded stored entry with the
     * same user id.
     */
    Account selectedAccount = null;
    /**
     * Account awaiting confirmation of deletion; alertBtnOnClick removes it when the dialog's OK
     * button is pressed.
     */
    Account pendingAccount = null;

    LoadingView loadingView = null;

    /**
     * -1 means no login in flight. onAccept sets 2, and onIndex also checks for 1.
     */
    int loginState = -1;

    private InputMethodManager inputMethodManager;

    MessageDialog messageDialog = null;

    /**
     * Server list from BuildingEffects.getPendingEvents; it can be null until loaded, and
     * buildAccountPages replaces it with the filterList result.
     */
    private ArrayList accounts = null;
    /**
     * Stored accounts shown in accountList through accountAdapter; selectAndLogin reloads them.
     */
    ArrayList savedAccounts = null;
    
    ServerListAdapter accountAdapter;

    /**
     * Server used by onAccept; buildAccountPages sets it to the first server of the first page.
     */
    Server selectedServer = null;
    
    private AccountListAdapter pageAdapter = null;
	private int pageCount = 0;
	private int rowCount = 0;
	private int currentPage = 1;
	/**
	 * Base sizes that initViews scales in place by LayoutDimension.WEIGHT, so they hold scaled
	 * values afterward.
	 */
	private int gridSpacing = 40;
	private int listHeight = 380;
	
	CustomScrollLayout pageScrollLayout = null;
	
	private boolean initialized = false;
	
	TextView accountLabel;
	private ImageView hintIcon;
	
	
	private RelativeLayout overlayPanel=null;
	private RelativeLayout contentPanel=null;

	private ImageView leftArrow;

	private ImageView rightArrow;

	private Animation showArrowAnim=null;
	private Animation hideArrowAnim=null;
	
	/**
	 * Decides what a server-list arrival does in onServerListLoaded and onReceive. True rebuilds
	 * the server pages; false goes on to selectAndLogin for a retry. loadAccounts sets it true,
	 * and the retry branches in onIndex and onProgress set it false.
	 */
	private boolean needsReload = true;

    @Override
    public void onCreate(Bundle bundle)  {
    	
        super.onCreate(bundle);
        setContentView(R.layout.login_account_view);

        // Cached sound engine; onWindowFocusChanged fetches it again if it is still null.
        soundEngine = BuildingEffects.getInstance().getSoundEngine();
        // Registers for the two notifications that startLoadingRsc posts; onDestroy removes this
        // observer.
        NotificationCenter.getInstance().addObserver(this, "onGameDataLoadFinished", "K_NOTIFICATION_LOAD_GAME_DATA_FINISHED", null);
        NotificationCenter.getInstance().addObserver(this, "onGameDataLoadFailed", "K_NOTIFICATION_LOAD_GAME_DATA_FAILED", null);

        initViews();
    }

    private void initViews() {
    		
        gridSpacing = GameHelper.scaleValueWith(gridSpacing, LayoutDimension.WEIGHT);
        listHeight = GameHelper.scaleValueWith(listHeight, LayoutDimension.WEIGHT);
    	
		// Resets both join flags, so leaving the screen needs a fresh login response and a
		// finished resource load.
		gameDataLoaded = false;
		waitingForData = false;
		
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The list starts closed (312), matching the GONE visibility set on accountList below.
        accountListState = 312;
        initAnimations();
        leftArrow = (ImageView) findViewById(R.id.leftArrow);
		rightArrow = (ImageView) findViewById(R.id.rightArrow);

        overlayPanel = (RelativeLayout) findViewById(R.id.panel);
	    // Drawable alpha runs from 0 to 255, so 140 leaves the overlay about half see-through.
	    overlayPanel.getBackground().setAlpha(140);

        accountLabel = (TextView) findViewById(R.id.accountLabel);
        accountLabel.setText("<"+getString(R.string.rentevo_txt_account)+">");
        
        listLoadingView = (LoadingView) findViewById(R.id.listLoadingView);
    
        spinnerImage = (ImageView)findViewById(R.id.spinnerImage);
        // The spinner image's background must be an AnimationDrawable for this cast;
        // onWindowFocusChanged starts and stops it.
        spinnerAnim = (AnimationDrawable)spinnerImage.getBackground();
        
        submitLoadingView = (LoadingView) findViewById(R.id.submitLoadingView);
        submitButton = (Button) findViewById(R.id.submitButton);
        
        hintText = (TextView) findViewById(R.id.HintFadeListener);
        hintIcon = (ImageView) findViewById(R.id.hintIcon);
        
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        
        statusText = (TextView) findViewById(R.id.statusView);

        accountNameInput = (EditText) findViewById(R.id.etAccountName);
        
        passwordInput = (EditText) findViewById(R.id.etAccountPassword);
        
        rightButtonText = (TextView) findViewById(R.id.btnChangeAccount);
        
        accountList = (ListView) findViewById(R.id.accountList);
        accountPanel = (RelativeLayout) findViewById(R.id.accountPanel);   
        
        loginButton = (Button) findViewById(R.id.loadButton);
        
        contentPanel = (RelativeLayout) findViewById(R.id.contentPanel);

        pageScrollLayout = (CustomScrollLayout) findViewById(R.id.layout_page_scroll);

         
	  	GameHelper.scaleTextSize(contentPanel);
		
        // The account button starts disabled; it is enabled on window focus for the Rentevo
        // channels, and by onIndex after a failed form login.
        rightButtonText.setEnabled(false);
        
        // Can be null here; loadAccounts checks for null before building pages.
        accounts = BuildingEffects.getInstance().getPendingEvents();

        savedAccounts = GameDataStore.getInstance().loadAccounts();

        
        // Long clicks, item clicks and panel touches go to listener objects built with this
        // activity.
        accountAdapter = new ServerListAdapter(this, savedAccounts);
        accountList.setAdapter(accountAdapter);
        accountList.setOnItemLongClickListener(new LoginAccountLongClickListener(this));
        accountList.setOnItemClickListener(new LoginAccountItemSelectListener(this));
        accountList.setVisibility(View.GONE);
        accountPanel.setOnTouchListener(new LoginAccountTouchListener(this));

        loginButton.setVisibility(View.GONE);
        loginButton.setOnClickListener(new LoginButtonClickListener(this));
        
        
        // Shows the idle form at startup with the same steps used after a failed login.
        showLoginViews();
    }

    /**
     * Click handler for the delete-confirmation dialog. It always dismisses the dialog. Only the
     * OK button deletes pendingAccount from both GameDataStore and the adapter and then redraws
     * the list; any other button keeps the account.
     */
    public void alertBtnOnClick(View v){
    	messageDialog.dismiss();
    	switch(v.getId()){
    	case R.id.popup_okBtn:
    		GameDataStore.getInstance().deleteAccount(pendingAccount);
    		accountAdapter.removeAccount(pendingAccount);
    		accountAdapter.notifyDataSetChanged();
    		break;
    	default:
    		break;
    	}
    	
    }
    /**
     * Plays the hide animation on the hint, account button and overlay, removes the login button,
     * and fades the list out; LoginAccountNameListener is attached to that fade.
     */
    final void animateOutLogin(){
    	hintText.startAnimation(hintHideAnim);
    	hintIcon.startAnimation(hintHideAnim);
    	rightButtonText.startAnimation(hintHideAnim);
        overlayPanel.startAnimation(hintHideAnim);
        loginButton.setVisibility(View.GONE);
        accountList.startAnimation(listFadeOutAnim);
    }
    /**
     * Puts the screen back in its idle form. It hides the main spinner, clears the status text,
     * re-enables the account list, makes the hint views visible and fades them with
     * hintFadeOutAnim.
     */
    private void showLoginViews(){
    	loadingView.hide();
        statusText.setText("");
    	accountList.setEnabled(true);
        hintText.setVisibility(View.VISIBLE);
        hintIcon.setVisibility(View.VISIBLE);
        rightButtonText.setVisibility(View.VISIBLE);
                
        hintText.startAnimation(hintFadeOutAnim);
        hintIcon.startAnimation(hintFadeOutAnim);
    	rightButtonText.startAnimation(hintFadeOutAnim);
        overlayPanel.startAnimation(hintFadeOutAnim);
    }
    

    /**
     * Logs in with selectedAccount's stored credentials, so selectedAccount and its server must be
     * non-null. A root URL that is null or shorter than 5 characters sends nothing and shows the
     * input-server dialog instead.
     */
    final void tryLogin() {
    	final Server s = selectedAccount.getServer();
    	if((s.getRootUrl()!=null && selectedAccount.getServer().getRootUrl().length()>=5)){
    		final String id = selectedAccount.getUsername();
    		
    		String password = selectedAccount.getPassword();
    		// An empty stored password is sent as null rather than as an empty string.
    		if(password==null || password.length()==0){
    			password = null;
    		}
    		
    		// The resource load runs concurrently with the request. Results meet in onComplete
    		// and onGameDataLoadFinished.
    		if(!gameDataLoaded){
				MethodInvoker.invokeInBackground(this, "startLoadingRsc");
			}
    		
    		// Records the server in BuildingEffects before the request, as onAccept also does.
    		BuildingEffects.getInstance().setServer(s);
    		// Account level 0 goes through sendTrialLogin; any other level goes through
    		// sendLogin.
    		if(selectedAccount.getAccountLevel()==0){
    			// The enabled flag goes with the request; onIndex, onProgress and onIndex12 read
    			// it later, and the retry branches clear it.
    			RequestManager.getInstance().sendTrialLogin(s, id, password, this, BuildingEffects.getInstance().enabled);
    		}else{
    			RequestManager.getInstance().sendLogin(s, id, password, this, BuildingEffects.getInstance().enabled);
    		}
    	}else{
    		MessageDialog ad = MessageDialog.createDialog().showSmallLayout();
    		ad.setMessage(getString(R.string.rentevo_msg_input_server));
    		ad.show();
    	}
    }	
    /**
     * Loads each animation once. showArrowAnim and hideArrowAnim play in updatePageArrows whenever
     * an arrow turns visible.
     */
    private void initAnimations(){
		showArrowAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_account);
        	
		hideArrowAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_account);
        hintFadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        hintFadeOutAnim.setAnimationListener(new LoginAccountSlideListener(this));
        
        hintHideAnim = AnimationUtils.loadAnimation(this, R.anim.transparent_translation);
        
        listSlideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_account);
        listSlideInAnim.setAnimationListener(new LoginAccountEnableListener(this));
        
        listFadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.list_fade_out);
        listFadeOutAnim.setAnimationListener(new LoginAccountNameListener(this));
        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        
        panelHideAnim = AnimationUtils.loadAnimation(this, R.anim.transparent_translation);
        panelHideAnim.setAnimationListener(new LoginAccountFadeOutListener(this));
        slideUpInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideUpAnim.setAnimationListener(new LoginAccountShowListener(this));
        listFadeInAnim = AnimationUtils.loadAnimation(this, R.anim.list_fade_in);
        listFadeInAnim.setAnimationListener(new LoginAccountFadeInListener(this));
        panelFadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        panelFadeOutAnim.setAnimationListener(new LoginAccountRefreshListener(this));

    }

    
    /**
     * Uses the cached server list when BuildingEffects has one. Otherwise it shows the list
     * spinner, sets needsReload so the arrival callback rebuilds the pages, and requests the list.
     */
    final void loadAccounts() {
    	if(BuildingEffects.getInstance().getPendingEvents()!=null){
	    	accounts = BuildingEffects.getInstance().getPendingEvents();
	    	buildAccountPages();
    	}else{
    		listLoadingView.show();
    		needsReload = true;
    		RequestManager.getInstance().sendLoadServerList(this, false);
    	}
    }
    
    /**
     * Builds one two-column GridView per page in pageScrollLayout. Rows hold three entries and
     * pages hold two rows. Example: 7 servers give 7/3=2 rows plus 1 for the remainder, so 3 rows;
     * 3/2=1 page plus 1 for the odd row, so 2 pages.
     */
    private void buildAccountPages(){
    		//count rows of three items
    		rowCount = accounts.size()/3;
    		if(accounts.size()%3!=0)rowCount++;
    		
    		
    		//count pages of two rows
    		pageCount = rowCount/2;
    		if(rowCount%2!=0)pageCount++;
        
    	// The page count above comes from the list before filtering. Each page p takes filtered
    	// entries from columnCount*p up to columnCount*(p+1)-1, stopping at the end of the list.
    	accounts = filterList(accounts);
        
    	// The arrows are set for page 1 once pageCount is known.
    	updatePageArrows(1);
        
    	//load page contents - grids
        for(int page=0;page<pageCount;page++){
        	GridView gd = new GridView(this);
        	gd.setSelector(android.R.color.transparent);
        	ArrayList accs = new ArrayList();
        	for(int idx=AccountListAdapter.columnCount*page ;idx<AccountListAdapter.columnCount*(page+1);idx++){
        		if(idx<accounts.size()){
        			accs.add((Server)accounts.get(idx));
        		}else{
        			break;
        		}
        	}
        	if(page == 0){
        		// The first server of the first page becomes the default target for onAccept.
        		selectedServer = (Server)accs.get(0);
        	}
            AccountListAdapter adp = new AccountListAdapter(this, accs, 1, page);
            adp.clearSelection();
            gd.setAdapter(adp);
            gd.setVerticalSpacing(GameHelper.scaleValue(30));
            
            // Two columns per grid; the vertical spacing is 30 scaled to the screen.
            gd.setNumColumns(2);
            gd.setOnItemClickListener(new LoginAccountItemClickListener(this));
            
            pageScrollLayout.addView(gd);
        }
        pageScrollLayout.setOnScrollListener(new LoginAccountSelectListener(this));
    }

	@Override
    public void onResume(){
    	// Preloads the button click sound each time the screen comes back.
    	soundEngine.preloadEffect(this, R.raw.button_1);
        super.onResume();
    }
    
    /**
     * Back does nothing while loginState is not negative, so a login in flight cannot be left half
     * done.
     */
    @Override
    public void onBackPressed() {
        if (loginState < 0) {
        	
        	// Setting finishing stops onPause from pausing the sound while this screen hands over
        	// to the next.
        	finishing = true;
			finish();
			
			Intent preLogin = null;
			
			// The four Rentevo store channels return to GvMainLoginActivity; every other channel
			// returns to MainLoginActivity.
			if (GameConfig.platform == StoreChannel.Rentevo_GooglePlay || 
				GameConfig.platform == StoreChannel.Rentevo_SKT ||
				GameConfig.platform == StoreChannel.Rentevo_LGT ||
				GameConfig.platform == StoreChannel.Rentevo_KT ){

				preLogin = new Intent(this, GvMainLoginActivity.class);
			}
			else{
				preLogin = new Intent(this, MainLoginActivity.class);
			}
	
			startActivity(preLogin);
			// Zero resource ids turn off the activity transition animation.
			this.overridePendingTransition(0, 0);
			
        }
        
    }
    /**
     * Layout click handler that behaves exactly like the hardware back key.
     */
    public void onBack(View view) {
    	onBackPressed();
    }

    /**
     * Toggles the stored-account list. When closed (312), it fades the list in with
     * listFadeInAnim, hides the login button and moves to 311. When open (311), it plays
     * panelHideAnim on the panel and moves back to 312. The button is disabled first either way,
     * and the keyboard is closed through whichever input has a window token.
     */
    public void onRightBTNClick(View v) {
        rightButtonText.setEnabled(false);
        if (accountListState == 312) {
        	rightButtonText.setText(R.string.rentevo_txt_close);
            accountListState = 311;
            
            accountList.startAnimation(listFadeInAnim);
            loginButton.setVisibility(View.GONE);

            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    passwordInput.getWindowToken() == null ? accountNameInput.getWindowToken()
                            : passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (accountListState == 311) {
            rightButtonText.setText(R.string.rentevo_txt_select_account);
            accountListState = 312;
            accountPanel.startAnimation(panelHideAnim);
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    passwordInput.getWindowToken() == null ? accountNameInput.getWindowToken()
                            : passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Form login. It needs accountSelected and a non-empty username and password, and otherwise
     * shows a dialog. Only the username is trimmed: a name of spaces is rejected, while a password
     * of spaces is sent.
     */
    public void onAccept(View view) {
        String username = accountNameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if(!accountSelected){
        	MessageDialog dialog = MessageDialog.createDialog().showSmallLayout();
        	dialog.setMessage(getString(R.string.rentevo_msg_select_account));
        	dialog.show();
        }else if (username == null || username.length() <= 0 || password == null || password.length() <= 0) {
        	MessageDialog dialog = MessageDialog.createDialog().showSmallLayout();
        	dialog.setMessage(getString(R.string.rentevo_msg_read_gem_data));
        	dialog.show();
        }else{
        	// Controls stay disabled until onIndex restores them for loginState 2, which
        	// prevents a second submit.
        	rightButtonText.setEnabled(false);
        	hintText.setClickable(false);
        	submitButton.setText("");
        	submitButton.setEnabled(false);
        	loginButton.setEnabled(false);
            submitLoadingView.show();
            
            // State 2 tells onIndex to restore these controls if this request fails.
            loginState = 2;

    		if(!gameDataLoaded){
				MethodInvoker.invokeInBackground(this, "startLoadingRsc");
			}
    		
    		BuildingEffects.getInstance().setServer(selectedServer);
    		// Form logins always use sendLogin with the retry flag false, unlike tryLogin.
    		RequestManager.getInstance().sendLogin(selectedServer, username, password, this, false);
        }
    }

    /**
     * Reloads the stored accounts, redraws the list, and logs in with the entry whose user id
     * matches selectedAccount under ==. If no entry matches, no request is sent.
     */
    private void selectAndLogin() {
            savedAccounts = GameDataStore.getInstance().loadAccounts();
            
            accountAdapter.setAccounts(savedAccounts);
	        accountAdapter.notifyDataSetChanged();
        
        for(Account acc : (ArrayList<Account>) savedAccounts){
        	if(acc.getUserId() == selectedAccount.getUserId()){
        		
        		selectedAccount = acc;

        		BuildingEffects.getInstance().setServer(selectedAccount.getServer());
        		tryLogin();
        		break;
        	}
        }
    }

    /**
     * Activity.onTouchEvent only receives touches no view consumed, so tapping empty space closes
     * the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideKeyboard();
        return super.onTouchEvent(event);
    }

    final void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

	/**
	 * Success callback. It marks the server side ready and ends the login state. The switch to
	 * PlanetActivity happens here only if the resources already finished; otherwise
	 * onGameDataLoadFinished makes it.
	 */
	@Override
	public void onComplete() {
		waitingForData = true;
		loginState = -1;
		if (gameDataLoaded)
		{
			gotoPlanetActivity();
		}
	}

	/**
	 * Failure callback. For loginState 2 it re-enables the controls onAccept disabled. For state 1
	 * it retries on codes 601 to 603 when the retry flag is set and an account is selected: it
	 * saves and reuses a non-empty cached server list, or else fetches one with needsReload false
	 * so the arrival calls selectAndLogin. Other codes restore the idle form. loginState always
	 * ends at -1.
	 */
	@Override
	public void onIndex(int response) {
		waitingForData = false;
		if(loginState == 2){

        	rightButtonText.setEnabled(true);
        	hintText.setClickable(true);        	
        	submitButton.setText(getString(R.string.rentevo_txt_ok));
        	submitButton.setEnabled(true);
        	loginButton.setEnabled(true);
            submitLoadingView.hide();
        	
		}else if(loginState == 1){
			if(isRetryableError(response) && BuildingEffects.getInstance().enabled && selectedAccount!=null){
				
				if(BuildingEffects.getInstance().getPendingEvents()!=null&& BuildingEffects.getInstance().getPendingEvents().size()>0){
			    	GameDataStore.getInstance().saveServers();
			    	selectAndLogin();
		    	}else{
		    		RequestManager.getInstance().sendLoadServerList(this, true);
		    		needsReload = false;
		    	}
			}else{
			
				showLoginViews();
			}
			BuildingEffects.getInstance().enabled = false;
		}
        loginState = -1;
	}

	/**
	 * Second success path, with the same join step as onComplete.
	 */
	@Override
	public void onStart2() {
		waitingForData = true;
		loginState = -1;
		if (gameDataLoaded)
		{
			gotoPlanetActivity();
		}
	}

	/**
	 * Failure callback that ignores loginState. Codes 601 to 603 with the retry flag set and an
	 * account selected clear the flag and retry as onIndex does. Example: 602 with an empty cached
	 * list requests the list, and its arrival goes to selectAndLogin. Any other case ends the
	 * login and shows the idle form.
	 */
	@Override
	public void onProgress(int response) {
		waitingForData = false;
		if(isRetryableError(response) && BuildingEffects.getInstance().enabled && selectedAccount!=null){
			BuildingEffects.getInstance().enabled = false;
			if(BuildingEffects.getInstance().getPendingEvents()!=null&& BuildingEffects.getInstance().getPendingEvents().size()>0){
		    	GameDataStore.getInstance().saveServers();
		    	selectAndLogin();
	    	}else{
	    		RequestManager.getInstance().sendLoadServerList(this, true);
	    		needsReload = false;
	    	}
		}else{
			loginState = -1;
			showLoginViews();
		}
	}

	/**
	 * Only 601, 602 and 603 lead to a retry.
	 */
	private boolean isRetryableError(int res){

		return res == 601 
				|| res == 602 
				|| res == 603;
	}

	private ImageView spinnerImage;
	private AnimationDrawable spinnerAnim;
	
	
	/**
	 * Runs the spinner frames only while the window has focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		if(hasFocus){
			spinnerAnim.start();
			
			if(soundEngine==null){
				soundEngine = BuildingEffects.getInstance().getSoundEngine();
			  }
			// The splash sound plays looped while game data is not yet loaded and music is on.
			if(!GameDataStore.getInstance().isLoaded() && soundEngine.isMusicOn()) {
				soundEngine.playSound(this, R.raw.splash_sound, true);
			}
			// On the Rentevo channels, the account button stays disabled from initViews until the
			// window gains focus.
			if (GameConfig.platform == StoreChannel.Rentevo_GooglePlay || 
				GameConfig.platform == StoreChannel.Rentevo_SKT ||
				GameConfig.platform == StoreChannel.Rentevo_LGT ||
				GameConfig.platform == StoreChannel.Rentevo_KT ){
				rightButtonText.setEnabled(true);	
				hintText.setClickable(true);
			}
		}else{
			spinnerAnim.stop();
		}
	    super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Server list arrived. With needsReload true it hides the spinner and builds the pages; with
	 * false the list was fetched for a retry, so the login is tried again.
	 */
	@Override
	public void onServerListLoaded() {
		if(needsReload){

	    	listLoadingView.hide();
	    	
			accounts = BuildingEffects.getInstance().getPendingEvents();
			buildAccountPages();
		}else{
			selectAndLogin();
		}
	}

	/**
	 * Answers this callback by requesting the server list through sendFetchServerList, whatever
	 * the response code.
	 */
	@Override
	public void onProgress5(int response) {
		RequestManager.getInstance().sendFetchServerList(this, false);		
	}

    @Override
    public void onDestroy()
    {
    	// Removes the observers registered in onCreate so no notification reaches a destroyed
    	// activity.
    	NotificationCenter.getInstance().removeObserver(this);
    	super.onDestroy();
    }

	/**
	 * Started through MethodInvoker.invokeInBackground. It loads the two building sprite sheets
	 * and posts the finished notification. An OutOfMemoryError posts the failed notification with
	 * the error as payload; any other Exception posts it and then throws.
	 */
	public void startLoadingRsc()
	{
		try
		{
			// ARGB_4444 stores textures at 16 bits per pixel; it must be set before the sheets
			// load to apply to them.
			CCTexture2D.setDefaultAlphaPixelFormat(Bitmap.Config.ARGB_4444);
			
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("building_anim_sprites/building_anim_sprites_1.plist");
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("building_anim_sprites/building_anim_sprites_2.plist");
			
			System.gc();
			NotificationCenter.getInstance().postNotification("K_NOTIFICATION_LOAD_GAME_DATA_FINISHED", null);
		}
		catch (OutOfMemoryError e)
		{			
			e.printStackTrace();
			NotificationCenter.getInstance().postNotification("K_NOTIFICATION_LOAD_GAME_DATA_FAILED", e);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			NotificationCenter.getInstance().postNotification("K_NOTIFICATION_LOAD_GAME_DATA_FAILED", e);
			// crash the app
			throw new RuntimeException();
		}
	}

	/**
	 * Marks the resources ready and, if a success callback already set waitingForData, switches to
	 * PlanetActivity through MethodInvoker.invokeOnActivity.
	 */
	public void onGameDataLoadFinished(Notification2 notification)
	{		
		gameDataLoaded = true;
		if (waitingForData == true)
		{
			MethodInvoker.invokeOnActivity(this, this, "gotoPlanetActivity");
		}
	}

	/**
	 * Picks a runnable for the UI thread by payload type: one for OutOfMemoryError and another for
	 * any Exception. Other payloads do nothing.
	 */
	public void onGameDataLoadFailed(Notification2 notification)
	{
		Object obj = notification.payload;
		
		if (obj instanceof OutOfMemoryError)
		{
			runOnUiThread(new LoginAccountPlaceholderRunnable(this));
		}
		else if (obj instanceof Exception)
		{
			runOnUiThread(new LoginAccountDummyRunnable(this));
		}
	}

	/**
	 * Finishes this screen and opens PlanetActivity with no transition, adding pendingTips as the
	 * "tips" extra only when it is set.
	 */
	public void gotoPlanetActivity()
	{
		finishing = true;				
		finish();
		Intent i = new Intent(this, PlanetActivity.class); 
		if (pendingTips != null)
		{
			i.putExtra("tips", pendingTips);
		}
		startActivity(i);
		this.overridePendingTransition(0, 0);
		// Stops both spinners after the switch has been requested.
		submitLoadingView.stopAnimations();
		loadingView.stopAnimations();
	}

	/**
	 * Set by the success callbacks and cleared by onIndex and onProgress; onGameDataLoadFinished
	 * reads it.
	 */
	private boolean waitingForData = false;
	private boolean finishing = false;
	String pendingTips = null;
	/*package*/ boolean accountSelected = false;
	/**
	 * Set by the finished notification; while true, tryLogin and onAccept skip starting another
	 * resource load.
	 */
	private boolean gameDataLoaded = false;

	private SoundEngine soundEngine = null;

	
	/**
	 * Sound pauses on every pause except when this screen finished itself to open the next.
	 */
	@Override
	public void onPause() {
		if(!finishing){
			BuildingEffects.getInstance().getSoundEngine().pauseSound();
		}
		super.onPause();
	}

	/**
	 * Sets the arrows for a 1-based page. Page 1 shows only the right arrow, and only if there is
	 * more than one page. The last page shows only the left arrow, and any page in between shows
	 * both. Arrows already in the wanted state are left alone, so the slide animations play only
	 * on change. Example: with pageCount 3, page 2 shows both arrows, and page 3 then hides the
	 * right one.
	 */
	protected void updatePageArrows(int pageNumber) {
		if(pageNumber<=1){
			if(leftArrow.getVisibility()!=View.GONE){
				leftArrow.clearAnimation();
				leftArrow.setVisibility(View.GONE);
			}
			if(rightArrow.getVisibility()!=View.VISIBLE && pageCount>1){
				rightArrow.setVisibility(View.VISIBLE);
				rightArrow.startAnimation(hideArrowAnim);
			}
		}else if(pageNumber>=pageCount){
			if(rightArrow.getVisibility()!=View.GONE){
				rightArrow.clearAnimation();
				rightArrow.setVisibility(View.GONE);
			}
			if(leftArrow.getVisibility()!=View.VISIBLE && pageCount>1){
				leftArrow.setVisibility(View.VISIBLE);
				leftArrow.startAnimation(showArrowAnim);
			}
		}else {
			if(leftArrow.getVisibility()!=View.VISIBLE){
				leftArrow.setVisibility(View.VISIBLE);
				leftArrow.startAnimation(showArrowAnim);
			}
			if(rightArrow.getVisibility()!=View.VISIBLE){
				rightArrow.setVisibility(View.VISIBLE);
				rightArrow.startAnimation(hideArrowAnim);
			}
		}
		
	}

	/**
	 * Another server-list arrival callback, with the same needsReload branching as
	 * onServerListLoaded.
	 */
	@Override
	public void onReceive() {
		if(needsReload){

	    	listLoadingView.hide();
			accounts = BuildingEffects.getInstance().getPendingEvents();
			buildAccountPages();
		}else{
			selectAndLogin();
		}
	}

	/**
	 * With the retry flag off, it ends the login and restores the idle form; with the flag on, it
	 * only hides the list spinner.
	 */
	@Override
	public void onIndex12(int response) {
		if(!BuildingEffects.getInstance().enabled){
			loginState = -1;
			showLoginViews();
		}else{
			listLoadingView.hide();
		}
	}
}
