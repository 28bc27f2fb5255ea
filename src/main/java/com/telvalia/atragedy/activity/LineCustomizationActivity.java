/*
 * Shows the user's custom route list and lets the user join or leave each route. getData posts the
 * user id, turns the "result" array into the line list and rebuilds the adapter. Pull-to-refresh
 * calls getData again, and so does a RESULT_OK return from IWantToOrderActivity under request code
 * 4. A child click on a row picks doAgree or doDisAgree from that row's status. A code-200 reply
 * then updates the row's status and count in the shared list and redraws it, without reloading
 * from the server.
 */
package com.telvalia.atragedy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.LineAdapter;
import com.telvalia.atragedy.bean.Line;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class LineCustomizationActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LineAdapter mAnimationAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Taken from the footer view, so it is only set once a load has succeeded and initAdapter has
     * run.
     */
    private LinearLayout ll_bottom;

    /**
     * Shared by the adapter and both join handlers, and click positions index into it. getData
     * replaces it with a new list on each successful load.
     */
    private List<Line> line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_customization);
        initView();
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == 4){
            getData();
        }
    }

    private void getData() {
        OkGo.<String>post(Urls.route_request_list)
                .tag(this)
                .params("userid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The refresh spinner is stopped in both callbacks, so a pull always ends
                        // whatever the result.
                        if(refreshLayout.isRefreshing()){
                            refreshLayout.finishRefresh();
                        }
                        JSONObject josn = JSON.parseObject(response.body());
                        // A reply with any code other than 200 leaves the current list and adapter
                        // as they are and shows no message.
                        if (josn.getInteger("code") == 200) {

                            line = JSON.parseArray(josn.getJSONArray("result").toString(),Line.class);
                            initAdapter();
                            // An empty list hides ll_bottom in the footer. Each load inflates a
                            // fresh footer, so for a non-empty list ll_bottom keeps the visibility
                            // the layout gives it.
                            if(line.size() == 0){
                                ll_bottom.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(refreshLayout.isRefreshing()){
                            refreshLayout.finishRefresh();
                        }
                        T.showShort(getApplicationContext(),R.string.connect_fail);
                    }
                });

    }

    private void initAdapter() {
        // Each successful load creates a new adapter and a new footer rather than updating the old
        // adapter's data.
        mAnimationAdapter = new LineAdapter(line);

        mAnimationAdapter.openLoadAnimation();

        // BaseQuickAdapter skips the load animation for items below this count, so the first row
        // appears without it.
        mAnimationAdapter.setNotDoAnimationCount(1);

        mAnimationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mAnimationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Status "0" means the user has not joined, so the tap joins; any other value
                // counts as joined, so the tap cancels.
                if("0".equals(line.get(position).getStatus())){
                    ShowDialong();
                    doAgree(position);
                }else {
                    ShowDialong();
                    doDisAgree(position);
                }
            }
        });

        // The content view is passed only so the layout parameters resolve. With attachToRoot
        // false, the inflated view is attached only as the adapter's footer below the rows.
        View header =  LayoutInflater.from(this)
                .inflate(R.layout.view_line_header, (ViewGroup) findViewById(android.R.id.content), false);
        ll_bottom = header.findViewById(R.id.ll_bottom);

        mAnimationAdapter.addFooterView(header);

        recyclerView.setAdapter(mAnimationAdapter);
    }

    /**
     * 取消报名
     * @param position
     */
    private void doDisAgree(final int position) {
        OkGo.<String>post(Urls.route_request_cancel).tag(this)
                .params("userid",UuidUtil.getUuid())
                .params("route_id",line.get(position).getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DismissDialong();
                        JSONObject josn = JSON.parseObject(response.body());
                        // After a code-200 cancel the row goes back to status "0" and its count is
                        // parsed and lowered by one, so "5" becomes "4". Other codes leave the row
                        // unchanged and show no message.
                        if(josn.getInteger("code") == 200){
                            line.get(position).setStatus("0");
                            line.get(position).setNumber((Integer.parseInt(line.get(position).getNumber()) - 1) + "");
                            mAnimationAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        DismissDialong();
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                    }
                });
    }

    /**
     * 报名
     * @param position
     */
    private void doAgree(final int position) {
        OkGo.<String>post(Urls.route_request).tag(this)
                .params("userid", UuidUtil.getUuid())
                .params("route_id", line.get(position).getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DismissDialong();
                        JSONObject josn = JSON.parseObject(response.body());
                        if (josn.getInteger("code") == 200) {
                            line.get(position).setStatus("1");
                            // Joining mirrors the cancel: the status becomes "1" and the count
                            // rises by one, e.g. "5" to "6", then the whole list is redrawn.
                            line.get(position).setNumber((Integer.parseInt(line.get(position).getNumber()) + 1) + "");
                            mAnimationAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        DismissDialong();
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                    }
                });
    }


    private void initView() {

        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout = findViewById(R.id.refreshLayout);
        // Load-more is switched off, so the list comes from a single request and only
        // pull-to-refresh reloads it.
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

        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 4 ties this launch to onActivityResult, which reloads the list when
                // the order screen finishes with RESULT_OK after a successful publish.
                Intent intent = new Intent(LineCustomizationActivity.this,IWantToOrderActivity.class);
                startActivityForResult(intent,4);
            }
        });

    }
}
