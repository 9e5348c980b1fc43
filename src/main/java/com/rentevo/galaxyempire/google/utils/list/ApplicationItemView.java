/*
 * Shows one alliance application as a row with the applicant's name and score, inflated once from
 * alliance_application_row. setApplication stores the model, and bind copies its username and
 * score into the two text views, switching each view to an endless marquee when its text is long.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.model.alliance.AllianceApplication;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class ApplicationItemView extends FrameLayout {
	private AllianceApplication application;
	
	private ViewGroup container;
	private TextView nameView, scoreView;
	
	public ApplicationItemView(Context context) {
		super(context);
		addView(inflateRow());
	}
	
	private View inflateRow() {
		container = (ViewGroup) LayoutInflater.from(GameHelper.activity).inflate(R.layout.alliance_application_row, null);
		GameHelper.scaleViewGroup(container); // Scale view to fit
		nameView = (TextView) container.findViewById(R.id.text_name);
		scoreView = (TextView) container.findViewById(R.id.text_score);
		return container;
	}
	
	public void setName(String name) {
		nameView.setText(name);
		// Names over 8 characters scroll without limit; the view must be selected for the marquee
		// to move.
		if (name.length() > 8) {
			nameView.setEllipsize(TruncateAt.MARQUEE);
			nameView.setMarqueeRepeatLimit(-1);
			nameView.setSelected(true);
		} else {
			nameView.setEllipsize(TruncateAt.END);
		}
	}
	
	public void setScore(long score) {
		scoreView.setText(Long.toString(score));
		// The length is that of the formatted score text, so 123456789 (9 digits) scrolls while
		// 12345678 is truncated with an ellipsis.
		if (scoreView.length() > 8) {
			scoreView.setEllipsize(TruncateAt.MARQUEE);
			scoreView.setMarqueeRepeatLimit(-1);
			scoreView.setSelected(true);
		} else {
			scoreView.setEllipsize(TruncateAt.END);
		}
	}
	
	/**
	 * Reads from the stored application, so setApplication must come first.
	 */
	public void bind() {
		setName(application.getUsername());
		setScore(application.getUserScore());
	}
	
	public AllianceApplication getApplication() {
		return application;
	}

	public void setApplication(AllianceApplication application) {
		this.application = application;
	}
}
