package com.rentevo.galaxyempire.google.activity.login;

/**
 * Runnable bound to a LoginAccountActivity whose run always throws RuntimeException.
 */
class LoginAccountPlaceholderRunnable implements Runnable {

    final LoginAccountActivity activity;

    LoginAccountPlaceholderRunnable(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        throw new RuntimeException();
    }

}
