/*
 * Edits one text field of an alliance, either its activity text or its description, and sends the
 * update. The caller sets the static allianceInfo and passes edit_type 1 for activity or 2 for
 * description in the intent. init reads the type, and initViews fills the title, hint and current
 * text for that field. Confirming, either by the button or by the keyboard's Done action, locks
 * the input and shows a small spinner over the button. onComplete closes the screen on success,
 * and onIndex unlocks the input on failure.
 */
package com.rentevo.galaxyempire.google.activity.building.alliance;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.model.alliance.Alliance;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerH;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class AllianceEditInfoActivity extends GEActivity implements 
OnEditorActionListener, VoidIntListenerH{
	
	/**
	 * 	Set this to pass the desired Alliance for changing info.
	 */
	//==========================================================================
	public static Alliance allianceInfo;
	//==========================================================================
	private int editType;
	private TextView titleView;
	private TextView hintView;
	private EditText editText;
	private Button confirmButton;
	private InputMethodManager inputMethodManager;
	private LoadingView loadingView;
	//================================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alliance_editinfo);
		GameHelper.scaleViewGroup((ViewGroup)findViewById(R.id.layout_root));
		
		init();
	}
	//================================================================================================
	private void init(){
		
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// A missing extra gives -1, which matches neither case in initViews, so the title, hint
		// and text keep whatever the layout sets.
		editType = getIntent().getIntExtra("edit_type", -1);
		
		initViews();
	}
	//================================================================================================
	private void initViews(){
		titleView = (TextView)findViewById(R.id.edit_title);
		hintView = (TextView)findViewById(R.id.edit_hint);
		editText = (EditText)findViewById(R.id.edit_text);
		confirmButton = (Button)findViewById(R.id.btn_confirm);
		switch(editType){
			case 1:
				titleView.setText(getString(R.string.ptext_alliance_activity));
				hintView.setText(getString(R.string.ptext_alliance_activity_hint));
				editText.setText(allianceInfo.getAllianceActivity());
				break;
			case 2:
				titleView.setText(getString(R.string.ptext_alliance_description));
				hintView.setText(getString(R.string.ptext_alliance_description_hint));
				editText.setText(allianceInfo.getAllianceDescription());
				break;
		}
		editText.setOnEditorActionListener(this);
	}
	//================================================================================================
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done submits as if the confirm button were pressed; passing confirmButton makes the id
		// check in allianceOnClick match btn_confirm.
		if(actionId==EditorInfo.IME_ACTION_DONE)
			allianceOnClick(confirmButton);
		return false;
	}
	//================================================================================================
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumed drop focus and hide the keyboard.
		hideKeyboard();
		return super.onTouchEvent(event);
	}
	//================================================================================================
	private void hideKeyboard(){
		editText.clearFocus();
		inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	//================================================================================================
	public void topButtonOnClick(View v){
		switch(v.getId()){
			case R.id.btn_top_back:
				// Goes through onBackPressed so the static alliance is cleared on this path too.
				onBackPressed();
				break;
		}
	}
	//================================================================================================
	@Override
	public void onBackPressed() {
		// Clears the static hand-off so a later opening does not pick up this alliance.
		allianceInfo = null;
		super.onBackPressed();
	}
	//================================================================================================
	public void allianceOnClick(View v){
		// Drops focus and hides the keyboard before any request, for both the button path and the
		// Done path.
		hideKeyboard();
		switch(v.getId()){
			case R.id.btn_confirm:
				// Locks the text so it cannot change while the request is out; onIndex unlocks it.
				setInputEnabled(false);
				switch(editType){
					case 1:
						// sendUpdateAlliance takes the description first, then the activity. Each
						// case puts the new text in its own slot and the stored value in the
						// other, so only the chosen field changes.
						RequestManager.getInstance().sendUpdateAlliance(allianceInfo, allianceInfo.getAllianceDescription(), editText.getText().toString(), this);
						break;
					case 2:
						RequestManager.getInstance().sendUpdateAlliance(allianceInfo, editText.getText().toString(), allianceInfo.getAllianceActivity(), this);
						break;
				}
				showLoading();
				break;
		}
	}
	//================================================================================================
	private void showLoading(){
		if(loadingView==null)
			loadingView = LoadingView.getSmallLoadingView().setTagView(confirmButton);
		confirmButton.setVisibility(View.INVISIBLE);
		loadingView.attachToTagView().show();
	}
	//================================================================================================
	private void hideLoading(){
		// Assumes showLoading has run, since loadingView is only created there.
		loadingView.hide().removeFromParent();
		confirmButton.setVisibility(View.VISIBLE);
	}
	//================================================================================================
	private void setInputEnabled(boolean b){
		editText.setEnabled(b);
	}
	//================================================================================================
	@Override
	public void onComplete() {
		// Success hides the spinner and closes the screen.
		hideLoading();
		finish();
	}
	//================================================================================================
	@Override
	public void onIndex(int r) {
		// Failure keeps the screen open with the typed text and re-enables editing so the user can
		// retry.
		hideLoading();
		setInputEnabled(true);
	}
	//================================================================================================
}
