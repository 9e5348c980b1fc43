/*
 * A button that opens an AlertDialog, titled with the prompt, listing the adapter's entries. The
 * chosen entry's string form becomes the button text, and the choice is forwarded to the dialog
 * listener.
 */
package com.vellazo.sdk.commons.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

/**
 * A button that shows its choices in a list dialog titled with the prompt; the chosen entry becomes
 * its text and is passed on to the listener.
 */
public class TitleSpinner extends Button implements View.OnClickListener, DialogInterface.OnClickListener {
    private String prompt;
    private ArrayAdapter adapter;
    private DialogInterface.OnClickListener listener;

    public TitleSpinner(Context context) {
        super(context);
        // The button's own click opens the dialog; super is called because this class's
        // setOnClickListener overload takes the dialog listener instead.
        super.setOnClickListener((View.OnClickListener) this);
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setAdapter(ArrayAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no adapter set, a click does nothing.
        if (adapter != null) {
            new AlertDialog.Builder(getContext()).setTitle(prompt).setAdapter(adapter, this).show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row index in the adapter, so the button text becomes that item's toString.
        setText(String.valueOf(adapter.getItem(which)));
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
