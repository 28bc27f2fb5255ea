/*
 * Callback contract for item clicks, with or without the clicked View.
 */
package com.telvalia.atragedy.adapter.base;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemClick(int position);
}
