package com.rentevo.galaxyempire.google.activity.setting;

import android.view.MotionEvent;
import android.view.View;

class RegisterTouchListener
  implements View.OnTouchListener
{
  final RegisterActivity activity;

  RegisterTouchListener(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Only the vertical position is forwarded; shouldHideKeyboard's result decides whether the touch is
    // consumed.
    return this.activity.shouldHideKeyboard(paramMotionEvent.getY());
  }
}
