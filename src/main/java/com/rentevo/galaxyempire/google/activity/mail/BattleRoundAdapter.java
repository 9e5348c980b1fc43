/*
 * Turns a list of battle rounds into list rows, each showing an attacker column and a defender
 * column. getView stores the round in the shared field currentRound, inflates a new
 * mail_battle_round layout and scales it. It then calls bindRoundView, which reads every value
 * from that field. So bindRoundView depends on getView having set currentRound first.
 */
package com.rentevo.galaxyempire.google.activity.mail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.model.BattleRound;
import com.rentevo.galaxyempire.google.model.UnitShip;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.ArrayList;

public class BattleRoundAdapter extends BaseAdapter {
    /**
     * Written by getView and read by bindRoundView; calling bindRoundView on its own binds
     * whichever round getView last stored, and throws if none was stored.
     */
    private BattleRound currentRound;
    private ArrayList rounds;
    private Activity activity;
    public BattleRoundAdapter(ArrayList rounds, Activity activity){
        this.activity = activity;
        this.rounds = rounds;
    }
    @Override
    public int getCount() {
        return rounds.size();
    }

    @Override
    public Object getItem(int position) {
        return rounds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentRound = (BattleRound) rounds.get(position);
        View cv = null;
        if (currentRound == null){
            cv = null;
        }else{
            // convertView is never reused, so each call inflates a fresh layout; with a null
            // parent the inflated root takes no layout params from the list.
            cv = activity.getLayoutInflater().inflate(R.layout.mail_battle_round, null);
            ViewGroup v = (ViewGroup) cv.findViewById(R.id.root);
            GameHelper.scaleViewGroup(v);
            
            // Rounds are labelled from 1: position 0 shows "Round 1".
            bindRoundView(cv, position + 1);
        }
        
        return cv;
    }
    
    
    public void bindRoundView(View baseView, int round){
        ArrayList aShips = currentRound.getAttackerShips();
        ArrayList dShips = currentRound.getDefenderShips();
        
        int i = 0;
        // Amounts are added into a long, so a large fleet total is not cut down to int range.
        long sum = 0;
        
        TextView tvRound = (TextView) baseView.findViewById(R.id.Round);
        TextView a1 = (TextView) baseView.findViewById(R.id.A1);
        TextView a2 = (TextView) baseView.findViewById(R.id.A2);
        TextView a3 = (TextView) baseView.findViewById(R.id.A3);
        TextView a4 = (TextView) baseView.findViewById(R.id.A4);
        TextView b1 = (TextView) baseView.findViewById(R.id.B1);
        TextView b2 = (TextView) baseView.findViewById(R.id.B2);
        TextView b3 = (TextView) baseView.findViewById(R.id.B3);
        TextView b4 = (TextView) baseView.findViewById(R.id.B4);

        tvRound.setText("Round " + round);
        
        // Ship names are joined with commas and no leading comma, and their amounts are summed:
        // ships "A" x3 and "B" x5 give "A,B" and "8"; an empty list gives "" and "0".
        String str = "";
        for(i = 0; i < aShips.size(); i++ ){
            UnitShip aS = (UnitShip) aShips.get(i);
            sum += aS.getAmount();
            if("".equals(str)){
                str += aS.getName();
            }
            else{
                str += "," + aS.getName();
            }
        }
 
        a1.setText(currentRound.getAttackerName());
        a2.setText(str); 
        a3.setText(String.valueOf(sum)); 
        a4.setText(currentRound.getAttackerResult());
        
        // Both accumulators must be reset here, or the defender text and total would still hold
        // the attacker's names and amount.
        str = "";
        sum = 0;
        for(i = 0; i < dShips.size(); i++ ){
            UnitShip aS = (UnitShip) dShips.get(i);
            sum += aS.getAmount();
            if("".equals(str)){
                str += aS.getName();
            }
            else{
                str += "," + aS.getName();
            }
        }

        b1.setText(currentRound.getDefenderName());
        b2.setText(str); 
        b3.setText(String.valueOf(sum)); 
        b4.setText(currentRound.getDefenderResult());

    }
}
