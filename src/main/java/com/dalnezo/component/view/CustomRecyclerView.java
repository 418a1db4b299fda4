/*
 * Adds nothing to RecyclerView; it has only the two-argument constructor, which layout inflation
 * calls.
 */
package com.dalnezo.component.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The box's list, inflated from com_box_dialog_layout.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
