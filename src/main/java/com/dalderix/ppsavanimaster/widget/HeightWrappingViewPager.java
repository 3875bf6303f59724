/*
 * Measures every page and then fixes the pager's own height to the tallest one, so pages of 300
 * and 500 pixels give a 500-pixel pager.
 */
package com.dalderix.ppsavanimaster.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that, when its height is not fixed, takes the height of its tallest page.
 */
public class HeightWrappingViewPager extends ViewPager {

    public HeightWrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            // Lets the pager add its pages first.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each page gets the pager's width spec and an unlimited height, so its measured
                // height is the height its content asks for.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if (child.getMeasuredHeight() > height) {
                    height = child.getMeasuredHeight();
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // Runs in both cases. An EXACTLY spec from the layout is used as given, and in the other
        // two modes the computed exact height replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
