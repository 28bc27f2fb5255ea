/*
 * Loads one trip from the server using the id and type extras and fills a fixed set of text views
 * with it. The status extra chooses between two layouts. The fetched trip is kept in a field that
 * the route and evaluate buttons read, and both ignore taps until it has arrived. The evaluate
 * button starts EvaluateActivity for a result. When that returns RESULT_OK, the trip is fetched
 * again and this activity also reports RESULT_OK to whoever opened it.
 */
package com.telvalia.atragedy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.Trip;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.TimeUtils;
import com.telvalia.atragedy.util.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

/**
 * 详情页面
 * */
public class DetailsActivity extends AppCompatActivity {
    private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10,tv11,tv12,tv13,tv14,tv_shouxu,tv_style,tv_tuikuan;
    private LinearLayout ll_shouxu,ll_top;
    /**
     * Null until the first successful fetch; the tv13 and tv14 click handlers depend on it.
     */
    private Trip trip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        initView();
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode==1){
                getData();
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * Posts the travel id and type from the intent. Only a reply with code 200 is shown, and a
     * failed connection leaves the views untouched apart from a toast.
     */
    private void getData(){
        PostRequest request = OkGo.<String>post(Urls.user_trip_show).tag(this);
        request.params("travel_id", getIntent().getStringExtra("id"));
        request.params("type", getIntent().getStringExtra("type"));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject josn = JSON.parseObject(response.body());
                if(josn.getInteger("code")==200){
                    trip = JSON.parseObject(josn.getJSONObject("result").toString(),Trip.class);

                    // A missing plate or user name hides its view; setText still runs with the
                    // null value on the hidden view.
                    if(trip.getLicense_plate()==null){
                        tv1.setVisibility(View.GONE);
                    }
                    tv1.setText(trip.getLicense_plate());
                    if(trip.getUsername()==null){
                        tv2.setVisibility(View.GONE);
                    }
                    tv2.setText(trip.getUsername());
                    if(trip.getTel()==null){
                        tv3.setVisibility(View.GONE);
                    }else {
                        // Masks the phone as the first three characters, four asterisks and the
                        // last four, so 12345678901 becomes 123****8901. The value needs at least
                        // four characters for these substrings.
                        tv3.setText(trip.getTel().substring(0,3)+"****"+trip.getTel().substring(trip.getTel().length()-4,trip.getTel().length()));
                    }
                    // Type "1" gets one ride label and any other type gets the other.
                    tv5.setText("1".equals(trip.getType())?"包车":"拼车");
                    tv6.setText(TimeUtils.serverToClientTime2(trip.getDeparture_time()));
                    tv7.setText(trip.getStarting_point_name());
                    tv8.setText(trip.getDestination_name());
                    tv9.setText(trip.getName()+"  "+trip.getPhone());
                    tv10.setText(trip.getNumber()+"人");
                    // pay_id 1, 2 and 3 map to three payment-method names; any other value leaves
                    // tv11 with its layout text.
                    if("1".equals(trip.getPay_id())){
                        tv11.setText("支付宝");
                    }else if("2".equals(trip.getPay_id())){
                        tv11.setText("微信");
                    }else if("3".equals(trip.getPay_id())){
                        tv11.setText("银联");
                    }
                    tv12.setText("¥"+trip.getTotal());
                    tv12.setTextColor(Color.parseColor("#EF0000"));
                    // The status comes from the opener's extra, not from the trip. Status "5"
                    // keeps the evaluate view only while is_comment is "0". Any other status shows
                    // the service charge and refund route, hides the route and evaluate views, and
                    // shows ll_top only when the trip has a plate.
                    if("5".equals(getIntent().getStringExtra("status"))){
                        if(!"0".equals(trip.getIs_comment())){
                            tv14.setVisibility(View.GONE);
                        }
                    }else {
                        ll_shouxu.setVisibility(View.VISIBLE);
                        tv_shouxu.setText("¥"+trip.getService_charge());
                        tv_style.setVisibility(View.VISIBLE);
                        // Same payment mapping as tv11, here labelled as where the refund goes.
                        if("1".equals(trip.getPay_id())){
                            tv_style.setText("支付宝");
                        }else if("2".equals(trip.getPay_id())){
                            tv_style.setText("微信");
                        }else if("3".equals(trip.getPay_id())){
                            tv_style.setText("银联");
                        }
                        tv_tuikuan.setText("退款去向");
                        tv13.setVisibility(View.GONE);
                        tv14.setVisibility(View.GONE);
                        if(trip.getLicense_plate()==null){
                            ll_top.setVisibility(View.GONE);
                        }else {
                            ll_top.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            @Override
            public void onError(Response<String> response){
                T.showShort(getApplicationContext(),R.string.connect_fail);
            }
        });
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailsActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("详情");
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

        tv13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Passes the start and destination coordinates for CarTrajectoryActivity to draw;
               // nothing happens before the trip has loaded.
               if(trip!=null){
                   Intent intent = new Intent(DetailsActivity.this,CarTrajectoryActivity.class);
                   intent.putExtra("INTENT_REQUEST_CODE_START_LATITUDE",trip.getStarting_point_latitude());
                   intent.putExtra("INTENT_REQUEST_CODE_START_LONGITUDE",trip.getStarting_point_longitude());
                   intent.putExtra("INTENT_REQUEST_CODE_END_LATITUDE",trip.getDestination_latitude());
                   intent.putExtra("INTENT_REQUEST_CODE_END_LONGITUDE",trip.getDestination_longitude());
                   startActivity(intent);
               }

            }
        });

        tv14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with tv13, taps made before the trip has come do nothing.
                if(trip==null){
                    return;
                }
                // Evaluation needs the id extra plus the trip's own type. Request code 1 ties the
                // result back to onActivityResult.
                Intent intent = new Intent(DetailsActivity.this,EvaluateActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("type",trip.getType());
                startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling the tag drops a pending getData reply so it cannot touch the views of a
        // destroyed activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
