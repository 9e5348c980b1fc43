/*
 * Checks the app license through LGUArmManager behind a progress dialog and, on success, moves on
 * to GvDrmLicensingActivity. onCreate shows the dialog and posts LGUDrmCheckRunnable to the main
 * looper. runArmService creates the manager, registers this activity as its listener and connects
 * with the partner code, and the manager reports back through onResult. onResult reads the shared
 * armManager's netState and resCode, then either continues or shows the retry alert built by
 * onCreateDialog.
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
import com.lorvito.arm.LGUArmListener;
import com.lorvito.arm.LGUArmManager;

public class LGUDrmActivity extends GEActivity implements MarkerListener,
		LGUArmListener {
	private LGUArmManager armManager;
	private String drmKey = PlatformConfig.getPartnerCode();
	private String message;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		this.message = getString(R.string.alert_try_again);		
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(getString(R.string.progress_dialog));
		// The progress dialog stays up until onResult() dismisses it.
		this.progressDialog.show();

		// Posting instead of calling directly defers the work until onCreate has returned, so the
		// progress dialog is already up.
		new Handler(Looper.getMainLooper()).post(new LGUDrmCheckRunnable(this));
	}

	@Override
	public void onResult() {
		Log.d("Sample", "arm.netState" + this.armManager.netState);
		this.progressDialog.dismiss();
		// netState 1 with resCode 1 is the only path forward. netState 1 with any other resCode,
		// or netState 2 or 3, shows dialog 0; any other netState only dismisses the progress
		// dialog.
		switch (this.armManager.netState) {
		case 1:
			if (this.armManager.resCode == 1) {
				Intent intent = new Intent(this, GvDrmLicensingActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			} else {
				showDialog(0);
			}
			break;
		case 2:
		case 3:
			showDialog(0);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
				.setIcon(R.drawable.kt_icon)
				.setMessage(this.message)
				.setCancelable(false)
				.setPositiveButton(R.string.alert_yes,
						new LGUDrmFinishClickListener(this))
				.setOnKeyListener(new LGUDrmKeyListener(this))
				.create();
	}

	final void runArmService() {
		try {
			this.armManager = null;
			// The listener is set before connectService so the result callback reaches this
			// activity; armManager must be non-null by the time onResult runs.
			this.armManager = new LGUArmManager(this);
			this.armManager.setListener(this);
			this.armManager.connectService(drmKey);

			Log.d("Sample", "runArmService()");
		} catch (Exception e) {
			e.printStackTrace();
			// If creating or connecting the manager throws, the activity finishes and no retry
			// alert is shown.
			finish();
		}
	}
}
