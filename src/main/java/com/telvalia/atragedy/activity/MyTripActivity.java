/*
 * Shows the user's trips in two modes picked by the rg_kind radio group. Bus tickets appear as
 * three pager tabs of OutstandingOrderFragment under tl_3. Tour orders appear as a pull-to-refresh
 * list fetched from the server. The shared field tourUrl chooses which tour list getTourData posts
 * to: the two tour tabs set it before loading, and a pull-to-refresh reloads whichever was chosen
 * last. Each successful load replaces tripOrders and builds a fresh adapter on it, and tapping a
 * row opens TripOrderDetailActivity with that order's id.
 */
package com.telvalia.atragedy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.TripOrderAdapter;
import com.telvalia.atragedy.bean.TripOrder;
import com.telvalia.atragedy.fragment.OutstandingOrderFragment;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;

import java.util.List;

/**
 * 我的行程: the user's bus tickets (OutstandingOrderFragment pages 待付款 / 已使用 / 退票) and tour
 * orders (未完成 / 已完成), switched by rg_kind; it opens on the tours.
 */
public class MyTripActivity extends BaseActivity {

    private final String[] mTitles = {"待付款", "已使用", "退票"};
    private SlidingTabLayout tl_3;
    private ViewPager vp;
    private LinearLayout ll_tour;
    private TextView tv_tour_todo, tv_tour_done;
    private RefreshLayout refreshLayout;
    private RecyclerView rv_tour;
    private List<TripOrder> tripOrders;
    private TripOrderAdapter mAnimationAdapter;
    /**
     * Starts on the unfinished-orders endpoint, matching tv_tour_todo being selected when the view
     * is set up.
     */
    private String tourUrl = Urls.NoCompleteTourOrderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trip);
        // initView must come first: it attaches the rg_kind listener, so checking rb_tour
        // afterwards can switch to the tour views and start the first load.
        initView();
        ((RadioButton) findViewById(R.id.rb_tour)).setChecked(true);
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("我的行程");
        tl_3 = findViewById(R.id.tl_3);
        vp = findViewById(R.id.vp);
        ll_tour = findViewById(R.id.ll_tour);
        // FragmentPagerAdapter keeps the fragments it has created in the fragment manager, so
        // getItem builds a page only when that position has no fragment yet.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // "1" 待付款, "2" 已使用, "3" 退票: the fragment picks its list by this argument.
                return OutstandingOrderFragment.newInstance(String.valueOf(position + 1), "");
            }

            @Override
            public int getCount() {
                // The page count comes from mTitles, so there are three pages and getPageTitle
                // indexes the same array with the same positions.
                return mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
        tl_3.setViewPager(vp);
        ((RadioGroup) findViewById(R.id.rg_kind)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_bus counts as tour mode.
                boolean bus = checkedId == R.id.rb_bus;
                tl_3.setVisibility(bus ? View.VISIBLE : View.GONE);
                vp.setVisibility(bus ? View.VISIBLE : View.GONE);
                ll_tour.setVisibility(bus ? View.GONE : View.VISIBLE);
                // Only tour mode loads here, and it reloads on every switch to it; switching to
                // bus only changes which views are visible.
                if (!bus) {
                    getTourData();
                }
            }
        });

        tv_tour_todo = findViewById(R.id.tv_tour_todo);
        tv_tour_done = findViewById(R.id.tv_tour_done);
        tv_tour_todo.setSelected(true);
        tv_tour_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tour_todo.setSelected(true);
                tv_tour_done.setSelected(false);
                // The field must be set before getTourData, which reads tourUrl when it builds the
                // request.
                tourUrl = Urls.NoCompleteTourOrderList;
                getTourData();
            }
        });
        tv_tour_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tour_todo.setSelected(false);
                tv_tour_done.setSelected(true);
                tourUrl = Urls.CompleteTourOrderList;
                getTourData();
            }
        });
        rv_tour = findViewById(R.id.rv_tour);
        rv_tour.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refreshLayout);
        // The request sends only userid and no page value, so the whole list comes in one response
        // and there is nothing more to load.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getTourData();
            }
        });
    }

    private void getTourData() {
        // Posts userid to the current tourUrl. A reply with code 200 replaces the list from its
        // "result" array. Any other code changes nothing and shows no message.
        OkGo.<String>post(tourUrl).tag(this)
                .params("userid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The spinner is stopped only when a pull started this load; loads started
                        // by the tabs or a mode switch never began a refresh.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        JSONObject josn = JSON.parseObject(response.body());
                        if (josn.getInteger("code") == 200) {
                            // This is a new list object, so initAdapter must follow: the old
                            // adapter would still hold the previous list.
                            tripOrders = JSON.parseArray(josn.getJSONArray("result").toString(), TripOrder.class);
                            initAdapter();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        // On failure the list already shown stays in place.
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                    }
                });
    }

    private void initAdapter() {
        // Each load builds a new adapter on the current tripOrders, so the click handler's
        // tripOrders.get(position) indexes the same list the rows show.
        mAnimationAdapter = new TripOrderAdapter(tripOrders);
        mAnimationAdapter.openLoadAnimation();
        mAnimationAdapter.setNotDoAnimationCount(1);
        mAnimationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyTripActivity.this, TripOrderDetailActivity.class);
                // Only the order's id is passed on.
                intent.putExtra("id", tripOrders.get(position).getId());
                startActivity(intent);
            }
        });
        rv_tour.setAdapter(mAnimationAdapter);
    }
}
