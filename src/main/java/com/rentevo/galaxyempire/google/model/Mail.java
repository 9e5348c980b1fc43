/*
 * Models one mail message, built either from JSON or through setters, with its creation time kept
 * both as seconds and as a "yyyy-MM-dd HH:mm" string. parse routes created_at through
 * setCreatedAt, so the seconds and the formatted string are set together unless setFormattedDate
 * later overwrites the string.
 */
package com.rentevo.galaxyempire.google.model;

import com.rentevo.galaxyempire.google.device.MailType;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Mail extends BaseResponse {

	private long id;
	private MailType messageType;
	private long fromUserId;
	private boolean isRead;
	private double createdAt;
	private String from;
	private String fromAllianceName;
	private String to;
	private String subject;
	
	/**邮件内容*/
	private String body;
	
	/**
	 * null until setCreatedAt or setFormattedDate runs, e.g. right after the no-argument
	 * constructor.
	 */
	private String formattedDate;

	public Mail() {
		
	}
	
	public Mail(JSONObject json) {
		super(json);
		parse(json);
	}
	
	@Override
	public void parse(JSONObject json) {
		if(json != null) {
			id=json.optLong("id");
			messageType=MailType.fromValue(json.optInt("message_type"));
			fromUserId=json.optLong("from_user_id");
			isRead=GameHelper.optBoolean(json,"is_read");
			// A missing created_at gives NaN, which casts to 0 in setCreatedAt and formats as the
			// epoch.
			setCreatedAt(json.optDouble("created_at"));
			from=json.optString("from");
			fromAllianceName=json.optString("from_alliance_name");
			to=json.optString("to");
			subject=json.optString("subject");
			body=json.optString("body");
		}
	}

	public String getFormattedDate() {
		return formattedDate;
	}

	public void setCreatedAt(double createdAt) {
		this.createdAt = createdAt;
		
		// Converts seconds to milliseconds and keeps the fraction: 1.5 becomes 1500; the cast
		// drops anything below a millisecond.
		long timestamp = (long)(this.createdAt * 1000);
		
		Date date = new Date(timestamp);
		// SimpleDateFormat uses the device's default time zone, so the same timestamp can give
		// different strings on different devices.
		formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	public long getId() {
		return id;
	}

	public MailType getMessageType() {
		return messageType;
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public boolean isRead() {
		return isRead;
	}

	/**
	 * Changes only the local flag.
	 */
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public double getCreatedAt() {
		return createdAt;
	}

	public String getFrom() {
		return from;
	}

	public String getFromAllianceName() {
		return fromAllianceName;
	}

	public String getTo() {
		return to;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMessageType(MailType messageType) {
		this.messageType = messageType;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setFromAllianceName(String fromAllianceName) {
		this.fromAllianceName = fromAllianceName;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setFormattedDate(String formattedDate) {
		this.formattedDate = formattedDate;
	}

	
}
