/*
 * Shows the boarding or drop-off points of one carpool line and returns the one the user taps to
 * the calling screen. The caller passes addresses, a title, a line id and a type through intent
 * extras. initView reads them, fills the header and starts calculateFare, which posts the type and
 * line id to one of two endpoints chosen by the type. A successful response replaces the contents
 * of the list that initAdapter handed to the adapter, and notifyDataSetChanged makes the adapter
 * show the new rows. Tapping a row puts that LineInfo into the result intent under the key
 * "lineInfo", sets RESULT_OK and closes the activity.
 */
package com.telvalia.atragedy.activity.pinche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.FellowTravelerBusLineListAdapter;
import com.telvalia.atragedy.adapter.base.OnItemClickListener;
import com.telvalia.atragedy.bean.LineDetails;
import com.telvalia.atragedy.bean.pinche.LineInfo;
import com.telvalia.atragedy.util.FileCache;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.lazysource.uberprogressview.UberProgressView;

/**
 * 拼车路线选择界面
 */

public class FellowTravelerBusDetailsActivity extends AppCompatActivity {
    private Context mContext;
    private FileCache mFileCache;
    private FellowTravelerBusLineListAdapter mAdapter;
    private RecyclerView recyclerView;
    private UberProgressView loadding;
    private LineDetails lineDetails;
    private TextView tv_time;
    private TextView tv_start;
    private TextView tv_stop;


    private String price="";
    private String mTid = "24";

    private String mTitle;
    /**
     * Extra keys a caller uses to pass the start and end address, the title, the line id and the
     * type; initView reads each of them once.
     */
    public static final String INTENT_REQUEST_COD_START_ADDRESS = "INTENT_REQUEST_COD_START_ADDRESS";
    private String mStartAddress;
    public static final String INTENT_REQUEST_COD_END_ADDRESS = "INTENT_REQUEST_COD_END_ADDRESS";
    private String mEndAddress;
    public static final String INTENT_REQUEST_COD_TITLE = "INTENT_REQUEST_COD_TITLE";
    public static final String INTENT_REQUEST_COD_LINEID = "INTENT_REQUEST_COD_LINEID";
    private String mLineId;
    public static final String INTENT_REQUEST_COD_TYPE = "INTENT_REQUEST_COD_TYPE";
    /**
     * Type taken from the intent, 0 when the extra is absent; 1 selects the getaAbordSite endpoint
     * and any other value selects GetOffPoint, and the adapter receives the same value through
     * setFellow.
     */
    private int mFellowType;

    /**
     * Created in initAdapter and shared with the adapter by reference, so responses clear and
     * refill it in place instead of replacing it.
     */
    private List<LineInfo> mList;

    private int position_s;
    private int position_x;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mFileCache = FileCache.get(mContext);
        setContentView(R.layout.activity_fellow_traveler_bus_details);
        // initView must come first, because it reads mFellowType from the intent and initAdapter
        // then passes that value to the adapter; initAdapter also creates mList and mAdapter,
        // which the response callback fills.
        initView();
        initAdapter();
    }


    private String mTime;
    private String mSelectTime;
    private String mDate;

    private void initView() {

        recyclerView = findViewById(R.id.recyclerview);
        loadding = findViewById(R.id.loadding);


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

        TextView tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_start = findViewById(R.id.tv_start);
        tv_stop = findViewById(R.id.tv_stop);

        mStartAddress = getIntent().getStringExtra(INTENT_REQUEST_COD_START_ADDRESS);
        mTitle = getIntent().getStringExtra(INTENT_REQUEST_COD_TITLE);
        mEndAddress = getIntent().getStringExtra(INTENT_REQUEST_COD_END_ADDRESS);
        mLineId = getIntent().getStringExtra(INTENT_REQUEST_COD_LINEID);
        mFellowType = getIntent().getIntExtra(INTENT_REQUEST_COD_TYPE,0);

        tv_start.setText(mStartAddress);
        tv_stop.setText(mEndAddress);
        tv_title.setText(mTitle);
        calculateFare();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so a late response does not reach the views
        // of a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 获取路线
     */

    private void calculateFare() {
        // Without a user id no request is sent: only a toast appears, and the loading view stays
        // visible over the hidden list.
        if ("".equals(UuidUtil.getUuid())) {
            T.showShort(getApplicationContext(),"请先登录");
        } else {

            OkGo.<String>post(mFellowType==1?Urls.getaAbordSite:Urls.GetOffPoint).tag(this)
                    .params("type", mFellowType)
                    .params("lid", mLineId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

                            try {
                                JSONObject josn = JSON.parseObject(response.body());
                                // A reply with any other code leaves the list and the loading view
                                // unchanged; a body without a code, or one that is not valid JSON,
                                // throws and reaches the catch, which shows a generic error toast.
                                if (josn.getInteger("code") == 200) {
                                    // Clearing before addAll makes each successful reply replace
                                    // the shown rows rather than append to them.
                                    mList.clear();
                                    mList.addAll(JSON.parseArray(josn.getJSONArray("result").toString(), LineInfo.class));
                                    mAdapter.notifyDataSetChanged();

                                    loadding.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                T.showShort(FellowTravelerBusDetailsActivity.this,R.string.error_mesage);
                            }

                        }
                        @Override
                        public void onError(Response<String> response) {
                            T.showShort(FellowTravelerBusDetailsActivity.this,R.string.connect_fail);
                        }
                    });
        }
    }


    private void initAdapter() {
        mList = new ArrayList<>();
        mAdapter = new FellowTravelerBusLineListAdapter();
        mAdapter.setFellow(mFellowType);
        mAdapter.setList(mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LineInfo lineInfo = mList.get(position);
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // The caller reads the chosen point back from the result under the key "lineInfo";
                // putSerializable requires LineInfo to be Serializable.
                bundle.putSerializable("lineInfo",lineInfo);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onItemClick(int position) {

            }
        });
    }


}
