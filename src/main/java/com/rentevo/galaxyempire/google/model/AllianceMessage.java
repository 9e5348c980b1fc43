/*
 * Holds one alliance chat message built from a JSON object; the constructor parses at once, and
 * the numeric level and channel codes are mapped through AccountType.fromCode and
 * MessageChannel.fromValue.
 */
package com.rentevo.galaxyempire.google.model;

import com.rentevo.galaxyempire.google.device.AccountType;
import com.rentevo.galaxyempire.google.device.MessageChannel;

import org.json.JSONObject;

public class AllianceMessage extends BaseResponse {

	private long messageId;
	private long allianceId;
	private AccountType accountLevel;
	private double createdAt;
	private MessageChannel channel;
	private String fromUserName;
	private String words;
	
	public AllianceMessage(JSONObject json) {
		super(json);
		parse(json);
	}
	
	@Override
	public void parse(JSONObject json) {
		// A null object leaves every field at its default. With the org.json opt getters, a
		// missing key gives 0 for ids, an empty string for text and NaN for created_at.
		if(json != null) {
			messageId=json.optLong("message_id");
			allianceId=json.optLong("alliance_id");
			accountLevel=AccountType.fromCode(json.optInt("account_level"));
			createdAt=json.optDouble("created_at");
			channel=MessageChannel.fromValue(json.optInt("channel"));
			fromUserName=json.optString("from_user_name");
			words=json.optString("words");
		}
	}

	public long getMessageId() {
		return messageId;
	}

	public AccountType getAccountLevel() {
		return accountLevel;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public String getWords() {
		return words;
	}

}
