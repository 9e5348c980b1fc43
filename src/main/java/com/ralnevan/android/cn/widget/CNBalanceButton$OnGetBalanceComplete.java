package com.ralnevan.android.cn.widget;

/**
 * update() redraws the amount on success and only logs on error, leaving the previous text.
 */
public abstract interface CNBalanceButton$OnGetBalanceComplete {

    public void onSuccess(final CNBalanceButton$Balance result);
    public void onError(final com.ralnevan.android.Error error);

}
