/*
 * Asks the user to verify their real name, with a cancel button and a confirm button. Each button
 * first dismisses the dialog and then calls the matching listener method, which is read when the
 * button is clicked. When animationEnable is set, the panel slides in on each start.
 */
package com.telvalia.atragedy.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

import com.telvalia.atragedy.R;

/**
 * 实名认证提示: tells the user that real-name verification is needed; each button closes the
 * dialog, then tells the listener (which may be set after show()).
 */
public class AuthentDialog extends Dialog {
    /**
     * Read in onStart, so it has to be set before show() to affect that showing.
     */
    private boolean animationEnable;
    private buttonClick clickListener;

    public interface buttonClick {
        void cancel();

        void comfirm();
    }

    public AuthentDialog(Context context) {
        super(context);
    }

    public void setAnimationEnable(boolean enable) {
        animationEnable = enable;
    }

    public void setClickListener(buttonClick listener) {
        clickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_authent);
        // The transparent window background lets only the layout's own shape show, without the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.tv_cancer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before calling the listener means a listener that opens another
                // dialog or screen does so after this one has closed.
                dismiss();
                if (clickListener != null) {
                    clickListener.cancel();
                }
            }
        });
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.comfirm();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (animationEnable) {
            // onStart runs on every show(), so the slide-in plays each time the dialog appears.
            findViewById(R.id.ll_authent).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_in));
        }
    }
}
