/*
 * Lets the user search carpool lines by keyword and open one to join that trip. Pressing Enter in
 * the search box stores the text in mKeys and calls getData, which posts the device uid and the
 * keywords. On a 200 response getData refills mList, the same list the adapter holds, so clearing,
 * refilling and notifying the adapter redraws the results. Tapping a row passes that line's
 * details to AddConfirmTripActivity, and onDestroy cancels requests tagged with this activity.
 */
package com.telvalia.atragedy.activity.pinche;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.baidu.mapapi.BMapManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;

public class SearchFellwTravlerListActivity extends AppCompatActivity {


    private EditText et_search;

    private RecyclerView recyclerView;

    private LinearLayout nodata_layout;

    private ArrayList<FellowTravelerLineInfo> mList;

    private FellowTravelerListAdapter mAdapter;

    /**
     * Last submitted non-empty search text; it is set just before getData, which sends it as
     * "keys".
     */
    private String mKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_fellowtraveler);

        initView();
        initAdapter();
    }

    /**
     * Hides the soft keyboard. peekDecorView returns null when the window has no decor view yet,
     * and then nothing is done.
     */
    public void closeKeyWord() {
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManger = (InputMethodManager) this
                    .getSystemService(this.INPUT_METHOD_SERVICE);
            inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    private void initView() {
        mList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerview);
        nodata_layout = findViewById(R.id.nodata_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BMapManager.getContext());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        et_search = findViewById(R.id.search);

        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter's key-down searches, so one press sends one request.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String key = et_search.getText().toString();
                    // Empty text shows a prompt instead of searching; the keyboard is hidden in
                    // both cases.
                    if (TextUtils.isEmpty(key)) {
                        T.showShort(SearchFellwTravlerListActivity.this, "请输入搜索词");
                    } else {
                        mKeys = key;
                        getData();
                    }
                    closeKeyWord();
                }

                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // normal key handling.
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

    /**
     * The adapter is given the same mList instance, so filling that list and notifying the adapter
     * is how results appear.
     */
    private void initAdapter() {
        mAdapter = new FellowTravelerListAdapter();
        mAdapter.setList(mList);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                FellowTravelerLineInfo fellowTravelerLineInfo = mList.get(position);
                // Free seats are total seats minus people already travelling, and userNumber
                // subtracts one more: seats "4" with toghpeop "1" gives 3 free and a userNumber of
                // 2. A value that is not an integer string throws NumberFormatException.
                int freeSeats = Integer.parseInt(fellowTravelerLineInfo.getSeats()) - Integer.parseInt(fellowTravelerLineInfo.getToghpeop());
                Intent intent = new Intent(SearchFellwTravlerListActivity.this, AddConfirmTripActivity.class);
                intent.putExtra(AddConfirmTripActivity.REQUEST_INTENT_ROAD_LINE_ID, fellowTravelerLineInfo.getId());
                // The line is opened as the outbound leg, and the seat total is sent twice, under
                // "carType" and under "Seats".
                intent.putExtra(AddConfirmTripActivity.REQUEST_INTENT_ROAD_IS_GO, true);
                intent.putExtra("time", fellowTravelerLineInfo.getDepart());
                intent.putExtra("userNumber", freeSeats - 1);
                intent.putExtra("carType", fellowTravelerLineInfo.getSeats());
                intent.putExtra("aboard", fellowTravelerLineInfo.getAboard());
                intent.putExtra("aboard_loc", fellowTravelerLineInfo.getAboard_loc());
                intent.putExtra("debus", fellowTravelerLineInfo.getDebus());
                intent.putExtra("debus_loc", fellowTravelerLineInfo.getDebus_loc());
                intent.putExtra(AddConfirmTripActivity.REQUEST_INTENT_ROAD_CITY1, fellowTravelerLineInfo.getStarts());
                intent.putExtra(AddConfirmTripActivity.REQUEST_INTENT_ROAD_CITY2, fellowTravelerLineInfo.getEnders());
                intent.putExtra("Seats", fellowTravelerLineInfo.getSeats());
                startActivity(intent);
            }

            @Override
            public void onItemClick(int position) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getData tags its request with this activity, so this cancels any search still running
        // when the screen closes.
        OkGo.getInstance().cancelTag(this);
    }

    private void getData() {

        PostRequest request = OkGo.<String>post(Urls.CarPoolToghterLins)
                .tag(this);
        request.params("uid", UuidUtil.getUuid());
        request.params("keys", mKeys);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                // A body that is not JSON, or one that lacks a code, throws here; a non-200 code
                // leaves the current list as it was.
                JSONObject josn = JSON.parseObject(response.body());
                // A 200 code replaces the results; an empty result shows the "none found" toast.
                if (josn.getInteger("code") == 200) {
                    mList.clear();
                    mList.addAll(JSON.parseArray(josn.getJSONArray("result").toJSONString(), FellowTravelerLineInfo.class));
                    mAdapter.notifyDataSetChanged();
                    if (mList.size() == 0) {
                        T.showShort(getApplicationContext(), "没有找到任何同路人");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network or server failure only shows a toast, and the previous results stay on
                // screen.
                T.showShort(getApplicationContext(), R.string.connect_fail);
            }
        });
    }


}
