/*
 * Lists the bus lines that match the "start" and "stop" names passed in the intent. Each reply is
 * parsed into HotLine objects and shown through a new HotLineAdapter. Pull-to-refresh repeats the
 * same request, and tapping a row opens ShuttleBusDetailsActivity with that line's id and
 * travel_id. The message icon opens MessageActivity only when UuidUtil reports a non-empty user
 * id.
 */
package com.telvalia.atragedy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.HotLineAdapter;
import com.telvalia.atragedy.bean.HotLine;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class BusListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Replaced by a new adapter on every successful load, not updated in place.
     */
    private HotLineAdapter mAnimationAdapter;
    private TextView tv_null;
    private ImageView iv_message;
    private RefreshLayout refreshLayout;
    /**
     * The latest parsed result. Row clicks index into it, so it must hold the same list the
     * current adapter was built from.
     */
    private List<HotLine> hotLine;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_list);
        initView();
        getData();
    }

    /**
     * GET with the start and stop names taken from the intent extras; refresh reuses the same
     * extras.
     */
    private void getData(){
        OkGo.<String>get(Urls.getBusLikeByList)
                .tag(this)
                .params("starting_point_name",getIntent().getStringExtra("start"))
                .params("destination_name",getIntent().getStringExtra("stop"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The refresh spinner is stopped before the body is parsed, so it stops
                        // whatever the reply holds.
                        if (refreshLayout.isRefreshing()){
                            refreshLayout.finishRefresh();
                        }
                        JSONObject josn = JSON.parseObject(response.body());
                        // Only code 200 replaces the list; any other code leaves the last list and
                        // label on screen.
                        if (josn.getInteger("code")==200){
                            // The "result" array is turned back into text and parsed as a list of
                            // HotLine.
                            hotLine=JSON.parseArray(josn.getJSONArray("result").toString(), HotLine.class);
                            // A refresh may go from results to none and back: both the label
                            // and the list follow the newest answer.
                            if (hotLine.size()==0){
                                tv_null.setVisibility(View.VISIBLE);
                                initAdapter();
                            }else{
                                tv_null.setVisibility(View.GONE);
                                initAdapter();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                        // On a transport error the spinner is stopped as well, and the previous
                        // list stays.
                        if (refreshLayout.isRefreshing()){
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    /**
     * Builds a new adapter over hotLine and installs it, replacing any earlier one. The click
     * handler below reads from the same hotLine list.
     */
    private void initAdapter(){
        mAnimationAdapter = new HotLineAdapter(hotLine);
        mAnimationAdapter.openLoadAnimation();
        mAnimationAdapter.setNotDoAnimationCount(1);
        mAnimationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is used directly as an index into hotLine, the same list the
                // adapter was built from.
                Intent intent = new Intent(BusListActivity.this,ShuttleBusDetailsActivity.class);
                intent.putExtra("id",hotLine.get(position).getId());
                intent.putExtra("travel_id",hotLine.get(position).getTravel_id());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(mAnimationAdapter);
    }

    private void initView(){
        recyclerView = findViewById(R.id.recyclerview);
        // Rows are laid out in one vertical list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_null=findViewById(R.id.tv_null);
        iv_message=findViewById(R.id.iv_message);
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty user id is treated as not logged in, and only a toast is shown.
                if ("".equals(UuidUtil.getUuid())){
                    T.showShort(getApplicationContext(),"请先登录");
                }else{
                    Intent intent = new Intent(getApplicationContext(), MessageActivity.class);
                    startActivity(intent);
                }
            }
        });
        refreshLayout=findViewById(R.id.refreshLayout);
        // Load-more is switched off, so pull-down refresh is the only way to reload.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
    }
}
