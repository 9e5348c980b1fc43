/*
 * Runnable bound to an AutoReloginActivity whose run always throws a RuntimeException and does
 * nothing else.
 */
package com.rentevo.galaxyempire.google.activity.login;

class AutoReloginPlaceholderRunnable implements Runnable
{

    AutoReloginPlaceholderRunnable(AutoReloginActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        throw new RuntimeException();
    }

    final AutoReloginActivity activity;
}
