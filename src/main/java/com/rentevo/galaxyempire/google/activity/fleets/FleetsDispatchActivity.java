package com.rentevo.galaxyempire.google.activity.fleets;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.FleetCategory;
import com.rentevo.galaxyempire.google.device.ShipType;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.model.fleet.FleetMovement;
import com.rentevo.galaxyempire.google.model.fleet.FleetSlot;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntDataListener;
import com.rentevo.galaxyempire.google.utils.CustomSliderView;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.OnSliderChangeListener;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;
import com.rentevo.galaxyempire.google.utils.system.GEApplication;

import java.util.ArrayList;

/**
 * Screen where the player picks ships and enters the target galaxy, system and position before the move is requested. It
 * implements IntDataListener for the server reply and OnSliderChangeListener for the ship count
 * slider.
 */
public class FleetsDispatchActivity extends GEActivity implements IntDataListener, OnSliderChangeListener
{
    /** The ship fleets overlay */
    PopupWindow            sliderPopup;
    /** The current info about the flights of fleets */
    private static FleetSlot sendInfo            = null;
    /** The planet with the fleets */
    private Planet         planet;
    /** The list of ship fleets */
    private ArrayList      fleets;
    /** Grid to display the ship fleets */
    private GridView       fleetGrid;
    /** Coords Text ([1:1:1]) */
    private TextView       coordsText;
    
    /* Inputs */
    /** Reference to the galaxy input */
    private EditText       galaxyInput;
    /** Reference to the system input */
    private EditText       systemInput;
    /** Reference to the position input */
    private EditText       positionInput;
    /** Stores the target galaxy */
    private int            targetGalaxy;
    /** Stores the target system */
    private int            targetSystem;
    /** Stores the target position */
    private int            targetPosition;
    /** Reference to the Send button */
    private Button         sendButton;
    /** Reference to the loading view */
    private LoadingView    loadingView;
    
    /** Reference to the overlay's slider */
    private CustomSliderView slider;
    
    /**
     * When the content of an edit text changes, revalidated the input
     * 
     */
    TextWatcher inputWatcher = new FleetsDispatchTextWatcher(this);
    
    /** When a fleet is selected from the grid */
    AdapterView.OnItemClickListener itemClickListener = new FleetsDispatchItemClickListener (this);
    /** The selected item */
    FleetItemView selectedItem;
    
    /**
     * Set in onDestroy. The network and notification callbacks check it so they never touch views
     * of a finished screen.
     */
    private boolean destroyed = false;
    
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The active scene supplies the planet; every later step reads its fleets and coordinates.
        planet = BuildingEffects.getInstance().getActiveScene();
        if(planet == null)
        {
            finish();
            return;
        }
        
        fleets = loadShipFleets();
        // A preset slot is kept, so its mission and earlier target carry over. Units and planet
        // are refreshed every time.
        if(sendInfo == null) sendInfo = new FleetSlot();
        sendInfo.setUnits(fleets);
        sendInfo.setStartPlanet(planet);
        
        // FleetsSendActivity posts this notification after an order succeeds. updataFleets then
        // reloads the grid, which also clears the selection.
        NotificationCenter.getInstance().addObserver(this, "updataFleets", "K_NOTIFICATION_SELECT_HANGING_ACTIVITY", null);
        
        setContentView(R.layout.ge_fleetdispatchactivity);
        GameHelper.scaleViewGroup((ViewGroup)findViewById(R.id.topViewGroup));
        
        // initViews must run first: it assigns fleetGrid, and preselectFleets scrolls that grid.
        initViews();
        preselectFleets();
    }
    
    @Override
    public void onBackPressed()
    {
        // Dropping the static slot makes the next visit start with no mission and no target.
        sendInfo = null;
        super.onBackPressed();
    }
    
	@Override
	protected void onDestroy()
	{
	    destroyed = true;
	    // The observer is removed here as well. A notification arriving later finds no grid, and
	    // the destroyed flag stops updataFleets before it reaches fleetGrid.
	    if (fleetGrid != null) fleetGrid.removeAllViewsInLayout();
	    fleetGrid = null;
	    NotificationCenter.getInstance().removeObserver(this);
		super.onDestroy();
	}
	
    /**
     * Gets references to the views and fills them with the current info
     */
    private void initViews()
    {
        fleetGrid = (GridView)findViewById(R.id.fleetGrid);
        coordsText = (TextView)findViewById(R.id.coordsText);
        
        galaxyInput = (EditText)findViewById(R.id.metalInput);
        systemInput = (EditText)findViewById(R.id.crystalInput);
        positionInput = (EditText)findViewById(R.id.deuteriumInput);
        
        // The earlier target is restored only when all three parts are nonzero; otherwise the
        // inputs keep their layout defaults.
        if (sendInfo.getTargetGalaxy() != 0 && sendInfo.getTargetSystem() != 0 && sendInfo.getTargetPosition() != 0)
        {
            galaxyInput.setText(String.format("%d", sendInfo.getTargetGalaxy()));
            systemInput.setText(String.format("%d", sendInfo.getTargetSystem()));
            positionInput.setText(String.format("%d", sendInfo.getTargetPosition()));
        }
        // Listeners are attached after the restore, so the text set above is checked once by the
        // validateInputs call at the end instead.
        galaxyInput.addTextChangedListener(inputWatcher);
        systemInput.addTextChangedListener(inputWatcher);
        positionInput.addTextChangedListener(inputWatcher);
        
        sendButton = (Button)findViewById(R.id.nextBtn);
        // Starts disabled; only validateInputs can enable it.
        sendButton.setEnabled(false);
        loadingView = (LoadingView)findViewById(R.id.loadingView);
        
        FleetsFleetAdapter adapter = new FleetsFleetAdapter(this, fleets);
        fleetGrid.setAdapter(adapter);
        fleetGrid.setOnItemClickListener(itemClickListener);
        
        Planet pos = planet;
        coordsText.setText(String.format("%s [%d:%d:%d]", pos.getPlanetName(), pos.getGalaxyPosition(), pos.getSystemPosition(), pos.getPlanetPosition() ));
        
        validateInputs();
    }
    
    /**
     * Observer function when it is notified to update fleets
     * 
     * @param notif is the notification object that contains the update info
     */
    public void updataFleets(Notification2 notif)
    {
        if (!destroyed)
        {
            // A fresh load resets every ship's selected count to zero, so any selection made
            // before the refresh is lost.
            fleets = loadShipFleets();
            // sendInfo may already be null after a back press, so the update skips it then.
            if (sendInfo != null) sendInfo.setUnits(fleets);
            
            // A new adapter is built because the list object itself was replaced.
            FleetsFleetAdapter adapter = new FleetsFleetAdapter(this, fleets);
            fleetGrid.setAdapter(adapter);
            fleetGrid.setOnItemClickListener(itemClickListener);
        }
    }
    
    /**
     * Load the ship fleets from the planet
     * 
     * @return the list of ship fleets for the planet
     */
    private ArrayList loadShipFleets()
    {
        ArrayList ships = new ArrayList();
        ArrayList allFleits = planet.getFleets();
        // Only ship-category fleets are offered; other categories on the planet are left out.
        for (Fleet fleet : (ArrayList<Fleet>)allFleits)
        {
            // ships only
            if (fleet.getFleetCategory() == FleetCategory.FC_SHIP)
            {
                // clear any previous selection
                fleet.setSelectedCount(0);
                // Zero means not selected, as hasLoadedFleets shows.
                ships.add(fleet);
            }
        }
        
        return ships;
    }
    
    
    /**
     * Pre-selects some particular ships based on the mission type
     * 
     */
    private void preselectFleets()
    {
        // Select the ships needed for the mission
        if (sendInfo.getMission() == null) return;
        // Only colony, recycle and espionage missions preselect ships. Every ship of the matching
        // type with a nonzero amount gets a count of 1.
        switch (sendInfo.getMission())
        {
            case FM_COLONY: // colony
                for (Fleet fleet : (ArrayList<Fleet>)fleets)
                {
                    if (fleet.getFleetType() == ShipType.FT_COLONY_SHIP
                       && fleet.getAmount() > 0)
                    {
                        // Select ships
                        fleet.setSelectedCount(1);
                    }
                }
                // Scroll to the last added ships
                fleetGrid.setSelection(fleetGrid.getCount());
                break;
            case FM_RECYCLE:// debris
                for (Fleet fleet : (ArrayList<Fleet>)fleets)
                {
                    if (fleet.getFleetType() == ShipType.FT_RECYCLER
                       && fleet.getAmount() > 0)
                    {
                        // Select ships
                        fleet.setSelectedCount(1);
                    }
                }
                
                // Scroll to the last added ships
                fleetGrid.setSelection(fleetGrid.getCount());
                break;
            case FM_ESPIONAGE:// espionage
                for (Fleet fleet : (ArrayList<Fleet>)fleets)
                {
                    if (fleet.getFleetType() == ShipType.FT_ESPIONAGE_PROBE
                       && fleet.getAmount() > 0)
                    {
                        // Select ships
                        fleet.setSelectedCount(1);
                    }
                }
                // Scroll to the last added ships
                fleetGrid.setSelection(fleetGrid.getCount());
                break;
        }
    }
    
    /**
     * Show the slider overlay for the selected fleet
     * 
     * @param item is the FleetItemView selected by the user
     */
    void showFleetSlider(FleetItemView item)
    {
        // The popup is built once and reused. Each show resets the range to the fleet's current
        // selected count and its available amount.
        Fleet fleet = item.getFleet();
        
        if (sliderPopup == null) createSlider();
        
        slider.setSliderRange((int)fleet.getSelectedCount(), (int)fleet.getAmount());
        slider.setItemName(item.getFleet().getFleetName());
        sliderPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }
    
    /**
     * Initialize a slider object
     * 
     */
    private void createSlider()
    {
        // The fourth PopupWindow argument is focusable, so the slider gets key events for its key
        // listener.
        slider = new CustomSliderView (this, 1);
        slider.setOnKeyListener(new FleetsDispatchKeyListener (this));
        slider.setSliderChangedListener(this);
        sliderPopup = new PopupWindow(
            slider,
            GameHelper.scaleValue(480),
            GameHelper.scaleValue(147),
            true
        );
        sliderPopup.setOnDismissListener(new FleetsDispatchDismissListener (this));
        // On older Android a PopupWindow needs a background drawable for outside touches and the
        // back key to dismiss it.
        sliderPopup.setBackgroundDrawable(new BitmapDrawable());
        
        sliderPopup.setAnimationStyle(R.style.Animation_Popup);
    }
    
    /**
     * Validates the user input and updates the UI state
     * 
     */
    final void validateInputs()
    {
        // An empty or non-numeric field makes parseInt throw. That is caught below and the send
        // button stays disabled.
        try
        {
            int galaxy = Integer.parseInt(galaxyInput.getText().toString());
            int system = Integer.parseInt(systemInput.getText().toString());
            int position = Integer.parseInt(positionInput.getText().toString());
            
            if (galaxy == 0 || system == 0 || position == 0)
            {
                sendButton.setEnabled(false);
            }
            else
            {
                // Coordinates are stored only when all three pass; a rejected edit leaves the last
                // accepted values in place.
                targetGalaxy = galaxy;
                targetSystem = system;
                targetPosition = position;
                sendButton.setEnabled(true);
            }
        }
        catch (Exception ex)
        {
            sendButton.setEnabled(false);
        }
    }
    
    /**
     * Checks if the user has selected any fleets we can use
     * 
     * @return true if the user has selected one or more fleets
     */
    private boolean hasLoadedFleets()
    {
        for (Fleet fleet : (ArrayList<Fleet>)fleets)
        {
            // Any ship with a selected count above zero is enough.
            if (fleet.getSelectedCount() > 0) return true;
        }
        
        return false;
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
     * Handles the click event when the user clicks the next button
     * 
     * @param v is the view that was clicked. In this case, the send button
     */
    public void onClickNextBTN (View v)
    {
        if (hasLoadedFleets())
        {
            // The three coordinates go into the slot through setTargetGalaxy, setTargetSystem and
            // setTargetPosition in that order. FleetsSendActivity is not shown reading them back.
            sendInfo.setTargetGalaxy(targetGalaxy);
            sendInfo.setTargetSystem(targetSystem);
            sendInfo.setTargetPosition(targetPosition);
            // Hiding the button stops a second request while this one is pending. onRecord or
            // onIndex shows it again.
            sendButton.setVisibility(View.GONE);
            loadingView.show();
            
            RequestManager.getInstance().sendPrepareHanging(sendInfo, this);
        }
        else 
        {
            MessageDialog.createDialog().showSmallLayout()
            .setMessage(getResources().getString(R.string.invalidSelectShip)).show();
        }
    }
    public void confirmBtnOnClick (View v)
    {
        if (sliderPopup != null) sliderPopup.dismiss();
    }
    @Override
    public void onRecord(FleetMovement fMovement) 
    {
    	if (!destroyed && sendInfo != null)
    	{
            // The server's movement data rides along in the slot to the next screen.
            sendInfo.setMovement(fMovement);
            if (sliderPopup != null && sliderPopup.isShowing()) sliderPopup.dismiss();
            // Start activity for sending fleets
            Intent intent = new Intent(this, FleetsSendActivity.class);
            ((GEApplication)getApplication()).setFleetSlot(sendInfo);
            startActivity(intent);
            
            loadingView.hide();
            sendButton.setVisibility(View.VISIBLE);
    	}
    }
    @Override
    public void onIndex(int code) 
    {
    	if (!destroyed)
    	{
            // Hide on error
            loadingView.hide();
            sendButton.setVisibility(View.VISIBLE);
    	}
    }
    
    
    public static void setSendInfo(FleetSlot fs)
    {
        sendInfo = fs;
    }
    
	@Override
	public void onValueChanged(int value)
	{
		// selectedItem must have been set by the grid click before the slider can report a value.
		selectedItem.getFleet().setSelectedCount(value);
		selectedItem.refresh();
	}

}
