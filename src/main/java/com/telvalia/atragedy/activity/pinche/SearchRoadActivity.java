/*
 * Lets the user search bus lines by keyword and pick one to hand back to the calling screen.
 * Pressing Enter in the search box posts the trimmed text. A reply with code 200 replaces the
 * contents of mList, which ChooseWayAdapter displays, and shows or hides the empty-state layout.
 * Tapping a row marks only that entry as shown, returns its id and a "start — end" label with
 * result code 200, and closes. The back and cancel views close without setting a result.
 */
package com.telvalia.atragedy.activity.pinche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;

public class SearchRoadActivity extends AppCompatActivity {
    /**
     * Holds the current search results. The success handler refills it with clear/addAll instead
     * of reassigning it, so the instance given to the adapter in initAdapter stays the one that
     * gets filled, and item taps read from it by position.
     */
    private ArrayList<RoadLineReuslt> mList;
    private RecyclerView recyclerView;
    private ChooseWayAdapter chooseWayAdapter;
    private EditText et_search;
    private String searchKey;
    private LinearLayout nodata_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_road);
        initView();
        initAdapter();
    }

    /**
     * The decor view can be null before the window is set up; in that case there is no window
     * token to pass and the keyboard is left alone.
     */
    public void closeKeyWord() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initView() {
        mList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BMapManager.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        et_search = findViewById(R.id.search);
        nodata_layout = findViewById(R.id.nodata_layout);
        // Enter's key-down starts the search, so a single press sends one request; returning false
        // lets the key event continue to the default handling.
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Other keys and Enter's key-up do nothing here.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchKey = et_search.getText().toString();
                    searchRoadline();
                    closeKeyWord();
                }
                return false;
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAdapter() {
        chooseWayAdapter = new ChooseWayAdapter();
        chooseWayAdapter.setList(mList);
        recyclerView.setAdapter(chooseWayAdapter);
        chooseWayAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears every row's shown flag first, so after the redraw only the tapped route
                // is marked.
                setDataState();
                RoadLineReuslt roadLineReuslt = mList.get(position);
                roadLineReuslt.setShow(true);
                chooseWayAdapter.notifyDataSetChanged();

                Intent intent = new Intent();
                String startsite = roadLineReuslt.getStartsite();
                String endsite = roadLineReuslt.getEndsite();
                intent.putExtra("INTENT_REQUEST_CAR_LINE_ID", roadLineReuslt.getId());
                // The label joins start and end site with " — ", for example "A — B".
                intent.putExtra("INTENT_REQUEST_CAR_LINE_NAME", startsite + " — " + endsite);
                // The caller gets result code 200 and reads the route from the
                // INTENT_REQUEST_CAR_LINE_ID and INTENT_REQUEST_CAR_LINE_NAME extras.
                setResult(200, intent);
                finish();

            }

            @Override
            public void onItemClick(int position) {

            }
        });
    }

    private void setDataState() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setShow(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any search still in flight, so its callback does not touch views of a finished
        // activity.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 搜索班车线路
     */
    private void searchRoadline() {
        // Tagged with this activity so onDestroy cancels pending requests by tag.
        OkGo.<String>post(Urls.searchRoadLine)
                .tag(this)
                .params("keys", et_search.getText().toString().trim())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject josn = JSON.parseObject(response.body());

                            // Any code other than 200 leaves the previous list and the empty-state
                            // view as they were, with no message shown.
                            if (josn.getInteger("code").intValue() == 200) {

                                List<RoadLineReuslt> roadLineList = JSON.parseArray(
                                        josn.getJSONArray("result").toJSONString(), RoadLineReuslt.class);

                                mList.clear();
                                mList.addAll(roadLineList);

                                chooseWayAdapter.notifyDataSetChanged();

                                // An empty result array clears the list and shows the no-data
                                // layout instead of a blank list.
                                if (roadLineList.size() > 0) {
                                    nodata_layout.setVisibility(View.GONE);
                                } else {
                                    nodata_layout.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (Exception e) {
                            T.showShort(getApplication(), R.string.error_mesage);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // If the error body parses to a JSON object, its "msg" field is shown;
                        // otherwise the generic error text is shown.
                        JSONObject josn = JSON.parseObject(response.body());
                        if (josn != null) {
                            T.showShort(getApplication(), josn.getString("msg"));
                        } else {
                            T.showShort(getApplication(), R.string.error_mesage);
                        }
                    }
                });
    }


}
