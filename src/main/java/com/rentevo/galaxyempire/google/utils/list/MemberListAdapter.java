/*
 * Adapts a list of AllianceMember objects into MemberItemView rows for a viewer holding selfPost.
 * getView hands each row its member and the viewer's role. It then binds the row in the selected
 * layout when its membership id equals selectedId, and in the normal layout otherwise.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import com.rentevo.galaxyempire.google.device.AllianceRole;
import com.rentevo.galaxyempire.google.model.alliance.AllianceMember;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class MemberListAdapter extends BaseAdapter {
	private ArrayList members;
	private AllianceRole selfPost;
	/**
	 * -1 selects no row, unless some member has that membership id.
	 */
	private long selectedId = -1L;
	
	public MemberListAdapter(ArrayList members, AllianceRole selfPost) {
		this.members = members;
		this.selfPost = selfPost;
	}
	
	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Membership ids are used, not positions, so the selection follows a member when the list
		// order changes.
		return ((AllianceMember)members.get(position)).getMembershipId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberItemView row;
		if (convertView == null) { // Create new row
			row = new MemberItemView (GameHelper.activity);
		} else { // Use recycled row
			row = (MemberItemView) convertView;
		}
		
		row.setMember ((AllianceMember) members.get(position));
		// Both setters run before binding, because bindSelected reads the member and the viewer's
		// role.
		row.setSelfPost(selfPost);
		if (selectedId == getItemId(position)) { // Selected item
			row.bindSelected();
		} else { // Normal item
			row.bindNormal();
		}
		
		return row;
	}
	
	public long getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(long selectedId) {
		this.selectedId = selectedId;
	}
}
