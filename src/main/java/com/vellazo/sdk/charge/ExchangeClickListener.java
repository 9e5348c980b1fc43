/*
 * Remembers the current charge type on the activity's type stack, then switches to the charge
 * method list.
 */
package com.vellazo.sdk.charge;

import android.view.View;

/** "Change charge method" of the title bar: back to the method list; Back returns to this type. */
final class ExchangeClickListener implements View.OnClickListener {

    final ChargeActivity activity;

    ExchangeClickListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The push must come first so that a later Back can pop this type and return to it.
        activity.typeStack.push(activity.chargeType);
        activity.startAlipayCharge(false);
    }
}
