package com.telvalia.atragedy.activity;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvalia.atragedy.R;
import com.bumptech.glide.Glide;

/**
 * One tour picture full screen on black: it grows out of the tapped thumbnail, whose place on
 * screen the caller passes, and shrinks back into it on a tap or back before the screen closes.
 */
public class SpaceImageDetailActivity extends AppCompatActivity {

    private static final int DURATION = 300;

    private RelativeLayout rl_root;
    private ImageView iv_image;
    private Drawable background;
    /** The thumbnail's rectangle as the picture's scale and offset. */
    private float scaleX = 1, scaleY = 1, translationX, translationY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_image_detail);
        rl_root = findViewById(R.id.rl_root);
        iv_image = findViewById(R.id.iv_image);
        // mutate() keeps the alpha change from reaching other views that share this background
        // drawable.
        background = rl_root.getBackground().mutate();
        background.setAlpha(0);
        Glide.with(this).load(getIntent().getStringExtra("images")).crossFade().into(iv_image);
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Once the picture has its full-screen size it starts over the thumbnail and grows.
        iv_image.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                iv_image.getLocationOnScreen(location);
                // For example, a 216-wide thumbnail over a 1080-wide picture gives scaleX 0.2;
                // missing extras give 0.
                scaleX = (float) getIntent().getIntExtra("width", 0) / iv_image.getWidth();
                scaleY = (float) getIntent().getIntExtra("height", 0) / iv_image.getHeight();
                // For example, a thumbnail at x 40 over a picture at x 0 gives translationX 40.
                translationX = getIntent().getIntExtra("locationX", 0) - location[0];
                translationY = getIntent().getIntExtra("locationY", 0) - location[1];
                // With the pivot at the top-left, the translation lines up the top-left corners of
                // the picture and the thumbnail.
                iv_image.setPivotX(0);
                iv_image.setPivotY(0);
                iv_image.setScaleX(scaleX);
                iv_image.setScaleY(scaleY);
                iv_image.setTranslationX(translationX);
                iv_image.setTranslationY(translationY);
                iv_image.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(DURATION);
                ObjectAnimator.ofInt(background, "alpha", 0, 255).setDuration(DURATION).start();
            }
        });
    }

    /** Shrinks the picture back into the thumbnail, then closes without a window animation. */
    @Override
    public void onBackPressed() {
        ObjectAnimator.ofInt(background, "alpha", 255, 0).setDuration(DURATION).start();
        // If back comes before the posted setup has run, the values are still 1 and 0, so the
        // picture only fades.
        iv_image.animate().scaleX(scaleX).scaleY(scaleY).translationX(translationX).translationY(translationY)
                .setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
    }
}
