/*
 * Logs each page change and passes page plus one to the activity's arrow update, so page 0 is
 * handed on as 1.
 */
package com.rentevo.galaxyempire.google.activity.login;

import com.rentevo.galaxyempire.google.utils.OnValueChangeListener;

class LoginGuidPageListener implements OnValueChangeListener 
{
	final LoginGuidActivity activity;
	
	LoginGuidPageListener(LoginGuidActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onValueChanged(int page) 
	{
		com.umeng.common.a_2.d("Debug", "page:" + page);
		activity.updatePageArrows(page + 1);
	}
}
