package com.rentevo.galaxyempire.google.activity.setting;

import android.app.Activity;

import com.umeng.fb.a_2;
import com.umeng.fb.c.b_2;

import java.util.HashMap;
import java.util.Map;

class FeedbackContextCallback
  implements b_2
{
  final MainSettingActivity activity;
  private final String userName;
  private final String serviceName;

  FeedbackContextCallback(MainSettingActivity paramMainSettingActivity, String paramString1, String paramString2)
  {
    this.activity = paramMainSettingActivity;
    this.userName = paramString1;
    this.serviceName = paramString2;
  }

  /**
   * Left empty; only the single-argument callback below does anything.
   */
  public void a(Activity paramActivity, Map paramMap1, Map paramMap2)
  {
  }

  /**
   * Passes the user and service names given at construction, keyed "username" and "service", to
   * a_2.a.
   */
  public void a(Activity paramActivity)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("username", this.userName);
    localHashMap.put("service", this.serviceName);
    a_2.a(localHashMap);
  }
}
