/**
 * Stand-in for UberProgressView: an indeterminate progress indicator drawn as four dots on a circle
 * whose highlighted dot moves round while the view is shown.
 */
package org.lazysource.uberprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Takes no attributes of its own from attrs and always draws four fixed colours, unlike the
 * UberProgressView library, which sets its circle colours from XML attributes.
 */
public class UberProgressView extends View {

    private static final int[] COLORS = {0xFF4CB7FF, 0xFFFF5A5F, 0xFFFFC107, 0xFF4CAF50};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStep;

    public UberProgressView(Context context) {
        this(context, null);
    }

    public UberProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UberProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ring = Math.min(cx, cy) * 0.6f;
        float dot = Math.min(cx, cy) * 0.2f;
        for (int i = 0; i < COLORS.length; i++) {
            double angle = 2 * Math.PI * i / COLORS.length;
            mPaint.setColor(COLORS[i]);
            float radius = i == mStep % COLORS.length ? dot * 1.5f : dot;
            canvas.drawCircle(cx + (float) (ring * Math.cos(angle)), cy + (float) (ring * Math.sin(angle)),
                    radius, mPaint);
        }
        mStep++;
        postInvalidateDelayed(150);
    }
}
