package com.ralnevan.android.social.cn;

import android.app.Activity;
import android.content.Context;

import com.ralnevan.android.utils.MLog;

import java.util.HashMap;

class RankingApi$SaveFinishDataThread extends Thread {
        final RankingApi rankingApi;
        private Activity activity;
        private Context context;
        private HashMap finishData;
        private RankingApi$SaveFinishDataListner listner;

        public RankingApi$SaveFinishDataThread(RankingApi rankingApi, Activity activity, Context context, HashMap finishData, 
                RankingApi$SaveFinishDataListner listner) {
            this.rankingApi = rankingApi;
            this.activity = activity;
            this.context = context;
            this.finishData = finishData;
            this.listner = listner;
        }

        public void run() {
            boolean result = false;
            try {
                result = rankingApi.runSaveFinishData(activity, context, finishData);
            } catch (Exception e) {
                MLog.e("Ranking", "saveFinishData error", e);
            }

            listner.ralnevanDidSaveFinishData(finishData, result);
        }
    }
