/*
 * Configures the licensing library's static com.rentevo.lib.checker.GameConfig when the activity
 * is created, then calls the inherited startGameActivity2. Values come from PlatformConfig, fixed
 * literals and this app's GameConfig.platform store channel, which picks the market id and whether
 * the device check is on.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.os.Bundle;

import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.lib.GvDrmActivity;

/**
 * Sets up the Rentevo library from PlatformConfig and the current store channel. All settings are
 * applied before the closing calls at the end of onCreate.
 */
public class GvDrmLicensingActivity extends GvDrmActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		com.rentevo.lib.util.DeviceInfo.setLogEnabled(true);
		com.rentevo.lib.checker.GameConfig.setGamePackage("com.rentevo.galaxyempire.google.platform.rentevo.SplashActivity");
		com.rentevo.lib.checker.GameConfig.setAppId(PlatformConfig.getAppId());
		
		// Platform type codes handed to the Rentevo library per store channel
		if(GameConfig.platform == StoreChannel.Rentevo_SKT) {
			com.rentevo.lib.checker.GameConfig.setMarketId((byte)1);
		} else if(GameConfig.platform == StoreChannel.Rentevo_LGT) {
			com.rentevo.lib.checker.GameConfig.setMarketId((byte)3);
		} else if(GameConfig.platform == StoreChannel.Rentevo_KT) {
			com.rentevo.lib.checker.GameConfig.setMarketId((byte)2);
		} else if(GameConfig.platform == StoreChannel.Rentevo_GooglePlay) {
			com.rentevo.lib.checker.GameConfig.setMarketId((byte)5);
		}
		
		// A channel other than the four above reaches this point without any setMarketId call.
		com.rentevo.lib.checker.GameConfig.setGameId((byte)14);
		com.rentevo.lib.checker.GameConfig.setPublicKey(PlatformConfig.getPublicKey());
		// Only the KT channel turns the device check on; every other channel sets it off
		// explicitly.
		if(GameConfig.platform == StoreChannel.Rentevo_KT )
			com.rentevo.lib.checker.GameConfig.setDeviceCheck(true);
		else
			com.rentevo.lib.checker.GameConfig.setDeviceCheck(false);

		// The test server, IDC server and push-default flags are forced off whatever the channel.
		com.rentevo.lib.checker.GameConfig.setTestServer(false);
		com.rentevo.lib.checker.GameConfig.setIdcServer(false);
		com.rentevo.lib.checker.GameConfig.setPushDefault(false);
		com.rentevo.lib.checker.GameConfig.setSignKey(PlatformConfig.getSignKey());
		com.rentevo.lib.checker.GameConfig.buildProfile();
		
		this.startGameActivity2();
	}
}
