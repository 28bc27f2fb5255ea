package com.telvalia.atragedy.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose vertical scrolling can be turned off, so a list scrolls with the
 * page around it.
 */
public class LinearManager extends LinearLayoutManager {
    private boolean isScrollEnabled = true;

    public LinearManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold, so enabling never makes a horizontal layout scroll vertically.
        return isScrollEnabled && super.canScrollVertically();
    }
}
