/*
 * A top-bar layout that inflates its own child views and shows the active planet's metal, crystal,
 * deuterium and energy, plus the player's score, buff states and unread-message badge. Values are
 * refreshed either all at once by updateAll, which reads the BuildingEffects singleton, or one
 * field at a time by handleMessage, which is keyed on msg.what. Taps on the name, rank, produce,
 * mail and officers views start the matching activities. Most text views and the status icons are
 * static, so every constructor reassigns them and the most recently built bar is the one that gets
 * updated.
 */
package com.rentevo.galaxyempire.google;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.device.RankingCategory;
import com.rentevo.galaxyempire.google.activity.mail.MailActivity;
import com.rentevo.galaxyempire.google.activity.officers_hire.OfficersHireActivity;
import com.rentevo.galaxyempire.google.activity.rank.RankActivity;
import com.rentevo.galaxyempire.google.activity.topbar.PlanetInfoActivity;
import com.rentevo.galaxyempire.google.activity.topbar.produce_setting.ProduceSettingActivity;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class PlanetTopBar extends RelativeLayout implements View.OnClickListener{
	private Context context;	

	/**
	 * Static, so all instances share these views, and updates through any instance land on
	 * whichever bar ran initViews last.
	 */
	private static TextView planetNameText, pointsText;
	private Button rankButton;
	private static TextView metalText, crystalText, deuteriumText;
	private static TextView rankScoreText, energyText;
	private Button produceButton;
	private static ImageView statusIcon1, statusIcon2, statusIcon3,
	                                      statusIcon4, statusIcon5;
	private Button officersButton;
	private Button mailButton;

	private ImageView badgeIcon;
	private TextView badgeCountText;
    /**
     * These start as unscaled values, and initViews scales them in place, so after construction
     * they hold scaled left margins for the badge icon.
     */
    private int badgeMarginShown = 340, badgeMarginHidden = 365;
	
	private Animation blinkAnimation;
	/**
	 * Static and null until startProduceBlink first runs, which is why openProduceSetting checks
	 * it before stopping the blink.
	 */
	private static AnimationDrawable produceBlinkDrawable;

    /**
     * When true, the bar takes every touch away from its children and also refuses to consume the
     * touch itself.
     */
    private boolean interceptChildTouch = false;

    /**
     * Cached planet whose maximums handleMessage compares against; it is replaced only here and in
     * updateAll.
     */
    private Planet planetData;

	public PlanetTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);

        // Fetched before initViews, so planetData is non-null for any handleMessage call that
        // arrives before the first updateAll.
        planetData = BuildingEffects.getInstance().getActiveScene();

		this.context = context;
		initViews();
	}
	/*===================================================
	 *  Initialize views
	 *===================================================*/	
	private void initViews() {
        // The margins must be scaled before updateBadge first uses them, since updateBadge writes
        // them straight into the layout params.
        badgeMarginShown = GameHelper.scaleValue(badgeMarginShown);
        badgeMarginHidden = GameHelper.scaleValue(badgeMarginHidden);

        // Attaching to this with attachToRoot true makes the inflated children descendants of the
        // bar, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.planettop_layout, this, true);

		planetNameText = (TextView) findViewById(R.id.name_text);
		pointsText = (TextView) findViewById(R.id.points_text);
		rankButton = (Button) findViewById(R.id.rank_button);		

		metalText = (TextView) findViewById(R.id.metal_text);
		crystalText = (TextView) findViewById(R.id.crystal_text);
		deuteriumText = (TextView) findViewById(R.id.deuterium_text);
		rankScoreText = (TextView) findViewById(R.id.rank_score_text);
		energyText = (TextView) findViewById(R.id.energy_text);		
		produceButton = (Button) findViewById(R.id.produce_button);

		statusIcon1 = (ImageView) findViewById(R.id.status_icon_1);
		statusIcon2 = (ImageView) findViewById(R.id.status_icon_2);
		statusIcon3 = (ImageView) findViewById(R.id.status_icon_3);
		statusIcon4 = (ImageView) findViewById(R.id.status_icon_4);
		statusIcon5 = (ImageView) findViewById(R.id.status_icon_5);
		officersButton = (Button) findViewById(R.id.officers_button);		

		mailButton = (Button) findViewById(R.id.mail_button);
		badgeIcon = (ImageView) findViewById(R.id.badge_icon);		
		badgeCountText = (TextView) findViewById(R.id.badge_count_text);
			
		// Only these five views get listeners, and onClick dispatches on their ids; the status
		// icons and badge do not react to taps.
		rankButton.setOnClickListener(this);
		planetNameText.setOnClickListener(this);
		produceButton.setOnClickListener(this);

		officersButton.setOnClickListener(this);
		mailButton.setOnClickListener(this);
	}
	/*===================================================
	 *  Update all the data showed at Planet Top Bar
	 *===================================================*/	
	public void updateAll() {

        // Re-reading the active scene here also refreshes the cache that later handleMessage
        // colour checks use.
        planetData = BuildingEffects.getInstance().getActiveScene();
        PlayerInfo gameState = BuildingEffects.getInstance().getGameState();

        // The cast to long drops any fraction. The colour turns to white-purple once storage is
        // full: metal 5000 with a maximum of 5000 is purple, while 4999 stays dark yellow.
        metalText.setText(GameHelper.formatThousands((long) planetData.getMetal()));
		if (planetData.getMetal() >= planetData.getMetalMax())
			metalText.setTextColor(getResources().getColor(R.color.color_white_purple));
		else metalText.setTextColor(getResources().getColor(R.color.color_yellow_dark));

		crystalText.setText(GameHelper.formatThousands((long) planetData.getCrystal()));
		if (planetData.getCrystal() >= planetData.getCrystalMax())
			crystalText.setTextColor(getResources().getColor(R.color.color_white_purple));
		else crystalText.setTextColor(getResources().getColor(R.color.color_yellow_dark));

		deuteriumText.setText(GameHelper.formatThousands((long) planetData.getDeuterium()));
		if (planetData.getDeuterium() >= planetData.getDeuteriumMax())
			deuteriumText.setTextColor(getResources().getColor(R.color.color_white_purple));
		else deuteriumText.setTextColor(getResources().getColor(R.color.color_yellow_dark));

		rankScoreText.setText(GameHelper.formatThousands(gameState.getDarkMatterCount()));
		// Shows free energy as maximum minus used, which can be negative. For example, a maximum
		// of 100 with 120 used displays -20 in white-purple, while exactly 100 used shows 0 in
		// yellow-green because the check is strictly greater.
		energyText.setText(GameHelper.formatThousands((long) (planetData.getEnergyMax() - (long) planetData.getEnergyUsed())));
		if (planetData.getEnergyUsed() > planetData.getEnergyMax())
			energyText.setTextColor(getResources().getColor(R.color.color_white_purple));
		else
			energyText.setTextColor(getResources().getColor(R.color.color_yellow_green));

		planetNameText.setText(planetData.getPlanetName());
		pointsText.setText(Long.toString(gameState.getScore()));		

		// The badge and icons are refreshed last, after the text fields, and they read the same
		// gameState snapshot.
		updateBadge(gameState.getNewMessageCount());
		updateStatusIcons();
	}
	/*===================================================
	 *  Update the data showed at Planet Top Bar from a message
	 *===================================================*/	
	public void handleMessage(Message msg) {
	     // Cases 3 to 9 cast msg.obj to Long, so any other payload throws ClassCastException. Case
	     // 16 accepts any object through toString, and codes not listed are silently ignored.
	     switch(msg.what) {
	     case 3:	    	 
		     	metalText.setText(GameHelper.formatThousands((Long)msg.obj).toString());
		     	// The limit comes from the cached planetData, which can be stale if the active
		     	// scene changed since the last updateAll.
		     	if ((Long)msg.obj >= planetData.getMetalMax())
		     		metalText.setTextColor(getResources().getColor(R.color.color_white_purple));
		     	else metalText.setTextColor(getResources().getColor(R.color.color_yellow_dark));
		     	break;
	     case 4:
		     	crystalText.setText(GameHelper.formatThousands((Long)msg.obj).toString());
     			if ((Long)msg.obj >= planetData.getCrystalMax())
     				crystalText.setTextColor(getResources().getColor(R.color.color_white_purple));
     			else crystalText.setTextColor(getResources().getColor(R.color.color_yellow_dark));
     			break;
	     case 5:
		     	deuteriumText.setText(GameHelper.formatThousands((Long)msg.obj).toString());
	     		if ((Long)msg.obj >= planetData.getDeuteriumMax())
	     			deuteriumText.setTextColor(getResources().getColor(R.color.color_white_purple));
	     		else deuteriumText.setTextColor(getResources().getColor(R.color.color_yellow_dark));
     			break;
	     case 6:
	     		rankScoreText.setText(GameHelper.formatThousands((Long)msg.obj).toString());
		     	break;
	     case 7:
		     	energyText.setText(GameHelper.formatThousands((Long)msg.obj).toString());
	     		// Unlike the text, the colour is decided from the cached planet's used and maximum
	     		// energy, not from the value in msg.obj.
	     		if (planetData.getEnergyUsed() > planetData.getEnergyMax())
	     			energyText.setTextColor(getResources().getColor(R.color.color_white_purple));
	     		else energyText.setTextColor(getResources().getColor(R.color.color_yellow_green));
     			break;	    	 
	     case 8:
		     	updateBadge((Long)msg.obj);
		      	break;
	     case 9:
		     	// Points are shown without thousands formatting, matching updateAll.
		     	pointsText.setText(((Long)msg.obj).toString());
		        break;	    	    	 
	     case 16:
		    	planetNameText.setText(msg.obj.toString());
		      	break;
	     case 20:
		      	updateStatusIcons();
                break;

         case 306:
             startProduceBlink();
             break;
	     case 601:
		     	startNameAnimation();
		     	break;
	     }
	}
	/*===================================================
	 *  set planet name animation
	 *===================================================*/	
	private void startNameAnimation() {
		// These highlight changes persist after the animation ends; only openPlanetInfo reverts
		// the background, colour and animation.
		planetNameText.setBackgroundResource(R.drawable.bg_purple_clear_90);	
		planetNameText.setTextColor(Color.WHITE);
		planetNameText.getPaint().setAntiAlias(true);
		blinkAnimation = AnimationUtils.loadAnimation(context , R.anim.black_blink);
		// Clearing first restarts the blink from the beginning if it is already running.
		planetNameText.clearAnimation();
		planetNameText.startAnimation(blinkAnimation);
	}
	/*===================================================
	 *  update status icons
	 *===================================================*/	
	public void updateStatusIcons() {

        PlayerInfo gameState = BuildingEffects.getInstance().getGameState();

		// Each buff value of zero selects the _b icon, and any nonzero value, including a negative
		// one, selects the _g icon.
		if (gameState.getBuffTech() == 0)
			statusIcon1.setBackgroundResource(R.drawable.ui_icon_buff_science_b);
		else
			statusIcon1.setBackgroundResource(R.drawable.ui_icon_buff_science_g);
		
		if (gameState.getBuffCommander() == 0)
			statusIcon2.setBackgroundResource(R.drawable.ui_icon_buff_commander_b);
		else 
			statusIcon2.setBackgroundResource(R.drawable.ui_icon_buff_commander_g);
		
		if (gameState.getBuffResources() == 0)
			statusIcon3.setBackgroundResource(R.drawable.ui_icon_buff_resource_b);
		else 
			statusIcon3.setBackgroundResource(R.drawable.ui_icon_buff_resource_g);
		
		if (gameState.getBuffFleet() == 0)
			statusIcon4.setBackgroundResource(R.drawable.ui_icon_buff_fleet_b);
		else 
			statusIcon4.setBackgroundResource(R.drawable.ui_icon_buff_fleet_g);
		
		if (gameState.getBuffEngineer() == 0)
			statusIcon5.setBackgroundResource(R.drawable.ui_icon_buff_engineer_b);
		else 
			statusIcon5.setBackgroundResource(R.drawable.ui_icon_buff_engineer_g);
	}
	/*===================================================
	 *  update badge icon
	 *===================================================*/	
	private void updateBadge(long count) {
		// Only a positive count shows the number. Zero or a negative value hides the text and
		// moves the icon to the hidden margin, so a count of 3 displays "3" at badgeMarginShown.
		if (count > 0) {		
	        RelativeLayout.LayoutParams args = (RelativeLayout.LayoutParams)badgeIcon.getLayoutParams();
	        args.leftMargin = badgeMarginShown;
	        badgeIcon.setLayoutParams(args);			
			badgeIcon.setBackgroundResource(R.drawable.ui_alram); 
			badgeCountText.setVisibility(View.VISIBLE);
			badgeCountText.setText(Long.toString(count));
		} else {
	        RelativeLayout.LayoutParams args = (RelativeLayout.LayoutParams)badgeIcon.getLayoutParams();
	        args.leftMargin = badgeMarginHidden;
	        badgeIcon.setLayoutParams(args);			
			badgeIcon.setBackgroundResource(R.drawable.ui_alram_no);
			badgeCountText.setVisibility(View.GONE);			
		}
	}	
	/*===================================================
	 *  start the blinking of the produce button
	 *===================================================*/	
	public void startProduceBlink() {
		// Sets a global flag that other code can read.
		GameSettings.produceAnimating = true;
		// The resource must be an animation list so that the background can be cast to
		// AnimationDrawable. Calling stop before start makes a repeated call restart from the
		// first frame.
		produceButton.setBackgroundResource(R.anim.produce_blink);
		produceBlinkDrawable = (AnimationDrawable)produceButton.getBackground();
		produceBlinkDrawable.stop();
		produceBlinkDrawable.start(); 
	}
	/*===================================================
	 *  stop the blinking of the produce button
	 *===================================================*/	
	public void stopProduceBlink() {
		// Requires an earlier startProduceBlink, because produceBlinkDrawable is otherwise null.
		produceBlinkDrawable.stop();
		produceButton.setBackgroundResource(R.drawable.ui_scarab);		
	}
	/*===================================================
	 *  open Rank activity
	 *===================================================*/	
	public void openRank() {		
		Intent rankIntent = new Intent(context, RankActivity.class);
		// The category is set statically before the launch so that RankActivity can read it when
		// it starts.
		RankActivity.setCategory(RankingCategory.RC_SCORE_MYRANK);		
		context.startActivity(rankIntent);				
	}
	/*===================================================
	 *  open planet information activity
	 *===================================================*/	
	public void openPlanetInfo() {
		planetNameText.clearAnimation();
		// Undoes the highlight applied by startNameAnimation before the info screen opens.
		planetNameText.setBackgroundDrawable(null);		
		planetNameText.setTextColor(context.getResources().getColor(R.color.cor_topbar_planetnames));
		
		Intent planetInfoIntent = new Intent(context, PlanetInfoActivity.class);
		context.startActivity(planetInfoIntent);		
	}
	/*===================================================
	 *  open resource produce setting activity
	 *===================================================*/	
	public void openProduceSetting() {
		if (produceBlinkDrawable != null)
			stopProduceBlink();			
		
		// Reads the static PlanetActivity.instance, so that activity must exist; the request code
		// is swapped only when it currently equals 603.
		if (PlanetActivity.instance.getRequestCode() == 603)
			PlanetActivity.instance.setRequestCode(305);
		
		Intent produceIntent = new Intent(context, ProduceSettingActivity.class);
		context.startActivity(produceIntent);			
	}
	/*===================================================
	 *  open officers hire activity
	 *===================================================*/	
	public void openOfficersHire() {
		Intent offerhireIntent = new Intent(context, OfficersHireActivity.class);
		context.startActivity(offerhireIntent);		
	}
	/*===================================================
	 *  open mail activity
	 *===================================================*/	
	public void openMail() {
		Intent mailIntent = new Intent(context, MailActivity.class);
		context.startActivity(mailIntent);		
	}
	@Override
	public void onClick(View v) {
		// Ids not listed fall through without action.
		switch(v.getId()) {
		case R.id.name_text : openPlanetInfo();
									   break;		
		case R.id.produce_button : openProduceSetting();
		   				           break;
		case R.id.rank_button : openRank();
		                        break;
		case R.id.mail_button : openMail();
		                        break;
		case R.id.officers_button : openOfficersHire();
		                            break;
		}
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true steals the gesture from the children, and onTouchEvent then returns
        // false, so the event passes up to the parent instead.
        return (interceptChildTouch) ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return (interceptChildTouch) ? false : super.onTouchEvent(ev);
    }

    /**
     * Can be toggled at any time; the new value applies from the next touch event.
     */
    public void setInterceptChildTouch(boolean interceptChildTouch) {
        this.interceptChildTouch = interceptChildTouch;
    }
}
