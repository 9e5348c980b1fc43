// Stands in for the cocos2d-android engine: a text sprite. Headless it renders no texture; its
// size is the text's, measured with the font.
package org.cocos2d.nodes;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.cocos2d.types.CGRect;

public class CCLabel extends CCSprite {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String string;

    protected CCLabel(String string, String fontName, float fontSize) {
        paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        paint.setTextSize(fontSize);
        setString(string);
    }

    public static CCLabel makeLabel(String string, String fontName, float fontSize) {
        return new CCLabel(string, fontName, fontSize);
    }

    public void setString(String string) {
        this.string = string;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        setTextureRect(CGRect.make(0, 0, (float) Math.ceil(paint.measureText(string)),
                (float) Math.ceil(metrics.descent - metrics.ascent)));
    }

    public String getString() {
        return string;
    }
}
