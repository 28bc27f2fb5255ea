/*
 * Shows a timetable of bus lines for a travel item and opens a line's details when it is tapped.
 * onCreate reads the travel_id extra into id, sets up the header, pull-to-refresh and a vertical
 * list, then calls getData. getData posts that id, and on code 200 the result array becomes the
 * HotLine list, for which initAdapter builds a fresh adapter. Each pull-to-refresh repeats the
 * request, and both callbacks end a refresh that is still running.
 */
package com.telvalia.atragedy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.HotLineAdapter;
import com.telvalia.atragedy.bean.HotLine;
import com.telvalia.atragedy.util.Urls;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class HomeToTimeTableActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private RefreshLayout refreshLayout;
    /**
     * Holds the travel_id extra and is the id sent to the server.
     */
    private String id;
    private String travel_id;
    /**
     * Filled from each successful reply. Item clicks read from it, so it is replaced together with
     * the adapter.
     */
    private List<HotLine> hotLine;
    private HotLineAdapter mAnimationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_to_time_table);
        id = getIntent().getStringExtra("travel_id");
        initView();
        getData();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_title)).setText("时刻表");
        refreshLayout = findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is active; the load-more listener below does nothing.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }
        });
        recyclerview = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
    }

    private void getData() {
        OkGo.<String>post(Urls.getBusByListinfo)     // 请求方式和请求url
                .tag(this)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The refresh indicator is closed only when a pull started this request;
                        // the first load from onCreate has none.
                        if (refreshLayout.isRefreshing()){
                            refreshLayout.finishRefresh();
                        }
                        Log.i("",response.body());
                        JSONObject josn = JSON.parseObject(response.body());
                        if (josn.getInteger("code") ==  200) {
                            // The result array is parsed into HotLine objects, and a new adapter
                            // replaces the old one, so a refresh redraws the whole list.
                            hotLine = JSON.parseArray(josn.getJSONArray("result").toString(), HotLine.class);
                            initAdapter();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        if (refreshLayout.isRefreshing()){
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    private void initAdapter() {
        mAnimationAdapter = new HotLineAdapter(hotLine);
        mAnimationAdapter.openLoadAnimation();
        mAnimationAdapter.setNotDoAnimationCount(1);
        mAnimationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped line's id and travel_id are passed to the details screen.
                Intent intent = new Intent(HomeToTimeTableActivity.this,ShuttleBusDetailsActivity.class);
                intent.putExtra("id",hotLine.get(position).getId());
                intent.putExtra("travel_id",hotLine.get(position).getTravel_id());
                startActivity(intent);
            }
        });
        recyclerview.setAdapter(mAnimationAdapter);
    }
}
