/*
 * Checks on every resume whether the device meets minimum screen, CPU and memory limits, and
 * records the measured values in GameConfig. onCreate registers the device and sets up the gift
 * manager. onResume then runs collectDeviceInfo, which may set isRun to 0 and a DeviceLimitReason.
 * While isRun is 1, onResume opens the activity that GameConfig.platform selects and finishes.
 * Otherwise showMessage shows the notice for the recorded reason. A model listed in the device
 * catalog skips the hardware checks and takes the catalog's figures instead.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.Tap4FunLogoActivity;
import com.rentevo.galaxyempire.google.device.DeviceLimitReason;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.MarkerListener;
import com.rentevo.galaxyempire.google.platform.rentevo.GvDrmLicensingActivity;
import com.rentevo.galaxyempire.google.platform.rentevo.PlatformConfig;
import com.rentevo.nexus2.cpi.GiftManager;
import com.rentevo.galaxyempire.google.utils.DeviceCatalog;
import com.rentevo.galaxyempire.google.utils.DeviceProfile;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;

public class LoginNotSuitableActivity extends GEActivity implements MarkerListener 
{	
	private TextView 		messageView;
	private ViewGroup 		pageLayout;
	/**
	 * Stays NO_REASON unless a check fails; showMessage turns it into the text shown.
	 */
	private DeviceLimitReason reason = DeviceLimitReason.NO_REASON;
	
	// 0 shows the not-suitable notice, 1 continues to the next screen
	private int   isRun = 1;
	/**
	 * Dots per inch used to turn pixel sides into inches; collectDeviceInfo replaces the 1.0
	 * default before any size is computed.
	 */
	private float densityDpi 	  = 1.0f;
	
	/**
	 * Keeps the view tree from being scaled again on later resumes.
	 */
	private boolean 	firstResume = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.d("Debug", "on Create LoginNotSuitableActivity");
		
		if(GameHelper.umengEnabled)
			com.umeng.a.a_2.c(this);
		
		setContentView(R.layout.phone_not_suitable);
		bindViews();
		
		firstResume = true;
		// This runs before onResume calls collectDeviceInfo, so it always sends the initial
		// isRun of 1.
		RequestManager.getInstance().sendRegisterDevice(isRun, -1L, this);
		
		GiftManager.setDuration(1);
		GiftManager.init(this, PlatformConfig.getServiceCode(), com.rentevo.lib.checker.GameConfig.getGameId(), 
				com.rentevo.lib.checker.GameConfig.getCompanyId(), com.rentevo.lib.checker.GameConfig.getMarketId());
	}
			
	private void bindViews()
	{	
		pageLayout = (ViewGroup) this.findViewById(R.id.pageLayout);
		messageView = (TextView) findViewById(R.id.MessageView);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Debug", "on Resume LoginNotSuitableActivity");
		
		// Runs on every resume, so GameConfig is refreshed before each decision below.
		collectDeviceInfo();
		GameHelper.updateScreenScale();
		if(firstResume)
			GameHelper.scaleViewGroup((ViewGroup) this.findViewById(R.id.main_view));
		firstResume = false;
		// isRun is only ever set to 0, never back to 1. Once a check fails, every later
		// resume shows the notice.
		if(isRun == 0)
		{
			showMessage();
		}
		else
		{
			Intent i = null;
			
			switch (GameConfig.platform) 
			{
				case Rentevo_LGT :
					i = new Intent(this, LGUDrmActivity.class);
					break;
					
				case Rentevo_KT :
					i = new Intent(this, KTDrmActivity.class);
					break;
					
				case Rentevo_GooglePlay: 
					i = new Intent(this, GvDrmLicensingActivity.class);
					break;
					
				case Rentevo_SKT :
					i = new Intent(this, SKTDrmActivity.class);
					break;
					
				default :
					i = new Intent(this, Tap4FunLogoActivity.class);
					break;
			}
			
			startActivity(i);
			finish();
			// Called after finish with zero resources, so no transition animation plays between
			// the two screens.
			overridePendingTransition(0, 0);
		}
	}
	
	private void collectDeviceInfo()
	{
		Display display = getWindowManager().getDefaultDisplay();
		// Raw pixel sides of the default display; orientation doesn't matter because the sides are
		// sorted below.
		int widthPixels = display.getWidth();
		int heightPixels = display.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Must be set before applyWhitelistedProfile, which recomputes screenSize with it.
		densityDpi = dm.densityDpi;
		long mem = readTotalMemory();
		long cpu = readMaxCpuFreq();
		
		// The short side goes to screenShortSide and the long side to screenLongSide, so the checks
		// hold in either orientation.
		if(widthPixels > heightPixels)
		{
			GameConfig.screenShortSide = heightPixels;
			GameConfig.screenLongSide = widthPixels;
		}
		else
		{
			GameConfig.screenShortSide = widthPixels;
			GameConfig.screenLongSide = heightPixels;
		}
		
		GameConfig.cpuRate = cpu;
		GameConfig.memory = mem;
		// Example: 480x800 pixels at 240 dpi gives 2.0 by 3.33 inches, and formatScreenInches
		// returns about "4.09".
		GameConfig.screenSize = formatScreenInches((float) GameConfig.screenShortSide
				/ densityDpi, (float) GameConfig.screenLongSide / densityDpi);
		GameConfig.sdkVersion = GameHelper.getSdkVersion();
		GameConfig.phoneModel = android.os.Build.MODEL;
		GameConfig.language = getString(R.string.server_language);
		GameConfig.sdkInt = android.os.Build.VERSION.SDK_INT;

		// Whitelisted models skip the hardware checks
		if (applyWhitelistedProfile(GameConfig.phoneModel))
		{
			Log.d("Debug", "white list phone!");
			// Returns without touching isRun, so a catalog model is never failed by the checks
			// below.
			return;
		}
		
		// Check phone
		if(   GameConfig.screenShortSide < 480 
			|| GameConfig.screenLongSide < 800)
		{
			// Each failed check records its reason and returns, so only the first failing check is
			// reported.
			isRun = 0;
			reason 		= DeviceLimitReason.RESOLUTION_LOW;
			return;
		}		

		// cpuinfo_max_freq is in kHz, so dividing by 1000 gives MHz; for example, 1000000 kHz is
		// 1000 MHz and passes. A value of 0 means the frequency could not be read and skips this
		// check.
		if (cpu > 0 && cpu / 1000 < 600) 
		{
			isRun = 0;
			reason 		= DeviceLimitReason.CPU_FREQUENCE_LOW;
			return;
		}

		// The two named store channels accept less memory (200000 KB) than every other channel
		// (300000 KB). A total of 0, meaning it could not be read, passes both checks.
		if(StoreChannel.Anzi == GameConfig.platform 
				|| StoreChannel.Baidu == GameConfig.platform)
		{
			if (mem > 0 && mem < 200000)
			{
				isRun = 0;
				reason = DeviceLimitReason.MEMORY_SIZE_LOW;
				return;
			}
		}
		else
		{
			if (mem > 0 && mem < 300000)
			{
				isRun = 0;
				reason = DeviceLimitReason.MEMORY_SIZE_LOW;
				return;
			}
		}
		
		// Reached only when every check passed. Below 350000 KB the device is marked low-memory,
		// and that includes an unread total of 0.
		if(mem < 350000)
		{
			Log.i("Test", "LowMemDevice: true");
			GameConfig.lowMemoryDevice = true;
		}
	}

	/**
	 * Returns the screen diagonal in inches, or an empty string when a size is not positive.
	 */
	private String formatScreenInches(float width, float height) {
		String ret = "";
		// Width and height are in inches. The diagonal gets 0.2 added and is formatted in the
		// default locale with at most two decimals, so the decimal separator can vary.
		if (!(width <= 0) && !(height <= 0)) {
			float diagonal = FloatMath.sqrt(width * width + height * height);
			diagonal = diagonal + 0.2f;

			NumberFormat formatter = NumberFormat.getInstance();
			formatter.setMaximumFractionDigits(2);
			ret = formatter.format(diagonal);
		}

		return ret;
	}

	private void showMessage() 
	{
		// Every reason except the three low ones gets the high-resolution message, including
		// NO_REASON.
		switch(reason)
		{
			case RESOLUTION_LOW:
			case CPU_FREQUENCE_LOW:
			case MEMORY_SIZE_LOW:
				messageView.setText(R.string.phone_isnot_suitable);
				break;
				
			case RESOLUTION_HIGH:
				messageView.setText(R.string.phone_isnot_suitable_high);
				break;
				
			default:
				messageView.setText(R.string.phone_isnot_suitable_high);
				break;
		}	
		
		// The notice layout becomes visible only here.
		pageLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * @return total RAM memory volume, in KB
	 */
	private long readTotalMemory() 
	{
		long totalMemory = 0;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(
					fileReader, 2048);
			// Only the first line of the file is read. An IOException leaves 0, and
			// collectDeviceInfo treats 0 as unknown in its minimum checks.
			String line = reader.readLine();
			// We get from this function a string which is formatted
			// in this way : "MemTotal: 94396 kB"
			String str = line.substring(line.indexOf(":") + 1).trim();
			// For example, "94396 kB" becomes 94396.
			totalMemory = Long.valueOf(str.substring(0, str.indexOf(" kB")));
			reader.close();

		} catch (IOException e) 
		{
			totalMemory = 0;
		}
		return totalMemory;
	}

	/**
	 * @return maximum frequency of the first CPU core, or 0 if it cannot be read
	 */
	private long readMaxCpuFreq() 
	{
		ProcessBuilder cmd;
		String result = "";
		long ret = 0;

		try {
			// Runs cat on the first core's sysfs file and collects its standard output as the
			// frequency text.
			String[] args = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			cmd = new ProcessBuilder(args);

			java.lang.Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			// Output is gathered in 24-byte chunks and appended as text.
			while (in.read(re) != -1) 
			{
				result = result + new String(re);
			}
			in.close();
		} catch (IOException ex) {
			result = "";
		}

		// Empty or unparsable output gives 0.
		if (result.equals("")) {
			ret = 0;
		} else {
			try {
				ret = Long.valueOf(result.trim());
			} catch (Exception e) {
				ret = 0;
			}
		}

		return ret;
	}

	public void onClickBTN(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.buttonCancel:
				finish();
				break;
				
			default:
				break;
		}
		
	}
	
	/**
	 * Returns true only when model exactly equals a catalog profile name. On a match, the
	 * profile's width goes to screenLongSide and its height to screenShortSide.
	 */
	private boolean applyWhitelistedProfile(String model)
	{
		// A new catalog is built on each call and searched in order; the first exact name match
		// wins.
		DeviceCatalog catalog = new DeviceCatalog();
		ArrayList<DeviceProfile> profiles = catalog.profiles_;
		
		for(int i = 0; i < profiles.size(); i++)
		{
			DeviceProfile profile = profiles.get(i);
			if(model.equals(profile.name))
			{
				// Catalog width goes to the long side and height to the short side. screenSize is
				// then recomputed with the densityDpi set just before.
				GameConfig.screenLongSide = profile.width; 
				GameConfig.screenShortSide = profile.height; 
				GameConfig.cpuRate = profile.cpuFrequency; 
				GameConfig.memory = profile.memory; 
				GameConfig.screenSize = formatScreenInches((float) GameConfig.screenShortSide
						/ densityDpi, (float) GameConfig.screenLongSide / densityDpi);
				
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	protected void onStart()
	{
    	// The gift manager's timer runs only between onStart and onStop.
    	GiftManager.startTimer();
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
    	GiftManager.stopTimer();
		super.onStop();
	}
}
