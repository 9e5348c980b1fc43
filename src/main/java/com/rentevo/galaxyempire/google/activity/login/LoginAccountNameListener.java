package com.rentevo.galaxyempire.google.activity.login;

import android.view.animation.Animation;

import com.rentevo.galaxyempire.google.R;

import java.util.Random;

/**
 * When the animation ends, it shows the loading view, applies the adapter's text style, puts a
 * random loading tip in the status text and then calls tryLogin.
 */
class LoginAccountNameListener implements Animation.AnimationListener {

    final LoginAccountActivity activity;

    LoginAccountNameListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        activity.loadingView.show();

        activity.accountAdapter.applyTextStyle();

        String tips[] = activity.getResources().getStringArray(R.array.LoadingTips);
        // Seeded with the current time; nextInt(tips.length) picks 0 to length minus one, and an
        // empty LoadingTips array would make it throw.
        Random r = new Random(System.currentTimeMillis());
        activity.pendingTips = tips[r.nextInt(tips.length)];
        activity.statusText.setText(activity.pendingTips);

        activity.tryLogin();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
