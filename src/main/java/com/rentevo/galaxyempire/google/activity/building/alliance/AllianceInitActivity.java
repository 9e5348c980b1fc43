/*
 * Decides whether the player can found an alliance and routes to the create screen or the search
 * screen. checkRequirements compares the active planet's metal, crystal and deuterium each against
 * 999. It colors each requirement line white when met and red when not, and enables the create
 * button only when all three are met. The screen registers with GameHelper on creation and
 * unregisters in onDestroy.
 */
package com.rentevo.galaxyempire.google.activity.building.alliance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class AllianceInitActivity extends GEActivity{
	
	private TextView requirement1View;
	private TextView requirement2View;
	private TextView requirement3View;
	private Button createButton;
	//================================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alliance_init);
		GameHelper.scaleViewGroup((ViewGroup)findViewById(R.id.layout_root));
		
		init();
	}
	//================================================================================================
	private void init(){
		GameHelper.addActivity(this);
		// The checks run once, when the screen is created.
		checkRequirements();
	}
	//================================================================================================
	private void checkRequirements(){
		createButton = (Button)findViewById(R.id.btn_create_alliance);
		requirement1View = (TextView)findViewById(R.id.req1);
		requirement2View = (TextView)findViewById(R.id.req2);
		requirement3View = (TextView)findViewById(R.id.req3);
		// Each check uses >=, so exactly 999 passes; with 1200 metal, 800 crystal and 999
		// deuterium only the crystal line turns red and the create button stays disabled.
		boolean req1 = (BuildingEffects.getInstance().getActiveScene().getMetal()>=999);
		boolean req2 = (BuildingEffects.getInstance().getActiveScene().getCrystal()>=999);
		boolean req3 = (BuildingEffects.getInstance().getActiveScene().getDeuterium()>=999);
		requirement1View.setTextColor(req1?Color.WHITE:Color.RED);
		requirement2View.setTextColor(req2?Color.WHITE:Color.RED);
		requirement3View.setTextColor(req3?Color.WHITE:Color.RED);
		createButton.setEnabled((req1&&req2&&req3));
	}
	//================================================================================================
	public void topButtonOnClick(View v){
		switch(v.getId()){
			case R.id.btn_back:
				finish();
				break;
		}
	}
	//================================================================================================
	public void allianceOnClick(View v){
		switch(v.getId()){
			case R.id.btn_create_alliance:
				// Both buttons start their screen on top of this one without finishing it.
				startActivity(new Intent(this, AllianceCreateActivity.class));
				break;
			case R.id.btn_join_alliance:
				startActivity(new Intent(this, AllianceSearchActivity.class));
				break;
		}
	}
	//================================================================================================
	@Override
	protected void onDestroy() {
		GameHelper.removeActivity(this);
		super.onDestroy();
	}
	//================================================================================================
}
