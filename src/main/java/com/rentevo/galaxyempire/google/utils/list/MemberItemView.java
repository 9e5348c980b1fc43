/*
 * Displays one alliance member as a row that switches between a compact panel and an expanded,
 * selected panel, each inflated lazily from its own ViewStub. The adapter supplies the member and
 * the viewer's own role, then calls bindNormal or bindSelected. Each bind hides the other panel
 * before showing its own, so a recycled row can flip either way. The selected panel starts a fade
 * on its image and picks which of four action buttons to show, from whether the member is the
 * viewer and how the two roles' codes compare.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.AllianceRole;
import com.rentevo.galaxyempire.google.device.ChatRole;
import com.rentevo.galaxyempire.google.model.alliance.AllianceMember;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class MemberItemView extends FrameLayout implements Animation.AnimationListener {
	private RelativeLayout root;
	private ViewGroup normalContainer, selectedContainer;
	private TextView nameView, positionView, scoreView, selectedNameView;
	private Button primaryButton, secondaryButton, tertiaryButton, quaternaryButton;
	private ImageView selectedImage;
	private Animation fadeAnimation;
	private boolean animationPending = false;
	/**
	 * Computed in bindSelected; updateButtons reads it to choose the visible buttons.
	 */
	private ChatRole status;
	/**
	 * The viewer's own alliance role, which the adapter sets before either bind method runs.
	 */
	private AllianceRole selfPost;
	private AllianceMember member;
		
	public MemberItemView(Context context) {
		super(context);
		addView(createView());
	}
	
	private View createView() {
		// Inflated without a parent and added as this frame's only child in the constructor.
		root = (RelativeLayout) LayoutInflater.from(GameHelper.activity).inflate(R.layout.alliance_member_row, null);
		GameHelper.scaleViewGroup((ViewGroup) root.findViewById(R.id.root));
		return root;
	}
	
	public void setSelfPost(AllianceRole post) {
		selfPost = post;
	}
	
	public AllianceMember getMember() {
		return member;
	}
	
	public void setMember(AllianceMember member) {
		this.member = member;
	}
	
	public void bindNormal() {
		// Null until bindSelected runs for the first time; after that it is only hidden.
		if (selectedContainer != null)
			selectedContainer.setVisibility(View.GONE);
		
		// A ViewStub leaves the tree once inflated, so the stub is looked up only while the
		// container is still null; later calls reuse the cached views.
		if (normalContainer == null) { // Inflate container
			normalContainer = (ViewGroup) ((ViewStub)root.findViewById(R.id.member_normal_panel)).inflate();
			GameHelper.scaleViewGroupChildren(normalContainer, true);
			
			nameView = (TextView) normalContainer.findViewById(R.id.text_name);
			positionView = (TextView) normalContainer.findViewById(R.id.text_position);
			scoreView = (TextView) normalContainer.findViewById(R.id.text_score);
		}
		normalContainer.setVisibility(View.VISIBLE);
		
		// Requires setMember first, since all three texts come from the stored member.
		setName(member.getUsername());
		setPosition(member.getPost());
		setScore(member.getScore());
	}
	
	public void setName(String name) {
		nameView.setText(name);
		// Names over 11 characters scroll without limit, and the view is selected so the marquee
		// runs; shorter names end in an ellipsis.
		if (name.length() > 11) {
			nameView.setEllipsize(TruncateAt.MARQUEE);
			nameView.setMarqueeRepeatLimit(-1);
			nameView.setSelected(true);
		} else {
			nameView.setEllipsize(TruncateAt.END);
		}
	}
	
	public void setPosition(AllianceRole position) {
		// Roles other than these three leave the previous text in place, which a recycled row may
		// have set.
		switch (position) {
			case MP_MEMBER:
				positionView.setText(GameHelper.activity.getString(R.string.str_member));
				break;
			case MP_VICE_PRESIDENT:
				positionView.setText(GameHelper.activity.getString(R.string.str_vice_president));
				break;
			case MP_PRESIDENT:
				positionView.setText(GameHelper.activity.getString(R.string.str_president));
				break;
		}
	}
	
	public void setScore(long score) {
		scoreView.setText(Long.toString(score));
		// Scores whose text exceeds 10 digits, such as 12345678901, scroll; 1234567890 is
		// truncated instead.
		if (scoreView.length() > 10) {
			scoreView.setEllipsize(TruncateAt.MARQUEE);
			scoreView.setMarqueeRepeatLimit(-1);
			scoreView.setSelected(true);
		} else {
			scoreView.setEllipsize(TruncateAt.END);
		}
	}
	
	public void bindSelected() {
		if (normalContainer != null)
			normalContainer.setVisibility(View.GONE);
		
		if (selectedContainer == null) { // Inflate container
			// The same one-time stub inflation as in bindNormal; the fade animation is loaded here
			// too, since only this panel uses it.
			selectedContainer = (ViewGroup) ((ViewStub) root.findViewById(R.id.member_selected_panel)).inflate();
			GameHelper.scaleViewGroupChildren(selectedContainer, true);
			
			selectedImage  = (ImageView) selectedContainer.findViewById(R.id.image_selected);
			selectedNameView = (TextView) selectedContainer.findViewById(R.id.text_selected_name);
			primaryButton = (Button) selectedContainer.findViewById(R.id.button_primary);
			secondaryButton = (Button) selectedContainer.findViewById(R.id.button_secondary);
			tertiaryButton = (Button) selectedContainer.findViewById(R.id.button_tertiary);
			quaternaryButton = (Button) selectedContainer.findViewById(R.id.button_quaternary);
			
			fadeAnimation = AnimationUtils.loadAnimation(GameHelper.activity, R.anim.item_fade);
			// Fill-after keeps the image at the animation's final state once it ends, instead of
			// snapping back.
			fadeAnimation.setFillAfter(true);
		}
		selectedContainer.setVisibility(View.VISIBLE);
		// startBlink needs selectedImage and fadeAnimation, which exist only after the inflation
		// above.
		startBlink();
		
		setSelectedName(member.getUsername());
		
		// The viewer is found by matching usernames against the game context; the viewer's own row
		// gets CS_SELF whatever the roles are.
		if (member.getUsername().equals(BuildingEffects.getInstance().getGameContext().getUsername())) {
			status = ChatRole.CS_SELF;
		} else {
			// A strictly higher role code makes the viewer a manager of this member; equal codes,
			// such as between two plain members, give CS_NORMAL.
			status = (selfPost.getCode() > member.getPost().getCode() ? ChatRole.CS_MANAGER : ChatRole.CS_NORMAL);
		}
		updateButtons();
	}
	
	public void setSelectedName(String name) {
		selectedNameView.setText(name);
		if (name.length() > 10) {
			selectedNameView.setEllipsize(TruncateAt.MARQUEE);
			selectedNameView.setMarqueeRepeatLimit(-1);
			selectedNameView.setSelected(true);
		} else {
			selectedNameView.setEllipsize(TruncateAt.END);
		}
	}
	
	private void updateButtons() {
		// All four buttons are set in every case, so a recycled row never keeps the visibility
		// left by an earlier member.
		switch (status) {
			case CS_NORMAL:
				primaryButton.setVisibility(View.VISIBLE);
				secondaryButton.setVisibility(View.INVISIBLE);
				tertiaryButton.setVisibility(View.INVISIBLE);
				quaternaryButton.setVisibility(View.INVISIBLE);
				break;
			case CS_MANAGER: // Own post ranks above the selected member
				primaryButton.setVisibility(View.VISIBLE);
				
				// For example, a president who outranks a selected plain member sees primary,
				// tertiary and quaternary; selecting a vice president swaps tertiary for
				// secondary.
				if (selfPost.equals(AllianceRole.MP_PRESIDENT)) { // President sees Tertiary or Secondary
					if ( member.getPost().equals(AllianceRole.MP_MEMBER) ) { // Plain member selected
						tertiaryButton.setVisibility(View.VISIBLE);
						secondaryButton.setVisibility(View.INVISIBLE);
					} else { // Vice President selected
						tertiaryButton.setVisibility(View.INVISIBLE);
						secondaryButton.setVisibility(View.VISIBLE);
					}
				} else { // Vice President doesn't see either Tertiary or Secondary
					// A manager who is not president keeps only primary and quaternary.
					tertiaryButton.setVisibility(View.INVISIBLE); 
					secondaryButton.setVisibility(View.INVISIBLE);
				}
				
				quaternaryButton.setVisibility(View.VISIBLE);
				break;
			case CS_SELF: // Own entry shows no buttons
				primaryButton.setVisibility(View.INVISIBLE);
				secondaryButton.setVisibility(View.INVISIBLE);
				tertiaryButton.setVisibility(View.INVISIBLE);
				quaternaryButton.setVisibility(View.INVISIBLE);
				break;
		}
	}
	
	/**
	 * Valid only after bindSelected has inflated the selected panel; each call starts the fade
	 * over from the beginning.
	 */
	public void startBlink() {
		animationPending   = false;
		selectedImage.startAnimation(fadeAnimation);
	}

	@Override 
	public void onAnimationStart(Animation animation) {}
	@Override
	public void onAnimationEnd(Animation animation) {}
	@Override
	public void onAnimationRepeat(Animation animation) {}
}
