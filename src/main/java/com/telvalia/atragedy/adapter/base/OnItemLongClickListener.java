package com.telvalia.atragedy.adapter.base;

import android.view.View;

/**
 * This declares the same two onItemClick overloads as OnItemClickListener, so a long-click handler
 * has to implement methods named for a plain click.
 */
public interface OnItemLongClickListener {
    /**
     * @param view     点击item视图
     * @param position 点击item指针
     */
    void onItemClick(View view, int position);

    void onItemClick(int position);
}
