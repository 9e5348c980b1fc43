/*
 * Adapts a quest's target list to rows in the rewards panel: each row shows the target title, and
 * a finished target gets a visible check icon and gray text.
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

public class TaskItemAdapter extends BaseAdapter {
	private Activity activity = null;
	/**
	 * Raw list; getView casts each element to TaskTarget, so it must hold only those.
	 */
	private ArrayList items = null;

	public TaskItemAdapter(Activity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskTarget target = (TaskTarget)items.get(position);

		// A new row is inflated and scaled on each call; convertView is not used.
		View view = activity.getLayoutInflater().inflate( R.layout.novicetask_item, null);
		GameHelper.scaleViewGroup((ViewGroup) view.findViewById(R.id.main_layout));
		
		TextView textView = (TextView)view.findViewById(R.id.novice_task_target_text);
		ImageView iconView = (ImageView)view.findViewById(R.id.novice_task_target_check);
		

		textView.setText(target.getTargetTitle());

		// Unfinished targets keep the layout's own icon visibility and text color.
		if(target.isFinished()) {
			iconView.setVisibility(View.VISIBLE);
			textView.setTextColor(activity.getResources().getColor(R.color.novice_task_item_text_gray));
		}

		return view;
	}
}
