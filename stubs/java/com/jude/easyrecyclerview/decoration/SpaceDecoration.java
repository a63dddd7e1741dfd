// Stand-in for EasyRecyclerView's SpaceDecoration (com.jude.easyrecyclerview): an even space
// around the rows, in pixels.
package com.jude.easyrecyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SpaceDecoration(int spacePx) {
        mSpace = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, parent.getChildAdapterPosition(view) == 0 ? mSpace : 0, mSpace, mSpace);
    }
}
