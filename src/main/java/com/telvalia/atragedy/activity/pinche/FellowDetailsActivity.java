/*
 * Shows one carpool order and lets the user open the trip's route or rate the order. The order
 * comes from the serialized OrderInfo extra that onCreate reads before initView runs. initView
 * binds the views, wires the back, route and rating clicks, and copies the order's fields into the
 * text views. Status 9 turns the screen into a refund layout that shows where the money went, the
 * fee and the refunded amount, and hides both action links. The rating screen is started for a
 * result, and a 200 result from it is handed on to this screen's caller before this screen closes.
 */
package com.telvalia.atragedy.activity.pinche;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.activity.CarTrajectoryActivity;
import com.telvalia.atragedy.bean.pinche.OrderInfo;
import com.telvalia.atragedy.util.DateUtils;
import com.telvalia.atragedy.util.T;

/**
 * 订单详情
 */

public class FellowDetailsActivity extends AppCompatActivity {
    /**
     * Null when the intent lacked the extra; then every view keeps its layout text and both click
     * handlers do nothing.
     */
    private OrderInfo mOrderInfo;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12, tv13, tv14, tv_style;

    private TextView tv_shouxu, tv_tuikuan;
    private LinearLayout ll_shouxu, ll_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fellow_details);
        mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
        initView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        super.onActivityResult(requestCode, resultCode, mIntent);
        // Any child returning 200 triggers this, whatever the request code. The rating screen
        // returns 200 after a successful submit, so the caller also gets 200 once a rating is
        // saved.
        if (resultCode == 200) {
            setResult(200);
            finish();
        }

    }

    private void initView() {
        //返回
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("详情");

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
        tv14 = findViewById(R.id.tv14);
        tv_style = findViewById(R.id.tv_style);
        tv_shouxu = findViewById(R.id.tv_shouxu);
        tv_tuikuan = findViewById(R.id.tv_tuikuan);
        ll_shouxu = findViewById(R.id.ll_shouxu);
        ll_top = findViewById(R.id.ll_top);


        //行程轨迹
        tv13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderInfo != null) {
                    Intent mIntent = new Intent(FellowDetailsActivity.this,
                            CarTrajectoryActivity.class);

                    // Only the boarding location is checked; the drop-off location is assumed
                    // present as "lng,lat" whenever the boarding one is, and each must hold a
                    // comma or index 1 is out of range.
                    if (!TextUtils.isEmpty(mOrderInfo.getAboard_loc())) {
                        mIntent.putExtra("INTENT_REQUEST_CODE_START_LATITUDE", mOrderInfo.getAboard_loc().split(",")[1]);
                        mIntent.putExtra("INTENT_REQUEST_CODE_START_LONGITUDE", mOrderInfo.getAboard_loc().split(",")[0]);
                        mIntent.putExtra("INTENT_REQUEST_CODE_END_LATITUDE", mOrderInfo.getDebus_loc().split(",")[1]);
                        mIntent.putExtra("INTENT_REQUEST_CODE_END_LONGITUDE", mOrderInfo.getDebus_loc().split(",")[0]);
                    }
                    // The trajectory screen is started even without coordinate extras when the
                    // boarding location is empty.
                    startActivity(mIntent);
                }
            }
        });


        //去评价
        tv14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderInfo != null) {
                    // Only a vote of exactly "0" opens the rating form; any other value, including
                    // null, takes the already-rated branch.
                    if ("0".equals(mOrderInfo.getVote())) {
                        Intent mIntent = new Intent(FellowDetailsActivity.this, FellowEvaluateActivity.class);
                        mIntent.putExtra("cid", mOrderInfo.getId());
                        // The 200 request code is not checked when the result comes back;
                        // onActivityResult looks only at the result code.
                        startActivityForResult(mIntent, 200);
                    } else {
                        T.showShort(FellowDetailsActivity.this, "您已经评价过");
                    }
                }
            }
        });


        int mStatus;
        if (null != mOrderInfo) {
            String Driveid = mOrderInfo.getDriveid();
            if (Driveid != null) {
                // A driver value of exactly "-" hides the whole top block; null or any other value
                // leaves it shown.
                if (Driveid.equals("-")) {
                    ll_top.setVisibility(View.GONE);
                }
            }

            tv4.setText(mOrderInfo.getStarts() + "--" + mOrderInfo.getEnders());
            // The regex masks the middle four digits of an eleven-digit run, so 12345678901
            // becomes 123****8901; a number with no run of eleven digits passes through unchanged.
            tv3.setText(mOrderInfo.getDriveid() + "  " + mOrderInfo.getDrivephone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));


            tv2.setText(mOrderInfo.getCarid());
            // Parsed once and reused by the switch and by the amount choice below; a non-numeric
            // status throws here.
            mStatus = Integer.parseInt(mOrderInfo.getStatus());
            tv5.setText("拼车");

            // The server value is multiplied by 1000 before formatting, e.g. 1500000000 becomes
            // 1500000000000.
            long depart = (Long.parseLong(mOrderInfo.getDepart())) * 1000;
            // The value goes through stampToDate, parseDate and formatDate with the same
            // yyyy-MM-dd HH:mm pattern to give the shown string.
            tv6.setText(DateUtils.formatDate(DateUtils.parseDate(DateUtils.stampToDate(String.valueOf(depart), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
            tv7.setText(mOrderInfo.getAboard());
            tv8.setText(mOrderInfo.getDebus());
            tv9.setText(mOrderInfo.getContname() + "  " + mOrderInfo.getContphone());
            tv10.setText(mOrderInfo.getNums() + "人");


            // Only codes 1, 2 and 3 are mapped; any other code leaves tv11 with its layout text.
            if ("2".equals(mOrderInfo.getPaytype())) {
                tv11.setText("支付宝");
            } else if ("1".equals(mOrderInfo.getPaytype())) {
                tv11.setText("微信");
            } else if ("3".equals(mOrderInfo.getPaytype())) {
                tv11.setText("银联");
            }

            // Only status 9 has a case; every other status keeps the normal layout with both links
            // visible, though tv14 may still be hidden below.
            switch (mStatus) {
                case 9://退款完成显示该布局
                    tv_tuikuan.setText("退款去向");
                    if ("2".equals(mOrderInfo.getPaytype())) {
                        tv_style.setText("支付宝");
                    } else if ("1".equals(mOrderInfo.getPaytype())) {
                        tv_style.setText("微信");
                    } else if ("3".equals(mOrderInfo.getPaytype())) {
                        tv_style.setText("银联");
                    }
                    tv_style.setVisibility(View.VISIBLE);

                    // A fee of "2" becomes 2.0 and shows as ¥2.0, because the double is
                    // concatenated, not formatted.
                    double recfees = Double.valueOf(mOrderInfo.getRecfees());
                    tv13.setVisibility(View.GONE);
                    tv14.setVisibility(View.GONE);

                    ll_shouxu.setVisibility(View.VISIBLE);
                    tv_shouxu.setText("¥" + recfees);
                    break;
            }


            // Status 9 shows the refund amount instead of the paid amount, both taken as strings
            // straight from the order.
            String money = mOrderInfo.getHismoney();
            if (mStatus == 9) {
                money = mOrderInfo.getRefund();
            }
            tv12.setText("¥" + money);
            tv12.setTextColor(Color.parseColor("#EF0000"));


            // Runs after the switch, so for a non-refund order that has already been rated only
            // the rating link disappears.
            if (!mOrderInfo.getVote().equals("0")) {
                tv14.setVisibility(View.GONE);
            }

        }
    }
}
