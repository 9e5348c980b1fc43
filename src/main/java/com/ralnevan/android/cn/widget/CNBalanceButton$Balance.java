package com.ralnevan.android.cn.widget;

import org.json.JSONObject;

/**
 * Missing fields come out as an empty state and a limitation and balance of 0, via
 * optString/optInt.
 */
public class CNBalanceButton$Balance {
    
    public String state;
    public int limitation;
    public int balance;

    public static CNBalanceButton$Balance createFromJson(JSONObject json) {
        CNBalanceButton$Balance instance = new CNBalanceButton$Balance();
        instance.setFromJson(json);

        return instance;
    }
    public void setFromJson(JSONObject json) {
        this.state = json.optString("state");
        this.limitation = json.optInt("limitation");
        this.balance = json.optInt("balance");
    }
}
