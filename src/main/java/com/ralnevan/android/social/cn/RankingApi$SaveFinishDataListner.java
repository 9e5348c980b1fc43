package com.ralnevan.android.social.cn;

import java.util.HashMap;

public interface RankingApi$SaveFinishDataListner {

        /**
         * Callback to get the result of Ranking.saveFinishData
         * 
         * @param finishData The same variable as the parameter defined in saveFinishData method
         * @param result True if user post action to send score, otherwise false
         */
        public void ralnevanDidSaveFinishData(HashMap finishData, boolean result);
    }
