/*
 * Two construction kinds, building and research, coded 1 and 2.
 */
package com.rentevo.galaxyempire.google.device;

public enum ConstructionKind {
	TTC_BUILDING 	(01), // 建筑物.
	TTC_RESEARCH 	(02); // 研究.
	
	private int code = 0;
	
	private ConstructionKind (int _code) {
		code = _code;
	}
}
