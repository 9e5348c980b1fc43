/*
 * An adapter for a list of charge methods; each row is a single TextView with the method's icon
 * drawn to the left of its name.
 */
package com.vellazo.sdk.commons.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellazo.sdk.core.ArmServiceConnection;

/** Rows of the charge method list: icon and name. */
public class PaymentMethodAdapter extends ArrayAdapter<ArmServiceConnection> {

    public PaymentMethodAdapter(Activity activity, ArmServiceConnection[] methods) {
        // Resource id 0 is passed because getView builds its own rows and never inflates a layout.
        super(activity, 0, methods);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every property is set again below, so nothing
        // carries over from the position it showed before.
        TextView row = convertView == null ? new TextView(getContext()) : (TextView) convertView;
        row.setText(getItem(position).getName());
        // getIcon loads the asset on first use and caches it in the method object.
        row.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIcon(), null, null, null);
        row.setCompoundDrawablePadding(10);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(10, 15, 10, 15);
        row.setTextSize(18);
        row.setTextColor(0xff323232);
        return row;
    }
}
