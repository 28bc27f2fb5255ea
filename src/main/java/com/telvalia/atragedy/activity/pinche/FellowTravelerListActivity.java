/*
 * Lists carpool trips that other riders have opened, fetched page by page for the current user,
 * and lets the user join one. getData posts the user id and the page counter mPage. Each
 * successful reply appends to the shared list, clearing it first when mPage is 1, and then
 * advances mPage. onResume and pull-to-refresh both reset mPage to 1 before fetching, so the list
 * is rebuilt each time the screen comes back to the front. Tapping a trip copies its route, times,
 * places and seat counts into an intent for AddConfirmTripActivity, and the search icon opens
 * SearchFellwTravlerListActivity.
 */
package com.telvalia.atragedy.activity.pinche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.FellowTravelerListAdapter;
import com.telvalia.atragedy.adapter.base.OnItemClickListener;
import com.telvalia.atragedy.bean.pinche.FellowTravelerLineInfo;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.lazysource.uberprogressview.UberProgressView;

public class FellowTravelerListActivity extends AppCompatActivity {

    private Context mContext;
    private FellowTravelerListAdapter mAdapter;
    private RecyclerView recyclerView;
    private UberProgressView loadding;
    private LinearLayout nodata_layout;

    private ArrayList<FellowTravelerLineInfo> mList;

    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request. At 1, the next successful reply replaces the list; each successful
     * reply then moves it on by one.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fellowtraveler_list);
        mContext = this;
        initView();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return, for example after coming back from
        // AddConfirmTripActivity, so the list restarts from page 1 each time.
        mPage = 1;
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending requests tagged with this activity so their callbacks do not reach its
        // views after it is gone.
        OkGo.getInstance().cancelTag(this);
    }

    private void getData() {

        OkGo.<String>post(Urls.CarPoolToghterLins).tag(this)
                .params("uid", UuidUtil.getUuid())
                .params("page", mPage)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                JSONObject josn = JSON.parseObject(response.body());

                // For any reply that parses, whatever its code, the refresh spinner stops and the
                // loading view is hidden.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                loadding.setVisibility(View.GONE);
                if (josn.getInteger("code") == 200) {
                    if (mPage == 1) {
                        mList.clear();
                    }

                    // Advanced before the rows are added so the next load asks for the following
                    // page; after the first page, 1 becomes 2.
                    mPage++;
                    mList.addAll(JSON.parseArray(josn.getJSONArray("result").toJSONString(), FellowTravelerLineInfo.class));
                    mAdapter.notifyDataSetChanged();
                    // Checked after adding, so on a later page the toast appears only if every
                    // page loaded so far was empty.
                    if (mList.size() == 0) {
                        T.showShort(getApplicationContext(),"暂无同路人");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                loadding.setVisibility(View.GONE);
                T.showShort(getApplicationContext(),R.string.connect_fail);
            }
        });

    }

    private void initAdapter() {
        mList = new ArrayList<>();
        mAdapter = new FellowTravelerListAdapter();
        mAdapter.setList(mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FellowTravelerLineInfo fellowTravelerLineInfo = mList.get(position);
                // Seats and riders already joined arrive as strings and are parsed here; a
                // non-numeric value throws NumberFormatException inside the click handler.
                int freeSeats = Integer.parseInt(fellowTravelerLineInfo.getSeats())
                        - Integer.parseInt(fellowTravelerLineInfo.getToghpeop());
                Intent intent = new Intent(mContext, AddConfirmTripActivity.class);
                intent.putExtra(AddConfirmTripActivity.REQUEST_INTENT_ROAD_LINE_ID, fellowTravelerLineInfo.getId());//路线ID
                // Every trip opened from this list is marked as the outbound leg.
                intent.putExtra(AddConfirmTripActivity.REQUEST_INTENT_ROAD_IS_GO, true);//是否是去程
                intent.putExtra("time", fellowTravelerLineInfo.getDepart());//出发时间
                // Passes one fewer than the free seats: with 4 seats and 2 joined, freeSeats is 2
                // and userNumber is 1.
                intent.putExtra("userNumber", freeSeats - 1);//拼车人数
                intent.putExtra("carType", fellowTravelerLineInfo.getSeats());//车型
                intent.putExtra("aboard", fellowTravelerLineInfo.getAboard());//上车地点
                intent.putExtra("aboard_loc", fellowTravelerLineInfo.getAboard_loc());//上车坐标




                intent.putExtra("debus", fellowTravelerLineInfo.getDebus());//下车地点
                intent.putExtra("debus_loc", fellowTravelerLineInfo.getDebus_loc());//下车坐标

                intent.putExtra(AddConfirmTripActivity.REQUEST_INTENT_ROAD_CITY1, fellowTravelerLineInfo.getStarts());//起点
                intent.putExtra(AddConfirmTripActivity.REQUEST_INTENT_ROAD_CITY2, fellowTravelerLineInfo.getEnders());//终点
                intent.putExtra("Seats", fellowTravelerLineInfo.getSeats());//座位数

                startActivity(intent);
            }

            @Override
            public void onItemClick(int position) {

            }
        });
    }

    private void initView() {

        recyclerView = findViewById(R.id.recyclerview);
        loadding = findViewById(R.id.loadding);
        nodata_layout = findViewById(R.id.nodata_layout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        //返回
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.iv_tong_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 200 tags results coming back from the search screen.
                startActivityForResult(new Intent(mContext,SearchFellwTravlerListActivity.class), 200);
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        // With load-more switched off, the layout drives getData only through pull-to-refresh,
        // which resets mPage to 1 first.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPage = 1;
                getData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Leaves mPage as the last successful reply set it, so this asks for the next
                // page.
                getData();
            }
        });

    }

}
