package com.ralnevan.android.cn.widget;

import android.graphics.RectF;

/**
 * Holds base units until scale multiplies every field, margins and fontSize included. Calling it
 * twice compounds the factor.
 */
public class CNBalanceButton$Styles$Area {
        
    final private CNBalanceButton$Styles styles;
        
    public float fontSize;
    public float width;
    public float height;
    public RectF margin;
        
    public CNBalanceButton$Styles$Area(CNBalanceButton$Styles styles) {
        this.styles = styles;
        this.fontSize = .0f;
        this.width = .0f;
        this.height = .0f;
        this.margin = new RectF();
    }
        
    public void scale(final float scale) {
        this.fontSize *= scale;
        this.width *= scale;
        this.height *= scale;
        this.margin.top *= scale;
        this.margin.left *= scale;
        this.margin.bottom *= scale;
        this.margin.right *= scale;
    }
}
