/*
 * Builds one row of an alliance ranking list from the alliance_row layout and fills it from an
 * Alliance model. A caller stores the model with setAlliance and then calls bind, which writes the
 * name, the member count, and either a medal image (rank up to 3) or the rank number. Tapping the
 * detail button hands the stored alliance to AllianceInfoActivity through its static field and
 * then starts that activity.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.building.alliance.AllianceInfoActivity;
import com.rentevo.galaxyempire.google.model.alliance.Alliance;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class AllianceItemView extends FrameLayout implements View.OnClickListener {
	private ViewGroup root;
	private Alliance alliance;
	private ImageView rankImage;
	private Button detailButton;
	private TextView rankView, nameView, memberCountView;
	private ViewGroup rankImageContainer;
	
	public AllianceItemView(Context context) {
		super(context);
		addView(createView());
	}
	
	private View createView() {
		// Inflated with no parent; the constructor adds the result as this frame's only child, and
		// the views found below are reused for every later bind.
		root = (ViewGroup) LayoutInflater.from(GameHelper.activity).inflate(R.layout.alliance_row, null);
		GameHelper.scaleViewGroup((ViewGroup) root.findViewById(R.id.root));
		
		rankView = (TextView) root.findViewById(R.id.text_rank_num);
		nameView = (TextView) root.findViewById(R.id.text_alliance_name);
		memberCountView = (TextView) root.findViewById(R.id.text_alliance_member);
		detailButton = (Button) root.findViewById(R.id.button_detail);
		detailButton.setOnClickListener(this);
		
		return root;
	}
	
	@Override
	public void onClick(View v) {
	    // The alliance is handed over through a static field, so it must be assigned before the
	    // activity starts; a click before setAlliance passes null.
	    AllianceInfoActivity.allianceInfo = alliance;
	    Intent intent = new Intent(GameHelper.activity, AllianceInfoActivity.class);
	    GameHelper.activity.startActivity(intent);
	}
	
	public void setRankNum(long num) {
		rankView.setText (Long.toString(num));
	}
	
	public void setAllianceName(String name) {
		nameView.setText(name);
		// Names longer than 10 characters scroll endlessly (repeat limit -1), and selecting the
		// view is what lets the marquee move; an 11-character name scrolls, while a 10-character
		// one is cut with an ellipsis.
		if (name.length() > 10) {
			nameView.setEllipsize (TruncateAt.MARQUEE);
			nameView.setMarqueeRepeatLimit (-1);
			nameView.setSelected (true);
		} else {
			nameView.setEllipsize(TruncateAt.END);
		}
	}
	
	public void setMemberNum(long num) {
		memberCountView.setText (Long.toString(num));
	}
	
	public Alliance getAlliance() {
		return alliance;
	}

	public void setAlliance(Alliance alliance) {
		this.alliance = alliance;
	}

	/**
	 * Requires setAlliance first, since every value is read from the stored alliance.
	 */
	public void bind() {
		setAllianceName(alliance.getAllianceName());
		setMemberNum(alliance.getMemberCount());
		
		// Any rank at or below 3, including 0 or negatives, takes the medal path; rank 2 shows a
		// medal, and rank 7 shows the text "7".
		if ( alliance.getAllianceRank() <= 3 ) { // Display medal
			rankView.setVisibility(View.GONE);
			
			// A ViewStub can be inflated only once, so the container is cached and later binds
			// just toggle its visibility.
			if (rankImageContainer == null) {
				rankImageContainer = (ViewGroup) ((ViewStub) root.findViewById(R.id.image_medal_container)).inflate();
				GameHelper.scaleViewGroupChildren(rankImageContainer, true);
				rankImage = (ImageView) rankImageContainer.findViewById(R.id.image_medal);
			}
			rankImageContainer.setVisibility(View.VISIBLE);
			rankImage.setImageResource(GameHelper.getNotificationIcon((int)alliance.getAllianceRank()));
		} else {
			// A recycled row that showed a medal must hide it here, or it would stay visible
			// beside the rank number.
			if (rankImageContainer != null) 
				rankImageContainer.setVisibility(View.GONE);
			rankView.setVisibility(View.VISIBLE);
			setRankNum(alliance.getAllianceRank());
		}
	}
}
