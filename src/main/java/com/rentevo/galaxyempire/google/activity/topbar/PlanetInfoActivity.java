/*
 * Shows the current planet's name, field usage, temperature range and coordinates, and lets the
 * player rename the planet or give it up. The screen toggles between an info panel and a rename
 * panel. Both actions send a request through RequestManager with this activity as the callback,
 * show the loading view, and wait for one of the four callbacks at the bottom to restore the UI.
 * onStart2 replaces the running cocos2d scene with a fresh planet scene and closes the activity.
 */
package com.rentevo.galaxyempire.google.activity.topbar;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.VoidIntEvent;
import com.rentevo.galaxyempire.google.callback.VoidIntTrigger;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import org.cocos2d.nodes.CCDirector;

public class PlanetInfoActivity extends GEActivity implements VoidIntTrigger,
                                                              VoidIntEvent {

  private LoadingView loadingView;
  private InputMethodManager inputMethodManager;
  private MessageDialog giveUpDialog;
  private RelativeLayout contentPanel;
  private Button settingButton;
  private TextView nameText;
  private TextView resourceText;
  private TextView temperatureText;
  private TextView coordinatesText;
  private Button giveUpButton;
  private RelativeLayout renamePanel;
  private EditText renameInput;
  private Button renameEnterButton;
  private Button renameCancelButton;
  private Planet planet;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.planet_info_layout);
    GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.parentPanel));
    // The planet is read once here. Later refreshes show this same object, so a new name appears
    // only if the request updates it.
    planet = BuildingEffects.getInstance().getActiveScene();
    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    contentPanel = (RelativeLayout) findViewById(R.id.activity_menu_planet_info_content_panel);
    renamePanel = (RelativeLayout) findViewById(R.id.activity_menu_planet_rename_panel);
    nameText = (TextView) findViewById(R.id.activity_menu_planet_info_content_name_text);
    resourceText = (TextView) findViewById(R.id.activity_menu_planet_info_content_resource_text);
    temperatureText = (TextView) findViewById(R.id.activity_menu_planet_info_content_temperature_text);
    coordinatesText = (TextView) findViewById(R.id.activity_menu_planet_info_content_coordinates_text);
    giveUpButton = (Button) findViewById(R.id.activity_menu_planet_info_content_giveup);
    settingButton = (Button) findViewById(R.id.activity_menu_planet_info_setting);
    renameInput = (EditText) findViewById(R.id.name_box);
    renameEnterButton = (Button) findViewById(R.id.rename_enter);
    renameCancelButton = (Button) findViewById(R.id.rename_cancel);
    loadingView = (LoadingView) findViewById(R.id.loading_view);
    // This call must run after all the views are found, since it writes into them.
    refreshPlanetInfo();
    // The guide flag is cleared before animating, so the hint plays once each time the flag is
    // set.
    if (GameSettings.quest11Guide) {
      GameSettings.quest11Guide = false;
      playSettingAnimation();
    }
  }

  private void playSettingAnimation() {

    Animation slideAnimation =
        AnimationUtils.loadAnimation(this, R.anim.top_task_tip_planetname_anim_from);
    settingButton.clearAnimation();
    settingButton.startAnimation(slideAnimation);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    // Any touch the views don't consume closes the keyboard and takes focus from the rename box.
    hideKeyboard();

    return super.onTouchEvent(event);
  }

  private void hideKeyboard() {

    renameInput.clearFocus();
    // The value 2 is InputMethodManager.HIDE_NOT_ALWAYS. The decor view's token is used so the
    // call does not depend on which view has focus.
    inputMethodManager.hideSoftInputFromWindow(
        getWindow()
            .getDecorView()
            .getWindowToken(), 2);
  }

  /**
   * This always returns to the info panel, which is how cancel and a completed request leave
   * rename mode.
   */
  private void refreshPlanetInfo() {

    contentPanel.setVisibility(View.VISIBLE);
    renamePanel.setVisibility(View.GONE);
    nameText.setText(planet.getPlanetName());
    // Fields are shown as current/max: 12 of 163 prints 12/163, and the same style gives [1:42:7]
    // for the coordinates.
    resourceText.setText(String.format("%d/%d",
                                       planet.getFieldCurrent(),
                                       planet.getFieldMax())
    );
    temperatureText.setText(
        String.format("%d°C to %d°C",
                      planet.getTempMin(),
                      planet.getTempMax())
    );
    coordinatesText.setText(
        String.format("[%d:%d:%d]",
                      planet.getGalaxyPosition(),
                      planet.getSystemPosition(),
                      planet.getPlanetPosition())
    );
     // The give-up button is hidden for the main planet, matched by planet id.
     if (BuildingEffects.getInstance().getMainPlanet().getPlanetId() == planet.getPlanetId()) {
       giveUpButton.setVisibility(View.GONE);
     } else {
       giveUpButton.setVisibility(View.VISIBLE);
     }
  }

  private void showRenameView() {

    contentPanel.setVisibility(View.GONE);
    renamePanel.setVisibility(View.VISIBLE);
    // The box is filled with the current name, so the player edits it rather than retyping it.
    renameInput.setText(planet.getPlanetName());
  }

  public void onClickCloseBTN(View view) {

    // Only the close button's id finishes the activity; any other id passed here does nothing.
    switch (view.getId()) {
      case R.id.activity_menu_panel_close_button:
        hideKeyboard();
        finish();
    }
  }

  public void onClickSettingBTN(View view) {

    settingButton.clearAnimation();
    showRenameView();
  }

  public void onClickRenameCancelBTN(View view) {

    hideKeyboard();
    refreshPlanetInfo();
  }

  public void onClickRenameEnterBTN(View view) {

    hideKeyboard();
    RequestManager.getInstance()
        .sendChangePlanetName(planet,
            renameInput.getText()
                .toString(), this);
    // Enter and cancel are hidden while loading, which prevents a second rename request before the
    // reply arrives.
    hideRenameButtons();
  }

  public void onClickGiveUpBTN(View view) {

    // The dialog is kept in a field because alertBtnOnClick must dismiss it, and that method
    // assumes this one ran first.
    giveUpDialog = MessageDialog.createDialog().showSmallWithButtons();
    giveUpDialog.setPositiveText(getString(R.string.planet_give_up_yes));
    giveUpDialog.setNegativeText("NO");
    giveUpDialog.setMessage(getString(R.string.planet_give_up_message));
    giveUpDialog.show();
  }

  public void alertBtnOnClick(View view) {

    // The dialog is dismissed for every button, but only the OK button sends the delete request.
    giveUpDialog.dismiss();

    switch (view.getId()) {
      case R.id.popup_okBtn:
        RequestManager.getInstance().sendDeletePlanet(planet, this);
        // The info panel stays hidden behind the loading view until onProgress or onStart2 runs.
        contentPanel.setVisibility(View.GONE);
        loadingView.show();
        break;
    }
  }

  private void hideRenameButtons() {

    renameEnterButton.setVisibility(View.INVISIBLE);
    renameCancelButton.setVisibility(View.INVISIBLE);
    loadingView.show();
  }

  private void showRenameButtons() {

    loadingView.hide();
    renameEnterButton.setVisibility(View.VISIBLE);
    renameCancelButton.setVisibility(View.VISIBLE);
  }

  /**
   * Restores the rename buttons and switches back to the info panel with the planet's current
   * values.
   */
  @Override
  public void onComplete() {

    showRenameButtons();
    refreshPlanetInfo();
  }

  /**
   * Restores only the buttons; the rename panel stays open with the typed text.
   */
  @Override
  public void onIndex(int index) {

    showRenameButtons();
  }

  @Override
  public void onStart2() {

    // Bar animation is turned off only when the game is already in the planet scene.
    if (GameHelper.inPlanetScene) GameHelper.barAnimationEnabled = false;
    CCDirector.sharedDirector().replaceScene(PlanetScene.createScene());
    loadingView.hide();
    finish();
  }

  /**
   * Undoes alertBtnOnClick's change: the info panel returns and the loading view hides, and the
   * percent value is ignored.
   */
  @Override
  public void onProgress(int percent) {

    contentPanel.setVisibility(View.VISIBLE);
    loadingView.hide();
  }
}
