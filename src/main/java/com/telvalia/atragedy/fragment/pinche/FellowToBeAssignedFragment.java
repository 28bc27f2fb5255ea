/*
 * Lists the signed-in user's carpool orders for one status, the first argument, in a
 * pull-to-refresh RecyclerView. getOrderData posts the user id and that status to listUrl() and
 * refills the list shared with the adapter. onActivityCreated has to build the views before the
 * first load, because getOrderData does nothing while the adapter is null. A tapped row opens a
 * screen chosen by the order's status and vote, and what comes back from those screens through
 * onActivityResult decides whether the list is loaded again.
 */
package com.telvalia.atragedy.fragment.pinche;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.activity.pinche.FellowDetailsActivity;
import com.telvalia.atragedy.activity.pinche.FellowEvaluateActivity;
import com.telvalia.atragedy.activity.pinche.FellowEvaluateDetailActivity;
import com.telvalia.atragedy.activity.pinche.PCPlaceOrderActivity;
import com.telvalia.atragedy.adapter.FellowToBeAssignedListAdapter;
import com.telvalia.atragedy.bean.pinche.MyAssessmentInfo;
import com.telvalia.atragedy.bean.pinche.OrderInfo;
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
 * 我的拼车 tab of the orders of one status (0 拼车中, 1 待支付, 3 待指派, 5 已指派, 6 行进中; the
 * finished ones in FellowCompletedFragment): a 待支付 row opens the payment screen, a rated order
 * its rating, any other row the order's details; 去评价 opens the rating form.
 */
public class FellowToBeAssignedFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Posted as the "status" parameter of every list request; it stays null when the fragment has
     * no arguments.
     */
    private String mParam1;//订单状态
    private String mParam2;

    private View view;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private TextView tv_null;
    /**
     * The adapter's own backing list: it is cleared and refilled in place, never replaced, so the
     * adapter and the click handlers always index the same rows.
     */
    private List<OrderInfo> mList = new ArrayList<>();
    private FellowToBeAssignedListAdapter mAdapter;

    public FellowToBeAssignedFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments Bundle rather than fields, so Android can restore them when it
     * recreates the fragment through the empty constructor.
     */
    public static FellowToBeAssignedFragment newInstance(String param1, String param2) {
        FellowToBeAssignedFragment fragment = new FellowToBeAssignedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fellow_order, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: getOrderData returns at once until initView has created mAdapter.
        initView();
        getOrderData();
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        tv_null = view.findViewById(R.id.tv_null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FellowToBeAssignedListAdapter(mList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter was built on mList, so an adapter position is also an index into
                // mList.
                OrderInfo orderInfo = mList.get(position);
                // Statuses and votes are compared as strings, so an order whose status is missing
                // falls through to the details screen.
                if ("1".equals(orderInfo.getStatus())) {
                    Intent intent = new Intent(getContext(), PCPlaceOrderActivity.class);
                    intent.putExtra("orderInfo", orderInfo);
                    // Request code 1 makes onActivityResult reload whatever result the payment
                    // screen returns.
                    startActivityForResult(intent, 1);
                } else if ("7".equals(orderInfo.getStatus()) && !"0".equals(orderInfo.getVote())) {
                    Intent intent = new Intent(getContext(), FellowEvaluateDetailActivity.class);
                    // OrderInfo becomes a MyAssessmentInfo through a JSON round trip, so only
                    // fields whose JSON names match carry over.
                    intent.putExtra("MyAssessmentInfo", JSON.parseObject(JSON.toJSONString(orderInfo), MyAssessmentInfo.class));
                    intent.putExtra("id", orderInfo.getId());
                    intent.putExtra("type", "3");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), FellowDetailsActivity.class);
                    intent.putExtra("OrderInfo", orderInfo);
                    // Request code 2 reloads only when the details screen returns result code 200.
                    startActivityForResult(intent, 2);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Of the row's child views, only tv5 is acted on here; clicks on any other child
                // are ignored.
                if (view.getId() == R.id.tv5) {
                    Intent intent = new Intent(getContext(), FellowEvaluateActivity.class);
                    intent.putExtra("cid", mList.get(position).getId());
                    startActivityForResult(intent, 3);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Load-more is off because one response carries the whole list.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getOrderData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the payment screen reloads, paid or not; 200: the order changed or was
        // rated.
        if (requestCode == 1 || resultCode == 200) {
            getOrderData();
        }
    }

    /** Where the orders of this tab's status are listed. */
    protected String listUrl() {
        return Urls.OrderList;
    }

    /**
     * 获取订单列表; does nothing until the view exists (the pager creates its pages lazily).
     */
    public void getOrderData() {
        // isAdded() turns false once the fragment is detached, and mAdapter is null until initView
        // runs, so an early or late call sends no request.
        if (!isAdded() || mAdapter == null) {
            return;
        }
        // Tagging the request with this fragment lets OkGo cancel it by tag.
        OkGo.<String>post(listUrl()).tag(this)
                .params("uid", UuidUtil.getUuid())
                .params("status", mParam1)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The refresh spinner is stopped on success and on error alike, so a
                        // failed pull does not leave it spinning.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        try {
                            JSONObject josn = JSON.parseObject(response.body());
                            // A body without "code" or "result" throws and is caught below as the
                            // error toast; any code other than 200 leaves the old rows on screen.
                            if (josn.getInteger("code") == 200) {
                                List<OrderInfo> list = JSON.parseArray(josn.getJSONArray("result").toJSONString(), OrderInfo.class);
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                // With zero rows the empty-list text shows instead of the list.
                                tv_null.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // getContext() can be null by now; T.showShort then shows nothing
                            // instead of throwing.
                            T.showShort(getContext(), R.string.error_mesage);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        T.showShort(getContext(), R.string.connect_fail);
                    }
                });
    }
}
