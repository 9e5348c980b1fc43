/*
 * Adapts a list of AllianceMessage entries into rows inflated from alliance_event_row. Each row's
 * text is built from the str_event_log format with the sender name and the message words, and it
 * is colored for GM accounts or by row parity. The row whose message id equals the selected id is
 * disabled. The colors and the format string are loaded once, in the constructor, from
 * GameHelper.activity.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.AccountType;
import com.rentevo.galaxyempire.google.model.AllianceMessage;
import com.rentevo.galaxyempire.google.utils.GameHelper;

/* Rows of the alliance event log */
public class EventListAdapter extends BaseAdapter {
    private ArrayList events;
    /**
     * -1 means no row is selected, unless a message carries that id.
     */
    private long selectedId = -1L;
    private String entryFormat;
    private int oddRowColor, evenRowColor, gmTextColor;
    
    public EventListAdapter(ArrayList events) {
        this.events = events;
        gmTextColor = GameHelper.activity.getResources().getColor (R.color.color_log_text_gm);
        oddRowColor = GameHelper.activity.getResources().getColor (R.color.color_row_odd);
        evenRowColor = GameHelper.activity.getResources().getColor (R.color.color_row_even);
        entryFormat = GameHelper.activity.getString (R.string.str_event_log);
    }

    @Override
    public int getCount() { return events.size(); }

    @Override
    public Object getItem(int position) { return events.get(position); }

    /**
     * Uses the message id rather than the position, and that id is what setSelectedId is matched
     * against.
     */
    @Override
    public long getItemId(int position) { return ((AllianceMessage)events.get(position)).getMessageId(); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup row;
        if (convertView != null) {
            row = (ViewGroup) ((ViewGroup)convertView);
        } else { // Inflate view, create text entry
            row = (ViewGroup) LayoutInflater.from(GameHelper.activity).inflate(R.layout.alliance_event_row, null);
            GameHelper.scaleViewGroup((ViewGroup) row.findViewById(R.id.root));
        }
        
        // Both branches set the state, so a recycled row never keeps the disabled state of the row
        // it showed before.
        if (selectedId == getItemId(position)) { // Disable item
           row.setEnabled(false);
        } else { // Enable item
            row.setEnabled(true);
        }
        
        // Update text
        TextView entryText = (TextView) row.getChildAt(0);
        // Assumes the row's first child is the text view; the format receives the sender name
        // first and the words second.
        entryText.setText (String.format (entryFormat, ((AllianceMessage)events.get(position)).getFromUserName(), ((AllianceMessage)events.get(position)).getWords()));
        // GM messages take the GM color whatever the row's parity.
        if (((AllianceMessage)events.get(position)).getAccountLevel() == AccountType.AT_GM) { // Format GM message
            entryText.setTextColor(gmTextColor);
        } else { // Format normal message
            // Positions count from 0, so the first row uses the even color and the second row the
            // odd one.
            if ((position & 1) == 0) { // EVEN ROW
                entryText.setTextColor(evenRowColor);
            } else { // ODD ROW
                entryText.setTextColor(oddRowColor);
            }
        }
        
        return row;
    }
    
    public void setSelectedId(long id) {
        selectedId = id;
    }
}
