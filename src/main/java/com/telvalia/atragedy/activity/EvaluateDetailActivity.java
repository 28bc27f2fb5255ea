/*
 * Shows a read-only detail page for one trip evaluation. onCreate reads the id and type extras,
 * binds the views, then posts both values to the evaluation endpoint. On a 200 code the result is
 * parsed into an Assessment kept in a field, and each view is filled from it. The tv13 click
 * handler reads that same field to open a trajectory screen, so it does nothing until a load has
 * succeeded. Leaving the screen cancels any request still tagged with the activity.
 */
package com.telvalia.atragedy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.Assessment;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.TimeUtils;
import com.telvalia.atragedy.util.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class EvaluateDetailActivity extends AppCompatActivity {
    /**
     * Both come from the launching intent and are sent unchanged as request parameters, and type
     * also picks the label shown in tv5.
     */
    private String id, type;
    private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10,tv12,tv11,tv13;
    private RatingBar rating;
    private EditText et_content;
    /**
     * Stays null until a successful response arrives, and the tv13 handler checks it before use.
     */
    private Assessment assessment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_detail);
        id=getIntent().getStringExtra("id");
        type=getIntent().getStringExtra("type");
        initView();
        // Must follow initView, because the success callback writes into the views that initView
        // looks up.
        getData();
    }

    private void getData() {
        // The request is tagged with this activity so that onDestroy can cancel it.
        OkGo.<String>post(Urls.user_trip_evaluate_show).tag(this).params("id", id).params("type", type).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject josn = JSON.parseObject(response.body());
                // Any code other than 200 leaves the views as the layout set them, with no
                // message; only a transport failure reaches onError.
                if (josn.getInteger("code") == 200) {
                    assessment=JSON.parseObject(josn.getJSONObject("result").toString(),Assessment.class);
                    tv1.setText(assessment.getLicense_plate());
                    tv2.setText(assessment.getUsername());
                    // The regex keeps the first three and last four digits of an 11-digit number,
                    // e.g. 13812345678 becomes 138****5678; any other length is shown unchanged.
                    // With no driver phone given, tv3 stays empty.
                    if (assessment.getTel() != null) {
                        tv3.setText(assessment.getTel().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    }
                    // "1" and "2" choose the first two trip-type labels, and any other value, null
                    // included, falls through to the third.
                    tv5.setText("1".equals(type)?"包车":("2".equals(type)?"班车":"拼车"));
                    tv6.setText(TimeUtils.serverToClientTime2(assessment.getDeparture_time()));
                    tv7.setText(assessment.getStarting_point_name());
                    tv8.setText(assessment.getDestination_name());
                    tv9.setText(assessment.getName() + "  " + assessment.getPhone());
                    tv10.setText(assessment.getNumber() + "人");
                    // Pay ids 1 to 3 map to three payment-method labels, and any other id leaves
                    // tv11 as the layout sets it.
                    if ("1".equals(assessment.getPay_id())){
                        tv11.setText("支付宝");
                    }else  if ("2".equals(assessment.getPay_id())){
                        tv11.setText("微信");
                    }else  if ("3".equals(assessment.getPay_id())){
                        tv11.setText("银联");
                    }
                    tv12.setText("¥"+assessment.getTotal());
                    tv12.setTextColor(Color.parseColor("#EF0000"));
                    // star must be a whole-number string: "4" fills four stars, while a
                    // non-integer string makes parseInt throw.
                    rating.setRating(Integer.parseInt(assessment.getStar()));
                    et_content.setText(assessment.getEvaluate());
                }
            }
            @Override
            public void onError(Response<String> response) {
                T.showShort(getApplicationContext(), R.string.connect_fail);
            }
        });
    }
    private void initView() {
        tv1 = findViewById(R.id.tv1);
        tv2= findViewById(R.id.tv2);
        tv3= findViewById(R.id.tv3);
        tv4= findViewById(R.id.tv4);
        tv5= findViewById(R.id.tv5);
        tv6= findViewById(R.id.tv6);
        tv7= findViewById(R.id.tv7);
        tv8= findViewById(R.id.tv8);
        tv9= findViewById(R.id.tv9);
        tv10=findViewById(R.id.tv10);
        tv11=findViewById(R.id.tv11);
        tv12= findViewById(R.id.tv12);
        tv13= findViewById(R.id.tv13);
        rating = findViewById(R.id.rating);
        et_content = findViewById(R.id.et_content);
        // Turning off both focus modes keeps the evaluation text visible but not editable.
        et_content.setFocusable(false);
        et_content.setFocusableInTouchMode(false);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("详情");
        tv13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before the data arrives is ignored, because all four coordinates come from
                // assessment.
                if (null!=assessment) {
                    Intent intent = new Intent(EvaluateDetailActivity.this, CarTrajectoryActivity.class);
                    intent.putExtra("INTENT_REQUEST_CODE_START_LATITUDE", assessment.getStarting_point_latitude());//出发点纬度
                    intent.putExtra("INTENT_REQUEST_CODE_START_LONGITUDE", assessment.getStarting_point_longitude());//出发点经度
                    intent.putExtra("INTENT_REQUEST_CODE_END_LATITUDE", assessment.getDestination_latitude());//目的地纬度
                    intent.putExtra("INTENT_REQUEST_CODE_END_LONGITUDE", assessment.getDestination_longitude());//目的地经度
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so that a late response does not write into the views of a
        // finished activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
