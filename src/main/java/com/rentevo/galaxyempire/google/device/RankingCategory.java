/*
 * Ranking board categories coded 1 to 5, split between score boards and battle-record boards.
 */
package com.rentevo.galaxyempire.google.device;

public enum RankingCategory {
	RC_SCORE_PLAYER 	(01),  //玩家分数排行榜
	RC_SCORE_ALLIANCE	(02),  //联盟分数排行榜
	RC_SCORE_MYRANK		(03),  //我的分数排行榜
	RC_RECORD_PLAYER	(04),  //玩家战绩排行榜
	RC_RECORD_MYRANK 	(05);  //我的战绩排行榜
	
	private int code = 0;
	
	private RankingCategory (int _code) {
		code = _code;
	}
}
