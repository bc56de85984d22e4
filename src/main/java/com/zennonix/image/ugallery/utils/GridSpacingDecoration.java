/*
 * Item decoration that spaces the cells of GridLayoutManager and StaggeredGridLayoutManager lists:
 * the dp spacing becomes pixels, each cell gets half of it per side, and sides on the grid's outer
 * edges get none. Row and column come from the adapter position and span count. The edge
 * predicates are protected so subclasses can change which sides count as outer edges.
 */
package com.zennonix.image.ugallery.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private float spacing;

    public GridSpacingDecoration(float spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The cast to int happens before halving, so an 8dp gap at density 2 gives 16px and 8px
        // per side, while at 1.5 density 5dp gives 7px and 3px per side.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.spacing, view.getResources()
                .getDisplayMetrics()) / 2;

        // Counts the adapter's items, so the last-row check finds the grid's real last row.
        int totalItemCount = state.getItemCount();
        int itemPosition = parent.getChildPosition(view);
        int spanCount = getSpanCount(view, parent);
        // Position 7 with 3 spans is column 1, a middle column, so it keeps both side gaps.
        int column = itemPosition % spanCount;

        // Other layout managers give a span count of -1, so their items get no extra offsets.
        if (spanCount < 1) return;

        // Each side gets half the gap, so two neighbouring cells together are the full gap apart.
        outRect.top = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

        // With 3 spans, positions 0 to 2 form the first row and get no top gap.
        if (isFirstRow(itemPosition, spanCount)) {
            outRect.top = 0;
        }

        if (isFirstColumn(column, spanCount)) {
            outRect.left = 0;
        }

        if (isLastColumn(column, spanCount)) {
            outRect.right = 0;
        }

        if (isLastRow(itemPosition, totalItemCount, spanCount)) {
            outRect.bottom = 0;
        }
    }

    /**
     * Returns -1 when the layout manager is neither grid type.
     */
    protected int getSpanCount(View view, RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            spanCount = gridLayoutManager.getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            spanCount = staggeredGridLayoutManager.getSpanCount();
        }
        return spanCount;
    }

    protected boolean isFirstColumn(int column, int spanCount) {
        return column == 0;
    }

    protected boolean isLastColumn(int column, int spanCount) {
        return column == spanCount - 1;
    }

    protected boolean isFirstRow(int itemPosition, int spanCount) {
        return itemPosition < spanCount;
    }

    /**
     * With 10 items and 3 spans the last index 9 is in row 3, so item 9 loses its bottom gap while
     * item 8 in row 2 keeps it.
     */
    protected boolean isLastRow(int itemPosition, int totalItemCount, int spanCount) {
        // The row of the last item, whether or not that row is full.
        return itemPosition / spanCount == (totalItemCount - 1) / spanCount;
    }
}
