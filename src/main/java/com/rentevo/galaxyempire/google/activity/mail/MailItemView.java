/*
 * Renders one row of a mail list: read state, type icon, subject, sender and date. The constructor
 * inflates mail_item into this layout, scales it and caches the child views. setMail stores the
 * mail and immediately calls bind, which fills every cached view. bind reads the mail field
 * without a check, so calling it before setMail throws a NullPointerException.
 */
package com.rentevo.galaxyempire.google.activity.mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.MailType;
import com.rentevo.galaxyempire.google.model.Mail;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class MailItemView extends RelativeLayout {

    private ImageView readIcon;
    private ImageView typeIcon;
    private TextView titleText;
    private TextView senderText;
    private TextView dateText;
    
    private Mail mail;
    
    public MailItemView(Context context) {
        super(context);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below search them.
        View root = inflater.inflate(R.layout.mail_item, this,true);
        ViewGroup v = (ViewGroup) root.findViewById(R.id.root);
        GameHelper.scaleViewGroup(v);
        
        readIcon = (ImageView) findViewById(R.id.readIcon);
        typeIcon = (ImageView) findViewById(R.id.typeIcon);
        titleText = (TextView) findViewById(R.id.titleText);
        senderText = (TextView) findViewById(R.id.senderText);
        dateText = (TextView) findViewById(R.id.dateText);
        
    }
    
    public void bind() {
        setIsRead(mail.isRead());
        
        // Combat and report mail share one icon, and any type not listed falls back to the system
        // icon.
        switch (mail.getMessageType()) {
            case MT_SYSTEM_MAIL:
                typeIcon.setBackgroundResource(R.drawable.mail_type_system);
                break;
            case MT_USER_MAIL:
                typeIcon.setBackgroundResource(R.drawable.mail_type_user);
                break;
            case MT_ALLIANCE_MAIL:
                typeIcon.setBackgroundResource(R.drawable.mail_type_alliance);
                break;
            case MT_EXPLORE_COMBAT:
                typeIcon.setBackgroundResource(R.drawable.mail_type_combat);
                break;
            case MT_REPORT_MAIL:
                typeIcon.setBackgroundResource(R.drawable.mail_type_combat);
                break;
            default:
                typeIcon.setBackgroundResource(R.drawable.mail_type_system);
                break;
        }

        titleText.setText(mail.getSubject());
        // Alliance mail shows the sender joined to the alliance name with a dash, e.g. "Kira" and
        // "Orion" give "Kira-Orion"; all other types show the sender alone.
        if (mail.getMessageType() == MailType.MT_ALLIANCE_MAIL) {
            senderText.setText(String.format("%s-%s", mail.getFrom(), mail.getFromAllianceName()));
        } else {
            senderText.setText(mail.getFrom());
        }
        dateText.setText(mail.getFormattedDate());
    }
    
    /**
     * Each branch sets the icon and all three text colours, so a recycled row never keeps the read
     * state of the mail it showed before.
     */
    private void setIsRead(boolean isRead) {
        if(isRead) {
            readIcon.setBackgroundResource(R.drawable.mail_read);
            titleText.setTextColor(getResources().getColor(R.color.new_old_mail));
            senderText.setTextColor(getResources().getColor(R.color.new_old_mail));
            dateText.setTextColor(getResources().getColor(R.color.new_old_mail));
        } else {
            readIcon.setBackgroundResource(R.drawable.mail_new);
            titleText.setTextColor(getResources().getColor(R.color.new_new_mail));
            senderText.setTextColor(getResources().getColor(R.color.new_new_mail));
            dateText.setTextColor(getResources().getColor(R.color.new_new_mail));
        }
    }
    
    public Mail getMail() {
        return mail;
    }

    /**
     * Rebinding here keeps the views in step with the stored mail whenever a row is reused.
     */
    public void setMail(Mail mail) {
        this.mail = mail;
        bind();
    }
    
}
