/*
 * A key listener that accepts only the digits 0 to 9 and reports a numeric input type, so the
 * keyboard offered matches the keys that are accepted.
 */
package com.vellazo.sdk.charge;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/** Card numbers and card passwords are digits only. */
final class CardNumberKeyListener extends NumberKeyListener {

    final CardChargeForm form;

    CardNumberKeyListener(CardChargeForm form) {
        this.form = form;
    }

    @Override
    protected char[] getAcceptedChars() {
        // Builds a new array on each call; any character outside it is rejected.
        return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }
}
