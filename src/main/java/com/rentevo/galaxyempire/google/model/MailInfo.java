/*
 * Holds an account email and its binding status, mapped from the integer "mail_status" through
 * BindMode.fromValue; built from JSON and changeable through setters.
 */
package com.rentevo.galaxyempire.google.model;

import com.rentevo.galaxyempire.google.device.BindMode;

import org.json.JSONObject;

public class MailInfo  extends BaseResponse {

	private BindMode mailStatus;
	/**帐号(邮箱)*/
	private String email;
	
	public MailInfo(JSONObject json) {
		super(json);
		parse(json);
	}
	
	@Override
	public void parse(JSONObject json) {
		if(json != null) {
			// optInt gives 0 for a missing status, so the mapping receives 0 in that case.
			mailStatus=BindMode.fromValue(json.optInt("mail_status"));
			email=json.optString("email");
		}
	}

	public BindMode getMailStatus() {
		return mailStatus;
	}

	public String getEmail() {
		return email;
	}

	public void setMailStatus(BindMode mailStatus) {
		this.mailStatus = mailStatus;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	
}
