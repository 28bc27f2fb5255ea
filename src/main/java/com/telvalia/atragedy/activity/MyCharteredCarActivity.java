/*
 * Shows the user's charter trips from user_trip_list in a CompletAdapter. initView builds the
 * views and adapter before getData runs, because the callbacks use both. Each reply with code 200
 * refills the shared `trips` list in place and notifies the adapter. A tap on a row opens the
 * evaluation detail or the trip details depending on the trip's status and is_comment. A tap on
 * one of the row's child views opens the evaluation form. Both DetailsActivity and
 * EvaluateActivity are started for a result, and any RESULT_OK reloads the list.
 */
package com.telvalia.atragedy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.CompletAdapter;
import com.telvalia.atragedy.bean.Trip;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的包车: the user's charter trips. A rated trip opens its evaluation, any other its details;
 * "去评价" opens the evaluation form. The list reloads when either screen reports a change.
 */
public class MyCharteredCarActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView tv_null;
    private RefreshLayout refreshLayout;
    private CompletAdapter mAdapter;
    /**
     * The adapter holds this same instance, so getData clears and refills it in place rather than
     * replacing it.
     */
    private List<Trip> trips = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chartered_car);
        // The order matters: getData's callbacks call refreshLayout and mAdapter, which initView
        // sets up.
        initView();
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: DetailsActivity after an evaluation; 2: EvaluateActivity.
        if (resultCode == RESULT_OK) {
            getData();
        }
    }

    private void getData() {
        OkGo.<String>post(Urls.user_trip_list)
                .tag(this)
                .params("userid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        JSONObject josn = JSON.parseObject(response.body());
                        if (josn.getInteger("code") == 200) {
                            trips.clear();
                            // The result array is turned back into a string and parsed into Trip
                            // objects before being added.
                            trips.addAll(JSON.parseArray(josn.getJSONArray("result").toString(), Trip.class));
                            mAdapter.notifyDataSetChanged();
                            // The list is notified first, then tv_null is shown only when no trips
                            // came back.
                            tv_null.setVisibility(trips.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a failure the old list stays on screen; only the toast and stopping
                        // the spinner happen.
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_null = findViewById(R.id.tv_null);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CompletAdapter(trips);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Trip trip = trips.get(position);
                Intent intent;
                // A trip with status "5" and is_comment "1" opens its evaluation; status "5" with
                // is_comment "0", or any other status such as "3", opens the details.
                if ("5".equals(trip.getStatus()) && !"0".equals(trip.getIs_comment())) {
                    intent = new Intent(MyCharteredCarActivity.this, EvaluateDetailActivity.class);
                    intent.putExtra("id", trip.getId());
                    intent.putExtra("type", trip.getType());
                    // It is started without a request code, so closing the evaluation view never
                    // reloads the list.
                    startActivity(intent);
                } else {
                    intent = new Intent(MyCharteredCarActivity.this, DetailsActivity.class);
                    intent.putExtra("id", trip.getId());
                    intent.putExtra("type", trip.getType());
                    // Only the details screen gets the status, along with the same id and type.
                    intent.putExtra("status", trip.getStatus());
                    startActivityForResult(intent, 1);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any child view that CompletAdapter registers for clicks opens the evaluation
                // form for that row's trip.
                Intent intent = new Intent(MyCharteredCarActivity.this, EvaluateActivity.class);
                intent.putExtra("id", trips.get(position).getId());
                intent.putExtra("type", trips.get(position).getType());
                startActivityForResult(intent, 2);
            }
        });
        recyclerView.setAdapter(mAdapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used, and it reloads the whole list through getData.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
    }
}
