package com.dalnezo.component.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid whose smoothScrollToPosition moves slowly and at a steady speed, so scrolling toward a far
 * position keeps the list moving.
 */
public class AutoScrollLayoutManager extends GridLayoutManager {

    // 每英寸滚动耗时（毫秒）
    private static final float MILLISECONDS_PER_INCH = 3000f;

    public AutoScrollLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
