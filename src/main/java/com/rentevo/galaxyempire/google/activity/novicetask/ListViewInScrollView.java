/*
 * A ListView for use inside a scroll view. onMeasure replaces the height spec so the list measures
 * its full content height and the outer view does the scrolling.
 */
package com.rentevo.galaxyempire.google.activity.novicetask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewInScrollView extends ListView{

    public ListViewInScrollView(Context context) {
        super(context);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    // Lets the list take its full height when placed inside a scroll view.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is dropped for a huge AT_MOST bound, so the list measures all
        // its rows. Shifting Integer.MAX_VALUE right keeps the size clear of the two top bits a
        // measure spec uses for its mode.
        super.onMeasure(widthMeasureSpec, 
                MeasureSpec.makeMeasureSpec(
                        Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST)
                );
    }

}
