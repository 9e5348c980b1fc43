/*
 * Holds one planet's state decoded from a server JSON object and reports changes through the
 * inherited enable and notifyObservers calls. The constructor runs parse, which also updates
 * shared state reached through BuildingEffects.getInstance() (server time offset, hanging fleet
 * events, research info). It then builds the PlanetBuilding, BuildingEvent, Fleet and
 * FleetBuildingEvent objects, each holding a reference back to this planet. If parse produced a
 * building list, a named Timer calls refreshResources through ResourceRefreshTask once a second,
 * adding one second's share of hourly output to each resource stock. updateResourcesFromJson
 * refreshes only the resource, energy and radar figures, and stopRefreshTimer or finalize ends the
 * timer.
 */
package com.rentevo.galaxyempire.google.planet;

import android.util.Log;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.AllianceCheckResult;
import com.rentevo.galaxyempire.google.device.PerformanceLevel;
import com.rentevo.galaxyempire.google.device.PlanetType;
import com.rentevo.galaxyempire.google.event.BuildingEvent;
import com.rentevo.galaxyempire.google.event.FleetBuildingEvent;
import com.rentevo.galaxyempire.google.event.FleetMissionEvent;
import com.rentevo.galaxyempire.google.model.BaseResponse;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.galaxy.GalaxySystem;
import com.rentevo.galaxyempire.google.tech.ResearchInfo;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
*  행성 정보 담겨있다.
*  추가로 JSON 분해해서 json 형식에 정보를 planet 필드에 저장한다.
*  행성 업데이트 알림을 보내는 클래스다. 
 */
public class Planet extends BaseResponse {
	
    private long fieldCurrent;						//행성 현재랑
    private AllianceCheckResult canAttack;			//레벨 규칙에 따라 공격 가능 여부
    private PerformanceLevel planetActivity;		//비활성화 상태 확인
    private ArrayList fleets;						//함대
    private ArrayList fleetBuildingEvents;			//함대 생산 이벤트
    /**
     * Created once and cleared in place by parse, so a list already handed out by getRadarFleets
     * sees later updates; buildings, fleets and the event lists are instead replaced by new lists
     * on each parse.
     */
    private ArrayList radarFleets = new ArrayList();	//레이더 연동 된 함대
    private int tempMin;							//최저온도
    private int tempMax;							//최고온도
    private int planetPosition;						//행성 위치?
    private int systemPosition;						//태양계 위치?
    private int galaxyPosition;						//은하계 위치?
    private int metalMinePercent;					//금속공 생산 가동률
    private int crystalMinePercent;					//결정채취기 생산 가동률
    private int deuteriumMinePercent;				//중수소채취기 생산 가동률
    private int solarPlantPercent;					//태양열발전소 생산 가동률
    private int fusionReactorPercent;				//핵분열반응로 생산 가동률
    private int solarSatellitePercent;				//태양열위성 생산 가동률
    private int producePercent;						//전체 생산 가동률
    private int pirateLevel;						//해적라벨?
    private long planetId;							//행성 아이디
    private long systemId;							//시스템 아이디 ?
    private long empireId;							//제국 아이디
    private long userScore;							//유저 스코아
    private long userId;							//유저 아이디
    private long allianceId;						//연합 아이디
    private long fieldMax;							//최대 필드
    private double nextRefreshTime;					//다시 리프레시할 시간
    private double diameter;						//지름
    /**
     * Kept fractional so the per-second refresh can add fractions; observers receive it truncated
     * to long.
     */
    private double metal;							//금속
    private double metalPerHour;					//시간당 생산 금속?
    private double metalMax;						//최대 금속
    private double crystal;							//결정
    private double crystalPerHour;					//시간당 생산 결정
    private double crystalMax;						//최대 결정 금액
    private double deuterium;						//중수소
    private double deuteriumPerHour;				//시간당 중수소 생산 금액?
    private double deuteriumMax;					//중수소 최대 갯수
    private double energyUsed;						//SLU 생산 전력 중 사용된 전력
    private double energyMax;						//SLU 생산 전력 Max
    private double metalEnergy;						//금속공 사용 전력
    private double crystalEnergy;					//결정채취기 사용 전력
    private double deuteriumEnergy;					//중수소채취기 사용 전력
    private double solarPlantEnergy;				//태양열발전소 사용 전력
    private double fusionEnergy;					//핵분열반응로
    private double solarSatelliteEnergy;			//태양열위성 사용 전력
    private double radarEnergy;						//레이더 사용 전력
    private double protectedTime;					//보호시간
    private boolean protectedFlag;					//보호상태 on/off
    private boolean underAttacked;					//쳐 맞는 중 인지
    private boolean destroyed;						//파괴된 상태 회생표시
    private boolean debrisPresent;					//우주쓰레기 옵션
    private boolean radarAble;						//레이더 사용 가능 여부
    private boolean radarOn;
    private int giftId;
    private String debrisDesc;						//우주쓰레기 표시
    private String planetName;						//행성이름
    private String userName;						//유저이름
    private String allianceName;					//연합    이름
    private GalaxySystem galaxySystem;
    /**
     * Stays null until a parse sees a "buildings" array, and the constructor starts the refresh
     * timer only when it is non-null.
     */
    private ArrayList buildings;					// 열린 빌딩 정보에 대해 json 해석해서 여기에 저장
    private ArrayList buildingEvents;
    private PlanetType planetType;
    /**
     * Null when no timer was started and after stopRefreshTimer has run.
     */
    private Timer refreshTimer;
    
	
    public Planet(JSONObject jsonObject) {
    	super(jsonObject);
    	
    	parse(jsonObject);
    	
    	//overall refresh for planet attributes
    	if (this.buildings != null){
    		refreshTimer = new Timer("refreshResourcesTimer");
    		refreshTimer.schedule(new ResourceRefreshTask(this), 0, 1000);	// 매초 자원 갱신
    	}
    }
    
    @Override
    protected void finalize() throws Throwable{
    	stopRefreshTimer();
    	
    	super.finalize();
    }
    
    /**
     * cancel stops future runs, purge drops the cancelled task from the queue, and nulling the
     * field makes any later call do nothing.
     */
    public void stopRefreshTimer() {
    	if (refreshTimer != null){
    		refreshTimer.cancel();
    		refreshTimer.purge();
    		refreshTimer = null;
    	}
    }
    
    /**
     * Null input leaves every field as it was. A scalar key that is missing resets its field to
     * the org.json default (0 for optInt and optLong, NaN for optDouble, an empty string for
     * optString). A missing array keeps the previous list and only logs an error. Public, so it
     * can be called again on an existing planet to apply a fresh response.
     */
    @Override
    public void parse(JSONObject jsonObject) {
    	if(jsonObject != null) {
    		//JSON 해석
    		double currentServerTime = jsonObject.optDouble("current_server_time");
    		// optDouble yields NaN for a missing key, and NaN > 0 is false, so the offset is
    		// updated only when the server sends a positive time.
    		if (currentServerTime > 0){		
    			// 서버와 클라이언트의 시간차 갱신
                BuildingEffects.getInstance().setElapsedTime(currentServerTime);
                // Long division of the millisecond clock gives whole seconds before the conversion
                // to double; for example, server time 1000.5 and device time 990 store an offset
                // of 10.5.
                double deviceTime = System.currentTimeMillis()/1000;
                BuildingEffects.getInstance().setTimeOffset(currentServerTime - deviceTime);
                Log.v("Debug", "latest serverTimeShift: " + Long.toString((long)BuildingEffects.getInstance().getTimeOffset()));
    
            }
    		
    		//fleet_hanging_events 처리 (GameState에 넣음)
    		if (BuildingEffects.getInstance().getGameContext() != null){
    			JSONArray fleetHandingEvents = jsonObject.optJSONArray("fleet_hanging_events");
         		if (fleetHandingEvents != null){
         			ArrayList mhes = new ArrayList();
         			for (int index = 0; index < fleetHandingEvents.length(); index++){
         				 FleetMissionEvent fme = new FleetMissionEvent(fleetHandingEvents.optJSONObject(index));
                         fme.setOwner(BuildingEffects.getInstance().getGameState());
                         mhes.add(fme);
         			}
         			
         			if (BuildingEffects.getInstance().getGameState() != null)
         				BuildingEffects.getInstance().getGameState().setFleetHangingEvents(mhes);
         		}
    		
	    		//researchesInfo update
	    		JSONArray researchesArray = jsonObject.optJSONArray("researches");
	    		if (researchesArray != null && researchesArray.length() > 0 && BuildingEffects.getInstance().getGameState() != null){	
	    			
	    			ArrayList<ResearchInfo> researches = BuildingEffects.getInstance().getGameState().getResearches();
	    			// For each research the game state already holds, the first JSON entry with
	    			// the same research_id is parsed into it. JSON entries that match no research
	    			// are ignored, and researches with no entry keep their old values.
	    			for (ResearchInfo info : researches){
	    				
	    				for (int index = 0; index < researchesArray.length(); index++){
	    					JSONObject jsonObj = researchesArray.optJSONObject(index);
	    	
	    					if (info.getResearchId() == jsonObj.optLong("research_id")){
	    						info.parse(jsonObj);
	    						break;
	    					}
	    				}
	    			}
	    		}
    		}
    		
    		pirateLevel = jsonObject.optInt("pirate_level");  //해적 레벨? 
			giftId = jsonObject.optInt("gift_id");
			nextRefreshTime = jsonObject.optDouble("next_refresh_time");
			
			// Observers hear about this only when the flag actually flips.
			setUnderAttacked(GameHelper.optBoolean(jsonObject,"is_underattack"));		//옵저버패턴 알림
			
			tempMin = jsonObject.optInt("temp_min");
			tempMax = jsonObject.optInt("temp_max");
			planetType = PlanetType.fromCode(jsonObject.optInt("planet_type"));
			planetPosition = jsonObject.optInt("planet_position");
			systemPosition = jsonObject.optInt("system_position");
			galaxyPosition = jsonObject.optInt("galaxy_position");
			metalMinePercent = jsonObject.optInt("metal_mine_percent");
			crystalMinePercent = jsonObject.optInt("crystal_mine_percent");
			deuteriumMinePercent = jsonObject.optInt("deuterium_mine_percent");
			solarPlantPercent = jsonObject.optInt("solar_plant_percent");
			fusionReactorPercent = jsonObject.optInt("fusion_reactor_percent");
			solarSatellitePercent = jsonObject.optInt("solar_satelite_percent");
			producePercent = jsonObject.optInt("produce_percent");
			planetId = jsonObject.optLong("planet_id");
			systemId = jsonObject.optLong("system_id");
			empireId = jsonObject.optLong("empire_id");
			userScore = jsonObject.optLong("user_score");
			userId = jsonObject.optLong("user_id");
			allianceId = jsonObject.optLong("alliance_id");
			fieldMax = jsonObject.optLong("field_max");				//최대 면적 
			fieldCurrent = jsonObject.optLong("field_current");		//현재 면적
			diameter = jsonObject.optDouble("diameter");

			//add observer notifications 
			setMetal(jsonObject.optDouble("metal"));				//옵저버패턴 알림
			metalPerHour = jsonObject.optDouble("metal_perhour");
			metalMax = jsonObject.optDouble("metal_max");
			
			setCrystal(jsonObject.optDouble("crystal")); 			//옵저버패턴 알림
			crystalPerHour = jsonObject.optDouble("crystal_perhour");
			crystalMax = jsonObject.optDouble("crystal_max");
			
			setDeuterium(jsonObject.optDouble("deuterium"));		//옵저버패턴 알림
			deuteriumPerHour = jsonObject.optDouble("deuterium_perhour");
			deuteriumMax = jsonObject.optDouble("deuterium_max");
			
			// energy_used is applied before energy_max, so setEnergyUsed compares against the
			// previous energyMax and setEnergyMax then compares against the new energyUsed; either
			// call may notify "energy_left".
			setEnergyUsed(jsonObject.optDouble("energy_used"));		// 옵져버패턴 알림추가
			setEnergyMax(jsonObject.optDouble("energy_max"));
			
			metalEnergy = jsonObject.optDouble("metal_energy");
			crystalEnergy = jsonObject.optDouble("crystal_energy");
			deuteriumEnergy = jsonObject.optDouble("deuterium_energy");
			solarPlantEnergy = jsonObject.optDouble("solar_plant_energy");
			fusionEnergy = jsonObject.optDouble("fusion_energy");
			solarSatelliteEnergy = jsonObject.optDouble("solar_satellite_energy");
    		radarEnergy = jsonObject.optDouble("radar_energy");
    		
    		destroyed = GameHelper.optBoolean(jsonObject, "destoried");
			
			setPlanetName(jsonObject.optString("planet_name"));		// 옵져버패턴알림 추가
			userName = jsonObject.optString("user_name");
			allianceName = jsonObject.optString("alliance_name");
			
			debrisPresent = GameHelper.optBoolean(jsonObject, "has_debris");
			debrisDesc = jsonObject.optString("debris_desc");
			canAttack = AllianceCheckResult.fromCode(jsonObject.optInt("can_attack"));
			
			protectedFlag = GameHelper.optBoolean(jsonObject, "is_protected");
			protectedTime = jsonObject.optDouble("protected_time");
			
			planetActivity = PerformanceLevel.fromCode(jsonObject.optInt("planet_activity"));
			
			setRadarAble(GameHelper.optBoolean(jsonObject, "is_radar_able"));
			radarOn = GameHelper.optBoolean(jsonObject, "is_radar_on");
			
			JSONArray radarArray = jsonObject.optJSONArray("radar_fleets");
    		// Entries are stored as strings through optString. When the array is absent, the old
    		// entries stay in place.
    		if (radarArray != null){
    			radarFleets.clear();
    			for (int index = 0; index < radarArray.length(); index++){
    				radarFleets.add(radarArray.optString(index));	
    			}	
    		}else{
    			Log.e("Server Error", "return null radarFleets");
    		}
			// building 쪽
			JSONArray buildingArray = jsonObject.optJSONArray("buildings");
    		// Buildings, building events, fleets and fleet building events all follow one pattern:
    		// build a fresh list, link each element back to this planet, and hand the list to its
    		// setter. An absent array keeps the old list and logs an error.
    		if (buildingArray != null){
    			ArrayList buildings = new ArrayList();	
    			for (int index = 0; index < buildingArray.length(); index++){
    				PlanetBuilding pBuilding = new PlanetBuilding(buildingArray.optJSONObject(index)); //열린 빌뎅 아이템에 정보 담는다
    				pBuilding.setPlanet(this);
    				buildings.add(pBuilding);
    			}	
    			
    			setBuildings(buildings); //옵져버 알림 추가; 
    		}else{
    			Log.e("Server Error", "return null buildings");
    		}
    		
    		JSONArray buildingEventsArray = jsonObject.optJSONArray("building_events");
    		if (buildingEventsArray != null){
    			ArrayList buildingEvents = new ArrayList();
    			for (int index = 0; index < buildingEventsArray.length(); index++){
    				BuildingEvent bEvent = new BuildingEvent(buildingEventsArray.optJSONObject(index));
    				bEvent.setScene(this);
    				buildingEvents.add(bEvent);
    			}
    			
    			setBuildingEvents(buildingEvents); //Notify observers
    		}else{
    			Log.e("Server Error", "return null building_events");
    		}
    		
    		JSONArray fleetArray = jsonObject.optJSONArray("fleets");
    		if (fleetArray != null) {
    			ArrayList<Fleet> fleets = new ArrayList<Fleet>();
    			for (int index = 0; index < fleetArray.length(); index++){
    				Fleet fleet = new Fleet(fleetArray.optJSONObject(index));
    				fleet.setPlanet(this);
    				fleets.add(fleet);
    			}
    			
    			// Unlike the other list setters, setFleets sends no observer notification.
    			setFleets(fleets);
    		}else{
    			Log.e("Server Error", "return null fleets");
    		}
    		
    		JSONArray fleetBuildeingEventsArray = jsonObject.optJSONArray("fleet_building_events");
    		if (fleetBuildeingEventsArray != null) {
    			ArrayList feArray = new ArrayList();
    			for (int index = 0; index < fleetBuildeingEventsArray.length(); index++){
    				FleetBuildingEvent fbe = new FleetBuildingEvent(fleetBuildeingEventsArray.optJSONObject(index));
    				fbe.setScene(this);
    				feArray.add(fbe);
    			}
    			
    			setFleetBuildingEvents(feArray);
    		}else{
    			Log.e("Server Error", "return null fleet_building_events");
    		} 
            
    	}
    }
    
    /**
     * Lighter refresh than parse. It updates only production percentages, stocks, rates, caps,
     * energy figures and the radar flags, and leaves identity, position, protection and every
     * child list as they were. The setters notify observers the same way as in parse, and null
     * input does nothing.
     */
    public void updateResourcesFromJson(JSONObject json) {
    	if(json != null) {
    		
    		metalMinePercent = json.optInt("metal_mine_percent"); 			//금속채취기 생산비율
    		crystalMinePercent = json.optInt("crystal_mine_percent");		//결정채취기 생산비율
    		deuteriumMinePercent = json.optInt("deuterium_mine_percent");	//중수소 생산 비율
    		solarPlantPercent = json.optInt("solar_plant_percent"); 		//태양열 발전소
    		fusionReactorPercent = json.optInt("fusion_reactor_percent"); 	//핵분열 발전기
    		solarSatellitePercent = json.optInt("solar_satelite_percent");	//태양열 위성 비율
    		producePercent = json.optInt("produce_percent");				//전체 생산 비율
    		
    		setMetal(json.optDouble("metal"));
    		metalPerHour = json.optDouble("metal_perhour");
    		metalMax = json.optDouble("metal_max");
    		
    		setCrystal(json.optDouble("crystal"));
    		crystalPerHour = json.optDouble("crystal_perhour");
    		crystalMax = json.optDouble("crystal_max");
    		
    		setDeuterium(json.optDouble("deuterium"));
    		deuteriumPerHour = json.optDouble("deuterium_perhour");
    		deuteriumMax = json.optDouble("deuterium_max");
    		
    		setEnergyUsed(json.optDouble("energy_used"));		
    		setEnergyMax(json.optDouble("energy_max"));
    		
    		metalEnergy = json.optDouble("metal_energy");
			crystalEnergy = json.optDouble("crystal_energy");
			deuteriumEnergy = json.optDouble("deuterium_energy");
			solarPlantEnergy = json.optDouble("solar_plant_energy");
			fusionEnergy = json.optDouble("fusion_energy");
			solarSatelliteEnergy = json.optDouble("solar_satellite_energy");
			radarEnergy = json.optDouble("radar_energy");
			
    		setRadarAble(GameHelper.optBoolean(json, "is_radar_able"));		//레이더 능력이 있나?
    		radarOn = GameHelper.optBoolean(json, "is_radar_on");			//레이더 키기/ 끄기

    	}
    }
    
    //called by the Timer schedule
    final void refreshResources(){  	
    	// 0.00027777778 is about 1/3600, so each one-second tick adds one second of the hourly
    	// rate; for example, metalPerHour 7200 adds 2 per tick. The addition happens only if the
    	// result stays within the cap: with metal at 999.5 and a cap of 1000, a rate of 7200
    	// leaves it at 999.5, because 1001.5 would exceed the cap. Math.max keeps a negative rate
    	// from taking the stock below 0. Crystal and deuterium follow the same rule.
    	if (metal + metalPerHour * 0.00027777778f <= metalMax)				// 매초 시간당 생산량의 1/3600 만큼 증가
    		setMetal(Math.max(0, metal + (metalPerHour * 0.00027777778f)));
    	
    	if (crystal + crystalPerHour * 0.00027777778f <= crystalMax)		
    		setCrystal(Math.max(0, crystal + (crystalPerHour * 0.00027777778f)));
    	
    	if (deuterium + deuteriumPerHour * 0.00027777778f <= deuteriumMax)
    		setDeuterium(Math.max(0, deuterium + (deuteriumPerHour * 0.00027777778f)));
    	
    }
    
    //getters
    
    @SuppressWarnings("unchecked")
	public ArrayList getFleets() {
		// Null until a parse has seen a "fleets" array.
		return fleets;
	}

	public long getFieldCurrent() {
		return fieldCurrent;
	}
	
	public AllianceCheckResult getCanAttack() {
		return canAttack;
	}

	public PerformanceLevel getPlanetActivity() {
		return planetActivity;
	}

	public ArrayList getFleetBuildingEvents() {
		return fleetBuildingEvents;
	}

	/**
	 * Returns the live list that parse clears and refills, not a snapshot.
	 */
	public ArrayList getRadarFleets() {
		return radarFleets;
	}

	public int getTempMin() {
		return tempMin;
	}

	public int getTempMax() {
		return tempMax;
	}

	public int getPlanetPosition() {
		return planetPosition;
	}

	public int getSystemPosition() {
		return systemPosition;
	}

	public int getGalaxyPosition() {
		return galaxyPosition;
	}

	public int getMetalMinePercent() {
		return metalMinePercent;
	}

	public int getCrystalMinePercent() {
		return crystalMinePercent;
	}

	public int getDeuteriumMinePercent() {
		return deuteriumMinePercent;
	}

	public int getSolarPlantPercent() {
		return solarPlantPercent;
	}

	public int getFusionReactorPercent() {
		return fusionReactorPercent;
	}

	public int getProducePercent() {
		return producePercent;
	}

	public int getPirateLevel() {
		return pirateLevel;
	}

	public long getPlanetId() {
		return planetId;
	}

	public long getSystemId() {
		return systemId;
	}

	public long getEmpireId() {
		return empireId;
	}

	public long getUserId() {
		return userId;
	}

	public long getAllianceId() {
		return allianceId;
	}

	public long getFieldMax() {
		return fieldMax;
	}

	public double getNextRefreshTime() {
		return nextRefreshTime;
	}

	public double getMetal() {
		return metal;
	}

	public double getMetalPerHour() {
		return metalPerHour;
	}

	public double getMetalMax() {
		return metalMax;
	}

	public double getCrystal() {
		return crystal;
	}

	public double getCrystalPerHour() {
		return crystalPerHour;
	}

	public double getCrystalMax() {
		return crystalMax;
	}

	public double getDeuterium() {
		return deuterium;
	}

	public double getDeuteriumPerHour() {
		return deuteriumPerHour;
	}

	public double getDeuteriumMax() {
		return deuteriumMax;
	}

	public double getEnergyUsed() {
		return energyUsed;
	}

	public double getEnergyMax() {
		return energyMax;
	}

	public double getMetalEnergy() {
		return metalEnergy;
	}

	public double getCrystalEnergy() {
		return crystalEnergy;
	}

	public double getDeuteriumEnergy() {
		return deuteriumEnergy;
	}

	public double getSolarPlantEnergy() {
		return solarPlantEnergy;
	}

	public double getFusionEnergy() {
		return fusionEnergy;
	}

	public double getSolarSatelliteEnergy() {
		return solarSatelliteEnergy;
	}

	public double getRadarEnergy() {
		return radarEnergy;
	}

	public boolean isProtected() {
		return protectedFlag;
	}

	public boolean isUnderAttacked() {
		return underAttacked;
	}

	public double getProtectedTime() {
		return protectedTime;
	}

	public boolean isDebrisPresent() {
		return debrisPresent;
	}

	public String getDebrisDesc() {
		return debrisDesc;
	}

	public String getPlanetName() {
		return planetName;
	}

	public String getUserName() {
		return userName;
	}

	public String getAllianceName() {
		return allianceName;
	}

	public boolean isRadarAble() {
		return radarAble;
	}

	public boolean isRadarOn() {
		return radarOn;
	}

	@SuppressWarnings("unchecked")
	public ArrayList getBuildings() {
		return buildings;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList getBuildingEvents() {
		return buildingEvents;
	}

	public void setRadarAble(boolean radarAble) {
		// Notifies only on a real change, so repeated parses that carry the same flag stay silent.
		if (this.radarAble != radarAble) {
			this.radarAble = radarAble;
			
			enable();
			notifyObservers("is_radar_able", this.radarAble);
		}
	}
	
	public void setUnderAttacked(boolean underAttacked) {
		if (this.underAttacked != underAttacked) {
			this.underAttacked = underAttacked;
			
			enable();
			notifyObservers("is_underattack", this.underAttacked);
		}
	}

	/**
	 * Notifies on every call, even when the name is unchanged; setBuildings, setBuildingEvents and
	 * setFleetBuildingEvents do the same.
	 */
	public void setPlanetName(String planetName) {
		this.planetName = planetName;
		
		enable();
		notifyObservers("planet_name", this.planetName);
	}

	public void setBuildings(ArrayList buildings) {
		this.buildings = buildings;
		
		enable();
		notifyObservers("buildings", this.buildings);
	}

	public void setBuildingEvents(ArrayList buildingEvents) {
		this.buildingEvents = buildingEvents;
		
		enable();
		notifyObservers("buildingEvents", this.buildingEvents);
	}

	public void setFleets(ArrayList fleets) {
		this.fleets = fleets;
	}

	public void setFleetBuildingEvents(ArrayList fb_events) {
		this.fleetBuildingEvents = fb_events;
		
		enable();
		notifyObservers("fleetBuildingEvents", this.fleetBuildingEvents);
	}

	/**
	 * enable() is called only when the whole-unit part changes: 99.4 to 99.9 skips it, while 99.9
	 * to 100.2 calls it. The value is stored either way, and observers get the truncated long only
	 * while isEnabled() reports true. setCrystal and setDeuterium use the same rule.
	 */
	public void setMetal(double metal) {
		if ((long)this.metal != (long)metal){
			enable();
		}
		
		this.metal = metal;
		
		//observers notifications
		if (isEnabled())
			notifyObservers("metal", (long)this.metal);
	}

	public void setCrystal(double crystal) {
		if ((long)this.crystal != (long)crystal){
			enable();
		}
		
		this.crystal = crystal;
		
		//observers notification
		if (isEnabled())
			notifyObservers("crystal", (long)this.crystal);
	}

	public void setDeuterium(double deuterium) {
		if ((long)this.deuterium != (long)deuterium){
			enable();
		}
		
		this.deuterium = deuterium;

		//observers notification
		if (isEnabled())
			notifyObservers("deuterium", (long)this.deuterium);
	}
	
	/**
	 * A change is judged on the whole-unit energy left, not on energyUsed itself. With energyMax
	 * at 100, moving usage from 40.2 to 40.7 keeps the difference at 60, so enable() is not
	 * called.
	 */
	public void setEnergyUsed(double energyUsed) {
		if (energyChanged(energyMax, energyUsed)){
			enable();
		}
		
		this.energyUsed = energyUsed;
		
		//observers notification
		if (isEnabled())
			notifyObservers("energy_left", energyDifference(energyMax, this.energyUsed));
	}

	/**
	 * Compares the energy left from the new maximum and the current usage against the stored pair,
	 * then stores the maximum; observers receive the truncated difference.
	 */
	public void setEnergyMax(double energyMax) {
		if (energyChanged(energyMax, this.energyUsed)){
			enable();
		}
		
		this.energyMax = energyMax;
		
		//Observers notification
		if (isEnabled())
			notifyObservers("energy_left", energyDifference(this.energyMax, this.energyUsed));
	}
	
	private boolean energyChanged(double newEnergyMax, double newEnergyUsed){
		return ((energyDifference(this.energyMax, this.energyUsed) != energyDifference(newEnergyMax, newEnergyUsed)));
	}
	
	/**
	 * Truncates each value before subtracting, so 10.2 and 3.9 give 10 - 3 = 7. getEnergyLeft
	 * truncates the difference instead and gives 6 for the same pair.
	 */
	private long energyDifference(double value1, double value2){
		return (long)value1-(long)value2;
	}
	
	/**
	 * Integer arithmetic scales the mine's percentage by the overall percentage, and the remainder
	 * is dropped: produce 75 and mine 33 give 2475 / 100 = 24.
	 */
	public int getMetalProduction(){
		return producePercent*metalMinePercent/100;
	}
	
	public int getCrystalProduction(){
		return producePercent*crystalMinePercent/100;
	}
	
	public int getDeuteriumProduction(){
		return producePercent*deuteriumMinePercent/100;
	}
	
	/**
	 * Negative when usage exceeds the maximum.
	 */
	public long getEnergyLeft(){
		return (long)(energyMax - energyUsed);
	}

	public GalaxySystem getGalaxySystem() {
		return galaxySystem;
	}

	/**
	 * parse never sets this, so it stays null until a caller assigns it.
	 */
	public void setGalaxySystem(GalaxySystem galaxySystem) {
		this.galaxySystem = galaxySystem;
	}

	/**
	 * The value set here lasts only until the next parse overwrites it from next_refresh_time.
	 */
	public void setNextRefreshTime(double nextRefreshTime) {
		this.nextRefreshTime = nextRefreshTime;
	}

	public void setProtectedTime(double protectedTime) {
		this.protectedTime = protectedTime;
	}

	public int getGiftId() {
		return giftId;
	}
	
}
