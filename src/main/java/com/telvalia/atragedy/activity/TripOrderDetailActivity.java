/*
 * Order detail screen for a trip. It posts the order id from the intent to
 * Urls.getUserTourIdByShow, parses the reply into an Order and fills eight text fields and a
 * contact list. onCreate has to run initView before getData, because the response callback writes
 * into the views and the RecyclerView that initView looks up. A progress dialog from ShowDialong
 * covers the request and is dismissed on both success and error.
 */
package com.telvalia.atragedy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.TripContactsAdapter;
import com.telvalia.atragedy.bean.Order;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.TimeUtils;
import com.telvalia.atragedy.util.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class TripOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private TextView tv7;
    private TextView tv8;
    private RecyclerView recyclerView;
    /**
     * Order id from the launching intent, sent as the "id" request parameter.
     */
    private String id;
    private Order order;
    private TripContactsAdapter mAnimationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_order_detail);
        id = getIntent().getStringExtra("id");
        initView();
        setListner();
        ShowDialong();
        getData();
    }

    private void getData() {
        // Tagging the request with this activity lets OkGo cancel it by tag.
        OkGo.<String>post(Urls.getUserTourIdByShow).tag(this)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DismissDialong();
                        JSONObject josn = JSON.parseObject(response.body());
                        // Only code 200 fills the screen; any other code leaves the fields empty
                        // with no message, while network failures go to onError.
                        if (josn.getInteger("code") == 200) {
                            order = JSON.parseObject(josn.getJSONObject("result").toString(), Order.class);
                            tv1.setText("订单号：" + order.getInfo().getOrder_no());
                            tv2.setText("下单时间：" + TimeUtils.serverToClientTime2(order.getInfo().getAddtime()));
                            tv3.setText(order.getInfo().getDestination_name());
                            tv4.setText(order.getInfo().getStarting_point_name());
                            tv5.setText(TimeUtils.serverToClientTime3(order.getInfo().getStart_date()));
                            tv6.setText(order.getInfo().getNumber() + "人");
                            // Shows unit fare times head count, e.g. "300*2人", while tv8 shows the
                            // total returned by the server rather than a computed product.
                            tv7.setText(order.getInfo().getFare() + "*" + order.getInfo().getNumber() + "人");
                            tv8.setText("¥" + order.getInfo().getTotal());
                            // The adapter is built only once the order has arrived, since its data
                            // is order.getContact().
                            initAdapter();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        DismissDialong();
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                    }
                });

    }

    private void initAdapter() {
        mAnimationAdapter = new TripContactsAdapter(order.getContact());
        mAnimationAdapter.openLoadAnimation();
        mAnimationAdapter.setNotDoAnimationCount(1);
        recyclerView.setAdapter(mAnimationAdapter);
    }

    private void setListner() {
        iv_back.setOnClickListener(this);


    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);
        tv7 = findViewById(R.id.tv7);
        tv8 = findViewById(R.id.tv8);
        tv_title.setText("订单详情");
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so the list does not take part in nested scrolling with
        // its parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
