/*
 * Shows one shuttle line's stations with a fourteen-day date pager, and starts booking a ticket.
 * On creation it works out the first and last day of a fourteen-day window and posts them with the
 * line ids from the launching intent. From the reply it fills the header and station list, caches
 * the per-date tickets under "getSiteByFare" and puts the first date grid into the flipper.
 * Tapping a date looks it up in that cache to set the ticket id and start date, and tapping
 * stations marks a boarding and an alighting stop. The bottom bar then checks login, date, an
 * earlier booking and the fare, in that order, before opening the order form.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.telvalia.atragedy.bean.Station;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 班次详情
 */

public class ShuttleBusNewDetailsActivity extends BaseActivity implements GestureDetector.OnGestureListener {
    private Context mContext;
    private GridView gridView = null;
    /**
     * Built only in setWeekDate, after the first successful load, which is also when a grid first
     * enters the flipper; every grid's touch listener feeds it, so horizontal flings reach
     * onFling.
     */
    private GestureDetector gestureDetector = null;
    /**
     * Replaced by getWeekNumber, setWeekDate and setDaapter; the date-click handler always reads
     * the date list of whichever adapter was set last.
     */
    private DateAdapter dateAdapter;
    /**
     * Starts as seven empty slots and is overwritten by the adapter's own day numbers each time a
     * grid gets a new adapter.
     */
    private String[] dayNumbers = new String[7];
    /**
     * Index into the current adapter's date list of the last tapped cell; setWeekDate uses it as
     * the initial grid selection.
     */
    private int selectPostion = 0;

    /**
     * Seconds since the epoch of the tapped day, as a string: the adapter date's milliseconds
     * divided by 1000.
     */
    private String mDate;
    private ViewFlipper flipper1;

    private RecyclerView recyclerView;
    /**
     * Ticket id of the cached entry matching the tapped day; empty means that day has no ticket,
     * and calculateFare refuses to go on.
     */
    private String mTid = "";
    /**
     * The matching entry's start_date string; empty blocks the bottom bar, and a non-empty value
     * is sent as date_time when checking for an earlier booking.
     */
    private String mTime = "";
    private TextView tv_time;
    private TextView tv_start;
    private TextView tv_stop;
    /**
     * Set only by a successful getData; the station list, calculateFare and the intent extras all
     * read res1 from it.
     */
    private LineDetails lineDetails;
    /**
     * Fare string from the fare reply, passed unchanged to the order form.
     */
    private String price = "";
    private int position_s;//选择的上车点position
    private int position_x;//选择的下车点position
    private BusLineAdapter mAnimationAdapter;
    /**
     * Disk cache holding the DateInfo of per-date tickets from the last load, read back on every
     * date tap.
     */
    private FileCache mFileCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mFileCache = FileCache.get(mContext);
        setContentView(R.layout.activity_shuttle_bus_details);
        // The order matters: addGridView must create gridView before getWeekNumber starts the
        // load, because the load callback's setWeekDate installs an adapter on that grid and adds
        // it to the flipper.
        initView();
        addGridView();
        getWeekNumber(new Date());
    }

    private void getData() {
        // Sends the line id and travel_id from the launching intent together with the window
        // bounds set by getWeekNumber; the reply carries the header fields in res, the stations in
        // res1 and the per-date tickets in res2.
        OkGo.<String>post(Urls.getBusIdByShow).tag(this)
                .params("id", getIntent().getStringExtra("id"))
                .params("travel_id", getIntent().getStringExtra("travel_id"))
                .params("min_start_date", mBeginTime)
                .params("max_start_date", mEndTime)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        // Any other code leaves the screen empty: no station list, no cache update
                        // and no date grid in the flipper.
                        if (josn.getInteger("code") == 200) {
                            lineDetails = JSON.parseObject(josn.getJSONObject("result").toString(), LineDetails.class);
                            tv_time.setText(lineDetails.getRes().getStart_time());
                            tv_start.setText(lineDetails.getRes().getStarting_point_name());
                            tv_stop.setText(lineDetails.getRes().getDestination_name());
                            // Runs before the cache write and setWeekDate, so the station list
                            // appears even if later steps fail.
                            initAdapter();
                            // Every load replaces the cache, a missing res2 with an empty list, so
                            // date taps never read an earlier line's tickets.
                            if (lineDetails!=null){
                                DateInfo dateInfo = new DateInfo();
                                dateInfo.setList(lineDetails.getRes2() != null ? lineDetails.getRes2() : new ArrayList<MyDate>());
                                mFileCache.put("getSiteByFare",dateInfo);
                            }
                            // Adds the date grid only once the cache matches this reply, so the
                            // first tap on a date already finds the new tickets.
                            setWeekDate();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a failed request only a toast is shown; nothing is retried and the
                        // screen stays without a grid.
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                    }
                });
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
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
        RelativeLayout rl_bottom = findViewById(R.id.rl_bottom);
        tv_title.setText("班次详情");
        // Checks run in order: no login opens the type 3 dialog, an empty mTime asks for a date
        // that has tickets, and only otherwise the server is asked about an earlier booking.
        rl_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(UuidUtil.getUuid())) {
                    ShowFinishDialong(3);
                } else if ("".equals(mTime)) {
                    T.showLong(getApplicationContext(), "请选择有余票的乘车日期");
                } else {
                    alreadyOrder();
                }
            }
        });
        flipper1 = findViewById(R.id.flipper1);
    }

    /**
     * A true result means the user has no booking at date_time yet, so the fare step follows;
     * false shows the duplicate-booking toast, and any non-200 code does nothing.
     */
    private void alreadyOrder() {
        OkGo.<String>post(Urls.getUserIdByBusTravel).tag(this)
                .params("userid", UuidUtil.getUuid())
                .params("date_time", mTime)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        if (josn.getInteger("code") == 200) {
                            if (josn.getBoolean("result")) {
                                calculateFare();
                            } else {
                                T.showLong(getApplicationContext(), "您已预约该日行程，不能重复预约");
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
     * Finds the sort of the checked boarding stop (type "1") and of the checked stop among all
     * other types, then asks the server for the fare between those two sorts on this travel_id.
     */
    private void calculateFare() {
        String startSort = "";
        String endSort = "";
        // If several stops of one kind were checked, the last one in list order wins; the item
        // click handler keeps at most one checked per kind.
        for (int i = 0; i < lineDetails.getRes1().size(); i++) {
            if ("1".equals(lineDetails.getRes1().get(i).getType())) {
                if (lineDetails.getRes1().get(i).ischeck()) {
                    startSort = lineDetails.getRes1().get(i).getSort();
                }
            } else {
                if (lineDetails.getRes1().get(i).ischeck()) {
                    endSort = lineDetails.getRes1().get(i).getSort();
                }
            }
        }
        // Boarding stop, alighting stop and ticket id are checked in that order, and only the
        // first missing one is reported.
        if ("".equals(startSort)) {
            T.showShort(getApplicationContext(), "请选择上车点");
        } else if ("".equals(endSort)) {
            T.showShort(getApplicationContext(), "请选择下车点");
        } else if ("".equals(mTid)) {
            T.showShort(getApplicationContext(), "该日暂无售票信息");
        } else {
            // The dialog opened by ShowDialong is closed on both success and error; a non-200
            // reply closes it without any message.
            ShowDialong();
            OkGo.<String>get(Urls.getSiteByFare).tag(this)
                    .params("start_sort", startSort)
                    .params("end_sort", endSort)
                    .params("travel_id", getIntent().getStringExtra("travel_id"))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            DismissDialong();
                            JSONObject josn = JSON.parseObject(response.body());
                            if (josn.getInteger("code") == 200) {
                                price = josn.getString("result");
                                Log.i("WOLF", "mTime:" + mTime + "mTid:" + mTid);
                                Intent intent = new Intent(ShuttleBusNewDetailsActivity.this, FillInAnOrderActivity.class);
                                intent.putExtra("price", price);
                                // position_s and position_x are set in the same station taps that
                                // set the checks, so they point at the stops whose sorts were
                                // priced; "time" and "start_site_time" carry the same value.
                                intent.putExtra("time", lineDetails.getRes1().get(position_s).getStart_time());
                                intent.putExtra("date", mTime);
                                intent.putExtra("start_large_place_name", lineDetails.getRes1().get(position_s).getLarge_place_name());
                                intent.putExtra("end_large_place_name", lineDetails.getRes1().get(position_x).getLarge_place_name());
                                intent.putExtra("start_site_name", lineDetails.getRes1().get(position_s).getSite_name());
                                intent.putExtra("end_site_name", lineDetails.getRes1().get(position_x).getSite_name());
                                intent.putExtra("start_site_time", lineDetails.getRes1().get(position_s).getStart_time());
                                intent.putExtra("end_site_time", lineDetails.getRes1().get(position_x).getStart_time());
                                intent.putExtra("ticket_id", mTid);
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
     * The click handler mutates the ischeck flags of the shared res1 list, so calculateFare later
     * reads the user's choice straight from lineDetails.
     */
    private void initAdapter() {
        mAnimationAdapter = new BusLineAdapter(lineDetails.getRes1());
        mAnimationAdapter.openLoadAnimation();
        mAnimationAdapter.setNotDoAnimationCount(1);
        mAnimationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tapped type "1" stop becomes the only checked boarding stop; every other stop
                // of that type is cleared and stops of other types keep their state.
                if ("1".equals(lineDetails.getRes1().get(position).getType())) {
                    for (int i = 0; i < lineDetails.getRes1().size(); i++) {
                        if ("1".equals(lineDetails.getRes1().get(i).getType())) {
                            if (position == i) {
                                lineDetails.getRes1().get(i).setIscheck(true);
                                position_s = position;
                            } else {
                                lineDetails.getRes1().get(i).setIscheck(false);
                            }
                        }
                    }
                } else {
                    // Only type "2" stops are touched here; tapping a stop whose type is neither
                    // "1" nor "2" clears every type "2" check and leaves position_x unchanged.
                    for (int i = 0; i < lineDetails.getRes1().size(); i++) {
                        if ("2".equals(lineDetails.getRes1().get(i).getType())) {
                            if (position == i) {
                                lineDetails.getRes1().get(i).setIscheck(true);
                                position_x = position;
                            } else {
                                lineDetails.getRes1().get(i).setIscheck(false);
                            }
                        }
                    }
                }
                // Rebinds the whole list so the cleared and newly checked rows both redraw.
                mAnimationAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(mAnimationAdapter);
    }

    /**
     * All gesture callbacks except onFling return false, so taps and scrolls fall through to the
     * grid's own item click handling.
     */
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * A horizontal fling longer than 80 pixels pages the date grid by fourteen days; shorter
     * flings are not consumed, so the grid still handles them.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean consumed = true;
        int g_Flag = 0;
        // e1 minus e2 above 80 means the finger moved left, so the next fourteen days are shown;
        // below -80 it moved right and the previous fourteen are shown.
        if (e1.getX() - e2.getX() > 80) {
            addGridView();
            currentWeekNew++;
            g_Flag++;
            // g_Flag is always 1 here, so the new grid is always added at flipper index 1, behind
            // the one on screen.
            mPost = g_Flag;
            mFTag = 0;
            setDaapter(mPost, mFTag);
        } else if (e1.getX() - e2.getX() < -80) {
            addGridView();
            // currentWeekNew may go negative, and getWeek then returns a date before today.
            currentWeekNew--;
            g_Flag++;
            mPost = g_Flag;
            mFTag = 1;
            setDaapter(mPost, mFTag);
        } else {
            // Paging never reloads data: days outside the window loaded at creation find no
            // matching cache entry, so tapping one clears mTid and mTime whenever the cache is not
            // empty.
            consumed = false;
        }
        return consumed;
    }

    // 添加GridView
    private void addGridView() {
        // Each call makes a fresh seven-column grid and points gridView at it, leaving the old
        // grid in the flipper until setDaapter removes it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView = new GridView(mContext);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        gridView.setVerticalSpacing(ScreenUtil.px2dip(mContext, 10));
        gridView.setHorizontalSpacing(ScreenUtil.px2dip(mContext, 10));
        // 设置手势识别监听
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns the detector's result, so a fling it handles is consumed and does not
                // also count as an item click.
                return gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped cell and stores its index; the same index then selects the date
                // from the current adapter's list.
                selectPostion = position;
                dateAdapter.setSeclection(position);
                dateAdapter.notifyDataSetChanged();

                List<Date> listdate = dateAdapter.getCurrentDateList();
                Date date = listdate.get(selectPostion);
                // 点击日期当天的时间戳
                mDate = date.getTime() / 1000 + "";

                // Reads the tickets cached by the last successful load; with no cached object
                // nothing below runs and mTid and mTime keep their earlier values.
                mFileCache = FileCache.get(ShuttleBusNewDetailsActivity.this);
                DateInfo mDateInfo = (DateInfo) mFileCache.getAsObject("getSiteByFare");

                String datetime = "";
                // Stays true until an entry matches the tapped day; after that, later mismatches
                // no longer clear the ticket, so the last matching entry wins.
                boolean isLoadData = true;
                if(mDateInfo != null) {
                    for (int i = 0; i < mDateInfo.getList().size(); i++) {
                        MyDate myDate = mDateInfo.getList().get(i);
                        if (!TextUtils.isEmpty(myDate.getStart_date())) {
                            // start_date holds seconds: it is multiplied by 1000 before being
                            // formatted as yyyy-MM-dd, the same form the tapped day is compared
                            // in.
                            long stapm = Long.parseLong(myDate.getStart_date()) * 1000;
                            datetime = DateUtils.formatDate(DateUtils.parseDate(DateUtils.stampToDate(String.valueOf(stapm), "yyyy-MM-dd"), "yyyy-MM-dd"), "yyyy-MM-dd");
                        }
                        Date cdate = date;
                        try {
                            // The match is by calendar day alone: an entry of the tapped day at
                            // any time matches, since both sides are reduced to yyyy-MM-dd.
                            if (datetime.equals(DateUtils.dateToString(cdate, "yyyy-MM-dd"))) {
                                mTid = myDate.getTicket_id();
                                mTime = myDate.getStart_date();
                                mSelectTime = DateUtils.dateToString(cdate, "yyyy-MM-dd");
                                isLoadData = false;
                            } else {
                                // Clears on every mismatch before the first match, so a day
                                // without any entry ends with empty mTid and mTime and the bottom
                                // bar asks for another date.
                                if (isLoadData) {
                                    mTid = "";
                                    mTime = "";
                                    mSelectTime = DateUtils.dateToString(cdate, "yyyy-MM-dd");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        gridView.setLayoutParams(params);
    }

    // 按指定格式格式化日期
    public static String getStringDate(Date date, String format) {
        // Uses the device's default locale for the pattern.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    /**
     * Page offset from today in steps of fourteen days: 0 is the window from getWeek's base date,
     * 1 the next, -1 the one before.
     */
    private int currentWeekNew = 0;
    /**
     * Flipper index the new grid is added at; onFling always sets it to 1.
     */
    private int mPost;
    /**
     * Flip direction for setDaapter: 1 after a rightward swipe, 0 after a leftward one.
     */
    private int mFTag;
    /**
     * Window bounds sent as min_start_date and max_start_date; if the date conversion throws, they
     * keep their earlier values and the request still goes out.
     */
    private long mBeginTime;
    private long mEndTime;
    /**
     * The tapped day as yyyy-MM-dd, set whether or not a ticket was found.
     */
    private String mSelectTime;

    // 计算两周的起止时间戳并加载数据
    public void getWeekNumber(Date date) {
        // This adapter only supplies the window's dates; setWeekDate later replaces it with the
        // one the grid shows.
        dateAdapter = new DateAdapter(mContext, getResources(), date, 0);

        List<Date> listdate = dateAdapter.getCurrentDateList();
        Date begindate = listdate.get(0);
        // Takes the first and fourteenth dates, so the adapter's list must hold at least fourteen
        // days.
        Date enddate = listdate.get(13);
        try {
            mBeginTime = DateUtils.date2TimeStamp(DateUtils.dateToString(begindate,"yyyy-MM-dd"), "yyyy-MM-dd");
            mEndTime = DateUtils.date2TimeStamp(DateUtils.dateToString(enddate,"yyyy-MM-dd"), "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        getData();
    }

    public void setWeekDate() {
        // Created here, not in onCreate, so no grid in the flipper can receive touches before the
        // detector exists.
        gestureDetector = new GestureDetector(this);
        dateAdapter = new DateAdapter(mContext, getResources(), getWeek(), 0);
        dayNumbers = dateAdapter.getDayNumbers();
        gridView.setAdapter(dateAdapter);
        // 设置选中的日期
        gridView.setSelection(selectPostion);
        // Index 0 makes the freshly filled grid the flipper's first child; onCreate adds it only
        // after a successful load.
        flipper1.addView(gridView, 0);
    }

    /**
     * With two children, showNext and showPrevious both move from index 0 to the new grid at index
     * 1, so FTag only picks the animation pair; removing index 0 afterwards leaves just the new
     * grid.
     */
    public void setDaapter(final int post, int FTag) {
        dateAdapter = new DateAdapter(mContext, getResources(), getWeek(), 0);
        dayNumbers = dateAdapter.getDayNumbers();
        gridView.setAdapter(dateAdapter);
        flipper1.addView(gridView, post);
        if (FTag == 1) {
            flipper1.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
            flipper1.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
            flipper1.showNext();

        } else {
            flipper1.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
            flipper1.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
            flipper1.showPrevious();
        }
        // Removing the old grid keeps the flipper at one child, which is what makes the next flip
        // land on the grid added at index 1.
        flipper1.removeViewAt(0);
    }

    // 每次添加gridview到viewflipper中时给的对应的日期
    private Date getWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The lenient Calendar rolls overflow into other months: on the 20th with currentWeekNew 1
        // the day becomes 34, which lands fourteen days later in the next month; with
        // currentWeekNew -1 it becomes 6, which falls in the previous month.
        int day = calendar.get(Calendar.DATE);
        // 每页显示14天
        calendar.set(Calendar.DATE, currentWeekNew * 14 + day);
        return calendar.getTime();
    }

    /**
     * Type 1 shows only a confirm button that dismisses, type 2 offers real-name verification and
     * type 3 offers login; within this screen only the bottom bar calls it, with type 3, and any
     * other type shows the dialog with its layout's default texts.
     */
    public void ShowFinishDialong(int type) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ShuttleBusNewDetailsActivity.this);
        final AlertDialog picDialog = builder.create();
        picDialog.show();
        Window window = picDialog.getWindow();
        // Clearing the decor padding and the window background lets the inflated layout reach the
        // edges of the full-width window set below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(ShuttleBusNewDetailsActivity.this, R.layout.dialog_common, null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Only the buttons close the dialog, so the user must pick one of the offered choices.
        picDialog.setCanceledOnTouchOutside(false);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // The dialog takes the full display width.
        lParams.width = display.getWidth();
        window.setAttributes(lParams);
        window.setContentView(v);
        TextView tv_cancer = v.findViewById(R.id.tv_cancer);
        tv_cancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDialog.dismiss();
            }
        });
        TextView tv_content = v.findViewById(R.id.tv_content);
        TextView tv_commit = v.findViewById(R.id.tv_commit);
        if (type == 1) {
            tv_content.setText(getClickableSpan("您有一个行程未完成，不能预约新的行程", type));
            tv_cancer.setVisibility(View.GONE);
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picDialog.dismiss();
                }
            });
        } else if (type == 2) {
            // Opening the verification or login screen also dismisses the dialog, so returning
            // here shows the details screen again.
            tv_content.setText(getClickableSpan("您还没有实名认证，不能预约该行程", type));
            tv_cancer.setVisibility(View.VISIBLE);
            tv_cancer.setText("随便逛逛");
            tv_commit.setText("实名认证");
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShuttleBusNewDetailsActivity.this, RealNameAuthenticationActivity.class);
                    startActivity(intent);
                    picDialog.dismiss();
                }
            });
        } else if (type == 3) {
            tv_content.setText(getClickableSpan("您还没有登录，不能预约该行程", type));
            tv_cancer.setVisibility(View.VISIBLE);
            tv_cancer.setText("随便逛逛");
            tv_commit.setText("去登录/注册");
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShuttleBusNewDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    picDialog.dismiss();
                }
            });
        }
    }

    /**
     * Only colours the range from start up to end; no click handling is attached, and any type
     * other than 1, 2 or 3 gives an empty range from 0 to 0.
     */
    private SpannableString getClickableSpan(String content, int type) {
        SpannableString spanableInfo = new SpannableString(content);
        int start = 0;
        int end = 0;
        // The ranges match the fixed messages: type 1 colours characters 6 to 8 of the first
        // message, "未完成"; type 2 colours characters 4 to 7, "实名认证"; type 3 colours characters 4
        // and 5, "登录".
        if (type == 1) {
            start = 6;
            end = 9;
        } else if (type == 2) {
            start = 4;
            end = 8;
        } else if (type == 3) {
            start = 4;
            end = 6;
        }
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fa5565"));
        spanableInfo.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
}
