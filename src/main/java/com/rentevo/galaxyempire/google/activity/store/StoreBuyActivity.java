/*
 * Screen for buying metal, crystal or deuterium packs in three quantities. A tab change calls
 * setQuantity, which updates the amount and count labels and the multiplier. A buy tap disables
 * the buttons, records the reward to show, sends the shopping request with this activity as
 * reporter and shows the loading layer. The reporter callbacks hide the loading layer: onComplete
 * plays a floating reward text, and onIndex re-enables the buttons. rewardAmount and
 * pendingRewardKind carry the chosen purchase from onBuy to showRewardEffect.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.device.BuyItemType;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.VoidIntReporter;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class StoreBuyActivity extends GEActivity implements VoidIntReporter
{
    private RadioGroup quantityGroup = null;

	private TextView metalPriceView = null;
	private TextView crystalPriceView = null;
	private TextView deuteriumPriceView = null;
	
	private TextView metalCountView = null;
	private TextView crystalCountView = null;
	private TextView deuteriumCountView = null;
	
	private ImageButton metalBuyButton = null;
	private ImageButton crystalBuyButton = null;
	private ImageButton deuteriumBuyButton = null;

    private LoadingView loadingView = null;
    private RelativeLayout loadingLayer = null;
    
    RelativeLayout contentLayout=null;
    RelativeLayout.LayoutParams effectLayoutParams = null;

    /**
     * Holds 1, 10 or 100 depending on the selected tab. onBuy uses it to scale the reward amount.
     */
    private int quantityMultiplier = 1;
    /**
     * Text of the last bought amount. It is set in onBuy and read by showRewardEffect.
     */
    private String rewardAmount = "";
    
    /**
     * A single TextView reused for every reward effect. It is created once in initViews and added
     * to the layout again on each success.
     */
    TextView effectView = null;
    private AnimationSet effectAnimation = null;

    /**
     * Set to 308, 309 or 310 by a buy, and chooses the reward label and vertical position in
     * showRewardEffect. It is 0 until the first buy, and 0 matches no case.
     */
    private int pendingRewardKind = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.storebuy_view);
    	this.initViews();
    }
    
    private void initViews()
    { 
		GameHelper.scaleViewGroup((ViewGroup)this.findViewById(R.id.store_buy_view));
		
		this.metalPriceView = (TextView)this.findViewById(R.id.store_buy_metal_quantity);
		this.metalPriceView.setText(getString(R.string.STR_BUY)+" 10,000");
		
		this.crystalPriceView = (TextView)this.findViewById(R.id.store_buy_crystal_quantity);
		this.crystalPriceView.setText(getString(R.string.STR_BUY)+" 6,500");
		
		this.deuteriumPriceView = (TextView)this.findViewById(R.id.store_buy_deuterium_quantity);
		this.deuteriumPriceView.setText(getString(R.string.STR_BUY)+" 3,500");
		
		this.metalCountView = (TextView)this.findViewById(R.id.store_buy_metal_value);
		this.crystalCountView = (TextView)this.findViewById(R.id.store_buy_crystal_value);
		this.deuteriumCountView = (TextView)this.findViewById(R.id.store_buy_deuterium_value);
		
		this.quantityGroup = (RadioGroup)this.findViewById(R.id.store_buy_quantity_tab_group);
		this.quantityGroup.setOnCheckedChangeListener(new StoreTabCheckListener(this));
		
		this.metalBuyButton = (ImageButton)this.findViewById(R.id.store_buy_buy_metal);
		this.crystalBuyButton = (ImageButton)this.findViewById(R.id.store_buy_buy_crystal);
		this.deuteriumBuyButton = (ImageButton)this.findViewById(R.id.store_buy_buy_deuterium);
		
		StoreBuyTouchListener storebuyListener = new StoreBuyTouchListener(this);
		this.metalBuyButton.setOnTouchListener(storebuyListener);
		this.crystalBuyButton.setOnTouchListener(storebuyListener);
		this.deuteriumBuyButton.setOnTouchListener(storebuyListener);
		
        this.loadingView = (LoadingView)this.findViewById(R.id.store_buy_loading_bar);
        this.loadingLayer = (RelativeLayout)this.findViewById(R.id.store_buy_loading);
        // transparency of the loading layer
        this.loadingLayer.getBackground().setAlpha(70);
        
        //reward effect animation(scale,alpha)
        effectAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.scale_alpha_set);
        effectAnimation.setAnimationListener(new StoreRemoveViewListener(this));
        // Built with the still-empty rewardAmount; its text is replaced on each success.
        effectView = createStyledText(rewardAmount,true,17,R.color.reward_text_color);  
        if (StoreChannel.Amazon == GameConfig.platform)
        {
        	
        	// Checking for null before equals avoids a NullPointerException. On the matching
        	// device the size becomes 20, replacing the scaled size set by createStyledText.
        	if(android.os.Build.DEVICE != null)
        	{
        		if (android.os.Build.DEVICE.equals("D01E") )
        		{
        			effectView.setTextSize(20);
        		}
        	}
        }
        
        // This is the same view that initViews scaled first, and reward effects are added to it.
        this.contentLayout = (RelativeLayout)this.findViewById(R.id.store_buy_view);
    }
    
    
	final void setQuantity(int quantity)
	{
		// quantity is the id of the checked tab, not a count. An unknown id changes no label and
		// keeps the previous multiplier. The labels show the amount a buy gives, matching
		// rewardAmount in onBuy; e.g. tab 2 shows crystal as 65,000, and onBuy then computes 10 *
		// 6500.
		switch (quantity)
		{
			case R.id.store_buy_tab_1:
	            this.metalPriceView.setText(getString(R.string.STR_BUY)+" 10,000");
				this.crystalPriceView.setText(getString(R.string.STR_BUY)+" 6,500");
				this.deuteriumPriceView.setText(getString(R.string.STR_BUY)+" 3,500");
				
				this.metalCountView.setText("1");
				this.crystalCountView.setText("1");
				this.deuteriumCountView.setText("1");

				this.quantityMultiplier = 1;
			break;
	
			case R.id.store_buy_tab_2:
	            this.metalPriceView.setText(getString(R.string.STR_BUY)+" 100,000");
			this.crystalPriceView.setText(getString(R.string.STR_BUY)+" 65,000");
			this.deuteriumPriceView.setText(getString(R.string.STR_BUY)+" 35,000");
			
			this.metalCountView.setText("10");
			this.crystalCountView.setText("10");
			this.deuteriumCountView.setText("10");

			this.quantityMultiplier = 10;
			break;
	
			case R.id.store_buy_tab_3:
	            this.metalPriceView.setText(getString(R.string.STR_BUY)+" 1,000,000");
			this.crystalPriceView.setText(getString(R.string.STR_BUY)+" 650,000");
			this.deuteriumPriceView.setText(getString(R.string.STR_BUY)+" 350,000");
			
			this.metalCountView.setText("100");
			this.crystalCountView.setText("100");
			this.deuteriumCountView.setText("100");

			this.quantityMultiplier = 100;
			break;
	
			default:
			break;
		}
	}
	
	public void onBack(View v)
	{
		// Only the back button's id closes the screen; any other view is ignored.
		switch (v.getId())
		{		
		    case R.id.store_buy_back_button:
			    this.finish();
			break;
		
		default:
			break;
		}
	}

	public void onBuy(View v)
	{
		// The buttons stay disabled until a reporter callback runs; onIndex turns them back on.
		this.disableBuyButtons();
		
		BuyItemType item = null;
		int buyType = 0;
		
		// setQuantity writes the same number to all three count labels, so the metal one gives the
		// quantity for any resource; e.g. tab 3 gives 100. The label text must parse as an
		// integer, or Integer.valueOf throws NumberFormatException.
		buyType = Integer.valueOf(this.metalCountView.getText().toString());
		
		switch (v.getId())
		{
		case R.id.store_buy_buy_metal:
			item = BuyItemType.GT_METAL;
			// e.g. multiplier 10 gives "100000".
			this.rewardAmount = String.valueOf(this.quantityMultiplier * 10000);
			this.pendingRewardKind = 308;
		break;
		
		case R.id.store_buy_buy_crystal:
			item = BuyItemType.GT_CRYSTAL;
			this.rewardAmount = String.valueOf(this.quantityMultiplier * 6500);
			this.pendingRewardKind = 309;
		break;
				
		case R.id.store_buy_buy_deuterium:
			item = BuyItemType.GT_DEUTERIUM;
			this.rewardAmount = String.valueOf(this.quantityMultiplier * 3500);
			this.pendingRewardKind = 310;
		break;
		
		default:
		break;
		}
		
		RequestManager.getInstance().sendShopping(
				item ,
				BuildingEffects.getInstance().getActiveScene (),
				buyType, this);
		
		// The loading layer stays visible until onComplete or onIndex hides it.
		this.loadingLayer.setVisibility (View.VISIBLE);
		this.loadingView.show();
	}
	
	final void disableBuyButtons()
	{
		this.metalBuyButton.setEnabled(false);
		this.crystalBuyButton.setEnabled(false);
		this.deuteriumBuyButton.setEnabled(false);
	}
	
	final void enableBuyButtons()
	{
		this.metalBuyButton.setEnabled(true);
		this.crystalBuyButton.setEnabled(true);
		this.deuteriumBuyButton.setEnabled(true);
	}

	private void showRewardEffect()
	{	
		//reward effect animation(scale,alpha)
		String rewardItem="";
		int layoutMargin=0;
		// A kind that matches no case leaves an empty label and a top margin of 0.
		switch (this.pendingRewardKind )
		{
		case 308:
			rewardItem = getString(R.string.REWARD_METAL);
			layoutMargin = GameHelper.scaleValue(0x168);  //360
			break;
		case 309:
			rewardItem = getString(R.string.REWARD_CRYSTAL);
			layoutMargin = GameHelper.scaleValue(0x1f8); //504
			break;
		case 310:
    		rewardItem = getString(R.string.REWARD_DEUTERIUM);
    		layoutMargin = GameHelper.scaleValue(0x285); //645
    		break;
		}
		
		effectLayoutParams=null;
		
		// Fresh params are made each time, so the effect is placed by the margins below: a fixed
		// scaled left margin and a top margin chosen per resource.
		effectLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		effectLayoutParams.setMargins(GameHelper.scaleValue(0xa5), layoutMargin,0,0);
		
		// e.g. rewardAmount "65000" gives "+65000" followed by the crystal label.
		effectView.setText("+"+rewardAmount+rewardItem);
		
		// addView throws IllegalStateException if effectView still has a parent, so the previous
		// effect's view must have been removed first.
		this.contentLayout.addView(effectView, effectLayoutParams);
		effectView.startAnimation(effectAnimation);
	}
	
	private TextView createStyledText(String text, boolean isNumber,
			float size, int color)
	{
		TextView createdText = new TextView(this);
		createdText.setText(text);
		// Scales the size by screen; e.g. with screenShortSide 240 a size of 17 becomes 34.
		createdText.setTextSize(480 / GameConfig.screenShortSide * size);
		createdText.getPaint().setFakeBoldText(isNumber);
		// color is a color resource id, resolved through the activity's resources.
		createdText.setTextColor(getResources().getColor(color));
		return createdText;
	}
	
	@Override
	public void onComplete()
	{	
        // Hides the loader before the reward text appears. The text uses the rewardAmount and
        // pendingRewardKind set in onBuy.
        this.loadingView.hide();
    	this.loadingLayer.setVisibility(View.GONE);
    	//reward effect animation(scale,alpha)
    	showRewardEffect();
	}

	@Override
	public void onIndex(int errorcode)
	{
        // The error code is not used. The loader is hidden and the buttons come back, so another
        // buy can be tried.
        this.loadingView.hide();
    	this.loadingLayer.setVisibility(View.GONE);
    	this.enableBuyButtons();
	}
}
