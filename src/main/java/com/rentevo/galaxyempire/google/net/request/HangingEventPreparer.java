/*
 * Asks the server to prepare a hanging event for a fleet slot and returns the result as a
 * FleetMovement. The constructor turns the slot's selected fleets into two parallel
 * comma-separated lists, formats the target coordinates, and sends a GET with these lists, the
 * coordinates and the start planet id. A non-empty JSON reply becomes a FleetMovement passed to
 * onRecord. An empty body or any exception is reported as -1 through onRequestResult, which calls
 * onIndex before the base handler.
 */
package com.rentevo.galaxyempire.google.net.request;

import android.util.Log;

import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.model.fleet.FleetMovement;
import com.rentevo.galaxyempire.google.model.fleet.FleetSlot;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.IntDataListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HangingEventPreparer extends RequestResultHandler {

	private IntDataListener	empireCallback;

	public HangingEventPreparer( Server server, FleetSlot slot, IntDataListener callback, RequestResultListener listener ) {
		super(listener);
		this.empireCallback = callback;

		StringBuilder fleetIds = new StringBuilder();
		StringBuilder fleetCntIds = new StringBuilder();

		ArrayList<Fleet> unitList = slot.getUnits();
		for (Fleet fleet : unitList) {
			// A fleet with nothing selected is left out of both lists at once, so each id stays
			// aligned with its count. For example, ids 5, 7 and 9 with counts 3, 0 and 2 give
			// "5,9" and "3,2".
			if (fleet.getSelectedCount() == 0) continue;

			// A comma is added only in front of later entries, so a list never starts or ends with
			// one.
			if (fleetIds.length() == 0) {
				fleetIds.append(String.format("%d", fleet.getFleetId()));
			} else {
				fleetIds.append(String.format(",%d", fleet.getFleetId()));
			}

			if (fleetCntIds.length() == 0) {
				fleetCntIds.append(String.format("%d", fleet.getSelectedCount()));
			} else {
				fleetCntIds.append(String.format(",%d", fleet.getSelectedCount()));
			}
		}

		// For example, galaxy 1, system 23 and position 4 give "1, 23, 4", with a space after each
		// comma.
		String fleetCoord = String.format("%d, %d, %d", slot.getTargetGalaxy(), slot.getTargetSystem(), slot.getTargetPosition());

		// When no fleet is selected, no request is sent, so neither onRecord nor onIndex is ever
		// called for this handler.
		if (fleetIds.length() > 0 && fleetCntIds.length() > 0 && fleetCoord.length() > 0) {
			String url = String.format("%sfleet_hanging_events/prepare_hanging.json", server.getRootUrl());

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("fleet_ids", fleetIds);
			params.put("fleet_cnt_ids", fleetCntIds);
			params.put("end_p_pos", fleetCoord);
			// The slot must have a start planet. A null one throws here in the constructor, before
			// any request exists.
			params.put("start_p_id", slot.getStartPlanet().getPlanetId());

			ApiRequest request = new ApiRequest(this, null);
			request.sendGetWithParams(url, params, null);
		}
	}

	@Override
	public void onRequestFinished( ApiRequest request ) {
		try {
			String response = new String(request.responseBody, "UTF-8");
			Log.d("Debug", "UpdateEmpire requestSucceeded return entity: " + response);
			if (response.length() > 0) {
				JSONObject jContent = new JSONObject(response);
				FleetMovement fMove = new FleetMovement(jContent);

				empireCallback.onRecord(fMove);

				super.onRequestFinished(request);
			} else {
				this.onRequestResult(request, -1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			this.onRequestResult(request, -1);
		}
	}

	@Override
	public void onRequestResult( ApiRequest request, int errCode ) {
		empireCallback.onIndex(errCode);
		super.onRequestResult(request, errCode);
	}
}
