/*
 * OK handler for the terms dialog; its body is empty, so the tap only dismisses the dialog.
 */
package com.rentevo.lib.newsbanner;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener
{
	final TermsDialogClickListener parent;
	DialogOkListener(TermsDialogClickListener parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
	}
}
