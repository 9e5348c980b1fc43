/*
 * Backs a list widget with TaskReward objects, building one row per reward. The row shows either
 * an icon plus the count, or an orange "+count name" text with no icon, depending on the reward
 * type and subtype.
 */
package com.rentevo.galaxyempire.google.activity.novicetask;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.ArrayList;

public class TaskRewardAdapter extends BaseAdapter {
	private Activity activity = null;
	/**
	 * The elements must be TaskReward instances, because getView casts each item without a check.
	 */
	private ArrayList items = null;
	
	public TaskRewardAdapter(Activity a, ArrayList objects) {
		this.activity = a;
		this.items = objects;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskReward taskReward = (TaskReward) items.get(position);
		
		// A fresh row layout is inflated on each call, and the row is scaled with GameHelper
		// before its children are filled in.
		View vi = activity.getLayoutInflater().inflate(R.layout.activity_novicetask_taskreward, null);
		GameHelper.scaleViewGroup((ViewGroup)vi.findViewById(R.id.mainLY));
		
		TextView textView = (TextView)vi.findViewById(R.id.textView);
		ImageView imageView = (ImageView)vi.findViewById(R.id.imageView);
		
		// The plain count is the default text. Types 2 and 3 replace it below, and any type other
		// than 1, 2 or 3 keeps just this number with no icon set.
		textView.setText(String.valueOf(taskReward.getRewardCount()));
				
		switch (taskReward.getRewardType()) {
			case 1:
				// Subtypes 1 to 4 each pick an icon drawable. Any other subtype leaves the image
				// view without a background, though it still shows the count.
				switch (taskReward.getRewardSubtype()) {
					case 1:
						imageView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.novicetask_icon_dilithium));
						break;
					case 2:
						imageView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.img_price_01));
						break;
					case 3:
						imageView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.img_price_03));
						break;
					case 4:
						imageView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.img_price_04));
						break;
						
				}
				break;
			// The icon is hidden and the text becomes, for example, "+5 " followed by the reward
			// name for a count of 5, drawn in the orange plate colour.
			case 2:
				imageView.setVisibility(View.GONE);
				textView.setText("+" + taskReward.getRewardCount() + " " + taskReward.getRewardName());
				textView.setTextColor(activity.getResources().getColor(R.color.orange_text_plate));
				break;
			case 3:
				imageView.setVisibility(View.GONE);
				// This case matches type 2 except that it puts two spaces between the count and
				// the name.
				textView.setText("+" + taskReward.getRewardCount() + "  " + taskReward.getRewardName());
				textView.setTextColor(activity.getResources().getColor(R.color.orange_text_plate));
				break;
		}
			
		return vi;
	}
}
