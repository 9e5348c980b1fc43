/*
 * Enumerates galaxy-side and system-side navigation requests with codes 0 to 13.
 */
package com.rentevo.galaxyempire.google.device;

public enum GalaxyRequest {
	/**
	 * Code 0 is the no-request case; codes 1 to 7 are galaxy-side requests and 8 to 13 system-side
	 * ones.
	 */
	KLOCATE_NONE(0),
	kGALAXYSIDE_GOTOGALAXY(1),
	kGALAXYSIDE_UPDATEGALAXY(2),
	kGALAXYSIDE_GOTOSYSTEM_OUTGALAXY(3),
	kGALAXYSIDE_GOTOSYSTEM_INGALAXY(4),
	kGALAXYSIDE_UPDATESYSTEM(5),
	kGALAXYSIDE_UPDATESYSTEMONCEAGAIN(6),
	kGALAXYSIDE_GOTOPLANET(7),
	kSYSTEMSIDE_GOTOGALAXY(8),
	kSYSTEMSIDE_LOCATETOGALAXY(9),
	kSYSTEMSIDE_GOTOSYSTEM(10),
	kSYSTEMSIDE_UPDATESYSTEM(11),
	kSYSTEMSIDE_GOTOPLANET(12),
	kSYSTEMSIDE_ERRORREQUEST(13);
	
	private int value = 0;
	private GalaxyRequest(int value) {
		this.value = value;
	}
}
