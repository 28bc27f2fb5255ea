/*
 * Shows a read-only view of a rated carpool order taken from a serialized MyAssessmentInfo extra.
 * onCreate binds the views in initView and only then calls getData. getData makes no network call;
 * it copies the order's fields, paid amount, star count and comment text into those views. The
 * comment box is made non-focusable, so the stored text is shown but cannot be edited. The route
 * link starts the trajectory screen with the trip's start and end coordinates when a boarding
 * location exists.
 */
package com.telvalia.atragedy.activity.pinche;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.activity.CarTrajectoryActivity;
import com.telvalia.atragedy.bean.pinche.MyAssessmentInfo;
import com.telvalia.atragedy.util.DateUtils;

/**
 * 评价详情
 */
public class FellowEvaluateDetailActivity extends AppCompatActivity {

    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12, tv13;
    private RatingBar rating;
    private EditText et_content;
    private String id, type;
    /**
     * Null when the extra is missing; getData then fills nothing and the route link does nothing.
     */
    private MyAssessmentInfo mMyAssessmentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fellow_evaluate_detail);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        mMyAssessmentInfo = (MyAssessmentInfo) getIntent().getSerializableExtra("MyAssessmentInfo");
        // initView must come first, because getData writes into the view fields that initView
        // assigns, and those are null before it runs.
        initView();
        getData();
    }

    private void getData() {
        if (mMyAssessmentInfo != null) {
            tv1.setText(mMyAssessmentInfo.getCarid());
            tv2.setText(mMyAssessmentInfo.getDriveid());
            // Same masking as on the order details screen, e.g. 12345678901 shows as 123****8901.
            tv3.setText(mMyAssessmentInfo.getDrivephone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));


            tv5.setText("拼车");

            // Multiplied by 1000 before it is passed to stampToDate; a non-numeric depart throws
            // NumberFormatException.
            long depart = (Long.parseLong(mMyAssessmentInfo.getDepart())) * 1000;
            tv6.setText(DateUtils.formatDate(DateUtils.parseDate(DateUtils.stampToDate(String.valueOf(depart), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
            tv7.setText(mMyAssessmentInfo.getAboard());
            tv8.setText(mMyAssessmentInfo.getDebus());
            tv9.setText(mMyAssessmentInfo.getContname() + "  " + mMyAssessmentInfo.getContphone());
            tv10.setText(mMyAssessmentInfo.getNums() + "人");
            tv4.setText(mMyAssessmentInfo.getStarts() + "--" + mMyAssessmentInfo.getEnders());

            // Codes other than 1, 2 and 3 leave tv11 with its layout text.
            if ("2".equals(mMyAssessmentInfo.getPaytype())) {
                tv11.setText("支付宝");
            } else if ("1".equals(mMyAssessmentInfo.getPaytype())) {
                tv11.setText("微信");
            } else if ("3".equals(mMyAssessmentInfo.getPaytype())) {
                tv11.setText("银联");
            }

            // Always the paid amount; this screen has no refund branch.
            tv12.setText("¥" + mMyAssessmentInfo.getHismoney());
            tv12.setTextColor(Color.parseColor("#EF0000"));

            // The vote field holds the star count here and must be an integer string: "4" gives
            // four stars, while "4.0" throws.
            rating.setRating(Integer.parseInt(mMyAssessmentInfo.getVote()));
            et_content.setText(mMyAssessmentInfo.getCommit());

        }
    }

    private void initView() {
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);
        tv7 = findViewById(R.id.tv7);
        tv8 = findViewById(R.id.tv8);
        tv9 = findViewById(R.id.tv9);
        tv10 = findViewById(R.id.tv10);
        tv11 = findViewById(R.id.tv11);
        tv12 = findViewById(R.id.tv12);
        tv13 = findViewById(R.id.tv13);
        rating = findViewById(R.id.rating);
        et_content = findViewById(R.id.et_content);
        // Both flags are cleared so taps cannot focus the box or raise the keyboard, while the
        // text set in getData still shows.
        et_content.setFocusable(false);
        et_content.setFocusableInTouchMode(false);

        //返回
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("详情");

        //行程轨迹
        tv13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mMyAssessmentInfo != null) {
                    Intent mIntent = new Intent(FellowEvaluateDetailActivity.this,
                            CarTrajectoryActivity.class);

                    // Drop-off location is only read when boarding is non-empty, and both need a
                    // "lng,lat" comma or index 1 fails.
                    if (!TextUtils.isEmpty(mMyAssessmentInfo.getAboard_loc())) {
                        mIntent.putExtra("INTENT_REQUEST_CODE_START_LATITUDE", mMyAssessmentInfo.getAboard_loc().split(",")[1]);
                        mIntent.putExtra("INTENT_REQUEST_CODE_START_LONGITUDE", mMyAssessmentInfo.getAboard_loc().split(",")[0]);
                        mIntent.putExtra("INTENT_REQUEST_CODE_END_LATITUDE", mMyAssessmentInfo.getDebus_loc().split(",")[1]);
                        mIntent.putExtra("INTENT_REQUEST_CODE_END_LONGITUDE", mMyAssessmentInfo.getDebus_loc().split(",")[0]);
                    }
                    // As on the details screen, the trajectory screen opens without coordinate
                    // extras when the boarding location is empty.
                    startActivity(mIntent);
                }
            }
        });
    }
}
