/*
 * Tracks the countdown of one timed game event against server time, publishing remaining seconds
 * and progress to observers each time tick() is called. When the countdown first reaches zero it
 * sets GameHelper.refreshBuildingsOnUpdate and requests a fresh planet or empire from
 * RequestManager, passing itself as the callback. The success callbacks reset a shared failure
 * counter. The failure callbacks reschedule the same fetch on the UI thread with a growing delay.
 * setEvent must be called before tick does anything.
 */
package com.rentevo.galaxyempire.google.event;

import android.util.Log;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.BaseResponse;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.BIntListener2;
import com.rentevo.galaxyempire.google.callback.GIntListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;
import com.rentevo.galaxyempire.google.utils.observer.Notifier;

public class EventTracker extends Notifier implements GIntListener, BIntListener2 {

  /**
   * The event being tracked; while it is null, tick does nothing.
   */
  private TimedEvent event;

  private BaseResponse owner;
  
  private float progress = 0;
  
  /**
   * Latches true the first time the countdown reaches zero, so the refresh fetch is requested only
   * once per tracker.
   */
  private boolean finished = false;
  
  private double restTime = 0;
  
  /**
   * Shared by the planet and empire retries; it grows by 10 per failure and gives the retry delay
   * in seconds.
   */
  private int failCount = 0;
  public void tick(){
	  if(event != null){
		  setRestTime(event.getFinishTime() - BuildingEffects.getInstance().getServerTime());
		  // Progress is 1 minus the remaining fraction, clamped to 0..1; for example, a total of
		  // 100 and a rest of 25 gives 0.75. The 0.00001 floor stops a zero total from dividing by
		  // zero: a rest of 0 then yields 1, and any positive rest clamps to 0.
		  setProgress((float)Math.max(0, Math.min(1, 1 - restTime / Math.max(event.getTotalTime(), 0.00001))));
		  
		  try{
			  if(!finished){
				  // restTime has already been clamped at zero, so this is true exactly when it has
				  // reached 0.
				  finished = !(restTime > 0);
				  if(finished){
					  //get planet/empire
					  if(event instanceof BuildingEvent){
						  GameHelper.refreshBuildingsOnUpdate = true;
						  updatePlanet();
					  } else if(event instanceof FleetBuildingEvent){
						  GameHelper.refreshBuildingsOnUpdate = false;
						  updatePlanet();
					  } else if(event instanceof ResearchEvent){
						   GameHelper.refreshBuildingsOnUpdate = false;
						  updateEmpire();
					  } else if(event instanceof FleetMissionEvent) {
				          GameHelper.refreshBuildingsOnUpdate = false;
				          updatePlanet();
				        }else{
						  Log.e("Debug", String.format("Has finished envet: %s, not be updated", event));
					  }
				  }
			  }
		  }catch(Exception e){
			  e.printStackTrace();
		  }
	  }
  }

  @Override
  public void onItem(Planet item) {
    failCount = 0;
  }

  @Override
  public void onIndex(int i) {
    Log.e("Debug", "Fail to update planet!");
    // Consecutive failures wait 10 s, 20 s, 30 s and so on; the counter drops back to zero only
    // when a planet or empire reply succeeds.
    failCount += 10;
    // retry later, waiting longer after each failure
    MethodInvoker.invokeOnUiThreadDelayed(this, "updatePlanet", failCount * 1000, new Object[0]);
  }
  
  public void updatePlanet() {
    RequestManager.getInstance().sendFetchPlanet(BuildingEffects.getInstance().getActiveScene(), this);
  }

  @Override
  public void onState(PlayerInfo item) {
    failCount = 0;
  }

  @Override
  public void onIndex6(int i) {
    Log.e("Debug", "Fail to update empire!");
    failCount += 10;
    // Uses the same backoff as the planet retry and shares failCount, so a planet failure also
    // lengthens the next empire retry delay.
    MethodInvoker.invokeOnUiThreadDelayed(this, "updateEmpire", failCount * 1000, new Object[0]);
  }
  
  public void updateEmpire() {
    RequestManager.getInstance().sendFetchEmpire(BuildingEffects.getInstance().getGameContext().getEmpire(), this);
  }
  
  
  public double getRestTime() {
    return restTime;
  }
  
  /**
   * A negative value, meaning the finish time has passed, is stored as 0 before observers are
   * notified under the key "restTime".
   */
  private void setRestTime(double value) {
    if(value < 0) {
      restTime = 0;
    } else {
      restTime = value;
    }
    enable();
    notifyObservers("restTime", restTime);
  }

  public float getProgress() {
    return progress;
  }

  private void setProgress(float value) {
    progress = value;
    enable();
    notifyObservers("progress", progress);
  }

  public TimedEvent getEvent() {
    return event;
  }
  
  public BaseResponse getOwner() {
    return owner;
  }
  
  public void setEvent(TimedEvent event) {
    this.event = event;
  }
  
  public void setOwner(BaseResponse owner) {
    this.owner = owner;
  }

  public Boolean isFinished(){
    return finished;
  }
  
  @Override
  public String toString() {
    return String.format("Event Info: %s, restTime: %f, progress: %f, finished: %s", event, restTime, progress, finished);
  }
}
