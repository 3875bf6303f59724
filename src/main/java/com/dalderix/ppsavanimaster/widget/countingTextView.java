package com.dalderix.ppsavanimaster.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView that counts up from a start value to an end value.
 */
public class countingTextView extends AppCompatTextView {
    int startValue, endValue;

    public countingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartValue(int startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
    }

    /**
     * Shows the numbers from the start value up to the end value over one second.
     */
    public void animateFromZerotoCurrentValue() {
        ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
