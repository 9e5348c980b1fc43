package com.ralnevan.android.cn.widget;

/**
 * One set of layout sizes for a single drawImage call, created fresh each time so scale is applied
 * exactly once.
 */
class CNBalanceButton$Styles {
        
    final private CNBalanceButton balanceButton;
        
    public CNBalanceButton$Styles$Area textArea;
    public CNBalanceButton$Styles$Area imageArea;
    public CNBalanceButton$Styles$Area currencyArea;
    public CNBalanceButton$Styles$Area balanceArea;
        
    public float cornerRadius;
        
    public int outlineWidth;
        
    CNBalanceButton$Styles(CNBalanceButton balanceButton) {
        this.balanceButton = balanceButton;
        this.textArea = new CNBalanceButton$Styles$Area(this);
        this.imageArea = new CNBalanceButton$Styles$Area(this);
        this.currencyArea = new CNBalanceButton$Styles$Area(this);
        this.balanceArea = new CNBalanceButton$Styles$Area(this);
    }
        
    public void scale(final float scale) {
        this.textArea.scale(scale);
        this.imageArea.scale(scale);
        this.currencyArea.scale(scale);
        this.balanceArea.scale(scale);
            
        this.cornerRadius *= scale;
        // Being an int, the product is truncated: 2 * 0.9 gives 1, and any scale below 0.5 gives
        // no outline at all.
        this.outlineWidth *= scale;
    }
}
