package com.rentevo.galaxyempire.google.activity.setting;

import android.view.MotionEvent;
import android.view.View;

class RegisterTouchListener
  implements View.OnTouchListener
{
  final RegisterActivity activity;

  RegisterTouchListener(RegisterActivity activity)
  {
    this.activity = activity;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    // Only the vertical position is forwarded; shouldHideKeyboard's result decides whether the touch is
    // consumed.
    return this.activity.shouldHideKeyboard(event.getY());
  }
}
