/*
 * Factory methods that build AlertDialog and ProgressDialog instances keyed by a dialogId. Each
 * attaches listeners that remove the dialog from the owning Activity when a button is pressed or
 * the dialog is cancelled. The confirm, retry and simple variants delegate to createMessageDialog
 * or createChoiceDialog with fixed texts. Callers receive an unshown Dialog and must show it
 * themselves. The dialogId must match the id under which the Activity manages the dialog, because
 * removal goes through Activity.removeDialog.
 */
package com.vellazo.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 特殊样式的对话框定义.
 * 
 */
public class DialogUtils
{
    /**
     * A confirm dialog is a message dialog with no title, so the title shown is empty.
     */
    public static Dialog createConfirmDialog(Context mContext,int dialogId, CharSequence text, DialogCallback callback)
    {
        return createMessageDialog(mContext, dialogId, null, text, callback);

    }
    
    public static Dialog createMessageDialog( Context context,
                                                int dialogId,
                                                 CharSequence title,
                                                 CharSequence message,
                                                 DialogCallback callback )
    {
        // The dialog is cancelable, so a back press fires the cancel listener. A null or empty
        // title becomes an empty string. Both the button and a cancel call onResult, so the caller
        // cannot tell a confirm from a cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder( context )
                .setCancelable( true )
                .setTitle( TextUtils.isEmpty( title ) ? "" : title )
                .setMessage( message );
        builder.setPositiveButton( "", new ClickCallbackListener( context, dialogId, callback ) );
        builder.setOnCancelListener( new CancelCallbackListener( context, dialogId, callback ) );
        return builder.create();
    }
    
    public static Dialog createChoiceDialog( Context context,
                                             int dialogId,
                                             CharSequence message,
                                             CharSequence positiveButton,
                                             CharSequence negativeButton,
                                             DialogCallback callback )
    {
        // The positive button calls onResult. The negative button calls onNegativeResult, but only
        // when the context is an Activity. A cancel only removes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
        .setTitle("")
        .setMessage(message);
        builder.setPositiveButton(positiveButton, new PositiveClickListener( context, dialogId, callback ) );
        builder.setNegativeButton( negativeButton, new NegativeClickListener( context, dialogId, callback ) );
        builder.setOnCancelListener( new DialogCancelListener( context, dialogId ) );
        return builder.create();
    }

    public static Dialog createHtmlDialog(final Context context, final int dialogId, final String title, final String html, DialogCallback callback)
    {
        // The HTML body is rendered into a text view with a white background, an accent link
        // colour and LinkMovementMethod, so links in the rendered HTML can be tapped.
        TextView sdtHtmlTextView = new TextView(context);
        sdtHtmlTextView.setPadding(10, 10, 10, 10);
        sdtHtmlTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium_Inverse);
        sdtHtmlTextView.setBackgroundColor(Color.WHITE);
        sdtHtmlTextView.setLinkTextColor(0xffffa000);
        sdtHtmlTextView.setMovementMethod(LinkMovementMethod.getInstance());
        sdtHtmlTextView.setText(Html.fromHtml(html));
        
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(sdtHtmlTextView);
        
        // The text sits in a LinearLayout inside a ScrollView, so long HTML scrolls inside the
        // dialog instead of being clipped.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.addView(container);
        
        // Both the button click and a cancel remove the dialog and then call onResult.
        AlertDialog.Builder builder = new AlertDialog.Builder( context )
                                                     .setTitle(title)
                                                     .setView(scrollView)
                                                     .setPositiveButton("", null)
                                                     .setPositiveButton("", new ClickDismissListener( context, dialogId, callback ))
                                                     .setOnCancelListener(new CancelDismissListener( context, dialogId, callback ));
        return builder.create();
    }

    /**
     * @param context          the activity that's showing the dialog.
     * @param dialogId         an integer id to separate dialogs from each other.
     * @param hint             the message shown in the dialog; must not be null.
     * @param cancelable       flag indicating whether to allow cancelling of the progress
     * dialog
     * @param progressCallback the callback object to receive events from the
     * progress dialog.
     */
    public static Dialog createProgressDialog( Context context, int dialogId, String hint, boolean cancelable, ProgressCallback progressCallback )
    {
        // hint is required: a null hint throws RuntimeException before any message or listener is
        // set. A cancel only removes the managed dialog.
        ProgressDialog dialog = new ProgressDialog( context );
        if ( hint != null ) {
            dialog.setCancelable( cancelable );
            dialog.setMessage( hint );
            dialog.setOnCancelListener( new ProgressCancelListener( context, dialogId ) );
            return dialog;
        } else {
            throw new RuntimeException( "Must provide a hint string for input dialog" );
        }
    }
    
    public static Dialog createRetryDialog( Context context, int dialogId, CharSequence message, DialogCallback callback )
    {
        // The positive button is labelled retry and leads to onResult; the negative is labelled
        // cancel and leads to onNegativeResult.
        return createChoiceDialog(context, dialogId, message, "重试", "取消", callback);
    }

    public static Dialog createSimpleDialog( Context context, int dialogId, CharSequence message, DialogCallback callback )
    {
        return createChoiceDialog(context, dialogId, message, "", "", callback);
    }
}
