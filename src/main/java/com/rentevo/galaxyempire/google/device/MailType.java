/*
 * Maps mail kinds to codes 1 to 5 and back via getValue and fromValue.
 */
package com.rentevo.galaxyempire.google.device;

public enum MailType {
	MT_REPORT_MAIL(1),
	MT_SYSTEM_MAIL(2),
	MT_USER_MAIL(3),
	MT_ALLIANCE_MAIL(4),
	MT_EXPLORE_COMBAT(5);
	
	private int value = 0;
	private MailType(int value) {
		this.value = value;
	}
	
	/**
	 * Returns null for codes outside 1 to 5, such as 0 or 6, so callers must check before use.
	 */
	public static MailType fromValue(int value)
	{
		switch(value) {
		case 1 : return MailType.MT_REPORT_MAIL;
		case 2 : return MailType.MT_SYSTEM_MAIL;
		case 3 : return MailType.MT_USER_MAIL;
		case 4 : return MailType.MT_ALLIANCE_MAIL;
		case 5 : return MailType.MT_EXPLORE_COMBAT;
		default : return null;
		}
	}
	
	public int getValue() {
		return value;
	}
}
