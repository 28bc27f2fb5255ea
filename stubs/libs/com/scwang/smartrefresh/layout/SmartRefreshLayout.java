/**
 * Stand-in for SmartRefreshLayout 1.0.x's SmartRefreshLayout: a container that fills itself with
 * its content child and, when the content is pulled down while it cannot scroll further up,
 * enters the refreshing state and calls the OnRefreshListener once (on release, if the pull went
 * far enough). finishRefresh() leaves the refreshing state. Load-more is not implemented.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The flag is ignored and load-more never happens here, while the library turns load-more on
     * or off.
     */
    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /**
     * The listener is dropped, whereas the library stores it and calls it when the content is
     * pulled up at its end.
     */
    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Leaves the refreshing state and snaps the content back at once, with no header or
        // closing animation as in the library.
        mRefreshing = false;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(0);
        }
        return this;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int maxW = 0;
        int maxH = 0;
        // Every child is sized to fill the padded area and stacked, so no header or footer is
        // recognised as in the library.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(getChildMeasureSpec(widthMeasureSpec, padH, LayoutParams.MATCH_PARENT),
                    getChildMeasureSpec(heightMeasureSpec, padV, LayoutParams.MATCH_PARENT));
            maxW = Math.max(maxW, child.getMeasuredWidth());
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(maxW + padH, widthMeasureSpec),
                resolveSize(maxH + padV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(left, top, right, bottom);
        }
    }

    private boolean canStartPull(float dx, float dy) {
        View content = getContent();
        return !mRefreshing && dy > mTouchSlop && dy > Math.abs(dx)
                && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canStartPull(ev.getX() - mDownX, ev.getY() - mDownY)) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canStartPull(ev.getX() - mDownX, dy)) {
                    mDragging = true;
                }
                if (mDragging && content != null) {
                    content.setTranslationY(Math.max(0, dy) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    if (content != null) {
                        content.setTranslationY(0);
                    }
                    if (!mRefreshing && dy >= mTriggerDistance) {
                        mRefreshing = true;
                        if (mRefreshListener != null) {
                            mRefreshListener.onRefresh(this);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (content != null) {
                    content.setTranslationY(0);
                }
                return true;
        }
        return true;
    }
}
