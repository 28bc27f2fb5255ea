/*
 * Shows a server-fetched, paged list of road lines and returns the one the user picks to the
 * calling screen as result 200, carrying its id and a "start — end" name. onCreate builds the
 * views, binds the adapter to the shared mList, then requests page 1. searchRoadline posts the
 * current pageIndx, and on success replaces or extends mList and advances the page.
 * Pull-to-refresh and tapping the empty view reset to page 1 first. The search button opens
 * another screen whose result is forwarded unchanged.
 */
package com.telvalia.atragedy.activity.pinche;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.ChooseWayAdapter;
import com.telvalia.atragedy.adapter.base.OnItemClickListener;
import com.telvalia.atragedy.bean.RoadLineReuslt;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.baidu.mapapi.BMapManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.lazysource.uberprogressview.UberProgressView;

/*
 *选择路线
 * */
public class ChooseRoadActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter, so every change to it must be followed by
     * notifyDataSetChanged to show up.
     */
    private ArrayList<RoadLineReuslt> mList;
    private ChooseWayAdapter chooseWayAdapter;
    private ImageView search_btn;
    /**
     * Next page to request: starts at 1 and goes up by one after each response whose code is 200.
     */
    private int pageIndx = 1;
    private LinearLayout nodata_layout;
    private SmartRefreshLayout refreshLayout;
    private UberProgressView loadding;
    /**
     * Extra key under which the chosen line's id is returned to the caller.
     */
    public static final String INTENT_REQUEST_CAR_LINE_ID = "INTENT_REQUEST_CAR_LINE_ID";
    public static final String INTENT_REQUEST_CAR_LINE_NAME = "INTENT_REQUEST_CAR_LINE_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_road);
        initView();
        initAdapter();
        searchRoadline();
    }

    private void initView() {
        mList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BMapManager.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        search_btn = findViewById(R.id.search_btn);
        nodata_layout = findViewById(R.id.nodata_layout);
        refreshLayout = findViewById(R.id.refreshLayout);
        loadding = findViewById(R.id.loadding);
        search_btn.setOnClickListener(this);
        nodata_layout.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Load-more is switched off here, so through this layout only the refresh gesture starts a
        // request.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to 1 makes onSuccess clear mList before adding rows, so the refresh
                // replaces the list instead of appending to it.
                pageIndx = 1;
                searchRoadline();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                searchRoadline();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                // Request code 200 is the value onActivityResult checks before forwarding the
                // search screen's data.
                startActivityForResult(new Intent(ChooseRoadActivity.this, SearchRoadActivity.class), 200);
                break;
            case R.id.nodata_layout:
                pageIndx = 1;
                searchRoadline();
                break;
        }
    }

    private void initAdapter() {
        chooseWayAdapter = new ChooseWayAdapter();
        chooseWayAdapter.setList(mList);
        recyclerView.setAdapter(chooseWayAdapter);
        chooseWayAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                // Clears the flag on every row first, so only the tapped row is marked as shown.
                setDataState();
                RoadLineReuslt bean = mList.get(position);
                bean.setShow(true);
                chooseWayAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                String startsite = bean.getStartsite();
                String endsite = bean.getEndsite();
                intent.putExtra(INTENT_REQUEST_CAR_LINE_ID, bean.getId());
                // For example, startsite "A" and endsite "B" give the name "A — B".
                intent.putExtra(INTENT_REQUEST_CAR_LINE_NAME, startsite + " — " + endsite);
                setResult(200, intent);
                finish();
            }
        });
    }

    /*
    * 将所有点击状态都转换为false
    * */
    private void setDataState() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setShow(false);
        }
    }

    private void searchRoadline() {
        // The request is tagged with this activity, so onDestroy cancels it by that tag.
        PostRequest<String> postRequest = OkGo.<String>post(Urls.searchRoadLine).tag(ChooseRoadActivity.this);
        // The page number is sent as a string; pageIndx 3 is posted as "3".
        postRequest.params("page", "" + pageIndx);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Stops the refresh animation only if a pull-to-refresh started this request.
                if (refreshLayout.isRefreshing())
                    refreshLayout.finishRefresh();
                loadding.setVisibility(View.GONE);
                try {
                    JSONObject josn = JSON.parseObject(response.body());

                    // getInteger returns an Integer, so a missing "code" throws while unboxing and
                    // is handled by the catch. Any code other than 200 leaves the list and views
                    // unchanged and shows nothing.
                    if (josn.getInteger("code") == 200) {
                        List<RoadLineReuslt> roadLineList = JSON.parseArray(josn.getJSONArray("result").toJSONString(), RoadLineReuslt.class);
                        // Page 1 replaces the contents and later pages append. After the first
                        // successful load, pageIndx becomes 2.
                        if (pageIndx == 1) {
                            mList.clear();
                        }
                        pageIndx++;
                        mList.addAll(roadLineList);
                        // Shows the list when there are rows and the empty view otherwise. The
                        // empty view is clickable and reloads page 1.
                        if (mList.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            nodata_layout.setVisibility(View.GONE);
                        } else {
                            nodata_layout.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        }
                        chooseWayAdapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {
                    // Any parse failure, for example a body that is not JSON or has no "result"
                    // array, shows the generic error message.
                    T.showShort(getApplication(), R.string.error_mesage);
                }

            }

            @Override
            public void onError(Response<String> response) {
                if (refreshLayout.isRefreshing())
                    refreshLayout.finishRefresh();
                loadding.setVisibility(View.GONE);
                try {
                    // The error body is read as JSON for a "msg" field. If it cannot be parsed,
                    // the generic message is shown instead.
                    JSONObject josn = JSON.parseObject(response.body());
                    T.showShort(getApplication(), josn.getString("msg"));
                } catch (Exception e) {
                    T.showShort(getApplication(), R.string.error_mesage);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with this activity when the screen goes away.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever resultCode the search screen returns, its data, even null, is passed on as
        // result 200 and this screen closes.
        if (requestCode == 200) {
            setResult(200, data);
            finish();
        }
    }
}
