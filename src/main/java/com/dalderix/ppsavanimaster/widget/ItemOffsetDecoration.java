package com.dalderix.ppsavanimaster.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same gap, given as a dimension resource, on every side of each item.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    int offset;

    public ItemOffsetDecoration(Context context, int dimenId) {
        offset = context.getResources().getDimensionPixelSize(dimenId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
