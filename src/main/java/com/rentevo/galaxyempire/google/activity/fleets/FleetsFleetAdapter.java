/*
 * Adapts an untyped list of Fleet objects to a list view, giving one FleetItemView per row and
 * reusing row views that the list hands back.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import com.rentevo.galaxyempire.google.model.fleet.Fleet;

public class FleetsFleetAdapter extends BaseAdapter {

    private ArrayList fleets;
    private Activity activity;

    /**
     * The list is kept by reference, so changes made to it later appear once the list view
     * refreshes.
     */
    public FleetsFleetAdapter(Activity a, ArrayList data) {
        fleets = data;
        activity = a;
    }

    @Override
    public int getCount() {
        return fleets.size();
    }

    @Override
    public Object getItem(int position) {
        // Builds a new row view for the position instead of returning the Fleet, because getView
        // is called here with no view to reuse.
        return (View) getView(position, null, null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View v, ViewGroup grp) {
        FleetItemView fv;

        if (v == null) {
            fv = new FleetItemView(activity);

        } else {
            // A reused view is assumed to be a FleetItemView and is bound to the fleet at the new
            // position.
            fv = (FleetItemView) v;
        }

        fv.setFleet((Fleet) fleets.get(pos));

        return fv;
    }

}
