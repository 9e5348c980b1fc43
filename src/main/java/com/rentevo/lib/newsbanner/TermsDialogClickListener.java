/*
 * Runs when the cover over the agree button is tapped. It shows an alert asking the user to accept
 * the terms; the alert cannot be canceled with back or an outside tap, so only OK closes it.
 */
package com.rentevo.lib.newsbanner;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

class TermsDialogClickListener implements View.OnClickListener
{
	final DrmAuthView owner;
	private final Context context;
	
	TermsDialogClickListener(DrmAuthView owner,final Context context)
	{
		this.owner = owner;
		this.context = context;
	}
	
	public void onClick( View v )
	{
		AlertDialog.Builder hello = new AlertDialog.Builder(context);
		hello.setTitle("약관 동의");
		hello.setMessage("개인정보 수집 및 이용안내에 동의해 주세요");
		hello.setPositiveButton("OK", new DialogOkListener(this));
		AlertDialog helloAlert = hello.create();
		helloAlert.setCancelable(false);
		helloAlert.show();
	}
}
