/*
 * Provides a three-field coordinate entry bar for galaxy, system and planet, with a confirm
 * button, inflated from a layout and added as this frame's only child. Values pass through
 * readPosition and writePosition, where an empty field reads as -1 and both -1 and 0 are written
 * as an empty field. Pressing confirm hides the keyboard and checks the combination. It then shows
 * the shared message dialog, fills in the current location, returns quietly, or notifies the
 * registered TopBarCallback. The galaxy field's enabled flag serves as the switch for the whole
 * bar in touch handling and setTouchEnabled.
 */
package com.rentevo.galaxyempire.google;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.rentevo.galaxyempire.google.device.SceneKind;
import com.rentevo.galaxyempire.google.galaxy.GalaxySystem;
import com.rentevo.galaxyempire.google.galaxymap.LocateTaskController;
import com.rentevo.galaxyempire.google.utils.MessageDialog;

public class LocateTopBar extends FrameLayout implements View.OnClickListener{
    
    /**
     * Receives onBarChanged once a confirmed entry passes every check; while it is null, a valid
     * confirmation has no outward effect.
     */
    private TopBarCallback listener;
	/**
	 * Created lazily by getCommonInfoStyleDialog and reused for every validation message.
	 */
	private MessageDialog infoDialog;
	
	/**
	 * Assigned only by the two-argument constructor and used to resolve message strings in
	 * onClick.
	 */
	private Context context;
	
	private InputMethodManager inputMethodManager;
	
    EditText galaxyInput;
    EditText systemInput;
    EditText planetInput;
    Button confirmButton;
    
    public LocateTopBar(Context context) {
        super(context);
    }

    public LocateTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
        
    }

    /**
     * Inflates with a null parent, so the layout root is not given LayoutParams from a parent; the
     * fields are looked up on the inflated group, which is then attached with addView.
     */
    private void initViews(Context context) {
		ViewGroup viewGroup = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.locate_top_bar, null);

		galaxyInput = (EditText)viewGroup.findViewById(R.id.topbar_first_field);
		systemInput = (EditText)viewGroup.findViewById(R.id.topbar_second_field);
		planetInput = (EditText)viewGroup.findViewById(R.id.topbar_third_field);
		confirmButton = (Button)viewGroup.findViewById(R.id.locate_ok_btn);
		
		addView(viewGroup);
		
		// Each field gets its own watcher and editor-action listener, and each holds a reference
		// to this bar.
		galaxyInput.addTextChangedListener(new TopBarFirstFieldWatcher(this));
		systemInput.addTextChangedListener(new TopBarSecondFieldWatcher(this));
		planetInput.addTextChangedListener(new TopBarThirdFieldWatcher(this));
		
		galaxyInput.setOnEditorActionListener(new TopBarEditorDoneListener(this));
		systemInput.setOnEditorActionListener(new EditorNextListener(this));
		planetInput.setOnEditorActionListener(new EditorSearchListener(this));
		
		confirmButton.setOnClickListener(this);
		
		// Kept for hideKeyboard, which runs on every confirm and on every touch the bar itself
		// handles.
		inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    /**
     * Drops a single leading '0' by resetting the field's text: "0" becomes empty and "012"
     * becomes "12"; text that does not start with '0' is left as it is.
     */
    void stripLeadingZero(EditText editText, CharSequence s) {
		String str = s.toString();
		
		if(str.startsWith("0")) {
			if(s.length() == 1) {
				editText.setText("");
			}
			else {
				editText.setText(s.toString().substring(1));
			}
		}
	}
    
    /**
     * Clears focus from all three fields, then hides the soft keyboard using the window token of
     * PlanetActivity's decor view; HIDE_NOT_ALWAYS leaves it open if the user opened it
     * explicitly.
     */
    private void hideKeyboard() {
    	galaxyInput.clearFocus();
		systemInput.clearFocus();
		planetInput.clearFocus();

		inputMethodManager.hideSoftInputFromWindow(
				PlanetActivity.instance.getWindow().getDecorView().getWindowToken(), 
				InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    public void setPosition(int galaxy, int system, int planet) {
		setGalaxyPosition(galaxy);
		setSystemPosition(system);
		setPlanetIndex(planet);
	}
    
    public void setLacateTopBarListener(TopBarCallback listener) {
    	this.listener = listener;
    }
    
    public void setLacateConfirmBtnEnabled(boolean enabled) {
    	confirmButton.setEnabled(enabled);
    }
    
    public int getGalaxyPosition() {
		return readPosition(galaxyInput);
	}

	public int getSystemPosition() {
		return readPosition(systemInput);
	}

	public int getPlanetIndex() {
		return readPosition(planetInput);
	}

	/**
	 * An empty field gives -1; otherwise Integer.parseInt is applied, and it throws
	 * NumberFormatException for text that is not a decimal integer.
	 */
	private int readPosition(EditText inputField) {
		String text = inputField.getText().toString();
		return text.length() != 0 ? Integer.parseInt(text) : -1;
	}

	public void setGalaxyPosition(int galaxy) {
		writePosition(galaxyInput, galaxy);
	}

	public void setSystemPosition(int system) {
		writePosition(systemInput, system);
	}
	
	public void setSystemCoord(GalaxySystem system) {
		setGalaxyPosition(system.getGalaxyPosition());
		setSystemPosition(system.getSystemPosition());
	}

	public void setPlanetIndex(int planetIndex) {
		writePosition(planetInput, planetIndex);
	}

	/**
	 * Both -1 and 0 are written as empty, so setPosition(0, 5, 3) leaves the galaxy field blank
	 * and getGalaxyPosition then returns -1.
	 */
	private void writePosition(EditText inputField, int position) {
		String pos = ((position == -1) || (position == 0)) ? "" :  Integer.toString(position);
		inputField.setText(pos);
	}

	@Override
	public void onClick(View v) {
		hideKeyboard();
		int galaxyPos = getGalaxyPosition();
		int systemPos = getSystemPosition();
		int planetIndex = getPlanetIndex();
		
		// With no galaxy, a system or planet value brings up the select-galaxy message. If all
		// three fields are empty, the controller's current galaxy and system are copied into the
		// fields without notifying the listener.
		if(galaxyPos == -1) {
			if(systemPos != -1) {
				getCommonInfoStyleDialog().setMessage(context.getString(R.string.please_select_galaxy)).show();
			}
			else if(planetIndex != -1) {
				getCommonInfoStyleDialog().setMessage(context.getString(R.string.please_select_galaxy)).show();
			}
			else {
				setSystemCoord(LocateTaskController.getInstance().getGalaxyLocation());
			}
		}
		else {
			// With a galaxy and a planet, a missing system is rejected. A planet index above 21 is
			// also rejected, and that case clears the planet field.
			if(planetIndex != -1) {
				if(systemPos == -1) {
					getCommonInfoStyleDialog().setMessage(context.getString(R.string.please_select_system)).show();
					return;
				}
				else {
					if(planetIndex > 21) {
						getCommonInfoStyleDialog().setMessage(context.getString(R.string.this_place_does_not_exist)).show();
						planetInput.setText("");
						return;
					}
				}
			}
			else {
				// With a galaxy and no planet, matching the controller's current galaxy and system
				// while in the system scene returns without notifying, since the view is already
				// there.
				if(galaxyPos == LocateTaskController.getInstance().getGalaxyId() && 
						systemPos == LocateTaskController.getInstance().getSystemId()
						&& LocateTaskController.getInstance().getSceneType().equals(SceneKind.KSYSTEM_SCENE)) {
					return;
				}
			}
			
			if(listener != null) {
				listener.onBarChanged(this);
			}
		}
	}
	
	private MessageDialog getCommonInfoStyleDialog() {
		if(infoDialog == null) {
			infoDialog = MessageDialog.createDialog().showSmallLayout();
		}

		return infoDialog;
	}
	
    /**
     * While the galaxy field is disabled, every touch is intercepted, so no field or button
     * receives it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return galaxyInput.isEnabled() ? super.onInterceptTouchEvent(e) : true ;
    }
    
    /**
     * Any touch reaching the bar hides the keyboard; the event counts as consumed only while the
     * fields are enabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	hideKeyboard();
    	return galaxyInput.isEnabled();
    }
    
    /**
     * Returns early when the galaxy field already has the requested state; the button's clickable
     * and enabled flags change together with the three fields.
     */
    public void setTouchEnabled(boolean enabled) {
    	if(galaxyInput.isEnabled() == enabled) {
    		return;
    	}
    	
    	galaxyInput.setEnabled(enabled);
    	systemInput.setEnabled(enabled);
    	planetInput.setEnabled(enabled);
    	confirmButton.setClickable(enabled);
    	confirmButton.setEnabled(enabled);
    }
}
