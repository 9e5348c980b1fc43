/*
 * Screen for writing and sending a mail. onCreate reads "send_mail_type" and prefills the form.
 * Type 1 locks the recipient to "send_user_name", type 2 shows the alliance name, and type 3
 * quotes the static replyMail. onClickSendBTN reads the fields, sends the request with this
 * activity as callback, and swaps the send button for a loading view. onComplete closes the
 * screen; onIndex shows the button again and hides the loading view.
 */
package com.rentevo.galaxyempire.google.activity.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Mail;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.VoidIntDelegate;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class MailSendActivity extends GEActivity implements VoidIntDelegate{

    private int mailType;
    private String userName;
    private String recipientName;
    private String subject;
    private String body;
    private EditText toField;
    private EditText subjectField;
    private EditText bodyField;
    private Button sendButton;
    private LoadingView loadingView;
    
    /**
     * Set by the caller before starting this activity for a reply. It is cleared in onBackPressed,
     * which onComplete also calls, so a later compose does not reuse an old mail.
     */
    public static Mail replyMail = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.mail_send);
        ViewGroup v = (ViewGroup) findViewById(R.id.root);
        GameHelper.scaleViewGroup(v);
       
        toField = (EditText) findViewById(R.id.toField);
        subjectField = (EditText) findViewById(R.id.subjectField);
        bodyField = (EditText) findViewById(R.id.bodyField);
        sendButton = (Button) findViewById(R.id.sendBTN);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        
        Intent intent = getIntent();
        
        // A missing extra counts as type 1; values other than 1, 2 and 3 leave the form empty and
        // editable.
        mailType = intent.getIntExtra("send_mail_type", 1);
        
        switch (mailType) {
            case 1:
                recipientName = intent.getStringExtra("send_user_name");
                prefillRecipient();
                break;
            case 2:
                prefillOwnName();
                break;            
            case 3:
                prefillReply();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void  onBackPressed () {
        replyMail = null;
        super.onBackPressed();
    }
    
    public void onClickCloseBTN(View v) {
        onBackPressed();
    }
    
    public void onClickSendBTN(View v) {
        // The sender name is read at send time from the game context rather than cached in
        // onCreate.
        userName = BuildingEffects.getInstance().getGameContext().getUsername();
        recipientName = toField.getText().toString();
        subject = subjectField.getText().toString();
        body = bodyField.getText().toString();
        
        // Type 2 sends to the alliance id and ignores the typed recipient. Every other type
        // sends the sender and recipient names.
        if(mailType == 2) {
            RequestManager.getInstance().sendAllianceMail(
                    BuildingEffects.getInstance().getGameState().getAllianceId(), subject, body, this);
        } else {
            RequestManager.getInstance().sendMail(
                    userName, recipientName, subject, body, this);
        }
        // The button stays hidden until a callback arrives, so the same mail cannot be sent twice
        // while the request is pending.
        sendButton.setVisibility(View.GONE);
        loadingView.show();
    }
    
    private void prefillRecipient(){
        // With no recipient name the field stays empty and editable.
        if(recipientName != null){
            toField.setText(recipientName);
            toField.setEnabled(false);
        }
    }
    
    private void  prefillOwnName() {
        // The alliance name is shown only for display, since sending type 2 uses the alliance id
        // and ignores this field.
        toField.setText(BuildingEffects.getInstance().getGameState().getAllianceName());
        toField.setEnabled(false);
    }
    
    private void prefillReply() {
        if(replyMail != null) {
            toField.setText(replyMail.getFrom());
            // "Re:" is added with no space, so "Hello" becomes "Re:Hello", and replying to a reply
            // gives "Re:Re:Hello".
            subjectField.setText(String.format("Re:%s", replyMail.getSubject()));
            String bodyText = buildQuote(replyMail);
            bodyField.setText(bodyText);
            // The cursor goes to the start so the reply is typed above the quote, which begins
            // with a blank line and "--".
            bodyField.requestFocus();
            bodyField.setSelection(0);
        }
    }
    
    private String buildQuote(Mail m) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n--\n");
        sb.append(String.format("  from: %s \n", m.getFrom()));
        sb.append(String.format("  to: %s \n", m.getTo()));
        sb.append(String.format("  subject: %s \n", m.getSubject()));
        sb.append(String.format("  time: %s \n", m.getFormattedDate()));
        // Each newline in the body gains two spaces of indent: "a\nb" becomes "    a\n  b", with
        // the first line indented by the four spaces in the format.
        sb.append(String.format("  budy:\n    %s", m.getBody().replaceAll("\n", "\n  ")));
        return sb.toString();
    }

    @Override
    public void onComplete() {
        onBackPressed();
    }

    @Override
    public void onIndex(int idx) {
        sendButton.setVisibility(View.VISIBLE);
        loadingView.hide();
    }
}
