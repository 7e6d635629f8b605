/*
 * Spaces grid items: every item gets itemSpace above it, and its left and right gaps depend on its
 * column position within each group of itemNum items.
 */
package com.us.free.phone.number.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private int itemSpace;
    private int itemNum;

    public RecyclerItemDecoration(int itemSpace, int itemNum) {
        this.itemSpace = itemSpace;
        this.itemNum = itemNum;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = itemSpace;
        int itemPosition = parent.getChildAdapterPosition(view);
        // With itemSpace 20 and itemNum 2, position 4 gets left 20, right 10 and position 5 gets
        // left 10, right 20, giving a gap of 20 between columns; itemNum must not be 0.
        if (itemPosition % itemNum == 0) {
            outRect.left = itemSpace;
            outRect.right = itemSpace / 2;
        } else {
            outRect.left = itemSpace / 2;
            outRect.right = itemSpace;
        }
    }
}
