/*
 * Checks on a background thread whether the user name has the shape of an e-mail address, then
 * posts one of two follow-up tasks to the main thread of the view's activity. Each follow-up task
 * receives this task, for its view and name.
 */
package com.vellazo.sdk.account;

import android.util.Patterns;

/**
 * Runs off the main thread after the local name checks: an e-mail address as user name is refused
 * on the spot, any other name goes to the server check. Both continue on the main thread.
 */
final class UsernameValidationTask implements Runnable {

    final RegisterView view;
    final String username;

    UsernameValidationTask(RegisterView view, String username) {
        this.view = view;
        this.username = username;
    }

    @Override
    public void run() {
        // matches() requires the whole name to fit the pattern, not just a part of it.
        if (Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
            view.activity.runOnUiThread(new EmailUsernameErrorTask(this));
        } else {
            view.activity.runOnUiThread(new UsernameCheckRetryTask(this));
        }
    }
}
