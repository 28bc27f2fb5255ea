/*
 * Shows one shuttle-bus run and lets the user pick a boarding stop, an alighting stop and a travel
 * date before moving on to order entry. On start it builds a first seven-column date grid and
 * takes a fourteen-day window from today. It posts that window with the intent's id and travel_id
 * to fetch the run. The reply fills the header, the stop list and a cached date list, and only
 * then is the grid given its adapter and put into the flipper. Swiping replaces the grid with a
 * new one shifted fourteen days per step. The bottom bar checks login, a ticketed date, identity,
 * duplicate booking and fare in that order, with mTid and mTime as the state that date selection
 * sets and booking reads.
 */
package com.telvalia.atragedy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.BusLineAdapter;
import com.telvalia.atragedy.adapter.DateAdapter;
import com.telvalia.atragedy.bean.DateInfo;
import com.telvalia.atragedy.bean.LineDetails;
import com.telvalia.atragedy.bean.MyDate;
import com.telvalia.atragedy.bean.Status;
import com.telvalia.atragedy.util.DateUtils;
import com.telvalia.atragedy.util.FileCache;
import com.telvalia.atragedy.util.ScreenUtil;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements OnGestureListener itself so the GestureDetector created in setWeekDate reports flings
 * from the date grids back here; only onFling acts, and every other callback returns false or does
 * nothing.
 */
public class ShuttleBusDetailsActivity extends BaseActivity implements GestureDetector.OnGestureListener {
    private RecyclerView recyclerView;
    private BusLineAdapter mAnimationAdapter;
    private TextView tv_time,tv_start,tv_stop;
    private Context mContext;
    private int id;
    private Status status;
    private LineDetails lineDetails;
    /**
     * Fare text from the getSiteByFare reply, passed on as the "price" extra; starts empty.
     */
    private String price="";
    /**
     * Indexes into res1 of the last tapped boarding stop (position_s) and alighting stop
     * (position_x); both start at 0 and are read when the order screen is opened.
     */
    private int position_s,position_x;
    /**
     * Site name of the last tapped boarding stop, sent as the "time" extra; stays null until a
     * boarding stop is tapped.
     */
    private String cur_site_name;



    //星期布局
    private long mBeginTime;
    /**
     * Start and end of the fourteen-day query window, derived in getWeekNumber from the adapter's
     * first and fourteenth dates; they stay 0 if that conversion throws.
     */
    private long mEndTime;
    private GridView gridView = null;
    private GestureDetector gestureDetector = null;
    //当前选中item
    private int selectPostion = 0;
    //初始化日期及日期格式类 方便调用固定的下标
    private DateAdapter dateAdapter;
    /**
     * Filled from each new DateAdapter's getDayNumbers; seven empty slots before the first adapter
     * exists.
     */
    private String[] dayNumbers = new String[7];
    //当前日期加减
    private int currentWeekNew;

    /**
     * Per-context cache; getData stores the run's date list in it under the key "getSiteByFare".
     */
    private FileCache mFileCache;
    /**
     * Selected date as whole seconds since the epoch in string form, set on grid taps.
     */
    private String mDate;
    /**
     * Ticket id of the selected date; empty when that date has no ticket text, which calculateFare
     * reports as no sales that day.
     */
    private String mTid="";
    /**
     * Start date string of the selected date; empty means no bookable date, and the bottom bar
     * then refuses to proceed. It is also the date_time sent to the duplicate-booking check and
     * the "date" extra.
     */
    private String mTime="";
    private String mSelectTime;
    private TextView time_tv;
    private boolean mIsData;
    private ViewFlipper flipper1;
    //滑动标记值
    private int mPost;
    /**
     * Direction of the last swipe passed to setDaapter: 0 for a leftward swipe, 1 for a rightward
     * one; mPost beside it is always 1.
     */
    private int mFTag;

    /**
     * Order matters here: initView must run first so time_tv and flipper1 exist, and addGridView
     * must create gridView before getWeekNumber starts the request whose reply calls setWeekDate,
     * which sets the adapter on that grid and adds it to the flipper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        mFileCache=FileCache.get(mContext);
        setContentView(R.layout.activity_shuttle_bus_details);
        initView();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Shows today's date as yyyy-MM-dd until a grid day is tapped.
        time_tv.setText(simpleDateFormat.format(System.currentTimeMillis()));
        addGridView();
        getWeekNumber(new Date());
    }


    /**
     * Fetches the run for the current window. The travel_id extra must be a decimal integer string
     * or parseInt throws before any request is sent. Replies with a code other than 200 are
     * ignored; a failed request only shows a toast.
     */
    private void getData(){
        id=Integer.parseInt(getIntent().getStringExtra("travel_id"));
        OkGo.<String>post(Urls.getBusIdByShow)
                .tag(this)
                .params("id",getIntent().getStringExtra("id"))
                .params("travel_id",getIntent().getStringExtra("travel_id"))
                .params("min_start_date",mBeginTime)
                .params("max_start_date",mEndTime)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        if (josn.getInteger("code")==200){
                            lineDetails=JSON.parseObject(josn.getJSONObject("result").toString(),LineDetails.class);
                            // Header fields come from res; res1 is the ordered stop list and res2
                            // the per-date ticket list.
                            tv_time.setText(lineDetails.getRes().getStart_time());
                            tv_start.setText(lineDetails.getRes().getStarting_point_name());
                            tv_stop.setText(lineDetails.getRes().getDestination_name());
                            initAdapter();
                            // The date list is cached under "getSiteByFare" before setWeekDate
                            // builds the date adapters; a missing res2 as an empty list, so no
                            // earlier line's tickets stay.
                            if (lineDetails!=null){
                                DateInfo dateInfo=new DateInfo();
                                dateInfo.setList(lineDetails.getRes2()!=null?lineDetails.getRes2():new ArrayList<MyDate>());
                                mFileCache.put("getSiteByFare",dateInfo);
                            }
                            setWeekDate();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                    }
                });
    }

    /**
     * Binds the views and wires the bottom bar. Its click checks run in order: an empty uuid means
     * not logged in and opens dialog type 3; an empty mTime means no ticketed date is selected and
     * a toast asks the user to pick one; otherwise checkUserAuth starts the server chain.
     */
    private void initView() {
        //设置recyclerView
        recyclerView = findViewById(R.id.recyclerview);
        //设置布局管理器  方向为垂直 如果不设置的话方向是垂直的
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        //标题
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = findViewById(R.id.tv_title);
        tv_time=findViewById(R.id.tv_time);
        tv_start=findViewById(R.id.tv_start);
        tv_stop=findViewById(R.id.tv_stop);
        RelativeLayout rl_bottom = findViewById(R.id.rl_bottom);
        tv_title.setText("班次详情");
        rl_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("".equals(UuidUtil.getUuid())){
                    ShowFinishDialong(3);
                }else {
                    if ("".equals(mTime)){
                        T.showLong(getApplicationContext(),"请选择有余票的乘车日期");
                    }else {
                        checkUserAuth();
                    }

                }
            }
        });
        flipper1 = findViewById(R.id.flipper1);
        time_tv=findViewById(R.id.busdetail_time_tv);

    }

    /**
     * Asks the server whether this user may book on mTime; a true result continues to
     * calculateFare, false shows a toast that the day is already booked. A code other than 200
     * does nothing.
     */
    private void alreadyOrder(){
        OkGo.<String>post(Urls.getUserIdByBusTravel)
                .tag(this)
                .params("userid",UuidUtil.getUuid())
                .params("date_time",mTime)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        if (josn.getInteger("code")==200){
                            if (josn.getBoolean("result")){
                                calculateFare();
                            }else {
                                T.showLong(getApplicationContext(),"您已预约该日行程，不能重复预约");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                    }
                });
    }
    /**
     * Derives the boarding and alighting sort values from the checked stops in res1, where type
     * "1" marks boarding stops and every other type alighting stops. If several in a group are
     * checked the later one in the list wins, though each tap in initAdapter unchecks the rest of
     * its group. For example, a checked boarding stop with sort "2" and a checked alighting stop
     * with sort "5" send start_sort=2 and end_sort=5.
     */
    private void calculateFare(){
        String startSort="";
        String endSort="";
        for (int i=0;i<lineDetails.getRes1().size();i++){
            if ("1".equals(lineDetails.getRes1().get(i).getType())){
                if (lineDetails.getRes1().get(i).ischeck()){
                    startSort=lineDetails.getRes1().get(i).getSort();
                }
            }else {
                if (lineDetails.getRes1().get(i).ischeck()){
                    endSort=lineDetails.getRes1().get(i).getSort();
                }
            }

        }
        // A missing boarding stop is reported first, then a missing alighting stop, then a date
        // with no ticket id; only when all three are present is the fare requested.
        if ("".equals(startSort)){
            T.showShort(getApplicationContext(),"请选择上车点");
        }else if ("".equals(endSort)){
            T.showShort(getApplicationContext(),"请选择下车点");
        }else if ("".equals(mTid)){
            T.showShort(getApplicationContext(),"该日暂无售票信息");
        }else {
            // The progress dialog opened here is closed at the start of both onSuccess and
            // onError.
            ShowDialong();
            OkGo.<String>get(Urls.getSiteByFare)
                    .tag(this)
                    .params("start_sort",startSort)
                    .params("end_sort",endSort)
                    .params("travel_id",getIntent().getStringExtra("travel_id"))
                    .execute(new StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            super.onStart(request);
                            Log.i("WOLF",request.getParams()+"");
                        }
                        @Override
                        public void onSuccess(Response<String> response) {
                            DismissDialong();
                            JSONObject josn = JSON.parseObject(response.body());
                            Log.i("WOLF","j:"+mTime+"mTid:"+mTid);
                            if (josn.getInteger("code")==200){
                                // The result is kept as text and forwarded unchanged as the price.
                                price=josn.getString("result");
                                Log.i("WOLF","mTime:"+mTime+"mTid:"+mTid);
                                // Stop names and times are read from res1 at position_s and
                                // position_x, which only taps change, and Start_time is the first
                                // stop's time in the list.
                                Intent intent=new Intent(ShuttleBusDetailsActivity.this,FillInAnOrderActivity.class);
                                intent.putExtra("price",price);
                                intent.putExtra("time",cur_site_name);
                                intent.putExtra("date",mTime);
                                intent.putExtra("start_large_place_name",lineDetails.getRes().getStarting_point_name());
                                intent.putExtra("end_large_place_name",lineDetails.getRes().getDestination_name());
                                intent.putExtra("start_site_name",lineDetails.getRes1().get(position_s).getSite_name());
                                intent.putExtra("end_site_name",lineDetails.getRes1().get(position_x).getSite_name());
                                intent.putExtra("Start_time",lineDetails.getRes1().get(0).getStart_time());
                                intent.putExtra("start_site_time",lineDetails.getRes1().get(position_s).getStart_time());
                                intent.putExtra("end_site_time",lineDetails.getRes1().get(position_x).getStart_time());
                                intent.putExtra("ticket_id",mTid);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            DismissDialong();
                            T.showShort(getApplicationContext(), R.string.connect_fail);
                        }
                    });
        }

    }
    /**
     * Checks the user's identity status: code 200 moves on to alreadyOrder, 404 opens dialog type
     * 2 to offer verification, and any other code does nothing.
     */
    private void checkUserAuth(){
        OkGo.<String>post(Urls.checkUserAuth)
                .tag(this)
                .params("uid",UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        Log.i("WOLF",request.getParams()+"");
                    }
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        Log.i("",josn.toString());
                        if (josn.getInteger("code")==200){
                            alreadyOrder();
                        }else if (josn.getInteger("code")==404){
                            ShowFinishDialong(2);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        DismissDialong();
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                    }
                });
    }
    /**
     * Builds the stop list adapter over res1 itself, so the adapter and calculateFare see the same
     * items and the same ischeck flags.
     */
    private void initAdapter() {
        mAnimationAdapter = new BusLineAdapter(lineDetails.getRes1());
        mAnimationAdapter.openLoadAnimation();
        mAnimationAdapter.setNotDoAnimationCount(1);
        mAnimationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap selects within its own group only: tapping a type "1" stop checks it and
                // unchecks the other type "1" stops, leaving alighting stops as they are, and the
                // reverse for other types. notifyDataSetChanged then redraws all rows with the new
                // flags.
                if ("1".equals(lineDetails.getRes1().get(position).getType())){
                    for (int i=0;i<lineDetails.getRes1().size();i++){
                        if ("1".equals(lineDetails.getRes1().get(i).getType())){
                            if (position==i){
                                lineDetails.getRes1().get(i).setIscheck(true);
                                position_s=position;
                                // The boarding site name is captured here for the order screen;
                                // the alighting branch keeps no name.
                                cur_site_name=lineDetails.getRes1().get(i).getSite_name();

                            }else {
                                lineDetails.getRes1().get(i).setIscheck(false);
                            }
                        }
                    }
                }else {
                    for (int i=0;i<lineDetails.getRes1().size();i++){
                        if (!"1".equals(lineDetails.getRes1().get(i).getType())){
                            if (position==i){
                                lineDetails.getRes1().get(i).setIscheck(true);
                                position_x=position;
                            }else {
                                lineDetails.getRes1().get(i).setIscheck(false);
                            }
                        }
                    }
                }

                mAnimationAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(mAnimationAdapter);
    }
    //GestureDetector.OnGestureListener methods
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * A fling counts only when the horizontal travel exceeds 80 pixels either way; anything
     * smaller returns false. Leftward moves currentWeekNew one fourteen-day page forward and
     * rightward moves it back. addGridView runs first so setDaapter fills the fresh grid, not the
     * shown one. For example, a start x of 400 and an end x of 250 give 150, a left swipe, so
     * currentWeekNew goes from 0 to 1.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        boolean flag = false;
        // gvFlag starts at 0 on each fling, so it is always 1 when passed on as the flipper index.
        int gvFlag = 0;//每次添加gridview到viewflipper中时给的标记
        int rota;
        if (e1.getX() - e2.getX() > 80) {//像左滑动
            addGridView();
            currentWeekNew++;
            gvFlag += 1;
            rota = 0;
            mPost = gvFlag;
            mFTag = rota;
            setDaapter(mPost, mFTag);
            flag = true;
        } else if (e1.getX() - e2.getX() < -80) {//向右滑动
            addGridView();
            currentWeekNew--;
            gvFlag += 1;
            rota = 1;
            mPost = gvFlag;
            mFTag = rota;
            setDaapter(mPost, mFTag);
            flag = true;
        }
        return flag;

    }

    /**
     * 创建GridView
     */
    private void addGridView() {
        //创建布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        //创建一个GridView
        gridView = new GridView(mContext);
        // Each grid holds seven columns; its touch listener hands every event to gestureDetector
        // so swipes on the grid reach onFling, and taps still reach the item click listener when
        // the detector does not consume them.
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        gridView.setVerticalSpacing(ScreenUtil.px2dip(mContext, 10));
        gridView.setHorizontalSpacing(ScreenUtil.px2dip(mContext, 10));
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ShuttleBusDetailsActivity.this.gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped index is used both as the adapter's selection and as the index into
                // getCurrentDateList.
                selectPostion = position;
                //更新所选日期
                dateAdapter.setSeclection(position);
                dateAdapter.notifyDataSetChanged();
                List<Date> listdate = dateAdapter.getCurrentDateList();
                Date date = listdate.get(selectPostion);
                // Milliseconds divided by 1000 keep whole seconds, so 1,700,000,000,123 ms gives
                // "1700000000".
                mDate = date.getTime() / 1000 + "";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                time_tv.setText(simpleDateFormat.format(date.getTime()));
                MyDate myDate=dateAdapter.getmOnSelectOne();
                // A day with non-empty ticket text sets mTid and mTime from it; otherwise both are
                // cleared so the bottom bar and calculateFare refuse to book. Exceptions are
                // printed and not rethrown; with a null entry the previous mTid and mTime stay.
                try {
                    if (!TextUtils.isEmpty(myDate.getTicket())) {
                        mTid = myDate.getTicket_id();
                        mTime = myDate.getStart_date();
                        mSelectTime=DateUtils.dateToString(myDate.getDate(),"yyyy-MM-dd");
                    }else {
                        mTid="";
                        mTime="";
                        mSelectTime=DateUtils.dateToString(myDate.getDate(),"yyyy-MM-dd");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        gridView.setLayoutParams(params);
    }

    //根据传入日期计算查询的起止时间并加载数据
    public void getWeekNumber(Date date) {
        // 创建日期格式类
        dateAdapter = new DateAdapter(mContext, this.getResources(), date, 0);
        // Index 0 and index 13 are the first and last days of a fourteen-day window, so the
        // adapter's list must hold at least fourteen dates.
        List<Date> listdate = dateAdapter.getCurrentDateList();
        Date begindate = listdate.get(0);//选中的第一天
        Date enddate = listdate.get(13);//选中的最后一天
        try {
            // Formatting each date as yyyy-MM-dd and parsing it back drops the time of day, so
            // both bounds fall on day boundaries; if this throws, the bounds keep their previous
            // values and the request still goes out.
            mBeginTime=DateUtils.date2TimeStamp(DateUtils.dateToString(begindate,"yyyy-MM-dd"),"yyyy-MM-dd");
            mEndTime=DateUtils.date2TimeStamp(DateUtils.dateToString(enddate,"yyyy-MM-dd"),"yyyy-MM-dd");
        }catch (Exception e){
            e.printStackTrace();
        }
        // The fetch starts here; the grid gets its adapter only once the reply arrives, in
        // setWeekDate.
        getData();
    }

    //设置viewflipper
    public void setWeekDate() {
        // 创建新GridView显示时手势识别
        gestureDetector = new GestureDetector(this);
        //给出当前日期
        dateAdapter = new DateAdapter(mContext, this.getResources(), getWeek(), 0);
        //将日期格式赋值给dayNumbers数组
        dayNumbers = dateAdapter.getDayNumbers();
        //赋值给GridView的适配器
        gridView.setAdapter(dateAdapter);
        // Same rule as a grid tap: when the entry from getmOnSelectOne has ticket text, mTid and
        // mTime are preloaded, so the user can book without tapping a day.
        MyDate myDate=dateAdapter.getmOnSelectOne();
        try {
            if (!TextUtils.isEmpty(myDate.getTicket())) {
                mTid = myDate.getTicket_id();
                mTime = myDate.getStart_date();
                mSelectTime=DateUtils.dateToString(myDate.getDate(),"yyyy-MM-dd");
            }else {
                mTid="";
                mTime="";
                mSelectTime=DateUtils.dateToString(myDate.getDate(),"yyyy-MM-dd");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //选中当前item
        gridView.setSelection(selectPostion);

        // The first grid goes in at index 0; setDaapter relies on the flipper holding just this
        // one child when a swipe adds the next.
        flipper1.addView(gridView, 0);
        // Shows it: addView at 0 moves the displayed index to 1, which this platform's ViewAnimator
        // does not wrap back to the only grid, so it would stay hidden.
        flipper1.setDisplayedChild(0);

    }

    //设置viewflipper改变的配置
    public void setDaapter(int post, int fTag) {
        //创建新的适配器赋值给gridview
        dateAdapter = new DateAdapter(mContext, this.getResources(), getWeek(), 0);
        //将日期格式赋值给dayNumbers数组
        dayNumbers = dateAdapter.getDayNumbers();
        //赋值给GridView的适配器
        gridView.setAdapter(dateAdapter);
        // Repeats the ticket check for the new page, so mTid and mTime follow the entry the new
        // adapter returns and are cleared when it has no ticket text.
        MyDate myDate=dateAdapter.getmOnSelectOne();
        try {
            if (!TextUtils.isEmpty(myDate.getTicket())) {
                mTid = myDate.getTicket_id();
                mTime = myDate.getStart_date();
                mSelectTime=DateUtils.dateToString(myDate.getDate(),"yyyy-MM-dd");
            }else {
                mTid="";
                mTime="";
                mSelectTime=DateUtils.dateToString(myDate.getDate(),"yyyy-MM-dd");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // With the old grid at index 0, the new one goes in at index 1. showNext moves to index 1,
        // and showPrevious wraps from -1 to the last index, also 1, so either branch brings in the
        // new grid; only the animations differ. removeViewAt(0) then drops the old grid, leaving
        // one child again.
        flipper1.addView(gridView, post);// 追加新的view
        if (fTag == 1) {
            //向右的滑动效果
            flipper1.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
            flipper1.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
            flipper1.showNext();// 展示ViewFlipper中指定View的下一个View
        } else {
            //向左的滑动效果
            flipper1.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
            flipper1.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
            flipper1.showPrevious();// 展示ViewFlipper中指定View的上一个View
        }
        flipper1.removeViewAt(0);// 删除ViewFlipper中的指定View
    }

    //获取当前显示的日期
    private Date getWeek() {
        // Returns today shifted by fourteen days per page in currentWeekNew. Calendar is lenient,
        // so a day of month past its end rolls over: day 25 on page 1 is set to 39 and lands in
        // the next month, and negative pages roll back the same way.
        Calendar ce = Calendar.getInstance();
        ce.setTime(new Date());
        //当前某月的几号
        int day = ce.get(Calendar.DATE);
        //设置之前或之后的天数
        ce.set(Calendar.DATE, day + currentWeekNew * 14);
        return ce.getTime();
    }
    /**
     * Dialog types: 1 is an unfinished-trip notice with only a confirm button, 2 offers identity
     * verification, 3 offers login or registration; types 2 and 3 keep a cancel button. The window
     * is styled after show(), and tapping outside does not close it.
     */
    public void ShowFinishDialong(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog picDialog = builder.create();
        picDialog.show();
        Window window = picDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(this, R.layout.dialog_common, null);
        //设置window背景为透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        picDialog.setCanceledOnTouchOutside(false);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // The dialog is widened to the full display width.
        lParams.width = display.getWidth();
        window.setAttributes(lParams);
        window.setContentView(v);
        // Cancel dismisses in every type; type 1 hides it and lets the commit button dismiss
        // instead.
        TextView tv_cancer = v.findViewById(R.id.tv_cancer);
        tv_cancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picDialog.dismiss();
            }
        });
        TextView tv_content = v.findViewById(R.id.tv_content);
        TextView tv_commit = v.findViewById(R.id.tv_commit);
        if (type==1){
            tv_content.setText(getClickableSpan("您有一个行程未完成，不能预约新的行程",type));
            tv_cancer.setVisibility(View.GONE);
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picDialog.dismiss();
                }
            });
        }else if (type==2){
            tv_content.setText(getClickableSpan("您还没有实名认证，不能预约该行程",type));
            tv_cancer.setVisibility(View.VISIBLE);
            tv_cancer.setText("随便逛逛");
            tv_commit.setText("实名认证");
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(ShuttleBusDetailsActivity.this,RealNameAuthenticationActivity.class);
                    startActivity(intent);
                    picDialog.dismiss();
                }
            });
        }else if (type==3){
            tv_content.setText(getClickableSpan("您还没有登录，不能预约该行程",type));
            tv_cancer.setVisibility(View.VISIBLE);
            tv_cancer.setText("随便逛逛");
            tv_commit.setText("去登录/注册");
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(ShuttleBusDetailsActivity.this,LoginActivity.class);
                    startActivity(intent);
                    picDialog.dismiss();
                }
            });
        }
    }
    /**
     * Colours a fixed character range per dialog type: type 1 marks indices 6 to 9, the three
     * characters 未完成; type 2 marks 4 to 8, 实名认证; type 3 marks 4 to 6, 登录. The end index is
     * exclusive, and any change to a message's text must shift these numbers with it.
     */
    private SpannableString getClickableSpan(String s,int type){
        SpannableString spanableInfo = new SpannableString(s);
        int start=0;
        int end =0;
        if (type==1){
            start=6;
            end =9;
        }else if (type==2){
            start=4;
            end =8;
        }else if (type==3){
            start=4;
            end =6;
        }

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fa5565"));
        spanableInfo.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
}
