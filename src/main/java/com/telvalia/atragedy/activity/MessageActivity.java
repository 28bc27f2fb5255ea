/*
 * Lists the logged-in user's messages and shows a single one on demand. getData runs once on
 * create and again on each pull-down refresh (loading more is turned off); every reply with code
 * 200 replaces `messages` and builds a new adapter over it. Tapping a row passes only that
 * message's id to showMessage, which fetches the message and shows its title, content and time in
 * an AlertDialog. Failures show a toast and leave the list as it was.
 */
package com.telvalia.atragedy.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.TimeUtils;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;

import java.util.List;

/**
 * 消息: the user's messages (getUseridByMessageList); a row shows the whole message
 * (getUseriByMessageShow).
 */
public class MessageActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title, tv_null;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * The click listener reads this list by position, and each load swaps in a new list together
     * with a new adapter built from it, so a position always matches the row that was tapped.
     */
    private List<JSONObject> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_null = findViewById(R.id.tv_null);
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refreshLayout);
        tv_title.setText("消息");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only pull-down refresh is enabled, and each refresh fetches the whole list again with no
        // paging.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        // The first load happens without a refresh gesture, so both callbacks call finishRefresh
        // only when a pull is actually running.
        getData();
    }

    private void getData() {
        OkGo.<String>post(Urls.getUseridByMessageList).tag(this)
                .params("userid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The spinner is stopped before the body is parsed, so it stops even when
                        // the code is not 200.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        JSONObject josn = JSON.parseObject(response.body());
                        if (josn.getInteger("code") == 200) {
                            messages = josn.getJSONArray("result").toJavaList(JSONObject.class);
                            // An empty result array shows tv_null over an empty list, while any
                            // rows hide it.
                            tv_null.setVisibility(messages.size() == 0 ? View.VISIBLE : View.GONE);
                            // A new adapter is built on each load instead of updating the old one
                            // in place.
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
        MessageAdapter adapter = new MessageAdapter(messages);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the id goes along, and the full message is fetched again from the server.
                showMessage(messages.get(position).getString("id"));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showMessage(String id) {
        OkGo.<String>post(Urls.getUseriByMessageShow).tag(this)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        if (josn.getInteger("code") == 200) {
                            JSONObject message = josn.getJSONObject("result");
                            // The dialog body is the content, a blank line, then the time
                            // formatted like the rows; the button has no listener, so it only
                            // closes the dialog.
                            new AlertDialog.Builder(MessageActivity.this)
                                    .setTitle(message.getString("title"))
                                    .setMessage(message.getString("content") + "\n\n"
                                            + TimeUtils.serverToClientTime2(message.getString("addtime")))
                                    .setPositiveButton("确定", null)
                                    .show();
                        } else {
                            T.showShort(getApplication(), josn.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getApplication(), R.string.connect_fail);
                    }
                });
    }

    /** A message row: its title, the start of its text and its time. */
    private static class MessageAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

        /**
         * Rows use item_message and are backed by the list passed in here.
         */
        MessageAdapter(List<JSONObject> data) {
            super(R.layout.item_message, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {
            // Each row shows the title, the full content text in tv_content, and addtime formatted
            // by TimeUtils.serverToClientTime2.
            helper.setText(R.id.tv_title, item.getString("title"))
                    .setText(R.id.tv_content, item.getString("content"))
                    .setText(R.id.tv_time, TimeUtils.serverToClientTime2(item.getString("addtime")));
        }
    }
}
