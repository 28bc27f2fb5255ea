/*
 * Shows the group tour tab: a pull-to-refresh list of tours from Urls.getGroupTourList, filtered
 * by a keyword field that posts to Urls.getKeywordByTitle. Both requests store their result in
 * travel and rebuild the adapter over it, so the list shows whichever answer arrived last.
 * Clearing the field reloads the full list. onActivityCreated runs initView before getData because
 * the callbacks use refreshLayout and recyclerView, and tapping a tour opens TravelDetailActivity
 * with that tour's id.
 */
package com.telvalia.atragedy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.activity.TravelDetailActivity;
import com.telvalia.atragedy.adapter.TravelAdapter;
import com.telvalia.atragedy.bean.Travel;
import com.telvalia.atragedy.util.Urls;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 旅游播团fragment
 */
public class TourismFragment extends Fragment {
    private View view;
    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView recyclerView;
    private TravelAdapter adapter;
    private List<Travel> travel;//查询到的数据
    private RefreshLayout refreshLayout;
    private EditText et_search;

    public TourismFragment() {
        // Required empty public constructor
    }

    /**
     * Bundles the two strings as arguments, so the framework can restore them after recreating the
     * fragment through the empty constructor.
     */
    public static TourismFragment newInstance(String param1, String param2) {
        TourismFragment fragment = new TourismFragment();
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
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_travel, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        getData();
    }

    /**
     * On a 200 code it replaces travel and rebuilds the adapter; other codes keep the current
     * list. Both outcomes end a running refresh so the spinner stops.
     */
    private void getData() {
        OkGo.<String>get(Urls.getGroupTourList).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();

                }
                JSONObject josn = JSON.parseObject(response.body());
                Log.i("WOLF", "=============" + josn.toString());
                if (josn.getInteger("code") == 200) {
                    travel = JSON.parseArray(josn.getJSONArray("result").toString(), Travel.class);
                    initAdapter();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();

                }
            }
        });

    }

    /**
     * Public reload that sends the same request as pull-to-refresh and an emptied search field.
     */
    public void upDateData() {
        getData();
    }

    private void initView() {
        // 这里用线性显示 类似于listview
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        et_search = view.findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change sends a request. An empty field reloads all tours and any other
                // text searches, so typing "sea" posts keyword=s, then se, then sea.
                if ("".equals(s.toString())) {
                    getData();
                } else {
                    doSearch(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Load-more is off, so only pull-to-refresh reloads, through getData.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });

    }

    /**
     * 搜索
     */
    private void doSearch(String word) {
        // Sends the typed word as the keyword parameter of a POST, unlike the list request, which
        // is a GET.
        OkGo.<String>post(Urls.getKeywordByTitle).tag(this).
                params("keyword", word).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                JSONObject josn = JSON.parseObject(response.body());
                // A 200 result replaces the list with the matching tours, as getData does.
                if (josn.getInteger("code") == 200) {
                    travel = JSON.parseArray(josn.getJSONArray("result").toString(), Travel.class);
                    initAdapter();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }
        });
    }

    private void initAdapter() {
        // A new adapter wraps travel itself, so a clicked position indexes travel directly for the
        // tour id.
        adapter = new TravelAdapter(travel);
        adapter.openLoadAnimation();
        adapter.setNotDoAnimationCount(1);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), TravelDetailActivity.class);
                intent.putExtra("id", travel.get(position).getId());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

}
