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
		
		com.rentevo.lib.c.c.a(true);
		com.rentevo.lib.b.a_2.e("com.rentevo.galaxyempire.google.platform.rentevo.SplashActivity");
		com.rentevo.lib.b.a_2.a(PlatformConfig.getAppId());
		
		// Platform type codes handed to the Rentevo library per store channel
		if(GameConfig.platform == StoreChannel.Rentevo_SKT) {
			com.rentevo.lib.b.a_2.a((byte)1);
		} else if(GameConfig.platform == StoreChannel.Rentevo_LGT) {
			com.rentevo.lib.b.a_2.a((byte)3);
		} else if(GameConfig.platform == StoreChannel.Rentevo_KT) {
			com.rentevo.lib.b.a_2.a((byte)2);
		} else if(GameConfig.platform == StoreChannel.Rentevo_GooglePlay) {
			com.rentevo.lib.b.a_2.a((byte)5);
		}
		
		// A channel other than the four above leaves the platform code unset here.
		com.rentevo.lib.b.a_2.b((byte)14);
		com.rentevo.lib.b.a_2.g(PlatformConfig.getPublicKey());
		// Only the KT channel passes true; every other channel, Google Play included, passes
		// false.
		if(GameConfig.platform == StoreChannel.Rentevo_KT )
			com.rentevo.lib.b.a_2.c(true);
		else
			com.rentevo.lib.b.a_2.c(false);

		com.rentevo.lib.b.a_2.d(false);
		com.rentevo.lib.b.a_2.b(false);
		com.rentevo.lib.b.a_2.a(false);
		com.rentevo.lib.b.a_2.d(PlatformConfig.getSignKey());
		com.rentevo.lib.b.a_2.a();
		
		this.a();
	}
}
