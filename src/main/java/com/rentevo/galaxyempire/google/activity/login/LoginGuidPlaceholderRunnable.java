package com.rentevo.galaxyempire.google.activity.login;

/**
 * Runnable holding a LoginGuidActivity; calling run always throws a RuntimeException.
 */
class LoginGuidPlaceholderRunnable implements Runnable {

    final LoginGuidActivity activity;

    LoginGuidPlaceholderRunnable(LoginGuidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        throw new RuntimeException();
    }
}
