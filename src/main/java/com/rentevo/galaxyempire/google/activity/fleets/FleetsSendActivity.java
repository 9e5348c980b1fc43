package com.rentevo.galaxyempire.google.activity.fleets;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.FleetMission;
import com.rentevo.galaxyempire.google.model.fleet.FleetMovement;
import com.rentevo.galaxyempire.google.model.fleet.FleetSlot;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerZ;
import com.rentevo.galaxyempire.google.utils.CustomSliderView;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.OnSliderChangeListener;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;
import com.rentevo.galaxyempire.google.utils.system.GEApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Second step of sending. It shows the speed, duration, arrival time and fuel for the prepared
 * move, lets the player pick a mission, speed and cargo, and then sends the order.
 */
public class FleetsSendActivity extends GEActivity implements VoidIntListenerZ, OnSliderChangeListener
{
    /*
     * Public Structs
     */
    
    /** The information on the fleets */
    public  FleetMovement fleetData;
    /*
     * Private Variables
     */
    /** The current info for the flight's fleets */
    private FleetSlot     sendInfo             = null;
    /** The speed percent selected for your fleet */
    private int           speedPercent         = 100;
    
    /** The missions view for this view (contains the radio buttons) */
    private FleetsSendMissionsView   missionsView;
    /** Shows the fleet speed */
    private TextView        countText;
    /** Shows the flight duration */
    private TextView        typeText;
    /** Reference to the arrival time text view */
    private TextView        arrivalText;
    /** Shows the fuel consumption */
    private TextView        loadText;
    /** Reference to the speed button */
    private Button          speedButton;
    
    private RelativeLayout colonyLayout;
    private Button metalButton;
    private Button crystalButton;
    private Button deuteriumButton;
    private FleetsSendResourceBar resourceBar;
    
    /** Reference to the Send button */
    private Button          sendButton;
    /** Reference to the loading view */
    private LoadingView    loadingView;
    
    /** The resource option overlay */
    PopupWindow      resourcePopup;
    /** The resource slider overlay */
    private CustomSliderView resourceSlider;
    /** The item option overlay */
    PopupWindow      itemPopup;
    /** The item slider overlay */
    private CustomSliderView itemSlider;
    /** Stores the button of the selected item */
    private Button          selectedButton;
    
    /** Whether this activity has been destroyed */
    private boolean destroyed = false;
    
    /**
     * Starts the activity. Retrieves session info and shows the UI
     */
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The slot comes from the application session. Without it the screen closes.
        FleetSlot info = ((GEApplication)(getApplication())).getFleetSlot();
        if (info != null)
        {
            sendInfo = info;
        }
        else
        {
            Log.e("GE Debug", "FleetsSendActivity get null sendInfo");
            finish();
            return;
        }
        
        // Movement data was attached to the slot by the dispatch screen before it started this
        // one.
        fleetData = sendInfo.getMovement();
        
        initViews();
        populateViews();
    }
    
    @Override
    public void onBackPressed()
    {
        dismissSliders();
        
        super.onBackPressed();
    }
    
    /**
     * Dismisses the sliders if they are showing
     * 
     */
    private void dismissSliders()
    {
        if(itemPopup != null)
        {
            if(itemPopup.isShowing()) itemPopup.dismiss();
        }
        if(resourcePopup != null)
        {
            if(resourcePopup.isShowing()) resourcePopup.dismiss();
        }
    }
    
    /**
     * Loads the window layout view and gets references to all of the 
     * necessary view items
     * 
     */
    private void initViews()
    {
        setContentView(R.layout.ge_fleetsendactivity);
        GameHelper.scaleViewGroup((ViewGroup)findViewById(R.id.topViewGroup));
        
        missionsView   = (FleetsSendMissionsView)findViewById(R.id.missionsView);
        countText      = (TextView)findViewById(R.id.countText    );   
        typeText       = (TextView)findViewById(R.id.typeText     );   
        arrivalText    = (TextView)findViewById(R.id.arrivalText  );   
        loadText       = (TextView)findViewById(R.id.loadText     );   
        speedButton    = (Button)findViewById(R.id.speedButton  );     
        colonyLayout   = (RelativeLayout)findViewById(R.id.colonyLayout );
        metalButton    = (Button)findViewById(R.id.metalButton  );
        crystalButton  = (Button)findViewById(R.id.crystalButton);
        deuteriumButton= (Button)findViewById(R.id.deuteriumButton);
        resourceBar    = (FleetsSendResourceBar)findViewById(R.id.resourceBar);
        sendButton     = (Button)findViewById(R.id.nextBtn  );     
        loadingView    = (LoadingView)findViewById(R.id.loadingView);
    }
    
    /**
     * Populates the views with the values from the backend
     * 
     */
    private void populateViews()
    {
        countText.setText(String.format("%d", fleetData.getSpeed()));
        typeText.setText (fleetData.getFormattedTime());
        arrivalText.setText (formatArrivalTime(fleetData.getTotalTime()));
        loadText.setText(String.format("%d", fleetData.getFuelConsumption()));
        
        // The bar's maximum is the free cargo space. It starts at 0 because no cargo is loaded
        // yet: the slot's cargo and speed from an earlier order are cleared to match.
        resourceBar.setMaxVal((int)fleetData.getEmptyCargoBays());
        resourceBar.setVal(0);
        sendInfo.setMetal(0);
        sendInfo.setCrystal(0);
        sendInfo.setDeuterium(0);
        sendInfo.setSpeedPercent(speedPercent);
        
        if (sendInfo.getMission() == null)
        {
            missionsView.bindFleet(fleetData, null);
        }
        else
        {
            // Passes the mission chosen beforehand, if any, so the missions view can start on it.
            missionsView.bindFleet(fleetData, sendInfo.getMission());
        }
        
        // With no mission the server allows, sending stays disabled.
        if(fleetData.getMissions().size() == 0) sendButton.setEnabled(false);
    }
    
    /**
     * Event triggered when the user changes the mission type. Shows the colony
     * layout only for colony, transport and deploy missions
     * 
     * @param mission is the selected mission type
     */
    public void onMissionChanged (FleetMission mission)
    {
        // Only colony, transport and deploy missions show the cargo controls.
        if (mission == FleetMission.FM_COLONY || mission == FleetMission.FM_TRANSPORT || mission == FleetMission.FM_DEPLOY)
        {
            colonyLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            colonyLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Gets the time a fleet will arrive based on the current system time
     * 
     * @param fleetTime is the number of seconds to add to the system time
     * @return a String representation of what date and time the fleet will arrive
     */
    private String formatArrivalTime (double fleetTime)
    {
        Date now = new Date(); // Get system time
        // Fractional seconds are dropped before the offset is added. Example: 3600.7 s gives now +
        // 3,600,000 ms.
        long time = now.getTime() + (int)fleetTime * 1000; // Add arrival time

        Date arrivalDate = new Date(time); // Create a date object
        // Uses the device clock and the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss"); // Create a formatter for the arrival date
        return sdf.format(arrivalDate); // Return a string representation
    }
    
    /**
     * Shows the fleet speed slider
     * 
     * 
     * @param resourceName is the name shown as the title of the popup
     * @param max is the current value of the slider
     */
    private void showResourceSlider(String resourceName, int max)
    {
        if(resourcePopup == null) createResourceSlider();
        
        resourceSlider.setResourceName(resourceName);
        // Seeds the slider with the current speed percent, not a maximum.
        resourceSlider.setPercent(max);
        resourcePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }
    
    /**
     * Initialize the resource slider
     * 
     */
    private void createResourceSlider()
    {
        resourceSlider = new CustomSliderView (this, 0);
        resourceSlider.setOnKeyListener(new BackKeyListener (this));
        resourceSlider.setSliderChangedListener(this);
        resourcePopup = new PopupWindow (
                resourceSlider,
                GameHelper.scaleValue (480),
                GameHelper.scaleValue(147),
                true
            );
        resourcePopup.setBackgroundDrawable(new BitmapDrawable());
        resourcePopup.setAnimationStyle(R.style.Animation_Popup);
    }
    
    /**
     * Show the metal/crystal/deuterium slider overlay
     * 
     * @param itemName is the name of the item being used
     * @param min is the lowest number of the item
     * @param max is the highest number of the item
     */
    private void showItemSlider(String itemName, int min, int max)
    {
        if(itemPopup == null) createItemSlider();
        
        // The first argument is the amount of this resource already loaded.
        itemSlider.setSliderRange(min, max);
        itemSlider.setItemName(itemName);
        itemPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }
    
    /**
     * Initialize the item slider
     * 
     */
    private void createItemSlider()
    {
        itemSlider = new CustomSliderView (this, 1);
        itemSlider.setOnKeyListener(new DialogKeyListener (this));
        itemSlider.setSliderChangedListener(this);
        itemPopup = new PopupWindow (
                itemSlider,
                GameHelper.scaleValue (480),
                GameHelper.scaleValue(147),
                true
            );
        itemPopup.setOnDismissListener(new DismissListener (this));
        itemPopup.setBackgroundDrawable(new BitmapDrawable());
        itemPopup.setAnimationStyle(R.style.Animation_Popup);
    }
    
    
    /**
     * Handle button click events for the buttons in the top bar
     * 
     * @param v is the view that was clicked. In this case, a button
     */
    public void topButtonOnClick(View v)
    {
        switch (v.getId())
        {
            case R.id.topBackBtn: // back button
                onBackPressed();
                break;
        }
    }
    
    /**
     * Shows the fleet speed slider
     * 
     * @param v is the view that was clicked. In this case, the fleet speed button
     */
    public void onClickFleetSpeedBTN (View v)
    {
        selectedButton = speedButton;
        showResourceSlider(getString(R.string.fleetSpeed), speedPercent);
    }
    
    /**
     * Shows the resource slider overlay popup
     * 
     * @param v is the view that was clicked. In this case a resource button
     */
    public void onClickResourceBTNs (View v)
    {
        switch (v.getId()) // Pressed button
        {
            case R.id.metalButton: // Metal
                // Preselect sliders
                selectedButton = metalButton;
                // Cap for metal = free cargo minus the crystal and deuterium already loaded, and
                // never more than the planet holds. Example: 1000 free, 200 crystal, 100 deuterium
                // gives 700; a planet with 500 metal lowers it to 500.
                long k = fleetData.getEmptyCargoBays() - sendInfo.getCrystal() - sendInfo.getDeuterium();
                int tmpV = (BuildingEffects.getInstance().getActiveScene().getMetal() > k)? ((int)k):((int)BuildingEffects.getInstance().getActiveScene().getMetal());
                showItemSlider(getResources().getString(R.string.metal), (int)sendInfo.getMetal(), tmpV);
                break;
            case R.id.crystalButton: // Crystal
                selectedButton = crystalButton;
                // Same cap for crystal: free cargo minus the metal and deuterium loads, limited by
                // the planet's crystal.
                long g = fleetData.getEmptyCargoBays()- sendInfo.getDeuterium() - sendInfo.getMetal();
                int tmgV = ( BuildingEffects.getInstance().getActiveScene().getCrystal() > g )? ((int)g):((int)BuildingEffects.getInstance().getActiveScene().getCrystal());
                showItemSlider(getResources().getString(R.string.crystal), (int)sendInfo.getCrystal(), tmgV);
                break;
            case R.id.deuteriumButton: // Deuterium
                selectedButton = deuteriumButton;
                // Same cap for deuterium: free cargo minus the metal and crystal loads, limited by
                // the planet's deuterium.
                long t = fleetData.getEmptyCargoBays() - sendInfo.getCrystal() - sendInfo.getMetal();
                int tmt = (BuildingEffects.getInstance().getActiveScene().getDeuterium() > t)? ((int)t): ((int)BuildingEffects.getInstance().getActiveScene().getDeuterium());
                showItemSlider(getResources().getString(R.string.deuterium), (int)sendInfo.getDeuterium(), tmt);
                break;
        }
    }
    
    /**
     * Handles the click event when the user clicks the back button
     * 
     * @param v is the view that was clicked. In this case, the back button
     */
    public void onClickLastBTN(View v)
    {
        dismissSliders();
        finish();
    }
    
    /**
     * Handles the click event when the user clicks the next button
     * 
     * @param v is the view that was clicked. In this case, the send button
     */
    public void onClickNextBTN(View v)
    {
        dismissSliders();
        if(sendInfo != null)
        {
            // The mission is read from the radio buttons only at send time.
            sendInfo.setMission(missionsView.getMission());
            RequestManager.getInstance().sendStartHanging(sendInfo, this);
            
            // Hidden until onComplete closes the screen or onIndex restores it, so only one order
            // is in flight.
            sendButton.setVisibility(View.GONE);
            loadingView.show();
        }
    }
    
    /**
     * Handles the click event for either the dismiss button of the item slider or the resource slider
     * 
     * @param v is the view that was clicked. In this case, the dismiss button
     */
    public void confirmBtnOnClick (View v)
    {
        // The speed button uses the resource popup and the cargo buttons use the item popup.
        // Whichever was last opened must already exist.
        if(selectedButton == speedButton) resourcePopup.dismiss();
        else itemPopup.dismiss();
    }
    
    
    
    /**
     * Called when the fleet order was accepted; notifies the dispatch screen
     * and goes back
     */
    @Override
    public void onComplete() 
    {
        if (!destroyed)
        {
            // Makes the dispatch screen reload its ships.
            NotificationCenter.getInstance().postNotification("K_NOTIFICATION_SELECT_HANGING_ACTIVITY", null);
            onBackPressed();
        }
    }
    /**
     * Called when the fleet order failed; shows the send button again
     * 
     * @param code is the error code
     */
    @Override
    public void onIndex(int code) 
    {
        if (!destroyed)
        {
            loadingView.hide();
            sendButton.setVisibility(View.VISIBLE);
        }
    }
    @Override
	public void onValueChanged(int value)
	{
    	if(selectedButton == speedButton){
            speedPercent = value;
            sendInfo.setSpeedPercent(speedPercent);
            speedButton.setText(String.format("%d%%", value));

            // Speed and fuel scale linearly with the percent, and time scales inversely. Example:
            // at 50%, speed 2000 becomes 1000, fuel 300 becomes 150, and 600 s becomes 1200 s. The
            // long cast keeps the product from overflowing int before the division.
            long speed = fleetData.getSpeed() * (long)speedPercent / 100;
            double totalTime = fleetData.getTotalTime() * 100.0 / (double)speedPercent;
            long load = fleetData.getFuelConsumption() * (long)speedPercent / 100;
            
            countText.setText(String.format("%d", speed));
            typeText.setText (GameHelper.formatDuration((int)totalTime));
            arrivalText.setText(formatArrivalTime(totalTime));
            loadText.setText(String.format("%d", load));
    	}
    	else
    	{
            // In the cargo branch each button writes its own slot field: metal to setMetal,
            // crystal to setCrystal, deuterium to setDeuterium.
            selectedButton.setText(String.format("%d", value));
            int check = 0;
            if(selectedButton == metalButton){
                
                    sendInfo.setMetal(value);
                    
                    // check is the total cargo after this change, shown on the bar. Example: metal
                    // 300 with crystal 200 and deuterium 100 loaded gives 600.
                    check = (int)(sendInfo.getCrystal() + sendInfo.getDeuterium() + value);
                
            }
            else if(selectedButton == crystalButton){
               
                    sendInfo.setCrystal(value);
                    
                    check = (int)(sendInfo.getDeuterium() + sendInfo.getMetal() + value);
                
            }
            else if(selectedButton == deuteriumButton){
                
                    sendInfo.setDeuterium(value);
                
                    check = (int)(sendInfo.getCrystal() + sendInfo.getMetal() + value);
                
            }
            resourceBar.setMaxVal((int)fleetData.getEmptyCargoBays());
            resourceBar.setVal(check);
    	}
	}
	
	@Override
	protected void onDestroy()
	{
	    destroyed = true;
	    // Clears this activity's own slot reference. The dispatch screen's static slot is
	    // untouched.
	    sendInfo = null;
	    if (missionsView != null) missionsView.removeAllViewsInLayout();
	    missionsView = null;
		super.onDestroy();
        System.gc();
	}
	
}
