/*
 * Lets a logged-in user book a carpool and browse or join other riders' trips. The user picks a
 * line (request 200), then boarding and alighting stops on it (requests 1 and 2). They also pick a
 * departure time at least a server-supplied number of hours ahead and a seat count bounded by the
 * chosen car size. Booking runs a real-name check, then an order check that validates every field,
 * before opening ConfirmTripActivity. Tapping a listed trip runs the same real-name check and
 * opens AddConfirmTripActivity with that trip's data. All requests are tagged with the fragment
 * and cancelled in onDestroy, and the EventBus subscription spans onCreate to onDestroy.
 */
package com.telvalia.atragedy.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.activity.LoginActivity;
import com.telvalia.atragedy.activity.MessageActivity;
import com.telvalia.atragedy.activity.RealNameAuthenticationActivity;
import com.telvalia.atragedy.activity.pinche.AddConfirmTripActivity;
import com.telvalia.atragedy.activity.pinche.ChooseRoadActivity;
import com.telvalia.atragedy.activity.pinche.ConfirmTripActivity;
import com.telvalia.atragedy.activity.pinche.FellowTravelerBusDetailsActivity;
import com.telvalia.atragedy.activity.pinche.FellowTravelerListActivity;
import com.telvalia.atragedy.activity.pinche.MyFellowOrderCarActivity;
import com.telvalia.atragedy.adapter.FellowTravelerListAdapter;
import com.telvalia.atragedy.adapter.base.OnItemClickListener;
import com.telvalia.atragedy.bean.Status;
import com.telvalia.atragedy.bean.event.SateMsg;
import com.telvalia.atragedy.bean.event.StateType;
import com.telvalia.atragedy.bean.pinche.CarpoolingTimeInfo;
import com.telvalia.atragedy.bean.pinche.FellowTravelerLineInfo;
import com.telvalia.atragedy.bean.pinche.LineInfo;
import com.telvalia.atragedy.bean.pinche.OrderInfo;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.TimeUtils;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.telvalia.atragedy.view.AuthentDialog;
import com.telvalia.atragedy.view.LinearManager;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.lazysource.uberprogressview.UberProgressView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CarpoolingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CarpoolingFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View view;

    private String long_start = "";
    private String lat_start = "";
    private String long_stop = "";
    private String lat_stop = "";
    /**
     * Boarding stop, filled from the LineInfo returned for request 1: aboard is the site name,
     * aboard_loc is "longitude,latitude", aboard_site is the large place name and aboard_sort the
     * sort value. startIntent forwards all four, and RefreshView resets them to "" when the line
     * changes.
     */
    private String aboard;
    private String aboard_loc;
    private String aboard_site;
    private String aboard_sort;
    /**
     * Alighting stop, filled the same way as the boarding fields but from the result of request 2.
     */
    private String debus;
    private String debus_loc;
    private String debus_site;
    private String debus_sort;
    /**
     * Chosen passenger count. 0 means none chosen, and checkOrder refuses to book while it stays
     * 0.
     */
    private int userNumber = 0;

    private TextView push_plan;//预约按钮
    private TextView tv_start_address;
    private TextView tv_end_address;
    private TextView tv_user_number;
    private TextView tv_start_time;
    private TextView tv_tong_user;
    private TextView tv_select_address;

    private ImageView iv_message;
    private ImageView iv_message_state;
    private TimePickerView pvTime;
    private UberProgressView loadding;

    /**
     * Seat choices reused by ShowNumberPickerView; the picker callback indexes into this list, so
     * it must not change while the picker is open.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    /**
     * Wheel flags for TimePickerView.setType, matched in order to the labels year, month, day,
     * hour, minute, second; the last is false, so seconds are not offered.
     */
    private boolean[] type = new boolean[]{true, true, true, true, true, false};
    /**
     * Departure time as Unix seconds in string form, or "" until a time passes getTimeOk.
     */
    private String time = "";
    /**
     * Car size from the radio group, 5 or 7. The seat picker offers 1 to carType - 1, so 5 gives
     * 1–4 and 7 gives 1–6.
     */
    private int carType = 5;
    /**
     * Minimum hours between now and the chosen departure. It starts at 4 and is replaced by
     * getHttpTime when the server answers.
     */
    private int mTimeNumber=4;

    /**
     * Blocking dialog shown while checkRealName waits for the server.
     */
    private AlertDialog loaddingDialog;
    private RefreshLayout refreshLayout;
    /**
     * Builds a fresh full-width, transparent, non-cancelable dialog and replaces its content with
     * dialog_loading once it is shown. Each call overwrites loaddingDialog, so
     * DismissloaddinggDialong only closes the most recent one.
     */
    public void ShowloaddingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        loaddingDialog = builder.create();
        loaddingDialog.setView(new EditText(getActivity()));
        loaddingDialog.show();
        Window window = loaddingDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(getActivity(), R.layout.dialog_loading, null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        loaddingDialog.setCanceledOnTouchOutside(false);
        loaddingDialog.setCancelable(false);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // Width is the full display width.
        lParams.width = display.getWidth();
        window.setAttributes(lParams);
        window.setContentView(v);
    }

    /**
     * Expects ShowloaddingDialog to have run first, since the field is only assigned there; the
     * isShowing check makes a second dismiss harmless.
     */
    public void DismissloaddinggDialong() {
        if (loaddingDialog.isShowing()) {
            loaddingDialog.dismiss();
        }
    }

    /**
     * mList is owned by the fragment and handed to the adapter by reference in initAdapter.
     * getListData therefore refills it in place and calls notifyDataSetChanged, and startIntentcy
     * reads rows by adapter position from the same list.
     */
    private RecyclerView recyclerView;
    private FellowTravelerListAdapter mAdapter;
    private List<FellowTravelerLineInfo> mList;

    public CarpoolingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CarpoolingFragment.
     */
    public static CarpoolingFragment newInstance(String param1, String param2) {
        // Arguments go through a Bundle so they survive the fragment being recreated by the
        // system.
        CarpoolingFragment fragment = new CarpoolingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is null when the fragment was built with the plain constructor, leaving
        // both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Registered here so helloEventBus receives StateType events; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels every request tagged with this fragment, so no callback touches views or dialogs
        // after destruction.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_carpooling, container, false);
        // Kept in a field because initView, run later from onActivityCreated, looks up all child
        // views through it.
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs the view inflated in onCreateView. Only the lead time is fetched here;
        // the list is loaded by upDateData, pull-to-refresh or the GETLIST_CAR_LIST_LINE event.
        initView();
        getHttpTime();
    }


    /**
     * Reloads the trip list and the lead-time setting. Pull-to-refresh calls it, and it is public
     * so the hosting screen can trigger it too.
     */
    public void upDateData(){
        getListData();
        getHttpTime();
    }

    /**
     * Binds views, routes their clicks to onClick, and sets up the car-type radio group,
     * pull-to-refresh and list adapter. It must run before anything that touches those fields.
     */
    private void initView() {
        mList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerview);
        push_plan = view.findViewById(R.id.push_plan);

        tv_start_address = view.findViewById(R.id.tv_start_address);
        tv_end_address = view.findViewById(R.id.tv_end_address);


        tv_user_number = view.findViewById(R.id.tv_user_number);
        tv_start_time = view.findViewById(R.id.tv_start_time);
        iv_message = view.findViewById(R.id.iv_message);
        iv_message_state = view.findViewById(R.id.iv_message_state);
        tv_tong_user = view.findViewById(R.id.tv_tong_user);
        tv_select_address = view.findViewById(R.id.tv_select_address);
        loadding = view.findViewById(R.id.loadding);
        rg_car_type = view.findViewById(R.id.rg_car_type);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        LinearManager linearLayoutManager = new LinearManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);

        push_plan.setOnClickListener(this);
        tv_start_address.setOnClickListener(this);
        tv_end_address.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_user_number.setOnClickListener(this);
        iv_message.setOnClickListener(this);
        tv_tong_user.setOnClickListener(this);
        tv_select_address.setOnClickListener(this);
        // Any change of car type forces the seat count to 1. Otherwise a count chosen for a
        // 7-seater, such as 6, would survive a switch to the 5-seater, whose picker stops at 4. An
        // unknown checked id still resets the count but keeps the old carType.
        rg_car_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                userNumber = 1;
                if (checkedId == R.id.rb_5) {
                    tv_user_number.setText("1");
                    carType = 5;
                } else if (checkedId == R.id.rb_7) {
                    tv_user_number.setText("1");
                    carType = 7;
                }
            }
        });
        // Only pull-to-refresh is enabled. getListData ends the refresh animation on both success
        // and error.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                upDateData();
            }
        });
        // Must follow the assignment of mList and recyclerView above, since the adapter is bound
        // to both.
        initAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, as from backing out, leaves every selection untouched.
        if (data != null) {
            // Boarding stop result. The display text is the large place name, and the location is
            // joined as "lng,lat", e.g. 120.1 and 30.2 give "120.1,30.2".
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                LineInfo lineInfo = (LineInfo) data.getSerializableExtra("lineInfo");
                if (lineInfo != null) {
                    String name = lineInfo.getLarge_place_name();
                    tv_start_address.setText(name);
                    aboard = lineInfo.getSite_name();
                    aboard_loc = lineInfo.getLongitude() + "," + lineInfo.getLatitude();
                    aboard_site = name;
                    aboard_sort = lineInfo.getSort();
                }
            }
            // Alighting stop result, handled the same way as request 1 but stored in the debus
            // fields.
            if (resultCode == Activity.RESULT_OK && requestCode == 2) {
                LineInfo lineInfo = (LineInfo) data.getSerializableExtra("lineInfo");
                if (lineInfo != null) {
                    String name = lineInfo.getLarge_place_name();
                    tv_end_address.setText(name);
                    debus = lineInfo.getSite_name();
                    debus_loc = lineInfo.getLongitude() + "," + lineInfo.getLatitude();
                    debus_site = name;
                    debus_sort = lineInfo.getSort();
                }
            }
            // Line result from ChooseRoadActivity. Only the presence of data is checked, not
            // resultCode. The name is split on " — ", so "A — B" gives start "A" and end "B". The
            // stop pickers later pass these values on.
            if (requestCode == 200) {
                mCatLineId = data.getStringExtra("INTENT_REQUEST_CAR_LINE_ID");
                String name = data.getStringExtra("INTENT_REQUEST_CAR_LINE_NAME");
                mStartAddress=name.split(" — ")[0];
                mEndAddress=name.split(" — ")[1];
                tv_select_address.setText(name);
                // Called after storing the new line so stops, time and count chosen for the old
                // line cannot be booked against it.
                RefreshView();


            }
        }
    }

    /**
     * Clears what belonged to the previous line: the stops, the time and the passenger count.
     */
    public void RefreshView() {
        tv_start_address.setText("");
        tv_end_address.setText("");
        tv_start_time.setText("");
        tv_user_number.setText("");
        // carType and the radio selection are not reset here, so the seat range stays as it was.
        time = "";

        debus = "";
        debus_loc = "";
        debus_site = "";
        debus_sort = "";
        aboard = "";
        aboard_loc = "";
        aboard_site = "";
        aboard_sort = "";
        // With the count back at 0, checkOrder asks for a passenger count again.
        userNumber = 0;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Set only by the request 200 result. While mStartAddress or mEndAddress is empty, the stop
     * buttons show "please choose a line" instead of opening the stop picker.
     */
    private String mCatLineId;
    private String mStartAddress,mEndAddress;
    @Override
    public void onClick(View view) {
        // Every branch first treats an empty UuidUtil.getUuid() as logged out. Booking shows login
        // dialog type 3; every other branch shows type 4.
        switch (view.getId()) {
            case R.id.iv_message:
                if (TextUtils.isEmpty(UuidUtil.getUuid())) {
                    ShowFinishDialong(4);
                } else {
                    startActivity(new Intent(getContext(), MessageActivity.class));
                }
                break;
            case R.id.tv_select_address:
                if (TextUtils.isEmpty(UuidUtil.getUuid())) {
                    ShowFinishDialong(4);
                } else {
                    startActivityForResult(new Intent(getContext(), ChooseRoadActivity.class), 200);
                }
                break;
            // Opens the stop list for the chosen line with type 1 and request code 1, so
            // onActivityResult stores the result in the boarding fields.
            case R.id.tv_start_address://上车点
                if (TextUtils.isEmpty(UuidUtil.getUuid())) {
                    ShowFinishDialong(4);
                } else {
                    if (TextUtils.isEmpty(mStartAddress)) {
                        T.showShort(getContext(), "请选择线路");
                    } else {
                        Intent intent = new Intent(getContext(), FellowTravelerBusDetailsActivity.class);
                        intent.putExtra("INTENT_REQUEST_COD_TITLE", "上车点");
                        intent.putExtra("INTENT_REQUEST_COD_START_ADDRESS", mStartAddress);
                        intent.putExtra("INTENT_REQUEST_COD_END_ADDRESS", mEndAddress);
                        intent.putExtra("INTENT_REQUEST_COD_LINEID", mCatLineId);
                        intent.putExtra("INTENT_REQUEST_COD_TYPE", 1);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            // Same screen as the boarding stop, with type 2 and request code 2 so the result lands
            // in the debus fields.
            case R.id.tv_end_address://下车点
                if (TextUtils.isEmpty(UuidUtil.getUuid())) {
                    ShowFinishDialong(4);
                } else {
                    if (TextUtils.isEmpty(mEndAddress)) {
                        T.showShort(getContext(), "请选择线路");
                    } else {
                        Intent intent = new Intent(getContext(), FellowTravelerBusDetailsActivity.class);
                        intent.putExtra("INTENT_REQUEST_COD_TITLE", "下车点");
                        intent.putExtra("INTENT_REQUEST_COD_START_ADDRESS", mStartAddress);
                        intent.putExtra("INTENT_REQUEST_COD_END_ADDRESS", mEndAddress);
                        intent.putExtra("INTENT_REQUEST_COD_LINEID", mCatLineId);
                        intent.putExtra("INTENT_REQUEST_COD_TYPE", 2);
                        startActivityForResult(intent, 2);
                    }
                }
                break;
            case R.id.tv_start_time://选择时间
                if (TextUtils.isEmpty(UuidUtil.getUuid())) {
                    ShowFinishDialong(4);
                } else {
                    showTimeDialog();
                }
                break;
            case R.id.tv_user_number://乘车人数
                if (TextUtils.isEmpty(UuidUtil.getUuid())) {
                    ShowFinishDialong(4);
                } else {
                    ShowNumberPickerView();
                }
                break;
            // Booking flow: checkRealName(1, 0), then checkOrder, then startIntent. The position
            // argument is ignored for type 1.
            case R.id.push_plan://拼车预约
                if (TextUtils.isEmpty(UuidUtil.getUuid())) {
                    ShowFinishDialong(3);
                } else {
                    checkRealName(1, 0);
                }
                break;
            case R.id.tv_tong_user://拼友列表
                if (TextUtils.isEmpty(UuidUtil.getUuid())) {
                    ShowFinishDialong(4);
                } else {
                    startActivity(new Intent(getContext(), FellowTravelerListActivity.class));
                }
                break;
        }
    }

    /**
     * Row taps use checkRealName with type 2, so a verified user goes straight to startIntentcy
     * with the tapped position.
     */
    private void initAdapter() {
        mAdapter = new FellowTravelerListAdapter();
        mAdapter.setList(mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (TextUtils.isEmpty(UuidUtil.getUuid())) {
                    ShowFinishDialong(3);
                } else {
                    checkRealName(2, position);
                }
            }

            // The position-only callback does nothing; only the overload that also gets the view
            // acts.
            @Override
            public void onItemClick(int position) {

            }
        });

    }


    /**
     * Builds a new picker on each call, limited to the range from now to one year ahead. A
     * selection is kept only if getTimeOk accepts it against mTimeNumber; otherwise the previous
     * time stays and a toast asks for a time that many hours later.
     */
    private void showTimeDialog() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(System.currentTimeMillis());
        Calendar endDate = Calendar.getInstance();
        // The picker ends a year from now.
        endDate.add(Calendar.YEAR, 1);
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Formatted to minute precision with the same pattern getTimeOk parses, so both
                // sides of the comparison match in precision.
                if (getTimeOk(mTimeNumber,dateToStr(date,"yyyy-MM-dd HH:mm"))) {
                    tv_start_time.setText(TimeUtils.getTime2(date));
                    tv_start_time.setTextColor(Color.parseColor("#222222"));
                    // Stored in seconds, so 1700000000123 ms becomes "1700000000".
                    time = date.getTime() / 1000 + "";
                } else {
                    T.showShort(getContext(), "时间选择"+mTimeNumber+"小时以后的时间");
                }
            }
        })
                .setType(type)
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setContentSize(17)//滚轮文字大小
                .setTitleSize(15)//标题文字大小
                .setTitleText("预约时间")
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.parseColor("#222222"))//标题文字颜色
                .setSubmitColor(Color.parseColor("#4CB7FF"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#999999"))//取消按钮文字颜色
                .setBgColor(Color.parseColor("#ffffff"))//滚轮背景颜色
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }
    /**
     * Uses a new SimpleDateFormat on every call with the default locale and time zone.
     */
    public static String dateToStr(Date dateDate, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(dateDate);
    }
    /**
     * 选择乘车人数
     */
    private void ShowNumberPickerView() {
        // Cleared first because the list is a field that keeps the previous choices; the loop then
        // adds "1" up to carType - 1 as strings.
        options1Items.clear();
        for (int i = 1; i < carType; i++) {
            options1Items.add(i + "");
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                userNumber = Integer.parseInt(options1Items.get(options1));
                // options1 is the index into options1Items, so the count is parsed back from the
                // chosen string, e.g. index 2 gives "3" and userNumber 3.
                tv_user_number.setText(options1Items.get(options1));
                tv_user_number.setTextColor(Color.parseColor("#222222"));
            }
        })
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * 实名认证
     */
    private void checkRealName( int type,int position) {
        // Sends the user id to the real-name endpoint behind the loading dialog. On code 200,
        // status "3" counts as verified: type 1 continues to checkOrder and any other type opens
        // the trip at position. Any other status shows AuthentDialog, whose confirm opens
        // RealNameAuthenticationActivity. A non-200 code or a parse exception ends silently once
        // the dialog is closed.
        ShowloaddingDialog();
        OkGo.<String>post(Urls.getUseridByReal_name)
                .tag(this)
                .params("userid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed before parsing so the dialog closes even if the body cannot be
                        // parsed.
                        DismissloaddinggDialong();
                        try {


                            JSONObject josn = JSON.parseObject(response.body());

                            if (josn.getInteger("code") == 200) {
                                Status status = JSON.parseObject(josn.getJSONObject("result").toString(), Status.class);
                                // "3" is the only status that lets the flow continue.
                                if ("3".equals(status.getStatus())){
                                    if (type==1){
                                        checkOrder();
                                    }else{
                                        startIntentcy(position);
                                    }
                                }else{
                                    AuthentDialog authentDialog=new AuthentDialog(getActivity());
                                    authentDialog.setAnimationEnable(true);
                                    authentDialog.show();
                                    authentDialog.setClickListener(new AuthentDialog.buttonClick() {
                                        @Override
                                        public void cancel() {

                                        }

                                        @Override
                                        public void comfirm() {
                                            Intent intent = new Intent(getContext(), RealNameAuthenticationActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                }

                            }

                        } catch (Exception e) {


                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On network failure the flow stops after a connection-failure toast.
                        DismissloaddinggDialong();
                        T.showShort(getContext(), R.string.connect_fail);
                    }
                });
    }

    /**
     * 检测订单
     */
    private void checkOrder() {
        // Requires code 200 from the order check. It then validates in a fixed order: line,
        // boarding stop, alighting stop, departure time, passenger count. The first missing field
        // gets a toast and stops the booking, and only a complete set reaches startIntent. No
        // loading dialog is shown and exceptions are swallowed.
        OkGo.<String>post(Urls.checkMyLines)
                .tag(this)
                .params("uid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {


                            JSONObject josn = JSON.parseObject(response.body());

                            if (josn.getInteger("code") == 200) {
                                if (TextUtils.isEmpty(mCatLineId)) {
                                    T.showShort(getContext(), "请选择线路");
                                } else if (TextUtils.isEmpty(aboard)) {
                                    T.showShort(getContext(), "请选择上车点");
                                } else if (TextUtils.isEmpty(debus)) {
                                    T.showShort(getContext(), "请选下车点");

                                } else if (TextUtils.isEmpty(time)) {
                                    T.showShort(getContext(), "请选出发时间");


                                } else if (userNumber == 0) {
                                    T.showShort(getContext(), "请选择乘车人数");

                                } else {
                                    startIntent();
                                }
                            }

                        } catch (Exception e) {


                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getContext(), R.string.connect_fail);

                    }
                });
    }

    /*
    * 检测是否填写联系电话
    * */

    private void cycheckOrder(int position) {
        // Reads the order-check result as an OrderInfo. A non-empty contact phone shows dialog
        // type 1, which reports an unfinished trip and links to MyFellowOrderCarActivity; a null
        // order or an empty phone opens the trip at position.
        OkGo.<String>post(Urls.checkMyLines)
                .tag(this)
                .params("uid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {


                            JSONObject josn = JSON.parseObject(response.body());

                            if (josn.getInteger("code") == 200) {
                                OrderInfo orderInfo = JSON.parseObject(josn.getJSONObject("result").toString(), OrderInfo.class);
                                if (orderInfo != null) {
                                    if (!TextUtils.isEmpty(orderInfo.getContphone())) {
                                        ShowFinishDialong(1);
                                    } else {
                                        startIntentcy(position);
                                    }
                                } else {
                                    startIntentcy(position);
                                }
                            }


                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getContext(), R.string.connect_fail);

                    }
                });
    }

    private void startIntentcy(int position) {
        // Free seats are seats minus toghpeop, both parsed from strings, e.g. "5" and "2" give 3
        // and send userNumber 2. A non-numeric value throws NumberFormatException.
        FellowTravelerLineInfo fellowTravelerLineInfo = mList.get(position);
        int freeSeats = Integer.parseInt(fellowTravelerLineInfo.getSeats()) - Integer.parseInt(fellowTravelerLineInfo.getToghpeop());
        Intent intent = new Intent(getContext(), AddConfirmTripActivity.class);
        intent.putExtra(AddConfirmTripActivity.REQUEST_INTENT_ROAD_LINE_ID, fellowTravelerLineInfo.getId());
        // Marks the trip as the outbound direction for AddConfirmTripActivity.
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

    private void startIntent() {

        // Reached only after checkOrder has checked line, stops, time and count. It forwards every
        // selection field plus the line ends taken from the line name.
        Intent intent = new Intent(getContext(), ConfirmTripActivity.class);
        intent.putExtra(ConfirmTripActivity.REQUEST_INTENT_ROAD_LINE_ID, mCatLineId);
        intent.putExtra("time", time);
        intent.putExtra("userNumber", userNumber);
        intent.putExtra("carType", carType);
        intent.putExtra("aboard", aboard);
        intent.putExtra("aboard_loc", aboard_loc);
        intent.putExtra("debus", debus);
        intent.putExtra("debus_loc", debus_loc);
        intent.putExtra("aboard_site",aboard_site);
        intent.putExtra("debus_site",debus_site);
        intent.putExtra("debus_sort",debus_sort);
        intent.putExtra("aboard_sort",aboard_sort);
        intent.putExtra("mStartAddress",mStartAddress);
        intent.putExtra("mEndAddress",mEndAddress);
        startActivity(intent);
    }


    public void getListData() {
        // Posts the user id and, on code 200, replaces the contents of mList with the parsed
        // result. It clears and refills in place because the adapter holds the same list.
        OkGo.<String>post(Urls.CarPool_Lines)
                .tag(this)
                .params("uid", UuidUtil.getUuid())

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {

                            // The refresh indicator is stopped before parsing so it ends even when
                            // the body is malformed.
                            if (refreshLayout.isRefreshing()){
                                refreshLayout.finishRefresh();
                            }
                            JSONObject josn = JSON.parseObject(response.body());
                            if (josn.getInteger("code") == 200) {
                                List<FellowTravelerLineInfo> list = JSON.parseArray(josn.getJSONArray("result").toJSONString(), FellowTravelerLineInfo.class);
                                // A failed parse throws before this point, so the old rows stay
                                // visible.
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (refreshLayout.isRefreshing()){
                            refreshLayout.finishRefresh();
                        }
                        T.showShort(getContext(), R.string.connect_fail);
                    }
                });
    }

    /**
     * POSTING delivers on the thread that posted the event. Only GETLIST_CAR_LIST_LINE triggers a
     * list reload; other StateType values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void helloEventBus(StateType message) {
        if (message.getMsgType() == SateMsg.GETLIST_CAR_LIST_LINE) {
            getListData();
        }
    }

    private AlertDialog picDialog;
    /**
     * Builds the same full-width loading dialog as ShowloaddingDialog but keeps it in picDialog,
     * which DismissDialong closes.
     */
    public void ShowDialong() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        picDialog = builder.create();
        picDialog.setView(new EditText(getActivity()));
        picDialog.show();
        Window window = picDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(getActivity(), R.layout.dialog_loading, null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        picDialog.setCanceledOnTouchOutside(false);
        picDialog.setCancelable(false);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.width = display.getWidth();
        window.setAttributes(lParams);
        window.setContentView(v);
    }

    /**
     * Expects ShowDialong to have assigned picDialog first.
     */
    public void DismissDialong() {
        if (picDialog.isShowing()) {
            picDialog.dismiss();
        }
    }

    /**
     * Car-size radio group bound in initView; its listener updates carType and resets the seat
     * count.
     */
    private RadioGroup rg_car_type;

    /**
     * Builds a new dialog on each call; the local picDialog shadows the field, so DismissDialong
     * never closes it. Types 1–4 set message and buttons: 1 is an unfinished trip with only a
     * confirm button, 2 is real-name verification, 3 and 4 are login prompts. Any other type shows
     * the layout's default text with a working cancel button.
     */
    public void ShowFinishDialong(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        AlertDialog picDialog = builder.create();
        picDialog.show();

        Window window = picDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(getContext(), R.layout.dialog_common, null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        picDialog.setCanceledOnTouchOutside(false);

        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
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
            // "You have an unfinished trip and cannot book a new one"; confirm closes the dialog
            // and opens the user's carpool orders.
            tv_content.setText(getClickableSpan("您有一个行程未完成，不能预约新的行程", type));

            tv_cancer.setVisibility(View.GONE);
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picDialog.dismiss();
                    Intent intent = new Intent(getContext(), MyFellowOrderCarActivity.class);
                    startActivity(intent);
                }
            });


        } else if (type == 2) {
            // "You are not verified and cannot book this trip"; confirm opens real-name
            // verification, cancel lets the user keep browsing.
            tv_content.setText(getClickableSpan("您还没有实名认证，不能预约该行程", type));
            tv_cancer.setVisibility(View.VISIBLE);
            tv_cancer.setText("随便逛逛");
            tv_commit.setText("实名认证");
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), RealNameAuthenticationActivity.class);
                    startActivity(intent);
                    picDialog.dismiss();
                }
            });
        } else if (type == 3) {
            // Login prompt for booking actions; confirm opens LoginActivity.
            tv_content.setText(getClickableSpan("您还没有登录，不能预约该行程", type));
            tv_cancer.setVisibility(View.VISIBLE);
            tv_cancer.setText("随便逛逛");
            tv_commit.setText("去登录/注册");
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    picDialog.dismiss();
                }
            });
        } else if (type == 4) {
            // Generic login prompt used by all non-booking buttons.
            tv_content.setText(getClickableSpan("您还没有登录，不能进行操作!", type));
            tv_cancer.setVisibility(View.VISIBLE);
            tv_cancer.setText("随便逛逛");
            tv_commit.setText("去登录/注册");
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    picDialog.dismiss();
                }
            });
        }
    }

    /**
     * Colors a character range of the message in #fa5565; it adds no click handling. The end
     * offset is exclusive: type 1 colors characters 6–8, type 2 colors 4–7 and type 3 colors 4–5.
     * Type 4 keeps start and end at 0, an empty range, so its message shows no color.
     */
    private SpannableString getClickableSpan(String s, int type) {
        SpannableString spanableInfo = new SpannableString(s);
        int start = 0;
        int end = 0;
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
        spanableInfo.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Returns whether dateTime is at least number whole hours from now. The difference is in
     * milliseconds divided by 3,600,000, which truncates toward zero. With number 4, a time 4 h 59
     * min ahead gives 4 and 4 < 5 is true, while 3 h 59 min gives 3 and is rejected. If parsing
     * fails the difference stays 0, so only number below 1 passes.
     */
    public static boolean getTimeOk(int number,String dateTime){
        long numbers=0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // Formatting then parsing drops the seconds of the current time, so both dates are
            // compared at minute precision.
            Date d1 = df.parse(df.format(new Date()));
            Date d2 = df.parse(dateTime);
            // 毫秒ms
            numbers = d2.getTime() - d1.getTime();

            numbers = numbers / (60 * 60 * 1000);

            System.out.println("解密耗时：" + numbers + "小时");

        } catch (Exception e) {
        }

        return number<numbers+1;
    }

    /**
     * 获取预约需提前的小时数
     */
    private void getHttpTime() {
        // Fetches the required lead time in hours from result.parameter. A missing result, a
        // non-200 code or a non-numeric parameter keeps the previous mTimeNumber, 4 at first. It
        // runs at startup and on every upDateData.
        OkGo.<String>post(Urls.getCarpoolingTime)
                .tag(this)
                .params("uid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject josn = JSON.parseObject(response.body());
                            if (josn.getInteger("code") == 200) {
                                CarpoolingTimeInfo carpoolingTimeInfo = JSON.parseObject(josn.getJSONObject("result").toString(), CarpoolingTimeInfo.class);
                                if (carpoolingTimeInfo != null) {
                                    // A NumberFormatException here is caught below, leaving the
                                    // previous lead time in place.
                                    mTimeNumber = Integer.parseInt(carpoolingTimeInfo.getParameter());
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getContext(), R.string.connect_fail);
                    }
                });
    }
}
