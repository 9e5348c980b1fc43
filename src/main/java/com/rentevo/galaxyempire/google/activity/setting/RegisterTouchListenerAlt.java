package com.rentevo.galaxyempire.google.activity.setting;

import android.view.MotionEvent;
import android.view.View;

class RegisterTouchListenerAlt
  implements View.OnTouchListener
{
  final RegisterActivity activity;

  RegisterTouchListenerAlt(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Same as RegisterTouchListener: only the Y position reaches shouldHideKeyboard, whose result is
    // returned.
    return this.activity.shouldHideKeyboard(paramMotionEvent.getY());
  }
}
