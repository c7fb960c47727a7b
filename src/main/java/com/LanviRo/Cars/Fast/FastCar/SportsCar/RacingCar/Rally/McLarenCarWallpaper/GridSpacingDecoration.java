/*
 * Gives every cell the same offset on all four sides. Two neighbouring cells therefore add up to
 * the full spacing, and the outer edges get half of it.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the grid's cells: half the spacing on each side of a cell, the whole between two cells.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // The dp value is converted to pixels, then halved and truncated. For example, 4 dp at
        // density 1 gives 4 px, so 2 px per side; 3 dp gives 1.5, which is cut to 1, so cells end
        // up 2 px apart.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
