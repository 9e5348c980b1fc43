/*
 * A vertical, centered panel built by build() from a spinner, a message line and a retry button,
 * in that order. The three views are package-visible fields so that the charge screen can show or
 * hide them and set the message. Clicks on the retry button go to the shared CardChargeForm
 * instance.
 */
package com.vellazo.sdk.charge;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Status panel of the phone card screen: a spinner, a message and a retry button whose clicks go to
 * CardChargeForm.
 */
public class ExchangeDialogHelper extends LinearLayout {
    private final ChargeActivity activity;
    View progressView;
    TextView messageView;
    View retryButton;

    public ExchangeDialogHelper(Context context, ChargeActivity activity) {
        super(context);
        this.activity = activity;
    }

    /**
     * Call this once after construction, since each call adds another set of views.
     */
    public ExchangeDialogHelper build() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The child views are created on the activity passed in, not on the context given to the
        // panel.
        progressView = new ProgressBar(activity);
        messageView = new TextView(activity);
        messageView.setTextColor(0xFF323232);
        messageView.setPadding(10, 10, 10, 10);
        Button retry = new Button(activity);
        retry.setText("重试");
        retry.setOnClickListener(CardChargeForm.getInstance());
        retryButton = retry;
        addView(progressView);
        addView(messageView);
        addView(retryButton);
        return this;
    }
}
