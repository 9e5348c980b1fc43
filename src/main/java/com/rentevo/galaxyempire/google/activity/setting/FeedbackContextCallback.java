/*
 * Keeps a user name and service name from its constructor; the one-argument a method puts them in
 * a fresh map under the keys "username" and "service" and passes that map to a_2.a.
 */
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

  FeedbackContextCallback(MainSettingActivity activity, String userName, String serviceName)
  {
    this.activity = activity;
    this.userName = userName;
    this.serviceName = serviceName;
  }

  /**
   * Empty, so the activity and the contact and remark maps passed here are ignored.
   */
  public void a(Activity activity, Map contact, Map remark)
  {
  }

  public void a(Activity activity)
  {
    HashMap contextData = new HashMap();
    contextData.put("username", this.userName);
    contextData.put("service", this.serviceName);
    a_2.a(contextData);
  }
}
