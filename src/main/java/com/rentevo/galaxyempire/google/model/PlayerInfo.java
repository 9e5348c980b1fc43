/*
 * Holds the player's empire state from a server JSON object: ids, alliance membership, score and
 * ranks, fight counts, buff counts and days left, officer values, the planet list, researches,
 * research and fleet events, and the main planet. It extends the observer Notifier. Some setters
 * store a value, call enable() and then notifyObservers with a fixed key. Observers are told of
 * message count, rank, dark matter, each buff and the two event lists this way. parse calls those
 * setters, so one parse sends these notifications in field order while other fields are assigned
 * silently, and each list is rebuilt in a new ArrayList and swapped in whole.
 */
package com.rentevo.galaxyempire.google.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import com.rentevo.galaxyempire.google.event.FleetMissionEvent;
import com.rentevo.galaxyempire.google.event.ResearchEvent;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.tech.ResearchInfo;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class PlayerInfo extends BaseResponse {
	/**帝国主ID*/
	private long empireId;
	
	private long userId;
	/**新消息总数*/
	private long newMessageCount;
	/**暗物质数量*/
	private long darkMatterCount;
	/**积分数*/
	private long score;
	/**积分排名名次*/
	private long rank;
	private long allianceId;
	/**向联盟申请加入的申请Id*/
	private long allianceApplicationId;
	private long allianceMembershipId;
	/**true：表示新手任务已完成，false：表示新手任务未完成*/
	private boolean questsComplete;	
	private String allianceName;
	private long mainPlanetId;
	/**战斗胜利总场数*/
	private long fightWinCount;
	/**战斗失败总场数*/
	private long fightLoseCount;
	/**战斗平局总场次*/
	private long fightDrawCount;
	/**战斗积分排名名次*/
	private long fightRank;
	/**科技BUFF的个数*/
	private int buffTech;
	/**资源BUFF的个数*/
	private int buffResources;
	/**舰队BUFF的个数*/
	private int buffFleet;
	/**工程师BUFF的个数*/
	private int buffEngineer;
	/**指挥官BUFF的个数*/
	private int buffCommander;
	/**资源BUFF剩余天数*/
	private int buffResourcesLeftDays;
	/**科技BUFF剩余天数*/
	private int buffTechLeftDays;
	/**舰队BUFF剩余天数*/
	private int buffFleetLeftDays;
	/**指挥官BUFF剩余天数*/
	private int buffCommanderLeftDays;
	/**工程师BUFF剩余天数*/
	private int buffEngineerLeftDays ;
	/** Non-zero while the officer is offered for hire (OfficersHireActivity shows its hire buttons then). */
	private int commanderOfficer, techOfficer, resourcesOfficer, fleetOfficer, engineerOfficer;
	/**最新消息id*/
	private int latestNewsId ;
	
	private Account listener;
	private Planet mainPlanet;
	private ArrayList planetsInfo;
	/**
	 * Created once and returned directly by getSelectedIds; parse never clears it, so its contents
	 * survive a later parse.
	 */
	private HashSet selectedIds=new HashSet();

	private ArrayList researches;	
	private ArrayList researchUpgradingEvents;
	private ArrayList fleetHangingEvents;


	public PlayerInfo(JSONObject json) {
		super(json);
		parse(json);
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			// parse is public and can run again on the same object; each run overwrites the
			// scalars but keeps a mainPlanet once set.
			questsComplete = GameHelper.optBoolean(json,"quests_complete");
			allianceId = json.optLong("alliance_id");
			allianceApplicationId = json.optLong("alliance_application_id");
			allianceName = json.optString("alliance_name");
			allianceMembershipId = json.optLong("alliance_membership_id");
			empireId = json.optLong("empire_id");
			userId = json.optLong("user_id");

			// Notifications fire during parse: when "new_message_count" is sent, score and the
			// fields after it still hold their previous values.
			setNewMessageCount(json.optLong("new_message_count"));
			score 			= json.optLong("score");
			setRank(json.optLong("rank"));
			fightRank 		= json.optLong("fight_rank");
			mainPlanetId 	= json.optLong("main_planet_id");
			fightWinCount 	= json.optLong("fight_win_count");
			fightLoseCount 	= json.optLong("fight_lose_count");
			fightDrawCount 	= json.optLong("fight_draw_count");
			setDarkMatterCount(json.optLong("dark_matter_count"));
			// Each buff setter sends "buffs", so one parse sends five of them, the first before
			// the other four counts change. The days-left fields are set only after all five, so
			// observers reading them at this point see the old days.
			setBuffTech 					 (json.optInt("buff_tech"));
			setBuffResources 				 (json.optInt("buff_resources"));
			setBuffFleet 					 (json.optInt("buff_fleet"));
			setBuffEngineer					 (json.optInt("buff_engineer"));
			setBuffCommander 				 (json.optInt("buff_commander"));
			buffResourcesLeftDays  =json.optInt("buff_resources_left_days");
			buffTechLeftDays	   =json.optInt("buff_tech_left_days");
			buffFleetLeftDays 	   =json.optInt("buff_fleet_left_days");
			buffCommanderLeftDays  =json.optInt("buff_commander_left_days");
			buffEngineerLeftDays   =json.optInt("buff_engineer_left_days");
			// Missing officer keys read as 0.
			commanderOfficer = json.optInt("commander_officer");
			techOfficer = json.optInt("tech_officer");
			resourcesOfficer = json.optInt("resources_officer");
			fleetOfficer = json.optInt("fleet_officer");
			engineerOfficer = json.optInt("engineer_officer");
			latestNewsId 			 	 = json.optInt("latest_news_id");

			// A missing array keeps the previous planet list, which is null on the first parse,
			// and only logs an error; the three arrays below are handled the same way.
			JSONArray array = json.optJSONArray("planets_info");
			if (array != null) {
				ArrayList planetsInfoTmp = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					// optJSONObject returns null for an entry that is not an object; PlanetInfo
					// then keeps its default fields, so the list still holds one entry per array
					// slot.
					JSONObject tmp = array.optJSONObject(i);
					PlanetInfo planetInfo = new PlanetInfo(tmp);
					planetsInfoTmp.add(planetInfo);
				}
				planetsInfo = planetsInfoTmp;
			} else {
				Log.e("Server Error", "return null planetsInfo");
			}

			array = json.optJSONArray("researches");
			if (array != null) {
				ArrayList newtmp = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					JSONObject tmp = array.optJSONObject(i);
					ResearchInfo r1 = new ResearchInfo(tmp);
					// Each research gets this player as its owner.
					r1.setOwner(this);
					newtmp.add(r1);
				}
				researches = newtmp;
			} else {
				Log.e("Server Error", "return null researches");
			}

			array = json.optJSONArray("research_upgrading_events");
			if (array != null) {
				ArrayList newtmp = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					JSONObject tmp = array.optJSONObject(i);
					newtmp.add(new ResearchEvent(tmp));
				}
				// Goes through the setter, so observers receive "researchUpgradingEvents" with the
				// new list.
				this.setResearchUpgradingEvents(newtmp);
			} else {
				Log.e("Server Error", "return null research_upgrading_events");
			}

			array = json.optJSONArray("fleet_hanging_events");
			if (array != null) {
				ArrayList newtmp = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					JSONObject tmp = array.optJSONObject(i);
					FleetMissionEvent event = new FleetMissionEvent(tmp);
					// Fleet events get this player as owner; the research events above get no
					// owner.
					event.setOwner(this);
					newtmp.add(event);
				}
				// Goes through the setter, so observers receive "fleetHangingEvents" with the new
				// list.
				this.setFleetHangingEvents(newtmp);
			} else {
				Log.e("Server Error", "return null fleet_hanging_events");
			}

			JSONObject tmp = json.optJSONObject("main_planet");
			if (tmp != null) {
				// Only the first main_planet builds a Planet; later parses leave the existing one
				// in place even when the JSON differs.
				if (mainPlanet == null) {
					mainPlanet = new Planet(tmp);

				}
			}
		}
	}

	public long getEmpireId() {
		return empireId;
	}

	public long getUserId() {
		return userId;
	}

	public long getNewMessageCount() {
		return newMessageCount;
	}

	public long getMainPlanetId() {
		return mainPlanetId;
	}

	/**
	 * Scalar keys match the JSON names ("new_message_count", "dark_matter_count", "rank") while
	 * the list setters use camelCase keys; observers must use these exact strings.
	 */
	public void setNewMessageCount(long newMessageCount) {
		this.newMessageCount = newMessageCount;
		this.enable();

		this.notifyObservers("new_message_count", newMessageCount);
	}
	
	public long getDarkMatterCount() {
		return darkMatterCount;
	}

	public void setDarkMatterCount(long darkMatterCount) {
		this.darkMatterCount = darkMatterCount;
		this.enable();
		this.notifyObservers("dark_matter_count", darkMatterCount);
	}

	public long getScore() {
		return score;
	}

	public long getRank() {
		return rank;
	}

	public long getAllianceId() {
		return allianceId;
	}

	public long getAllianceApplicationId() {
		return allianceApplicationId;
	}

	public long getAllianceMembershipId() {
		return allianceMembershipId;
	}

	public boolean isQuestsComplete() {
		return questsComplete;
	}

	public String getAllianceName() {
		return allianceName;
	}

	public int getBuffTech() {
		return buffTech;
	}

	public int getBuffResources() {
		return buffResources;
	}

	public int getBuffFleet() {
		return buffFleet;
	}

	public int getBuffEngineer() {
		return buffEngineer;
	}

	public int getBuffCommander() {
		return buffCommander;
	}

	public int getBuffResourcesLeftDays() {
		return buffResourcesLeftDays;
	}

	public int getBuffTechLeftDays() {
		return buffTechLeftDays;
	}

	public int getBuffFleetLeftDays() {
		return buffFleetLeftDays;
	}

	public int getBuffCommanderLeftDays() {
		return buffCommanderLeftDays;
	}

	public int getBuffEngineerLeftDays() {
		return buffEngineerLeftDays;
	}

	public int getCommanderOfficer() {
		return commanderOfficer;
	}

	public int getTechOfficer() {
		return techOfficer;
	}

	public int getResourcesOfficer() {
		return resourcesOfficer;
	}

	public int getFleetOfficer() {
		return fleetOfficer;
	}

	public int getEngineerOfficer() {
		return engineerOfficer;
	}

	public int getLatestNewsId() {
		return latestNewsId;
	}

	public void setListener(Account listener) {
		this.listener = listener;
	}

	public Planet getMainPlanet() {
		return mainPlanet;
	}

	/**
	 * Returns the live set, so callers' additions and removals change this player's selection.
	 */
	public HashSet getSelectedIds() {
		return selectedIds;
	}

	public ArrayList getResearches() {
		return researches;
	}

	public ArrayList getResearchUpgradingEvents() {
		return researchUpgradingEvents;
	}

	public ArrayList getFleetHangingEvents() {
		return fleetHangingEvents;
	}


	public void setResearchUpgradingEvents(ArrayList researchUpgradingEvents) {
		this.researchUpgradingEvents = researchUpgradingEvents;
		this.enable();
		this.notifyObservers("researchUpgradingEvents",
				this.researchUpgradingEvents);
	}

	public void setFleetHangingEvents(ArrayList fleetHangingEvents) {
		this.fleetHangingEvents = fleetHangingEvents;
		this.enable();
		this.notifyObservers("fleetHangingEvents", this.fleetHangingEvents);
	}

	/**
	 * The alliance setters only assign and send no notification.
	 */
	public void setAllianceId(long allianceId) {
		this.allianceId = allianceId;
	}

	public void setAllianceMembershipId(long allianceMembershipId) {
		this.allianceMembershipId = allianceMembershipId;
	}

	public void setAllianceName(String allianceName) {
		this.allianceName = allianceName;
	}

	public void setAllianceApplicationId(long allianceApplicationId) {
		this.allianceApplicationId = allianceApplicationId;
	}

	public void setRank(long rank) {
		this.rank = rank;
		this.enable();
		this.notifyObservers("rank", rank);
	}

	public ArrayList getPlanetsInfo() {
		return planetsInfo;
	}

	/**
	 * Unlike the event list setters, this sends no notification.
	 */
	public void setPlanetsInfo(ArrayList planetsInfo) {
		this.planetsInfo = planetsInfo;
	}

	/**
	 * Sends "buffs" with a null value, so observers must read the counts through the getters; the
	 * other four buff setters do the same.
	 */
	public void setBuffTech(int buffTech) {
		this.buffTech = buffTech;
		this.enable();
		this.notifyObservers("buffs", null);
	}

	public void setBuffResources(int buffResources) {
		this.buffResources = buffResources;
		this.enable();
		this.notifyObservers("buffs", null);
	}

	public void setBuffFleet(int buffFleet) {
		this.buffFleet = buffFleet;
		this.enable();
		this.notifyObservers("buffs", null);
	}

	public void setBuffEngineer(int buffEngineer) {
		this.buffEngineer = buffEngineer;
		this.enable();
		this.notifyObservers("buffs", null);
	}

	public void setBuffCommander(int buffCommander) {
		this.buffCommander = buffCommander;
		this.enable();
		this.notifyObservers("buffs", null);
	}

}
