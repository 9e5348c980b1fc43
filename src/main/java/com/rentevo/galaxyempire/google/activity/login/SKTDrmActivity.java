/*
 * Runs a license check before the game starts. onCreate shows a waiting dialog and posts
 * SKTDrmCheckRunnable to the main looper. runArmService creates an ArmManager, registers this
 * activity on it and passes the partner code. The callback a() dismisses the dialog and acts on
 * armManager.nNetState: states 3 and 20 show a non-cancelable failure dialog, and state 1 goes on
 * to GvDrmLicensingActivity.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.callback.MarkerListener;
import com.rentevo.galaxyempire.google.platform.rentevo.GvDrmLicensingActivity;
import com.rentevo.galaxyempire.google.platform.rentevo.PlatformConfig;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;
import com.skt.arm.ArmListener;
import com.skt.arm.ArmManager;

public class SKTDrmActivity extends GEActivity implements MarkerListener, ArmListener
{

	private ArmManager armManager;
	private String msg;
	private ProgressDialog ppd;
	/**
	 * Read once, when the activity object is constructed.
	 */
	private String licenseKey = PlatformConfig.getPartnerCode();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		msg = getString(R.string.failed_connect_network);
		ppd = new ProgressDialog(this);
		ppd.setMessage(getString(R.string.waiting_connect_network));
		ppd.show();
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new SKTDrmCheckRunnable(this));
	}

	@Override
	public void a() 
	{
		Log.d("Sample", "arm.nNetState" + armManager.nNetState);

		ppd.dismiss();
		
		// Any state other than 3, 20 or 1 leaves the screen as it is, with the progress dialog
		// already gone.
		switch (armManager.nNetState) 
		{
			case 3:
			case 20:
				showDialog(0);
				break;

			case 1:
				Intent i = new Intent(this, GvDrmLicensingActivity.class);
				startActivity(i);
				finish();
				overridePendingTransition(0, 0);
				break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{	
		// The id is ignored; every dialog built here is the same non-cancelable alert showing msg.
		return new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon)
		.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton(R.string.close, new SKTDrmFinishClickListener(this))
		.setOnKeyListener(new SKTDrmKeyListener(this)).create();
		
	}
	
	final void runArmService() 
	{
		try
		{
			armManager = null;
			armManager = new ArmManager(this);
			armManager.a(this);
			armManager.a(licenseKey);
			Log.d("Sample", "runArmService()");
		}
		catch(Exception e){
			e.printStackTrace();
			finish();
		}
	}
}
