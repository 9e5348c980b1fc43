/*
 * Feeds the tech tree to a list as cells that put buildings at even positions and researches at
 * odd positions. The count and the position mapping keep both lists in step, and getView fills the
 * shorter list's missing slots with invisible cells.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.rentevo.galaxyempire.google.tech.TechTree;
import com.rentevo.galaxyempire.google.tech.TechUnit;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.ArrayList;

public class UnitListAdapter extends BaseAdapter{
	private ArrayList primaryUnits;
	private ArrayList secondaryUnits;
	private int count;

	
	public UnitListAdapter(TechTree techTree){
		primaryUnits = techTree.getBuildings();
		secondaryUnits = techTree.getResearches();
		computeCount();			
	}
	
	/**
	 * The count is twice the longer list, so each list gets every other slot: 5 buildings and 3
	 * researches give 10. It is computed only once, at construction.
	 */
	private void computeCount(){
		if(primaryUnits.size() > secondaryUnits.size())
			count = primaryUnits.size()*2;
		else
			count = secondaryUnits.size()*2;
	}	
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {		
		// Even position p maps to building p/2 and odd p maps to research (p-1)/2. With the lists
		// above, position 7 asks for research 3, which is past the end, so null is returned.
		if((position & 0x0001)==0) {//even
			if(position/2 < primaryUnits.size()) {
				return primaryUnits.get(position/2);
			}			
		}else{ //odd
			if((position-1)/2 < secondaryUnits.size()) {
				return secondaryUnits.get((position-1)/2);
			}			
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    UnitCellView unitCellView;
	    
	    // A recycled view is cast to UnitCellView, the only kind this adapter creates.
	    if(convertView!=null) {
	        unitCellView = (UnitCellView) convertView;
	    }else {
	        unitCellView = new UnitCellView(GameHelper.activity);	        
	    }
	    
	    TechUnit unit = null;
	    
        if((position & 0x0001)==0) {//even
            if(position/2 < primaryUnits.size()) {
                unit = (TechUnit)primaryUnits.get(position/2);
            }           
        }else{ //odd
            if((position-1)/2 < secondaryUnits.size()) {
                unit = (TechUnit)secondaryUnits.get((position-1)/2);
            }           
        }
	    
        if(unit!=null) {
            unitCellView.setVisibility(View.VISIBLE);
            unitCellView.setUnit(unit);
            unitCellView.bindUnit();
        }else {
            // INVISIBLE, unlike GONE, keeps the slot's space, so the two-column alternation stays
            // aligned.
            unitCellView.setVisibility(View.INVISIBLE);
        }
        // The size is set again on every bind, scaled from 245 by 176.
        unitCellView.setLayoutParams(new AbsListView.LayoutParams(GameHelper.scaleValue(245),GameHelper.scaleValue(176)));
        return unitCellView;
	}
	
}
