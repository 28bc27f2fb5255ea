package com.telvalia.atragedy.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.List;

/**
 * Base of the carpool list adapters: holds the caller's own list (filled later by the caller),
 * an optional footer row, the item click listener and a one-time appear animation per row.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; getItemCount treats null as an empty list.
     */
    protected List<T> mList;
    /**
     * When true, one extra row follows the list items.
     */
    protected boolean mIsShowFooter;
    protected OnItemClickListener mOnItemClickListener;
    /** The last position that has played its appear animation. */
    private int mLastAnimatedPosition = -1;

    /**
     * Keeps the reference as given; no copy is made.
     */
    public BaseRecyclerViewAdapter(List<T> list) {
        mList = list;
    }

    /** Keeps this very list: the caller fills it and calls notifyDataSetChanged. */
    public void setList(List<T> list) {
        mList = list;
        // Rebinds every row, because nothing here tracks what changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * attachToRoot is false, so the parent supplies the layout params and RecyclerView attaches
     * the row itself.
     */
    protected View getView(ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    protected boolean isFooterPosition(int position) {
        // The footer is always the last row: with 3 items and a footer, the count is 4 and the
        // footer sits at 3.
        return mIsShowFooter && position == getItemCount() - 1;
    }

    protected void setItemAppearAnimation(RecyclerView.ViewHolder holder, int position, int animRes) {
        // The mark only moves forward, so scrolling back never replays an animation. setList does
        // not reset it, so rows up to the old highest position stay still after the list is
        // replaced.
        if (position > mLastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), animRes);
            holder.itemView.startAnimation(animation);
            mLastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // With 5 items and the footer on, the count is 6; with a null list and no footer, it is 0.
        return (mList == null ? 0 : mList.size()) + (mIsShowFooter ? 1 : 0);
    }
}
