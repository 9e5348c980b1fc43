/*
 * Identifies the user, system and saved mail folders and supplies each folder's localized title
 * from Android string resources.
 */
package com.rentevo.galaxyempire.google.device;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public enum MailFolder {
	MAIL_USER(1),
	MAIL_SYSTEM(2),
	MAIL_SAVED(3);
	
	private int code = 0;
	
	private MailFolder(int code) 
	{
		this.code = code;
	}
	
	/**
	 * Reads strings through GameHelper.activity, so that field must be set before calling; a null
	 * type throws NullPointerException at the enum switch.
	 */
	public static String getTitle(MailFolder type)
	{
		String title = "";
		
		switch(type)
		{
		case MAIL_USER :
			title = GameHelper.activity.getString(R.string.MSG_BOX);
			break;
		case MAIL_SYSTEM :
			title = GameHelper.activity.getString(R.string.MESSAGES);
			break;
		case MAIL_SAVED :
			title = GameHelper.activity.getString(R.string.SAVED_MSG);
			break;
		default:
			break;
		} 
		
		return title;
	}
}
