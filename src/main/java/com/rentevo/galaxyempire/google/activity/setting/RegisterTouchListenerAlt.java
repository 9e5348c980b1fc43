package com.rentevo.galaxyempire.google.activity.setting;

import android.view.MotionEvent;
import android.view.View;

class RegisterTouchListenerAlt
  implements View.OnTouchListener
{
  final RegisterActivity activity;

  RegisterTouchListenerAlt(RegisterActivity activity)
  {
    this.activity = activity;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    // Same as RegisterTouchListener: only the Y position reaches shouldHideKeyboard, whose result is
    // returned.
    return this.activity.shouldHideKeyboard(event.getY());
  }
}
