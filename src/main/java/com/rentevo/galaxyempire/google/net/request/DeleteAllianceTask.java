/*
 * Deletes an alliance by posting _method=delete to that alliance's URL. The finish handler never
 * reads the response body: any finished request clears the empire's alliance application, id,
 * membership and name, then calls the optional callback's onComplete. Result codes go to onIndex9
 * and then to the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Base64;

import java.util.LinkedHashMap;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerG;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class DeleteAllianceTask extends RequestResultHandler {
	
	private VoidIntListenerG callback;
	
	private String baseUrl;

	public DeleteAllianceTask(Server server, long allianceId, VoidIntListenerG callback, RequestResultListener listener) {
		super(listener);
		
		this.callback = callback;
		
		this.baseUrl = server.getRootUrl();
		
		String username = "";
		String password = "";
		if(BuildingEffects.getInstance().getGameContext() != null) {
			username = BuildingEffects.getInstance().getGameContext().getUsername();
			password = BuildingEffects.getInstance().getGameContext().getPassword();
		}
		
		String url = String.format("%salliances/%d.json", baseUrl, allianceId);
		
		LinkedHashMap<String,Object> postParams = new LinkedHashMap<String,Object>();
		postParams.put("_method", "delete");
		postParams.put("username", GameHelper.urlEncode(Base64.encodeToString(GameHelper.encryptAes(username.getBytes(), "YOUR_AES_KEY_HERE_______________".getBytes(), new byte[16]), Base64.DEFAULT)));
		
		String body = ApiRequest.buildQueryString(postParams);
		new ApiRequest(this, null).sendPost(url, body, username, password, GameHelper.getAndroidId());
	}
	
	/**
	 * There is no body check and no try block. The empire is reset whatever the reply contains,
	 * and a missing game context throws straight out of this method.
	 */
	@Override
	public void onRequestFinished(ApiRequest request) {
		PlayerInfo player = BuildingEffects.getInstance().getGameContext().getEmpire();
		player.setAllianceApplicationId(0L);
		player.setAllianceId(0L);
		player.setAllianceMembershipId(0L);
		// Zero ids and a null name mark the empire as belonging to no alliance.
		player.setAllianceName(null);
		
		if (callback != null) callback.onComplete();
		
		super.onRequestFinished(request);
	}
	
	@Override
	public void onRequestResult(ApiRequest request, int resultCode) {
		// This path does not undo or change the empire fields; it only forwards the code.
		if (callback != null) callback.onIndex9(resultCode);
		
		super.onRequestResult(request, resultCode);
	}

}
