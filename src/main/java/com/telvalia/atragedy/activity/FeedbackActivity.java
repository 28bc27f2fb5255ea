/*
 * Lists the feedback messages the current user has left and lets them write a new one. getData
 * posts the user id from UuidUtil to the feedback list endpoint and, on a 200 code, builds a fresh
 * adapter over the parsed Word list. The same load runs on start, on pull-to-refresh, and whenever
 * the message-writing screen opened from tv_leave returns, whatever its result. The refresh
 * indicator is stopped on both success and error.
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
import com.telvalia.atragedy.adapter.LeaveWordAdapter;
import com.telvalia.atragedy.bean.Word;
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

/**
 * 功能:意见反馈
 */
public class FeedbackActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private LeaveWordAdapter mAnimationAdapter;
    /**
     * Replaced by each successful load rather than appended to, so the list always mirrors the
     * latest response.
     */
    private List<Word> word;
    private RefreshLayout refreshLayout;
    private ImageView iv_back;
    private TextView tv_title, tv_leave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavinga_message);
        initView();
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code, including a cancelled return, so the list reloads
        // after every visit to the writing screen.
        getData();
    }

    private void getData() {
        OkGo.<String>post(Urls.FeedbackList).tag(this).params("userid", UuidUtil.getUuid()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Only a pull-to-refresh leaves the layout refreshing, so the first load and the
                // reload after a result skip this step.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                JSONObject josn = JSON.parseObject(response.body());
                // On any other code the old adapter and list stay in place and no message is
                // shown.
                if (josn.getInteger("code") == 200) {
                    word = JSON.parseArray(josn.getJSONArray("result").toString(), Word.class);
                    initAdapter();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                T.showShort(getApplication(), R.string.connect_fail);
            }
        });
    }

    private void initAdapter() {
        // A new adapter is set on every load, replacing the previous one together with its click
        // listener.
        mAnimationAdapter = new LeaveWordAdapter(word);
        mAnimationAdapter.openLoadAnimation();
        mAnimationAdapter.setNotDoAnimationCount(1);//代表从第item个开始设置动画
        mAnimationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        recyclerView.setAdapter(mAnimationAdapter);
    }


    private void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        iv_back = findViewById(R.id.iv_back);
        tv_leave = findViewById(R.id.tv_leave);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });
        tv_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(FeedbackActivity.this,LeavingaMessageActivity.class);
                // Request code 1 is not checked in onActivityResult, so any return from this
                // screen triggers a reload.
                startActivityForResult(intent,1);
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        // Load-more is switched off, so the whole list comes from one request per refresh.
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

    }
}
