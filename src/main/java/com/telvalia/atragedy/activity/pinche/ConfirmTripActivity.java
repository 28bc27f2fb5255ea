/*
 * Confirms a carpool booking before it is sent. onCreate reads the route, time, seat and passenger
 * counts and the boarding and alighting points from the launching intent and shows them. It also
 * asks the server how many hours ahead a trip must be booked. The user picks a contact (request
 * 1), a boarding point (2) and an alighting point (3) in other activities, and onActivityResult
 * copies each result into the same fields that the commit reads. When the
 * REQUEST_INTENT_ROAD_IS_GO extra is false, time, car type and both points can also be changed
 * through pickers. Submitting posts every field and, on success, opens the success page, posts a
 * state event and closes.
 */
package com.telvalia.atragedy.activity.pinche;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.activity.BaseActivity;
import com.telvalia.atragedy.activity.ContactsActivity;
import com.telvalia.atragedy.activity.LoginActivity;
import com.telvalia.atragedy.activity.PublishSuccessfullyActivity;
import com.telvalia.atragedy.activity.RealNameAuthenticationActivity;
import com.telvalia.atragedy.bean.event.StateType;
import com.telvalia.atragedy.bean.pinche.CarpoolingTimeInfo;
import com.telvalia.atragedy.bean.pinche.LineInfo;
import com.telvalia.atragedy.fragment.CarpoolingFragment;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.TimeUtils;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.telvalia.atragedy.widget.XRadioGroup;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认行程页
 */
public class ConfirmTripActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the route id. Its value becomes lineId, which is sent as lid on commit
     * and is also passed to the point picker.
     */
    public static String REQUEST_INTENT_ROAD_LINE_ID = "REQUEST_INTENT_ROAD_LINE_ID";//路线ID
    private String lineId;//路线
    /**
     * Intent extra key for a boolean. When it is true, time, car type and both points stay at the
     * values passed in, and their indicator views are hidden.
     */
    public static String REQUEST_INTENT_ROAD_IS_GO = "REQUEST_INTENT_ROAD_IS_GO";
    /**
     * Starts in whatever form the intent carries. After a pick it holds whole seconds since the
     * epoch, e.g. 1234567890123 ms becomes "1234567890", and it is sent as depart.
     */
    private String time;//出发时间
    /**
     * Defaults to 0 when the intent has no value; the pickers keep it below carType.
     */
    private int userNumber;//人个数
    /**
     * Seat count, 5 or 7 from the type picker. It is also the exclusive upper bound of the
     * passenger list, and the value 0 blocks the passenger picker.
     */
    private int carType = 5;//车型
    private boolean isGo;//true代表去程
    /**
     * These aboard fields and their debus counterparts are seeded from the intent and overwritten
     * as a group when a point comes back from the picker. Each location string is
     * "longitude,latitude", e.g. 116.4 and 39.9 give "116.4,39.9".
     */
    private String aboard;//上车地点
    private String aboard_loc;//上车经纬度
    private String debus;
    private String debus_loc;
    private String aboard_site;//上车地点名字
    private String debus_site;
    private TextView tv_add;
    private RelativeLayout rl_time;
    private RelativeLayout rl_number;
    private RelativeLayout car_type;
    private RelativeLayout rl_start;
    private RelativeLayout rl_stop;
    private RadioButton rb1;
    private RadioButton rb2;
    private TextView car_type_value;
    /**
     * The contact name, phone and card are filled only by the contacts result, and are sent as
     * contname, contphone and idcard.
     */
    private String userName;
    private String userTel;
    private TextView tv_name;
    private TextView tv_tel;
    private String mStartAddress;//起点
    private String mEndAddress;//终点
    private String mCatLineId;//线路ID
    private TextView tv_price;

    private TimePickerView pvTime;
    private ImageView iv_back;
    private TextView tv_city1;
    private TextView tv_city2;
    private EditText et_tel;
    private TextView tv_time;
    private TextView tv_number;
    private TextView tv_start;
    private TextView tv_stop;
    private XRadioGroup xrg;
    private LinearLayout ll_baoche;
    private LinearLayout ll_pinche;
    private TextView tv_commit;
    /**
     * Column flags for the time picker, in the order year, month, day, hour, minute, second.
     */
    private boolean[] type = new boolean[]{true, true, true, true, true, false};
    /**
     * Both option pickers share this list. Each one clears and refills it before showing, and its
     * callback reads the chosen entry back by index.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    /**
     * Both sort values are seeded in onCreate from the intent and replaced when the matching point
     * is picked.
     */
    private String debus_sort;
    private String aboard_sort;
    private String card;
    private TextView tv_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_trip);
        mStartAddress = getIntent().getStringExtra("mStartAddress");
        mEndAddress = getIntent().getStringExtra("mEndAddress");
        debus_sort = getIntent().getStringExtra("debus_sort");
        aboard_sort = getIntent().getStringExtra("aboard_sort");
        // initView has to run before setListener, because it assigns the views that setListener
        // attaches to.
        initView();
        setListener();
        // Starts the request for the advance-hours value. Until it answers, mTimeNumber keeps its
        // initial 4.
        getHttpTime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the contacts screen opened from the add button. Its extras fill the
        // contact fields and their three labels.
        if (resultCode == RESULT_OK && requestCode == 1) {
            userName = data.getStringExtra("name");
            userTel = data.getStringExtra("tel");
            card = data.getStringExtra("card");
            tv_name.setText(userName);
            tv_tel.setText(userTel);
            tv_card.setText(card);
        }
        // Codes 2 and 3 read a LineInfo extra, so a result that comes back without an intent stops
        // here.
        if (data == null) {
            return;
        }
        // Code 2 is the boarding-point picker. The large place name is displayed and stored as
        // aboard_site, while the site name goes to aboard.
        if (resultCode == RESULT_OK && requestCode == 2) {
            LineInfo lineInfo = (LineInfo) data.getSerializableExtra("lineInfo");
            if (lineInfo != null) {
                String name = lineInfo.getLarge_place_name();
                tv_start.setText(name);
                aboard = lineInfo.getSite_name();
                aboard_loc = lineInfo.getLongitude() + "," + lineInfo.getLatitude();
                aboard_site = name;
                aboard_sort = lineInfo.getSort();
            }
        }
        // Code 3 does the same for the alighting point, filling the debus fields.
        if (resultCode == RESULT_OK && requestCode == 3) {
            LineInfo lineInfo = (LineInfo) data.getSerializableExtra("lineInfo");
            if (lineInfo != null) {
                String name = lineInfo.getLarge_place_name();
                tv_stop.setText(name);
                debus = lineInfo.getSite_name();
                debus_loc = lineInfo.getLongitude() + "," + lineInfo.getLatitude();
                debus_site = name;
                debus_sort = lineInfo.getSort();
            }
        }
    }

    /**
     * Only the rows that are clickable in every mode are wired here. Car type, both points and
     * time get their listeners in initView when the REQUEST_INTENT_ROAD_IS_GO flag is false.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        ll_baoche.setOnClickListener(this);
        ll_pinche.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        rl_number.setOnClickListener(this);
    }
    private TextView car_type_value_img;
    private TextView tv_number_img,tv_start_img,tv_end_img,tv_time_im;
    /**
     * Binds every view, then copies the trip fields from the intent and writes them to the labels.
     */
    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_city1 = findViewById(R.id.tv_city1);
        tv_city2 = findViewById(R.id.tv_city2);
        tv_name = findViewById(R.id.tv_name);
        et_tel = findViewById(R.id.et_tel);
        rl_time = findViewById(R.id.rl_time);
        rl_number = findViewById(R.id.rl_number);
        car_type_value = findViewById(R.id.car_type_value);
        car_type = findViewById(R.id.car_type);
        rl_start = findViewById(R.id.rl_start);
        rl_stop = findViewById(R.id.rl_stop);
        tv_time = findViewById(R.id.tv_time);
        tv_number = findViewById(R.id.tv_number);
        tv_start = findViewById(R.id.tv_start);
        tv_stop = findViewById(R.id.tv_stop);
        xrg = findViewById(R.id.xrg);
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);
        ll_baoche = findViewById(R.id.ll_baoche);
        ll_pinche = findViewById(R.id.ll_pinche);
        tv_price = findViewById(R.id.tv_price);
        tv_commit = findViewById(R.id.tv_commit);
        tv_add = findViewById(R.id.tv_add);
        tv_tel = findViewById(R.id.tv_tel);
        tv_time_im = findViewById(R.id.tv_time_im);
        car_type_value_img = findViewById(R.id.car_type_value_img);
        tv_number_img = findViewById(R.id.tv_number_img);
        tv_start_img = findViewById(R.id.tv_start_img);
        tv_end_img = findViewById(R.id.tv_end_img);
        tv_card = findViewById(R.id.tv_card);
        // rb1 is preselected; tapping ll_baoche or ll_pinche checks rb1 or rb2 in the group.
        rb1.setChecked(true);
        lineId = getIntent().getStringExtra(REQUEST_INTENT_ROAD_LINE_ID);
        time = getIntent().getStringExtra("time");
        userNumber = getIntent().getIntExtra("userNumber", 0);
        // A missing carType falls back to 5, matching the field default, so the passenger picker
        // offers 1 to 4.
        carType = getIntent().getIntExtra("carType", 5);
        aboard = getIntent().getStringExtra("aboard");
        aboard_loc = getIntent().getStringExtra("aboard_loc");
        debus = getIntent().getStringExtra("debus");
        debus_loc = getIntent().getStringExtra("debus_loc");
        aboard_site = getIntent().getStringExtra("aboard_site");
        debus_site = getIntent().getStringExtra("debus_site");
        isGo = getIntent().getBooleanExtra(REQUEST_INTENT_ROAD_IS_GO, false);
        // With the flag set, the fixed rows lose their indicator views and get no click listener,
        // so their values can't be changed on this screen.
        if (isGo) {
            car_type_value_img.setVisibility(View.GONE);
            tv_start_img.setVisibility(View.GONE);
            tv_end_img.setVisibility(View.GONE);
            tv_time_im.setVisibility(View.GONE);
        } else {
            car_type.setOnClickListener(this);
            rl_start.setOnClickListener(this);
            rl_stop.setOnClickListener(this);
            rl_time.setOnClickListener(this);
        }
        // At this point time is still in the form the intent delivered, and
        // TimeUtils.serverToClientTime2 formats it for display.
        tv_time.setText(TimeUtils.serverToClientTime2(time));
        // The labels append a unit character to each count, e.g. 3 shows as "3人" and 7 as "7座".
        tv_number.setText(userNumber + "人");
        car_type_value.setText(carType + "座");
        tv_start.setText(aboard_site);
        tv_stop.setText(debus_site);

        //城市名称
        tv_city1.setText(mStartAddress);
        tv_city2.setText(mEndAddress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_add://选择联系人
                Intent intent = new Intent(ConfirmTripActivity.this, ContactsActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_time://选择时间
                showTimeDialog();
                break;
            case R.id.car_type://选择车型
                ShowTypePickerView();
                break;
            case R.id.rl_number://选择人数
                // A carType of 0 would give an empty passenger list, so the user is asked to
                // choose a car type first.
                if (carType == 0) {
                    T.showShort(ConfirmTripActivity.this, "请先选择车型");
                    return;
                }
                ShowNumberPickerView();
                break;
            case R.id.rl_start://上车点
                // uid comes from UuidUtil.getUuid(); an empty value shows the login prompt (type 4).
                if (TextUtils.isEmpty(UuidUtil.getUuid())) {
                    ShowFinishDialong(4);
                    return;
                }
                // Boarding and alighting use the same picker activity. They are told apart by
                // title, by type 1 or 2, and by request code 2 or 3, which onActivityResult uses
                // to route the result.
                Intent intentCod = new Intent(this, FellowTravelerBusDetailsActivity.class);
                intentCod.putExtra("INTENT_REQUEST_COD_TITLE", "上车点");
                intentCod.putExtra("INTENT_REQUEST_COD_START_ADDRESS", mStartAddress);
                intentCod.putExtra("INTENT_REQUEST_COD_END_ADDRESS", mEndAddress);
                intentCod.putExtra("INTENT_REQUEST_COD_LINEID", lineId);
                intentCod.putExtra("INTENT_REQUEST_COD_TYPE", 1);
                startActivityForResult(intentCod, 2);
                break;
            case R.id.rl_stop://下车点
                if (TextUtils.isEmpty(UuidUtil.getUuid())) {
                    ShowFinishDialong(4);
                    return;
                }
                Intent intentDoc = new Intent(this, FellowTravelerBusDetailsActivity.class);
                intentDoc.putExtra("INTENT_REQUEST_COD_TITLE", "下车点");
                intentDoc.putExtra("INTENT_REQUEST_COD_START_ADDRESS", mStartAddress);
                intentDoc.putExtra("INTENT_REQUEST_COD_END_ADDRESS", mEndAddress);
                intentDoc.putExtra("INTENT_REQUEST_COD_LINEID", lineId);
                intentDoc.putExtra("INTENT_REQUEST_COD_TYPE", 2);
                startActivityForResult(intentDoc, 3);
                break;
            case R.id.ll_baoche://包车
                xrg.check(R.id.rb1);
                break;
            case R.id.ll_pinche://拼车
                xrg.check(R.id.rb2);
                break;
            case R.id.tv_commit://提交预约
                // The name label is filled only by the contacts result, so an empty label means no
                // contact has been chosen yet.
                if ("".equals(tv_name.getText().toString())) {
                    T.showShort(getApplicationContext(), "请选择联系人");
                    return;
                }
                doCommit();
                break;
        }
    }

    /**
     * 时间选择器
     */

    private void showTimeDialog() {
        // 因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();
        // The start bound is the current moment, so the wheel can't go earlier than now.
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(System.currentTimeMillis());//当前时间
        Calendar endDate = Calendar.getInstance();
        // The end bound is a year from now.
        endDate.add(Calendar.YEAR, 1);
        // getTimeOk checks the pick against mTimeNumber at minute precision. A rejected pick
        // leaves time and the label unchanged and shows the required lead time.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (!getTimeOk(mTimeNumber, CarpoolingFragment.dateToStr(date, "yyyy-MM-dd HH:mm"))) {
                    T.showShort(ConfirmTripActivity.this, "时间选择" + mTimeNumber + "小时以后的时间");
                } else {
                    tv_time.setText(TimeUtils.getTime2(date));
                    tv_time.setTextColor(Color.parseColor("#222222"));
                    // Dividing milliseconds by 1000 gives whole seconds, the unit depart is sent
                    // in.
                    time = (date.getTime() / 1000) + "";
                }
            }
        }).setType(type)//不显示秒
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setContentSize(17)//滚轮文字大小
                .setTitleSize(15)//标题文字大小
                .setTitleText("预约时间")//标题文字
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
     * 预约需提前的小时数,初始值
     */
    private int mTimeNumber = 4;

    /**
     * Returns true when dateTime is at least number whole hours after the current minute. Example
     * with number 4 at 10:00: 13:59 gives 3 hours, and 4 < 4 is false; 14:00 gives 4 hours, and 4
     * < 5 is true. If parsing throws, numbers stays 0 and the result becomes number < 1.
     */
    public static boolean getTimeOk(int number, String dateTime) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long numbers = 0;
        try {
            // 获得两个时间的毫秒时间差异
            Date d1 = df.parse(df.format(new Date()));
            Date d2 = df.parse(dateTime);
            long diff = d2.getTime() - d1.getTime(); // 得到相差毫秒数
            // Integer division truncates toward zero, so a time 30 minutes in the past also counts
            // as 0 hours.
            long hours = diff / (1000 * 60 * 60); // 毫秒转化成小时
            numbers = hours;
            System.out.println("解密耗时：" + hours + "小时");
        } catch (Exception e) {

        }
        return number < numbers + 1;
    }

    /**
     * 人数滚动选择
     */
    private void ShowNumberPickerView() {
        // Options run from 1 to carType - 1, so 5 seats give "1" to "4" and 7 seats give "1" to
        // "6".
        options1Items.clear();
        for (int i = 1; i < carType; i++) {
            options1Items.add(String.valueOf(i));
        }
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The selected index maps back to its list entry, which is parsed into the count
                // sent as nums.
                userNumber = Integer.parseInt(options1Items.get(options1));
                tv_number.setText(options1Items.get(options1) + "人");
                tv_number.setTextColor(Color.parseColor("#222222"));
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
     * 车型滚动选择
     */
    private void ShowTypePickerView() {
        // Only 5 and 7 are offered, so carType never becomes 0 through this picker.
        options1Items.clear();
        options1Items.add(String.valueOf(5));
        options1Items.add(String.valueOf(7));
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // A count chosen for 7 seats that a 5-seat car can't take comes down to its 1-4.
                carType = Integer.valueOf(options1Items.get(options1));
                car_type_value.setText(options1Items.get(options1) + "座");
                car_type_value.setTextColor(Color.parseColor("#222222"));
                if (userNumber >= carType) {
                    userNumber = carType - 1;
                    tv_number.setText(userNumber + "人");
                }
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
     * 提交订单
     */
    private void doCommit() {
        // ShowDialong is paired with DismissDialong in both callbacks below.
        ShowDialong();
        // Every value is read from the fields as they stand when commit is tapped, including uid
        // from UuidUtil.
        OkGo.<String>post(Urls.creatNewCarPool)
                .tag(this)
                .params("lid", lineId)           //路线ID
                .params("uid", UuidUtil.getUuid())             //用户ID
                .params("seats", carType)        //座位数（车的类型 5 座 或 7 座）
                .params("nums", userNumber)         //人数
                .params("contname", userName)       //联系人
                .params("contphone", userTel)    //联系人电话
                .params("depart", time)//发车的时间
                .params("aboard", aboard)       //上车点
                .params("aboard_loc", aboard_loc)  //上车点 的经纬度 两个坐标之间用 ，号隔开
                .params("debus", debus)        //下车点
                .params("debus_loc", debus_loc)  //下车点的 经纬度
                .params("idcard",card)
                .params("aboard_site",aboard_site)
                .params("debus_site",debus_site)
                .params("aboard_sort",aboard_sort)
                .params("debus_sort",debus_sort)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DismissDialong();
                        JSONObject josn;
                        try {
                            // The server's msg is shown for every parsed response before code is
                            // checked. A body that isn't JSON, or that has no code, falls into the
                            // catch and shows the generic error.
                            josn = JSON.parseObject(response.body());
                            T.showShort(getApplicationContext(), josn.getString("msg"));
                            // On 200 the success page opens with the carpool flag, StateType(1) is
                            // posted on the default EventBus, and this screen closes.
                            if (josn.getInteger("code") == 200) {
                                Intent intent = new Intent(ConfirmTripActivity.this, PublishSuccessfullyActivity.class);
                                intent.putExtra("INTENT_REQUEST_CODE_ISPINCHE", true);
                                startActivity(intent);
                                EventBus.getDefault().post(new StateType(1));
                                DismissDialong();
                                finish();
                            } else if (josn.getInteger("code") == 303) {// 303 用户存在未完成的行程
                                // Code 303 shows the dialog of type 1, which has only a confirm
                                // button.
                                ShowFinishDialong(1);
                            } else if (josn.getInteger("code") == 305) {// 305 实名认证

                            }
                        } catch (Exception e) {
                            T.showShort(getApplicationContext(), R.string.error_mesage);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a network failure the form keeps its values, so the user can submit
                        // again.
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                        DismissDialong();
                    }
                });
    }

    /**
     * 不能再预约了
     */
    public void ShowFinishDialong(final int type) {
        // The dialog is shown first and then its window is restyled: no padding, centered,
        // transparent background, full display width, and its content replaced by dialog_common.
        // Types 1, 2 and 4 fill in the text and buttons. Any other value keeps the layout's
        // defaults, and only the cancel button is wired, to dismiss.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog picDialog = builder.create();
        picDialog.show();
        final Window window = picDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        final View v = View.inflate(this, R.layout.dialog_common, null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Touches outside the dialog don't close it, so the user has to tap one of its buttons.
        picDialog.setCanceledOnTouchOutside(false);
        //--------修改宽度
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.width = display.getWidth();
        window.setAttributes(lParams);
        //-----------修改宽度

        window.setContentView(v);
        TextView tv_cancer = v.findViewById(R.id.tv_cancer);
        tv_cancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDialog.dismiss();
            }
        });
        TextView tv_content = v.findViewById(R.id.tv_content);
        // This tv_commit is the dialog's own button, not the activity field of the same name.
        TextView tv_commit = v.findViewById(R.id.tv_commit);
        // Type 1 hides cancel, and its confirm button only dismisses the dialog.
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
            // Type 2 keeps cancel visible and opens the real-name verification screen from
            // confirm.
            tv_content.setText(getClickableSpan("您还没有实名认证，不能预约该行程", type));
            tv_cancer.setVisibility(View.VISIBLE);
            tv_cancer.setText("随便逛逛");
            tv_commit.setText("实名认证");
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), RealNameAuthenticationActivity.class);
                    startActivity(intent);
                    picDialog.dismiss();
                }
            });
        } else if (type == 4) {
            // Type 4 keeps cancel visible and opens LoginActivity from confirm.
            tv_content.setText(getClickableSpan("您还没有登录，不能进行操作!", type));
            tv_cancer.setVisibility(View.VISIBLE);
            tv_cancer.setText("随便逛逛");
            tv_commit.setText("去登录/注册");
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ConfirmTripActivity.this, LoginActivity.class);
                    startActivity(intent);
                    picDialog.dismiss();
                }
            });
        }
    }

    /**
     * 颜色变化转变
     */
    private SpannableString getClickableSpan(String s, int type) {
        // Colors a fixed character range of the message, end exclusive: 6 to 9 for type 1 and 4 to
        // 8 for type 2. Any other type keeps 0 to 0, an empty span, so the text shows without
        // highlight. The offsets count chars in the strings ShowFinishDialong passes, so changing
        // those strings means changing these numbers too.
        SpannableString spanableInfo = new SpannableString(s);
        int start = 0;
        int end = 0;
        if (type == 1) {
            start = 6;
            end = 9;
        } else if (type == 2) {
            start = 4;
            end = 8;
        }
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fa5565"));
        spanableInfo.setSpan(span, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * 获取预约需提前的小时数
     */
    private void getHttpTime() {
        // Posts uid and reads result.parameter as a whole number of hours into mTimeNumber.
        OkGo.<String>post(Urls.getCarpoolingTime)
                .tag(this)
                .params("uid",UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn;
                        String dataString;
                        try {
                            josn = JSON.parseObject(response.body());
                            // result is read before code is checked, so a response with no result
                            // object ends in the catch and its error message.
                            dataString = josn.getJSONObject("result").toString();
                            if (josn.getInteger("code") == 200) {
                                CarpoolingTimeInfo carpoolingTimeInfo = JSON.parseObject(dataString, CarpoolingTimeInfo.class);
                                if (carpoolingTimeInfo != null) {
                                    // A non-numeric parameter throws NumberFormatException, which
                                    // is caught below, and mTimeNumber keeps its previous value.
                                    mTimeNumber = Integer.parseInt(carpoolingTimeInfo.getParameter());
                                }
                            }
                        } catch (Exception e) {
                            T.showShort(ConfirmTripActivity.this, R.string.error_mesage);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // After a failure, mTimeNumber keeps its previous value, which is 4 at
                        // first.
                        T.showShort(ConfirmTripActivity.this, R.string.connect_fail);
                    }
                });
    }
}
