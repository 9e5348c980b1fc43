/*
 * A GridView for use inside a scroll view. Its height spec is replaced so it measures every row at
 * full size instead of scrolling itself.
 */
package com.rentevo.galaxyempire.google.activity.novicetask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewInScrollView extends GridView{

    public GridViewInScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    // Lets the grid take its full height when placed inside a scroll view.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The incoming height spec is discarded; AT_MOST with a huge size lets the grid grow to
        // all its rows. The size is shifted right because a measure spec's top two bits hold the
        // mode.
        super.onMeasure(widthMeasureSpec, 
                MeasureSpec.makeMeasureSpec(
                        Integer.MAX_VALUE>>1, MeasureSpec.AT_MOST)
                );
    }

}
