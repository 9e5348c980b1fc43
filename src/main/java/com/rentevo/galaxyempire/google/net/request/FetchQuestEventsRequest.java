/*
 * Fetches the quest events of a player and uses the reply to refresh the active planet and the
 * empire before handing the current and next quests to the caller. onRequestFinished needs
 * empire_info, planet_info, cur_quest and next_quest in the reply. getJSONObject throws for any
 * missing one, which lands in the catch and reports -1. onRequestResult notifies only the base
 * handler, so the PairListener hears about success only.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.Quest;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.PairListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import org.json.JSONObject;

public class FetchQuestEventsRequest extends RequestResultHandler {

	private String baseUrl;	
	private PairListener callback;
	
	public FetchQuestEventsRequest(Server account, long player_id, PairListener callback,
			RequestResultListener resultListener)
	{
		super(resultListener);
		
		this.callback = callback;
		baseUrl = account.getRootUrl();
		
		// For player id 9 the string becomes <root>quest_events?user_id=9.json, with the .json
		// suffix after the id inside the query.
		String urlStr = String.format("%squest_events?user_id=%d.json", baseUrl, player_id);
		ApiRequest request = new ApiRequest(this, null);
		request.sendGetWithUdid(urlStr, GameHelper.getAndroidId());
	}
	
	@Override
	public void onRequestFinished(ApiRequest request)
	{	
		
		try
		{
			String response = new String(request.responseBody, "UTF-8");
			if(response.length() > 0)
			{
				JSONObject json = new JSONObject(response);
				JSONObject empireJson = json.getJSONObject("empire_info");
				JSONObject planetJson = json.getJSONObject("planet_info");
				
				// The empire comes from the game context, and the planet data is applied to
				// whichever planet is the active scene, not to the main planet.
				PlayerInfo playerInfo = BuildingEffects.getInstance().getGameContext().getEmpire();
				Planet current = BuildingEffects.getInstance().getActiveScene();
				current.parse(planetJson);
				playerInfo.parse(empireJson);
				
				JSONObject questTwo = json.getJSONObject("cur_quest");
				Quest curQuest = new Quest(questTwo);
				JSONObject questThree = json.getJSONObject("next_quest");
				Quest nextQuest = new Quest(questThree);
				// Both quests are built before the callback runs, so a bad next_quest also stops
				// the current quest from being delivered.
				callback.onPair(curQuest, nextQuest);
				
				super.onRequestFinished(request);
			}
			else
			{
				onRequestResult(request, -1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			onRequestResult(request, -1);
		}
	}

	@Override
	public void onRequestResult(ApiRequest request, int errorMsgId) {
		super.onRequestResult(request, errorMsgId);
	}
}
