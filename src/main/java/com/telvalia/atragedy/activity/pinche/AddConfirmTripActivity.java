/*
 * Confirms joining an existing carpool line. The screen is filled from the launching Intent; the
 * rider then picks a contact and a passenger count and, when the trip is editable, a car type, a
 * time and pickup and drop-off points, before submitting. The contact and address screens report
 * back through onActivityResult with request codes 1, 2 and 3, and their results overwrite the
 * fields that initView seeded from the Intent. The minimum lead time starts at 4 hours and is
 * replaced by the value getHttpTime fetches, so a time picker opened before that reply arrives
 * uses the default. Submitting shows a progress dialog and posts the line id, rider id, passenger
 * count and contact details. On success it opens the success screen, posts a StateType event and
 * closes; a 303 reply opens a notice dialog instead.
 */
package com.telvalia.atragedy.activity.pinche;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.telvalia.atragedy.activity.PublishSuccessfullyActivity;
import com.telvalia.atragedy.activity.RealNameAuthenticationActivity;
import com.telvalia.atragedy.activity.SelectAddressActivity;
import com.telvalia.atragedy.bean.event.StateType;
import com.telvalia.atragedy.bean.pinche.CarpoolingTimeInfo;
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

public class AddConfirmTripActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys that callers use to pass the line id, the fixed-trip flag and the two city
     * names; the other extras read in initView use literal keys.
     */
    public static String REQUEST_INTENT_ROAD_LINE_ID = "REQUEST_INTENT_ROAD_LINE_ID";
    public static String REQUEST_INTENT_ROAD_IS_GO = "REQUEST_INTENT_ROAD_IS_GO";
    public static String REQUEST_INTENT_ROAD_CITY1 = "REQUEST_INTENT_ROAD_CITY1";
    public static String REQUEST_INTENT_ROAD_CITY2 = "REQUEST_INTENT_ROAD_CITY2";
    private ImageView iv_back;
    private TextView tv_city1;
    private TextView tv_city2;
    private TextView tv_name;
    private EditText et_tel;
    private RelativeLayout rl_time;
    private RelativeLayout rl_number;
    private RelativeLayout car_type;
    private TextView car_type_value;
    private RelativeLayout rl_start;
    private RelativeLayout rl_stop;
    private TextView tv_time;
    private TextView tv_number;
    private TextView tv_start;
    private TextView tv_stop;
    private XRadioGroup xrg;
    private RadioButton rb1;
    private RadioButton rb2;
    private LinearLayout ll_baoche;
    private LinearLayout ll_pinche;
    private TextView tv_price;
    private TextView tv_commit;
    private TextView tv_add;
    private TextView tv_tel;
    private TextView tv_number_img;
    private TextView tv_time_im;
    private TextView car_type_value_img;
    /**
     * Column switches for the time picker in year, month, day, hour, minute, second order, so
     * every column except seconds is shown.
     */
    private boolean[] type = {true, true, true, true, true, false};
    /**
     * Backing list shared by the passenger-count and car-type pickers; each picker clears and
     * refills it before showing, and its selection callback reads the chosen entry back from it by
     * index.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private TimePickerView pvTime;

    /**
     * Line id from the Intent, sent to the server as "lid" when committing.
     */
    private String lineId;
    /**
     * Starts as the server-format time from the Intent and becomes a Unix-seconds string once the
     * rider picks a new time.
     */
    private String time;
    private String aboard;
    private String debus;
    private String aboard_loc;
    private String debus_loc;
    private String userName;
    private String userTel;
    /**
     * Upper bound for the passenger picker, read from the Intent with a default of 0, which leaves
     * the picker list empty.
     */
    private int userNumber;


    private String mCatLineId;
    private String lat_start;
    private String long_start;
    private String lat_stop;
    private String long_stop;
    /**
     * Passenger count the rider chose; it stays 0 until a selection is made, and doCommit refuses
     * to send while it is 0.
     */
    private int myUserNumber;
    /**
     * When true, the trip's car type, time and pickup and drop-off points are fixed and their rows
     * get no click listeners.
     */
    private boolean isGo;
    private TextView tv_start_img;
    private TextView tv_end_img;
    private String starts;
    private String enders;
    private String name_start;
    private String name_stop;
    private String status;
    /**
     * Seat count of the chosen car, either 5 or 7; it stays at 5 when the Intent carries no
     * "Seats" extra.
     */
    private int carType = 5;
    private TextView tv_card;
    /**
     * ID card value returned by the contact screen and sent as "idcard".
     */
    private String card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_confirm_trip);
        initView();
        setListener();
        getHttpTime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the contact screen; it fills the name, phone and card that doCommit
        // later sends.
        if (resultCode == RESULT_OK && requestCode == 1) {
            //联系人
            userName = data.getStringExtra("name");
            userTel = data.getStringExtra("tel");
            card = data.getStringExtra("card");
            tv_name.setText(userName);
            tv_tel.setText(userTel);
            tv_card.setText(card);
        }
        // Request code 2 is the pickup address. Its location is stored as "long,lat" with
        // longitude first, so long "116.4" and lat "39.9" give "116.4,39.9".
        if (resultCode == RESULT_OK && requestCode == 2) {
            //上车地点
            String name = data.getStringExtra("name");
            tv_start.setText(name);
            long_start = data.getStringExtra("long");
            lat_start = data.getStringExtra("lat");

            aboard = name;
            aboard_loc = long_start + "," + lat_start;
        }
        // Request code 3 is the drop-off address, stored in the same "long,lat" form as the
        // pickup.
        if (resultCode == RESULT_OK && requestCode == 3) {
            //下车地点
            String name = data.getStringExtra("name");
            tv_stop.setText(name);
            long_stop = data.getStringExtra("long");
            lat_stop = data.getStringExtra("lat");

            debus = name;
            debus_loc = long_stop + "," + lat_stop;
        }

    }

    /**
     * Only always-active controls are wired here; the car type, time, start and stop rows are
     * wired in initView, and only for editable trips.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        ll_baoche.setOnClickListener(this);
        ll_pinche.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        rl_number.setOnClickListener(this);
    }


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
        tv_city1 = findViewById(R.id.tv_city1);
        tv_city2 = findViewById(R.id.tv_city2);
        tv_card = findViewById(R.id.tv_card);

        rb1.setChecked(true);

        // Seeds the trip fields from the launching Intent; later results from the contact and
        // address screens overwrite them.
        Intent intent = getIntent();
        lineId = intent.getStringExtra(REQUEST_INTENT_ROAD_LINE_ID);
        time = intent.getStringExtra("time");
        userNumber = intent.getIntExtra("userNumber", 0);
        aboard = intent.getStringExtra("aboard");
        aboard_loc = intent.getStringExtra("aboard_loc");
        debus = getIntent().getStringExtra("debus");
        debus_loc = getIntent().getStringExtra("debus_loc");
        //城市名称
        enders = getIntent().getStringExtra(REQUEST_INTENT_ROAD_CITY2);
        starts = getIntent().getStringExtra(REQUEST_INTENT_ROAD_CITY1);
        //拼车类型
        status = getIntent().getStringExtra("Seats");

        isGo = getIntent().getBooleanExtra(REQUEST_INTENT_ROAD_IS_GO, false);
        // Fixed trips hide the arrow icons and leave the four rows without listeners, so tapping
        // them does nothing.
        if (isGo) {
            //定制的行程 不可修改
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
        //显示时间
        tv_time.setText(TimeUtils.serverToClientTime2(time));

        //显示拼车类型
        if (status != null) {
            // Any non-null value other than "5" is treated as a 7-seat car; a null value keeps the
            // default of 5 and leaves the label as it is.
            if (status.equals("5")) {
                carType = 5;
                car_type_value.setText("5座");
            } else {
                carType = 7;
                car_type_value.setText("7座");
            }
        }
        // 上车地点，下车地点
        tv_start.setText(aboard);
        tv_stop.setText(debus);
        //城市名称
        tv_city1.setText(starts);
        tv_city2.setText(enders);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each launch passes a distinct request code that onActivityResult uses to tell the
            // results apart.
            case R.id.tv_add:
                //添加联系人
                Intent intent1 = new Intent(this, ContactsActivity.class);
                intent1.putExtra("type", "1");
                startActivityForResult(intent1, 1);
                break;
            case R.id.rl_time:
                showTimeDialog();
                break;
            case R.id.car_type:
                ShowTypePickerView();
                break;
            case R.id.rl_number:
                if (carType == 0) {
                    T.showShort(this, "请先选择车型");
                } else {
                    ShowNumberPickerView();
                }
                break;
            case R.id.rl_start:
                //上车地点
                Intent intent = new Intent(this, SelectAddressActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_stop:
                //下车地点
                Intent intent2 = new Intent(this, SelectAddressActivity.class);
                intent2.putExtra("type", "2");
                startActivityForResult(intent2, 3);
                break;
            case R.id.ll_baoche:
                xrg.check(R.id.rb1);
                break;
            case R.id.ll_pinche:
                xrg.check(R.id.rb2);
                break;
            case R.id.tv_commit:
                // The name view is filled only by the contact screen's result, so an empty name
                // means no contact has been chosen yet.
                if ("".equals(tv_name.getText().toString())) {
                    T.showShort(getApplicationContext(),"请选择联系人");
                } else {
                    // The progress dialog is shown before doCommit checks the passenger count; with
                    // a count of 0 no request is sent and doCommit closes the dialog itself.
                    ShowDialong();
                    doCommit();
                }

                break;
        }
    }

    //最少提前的小时数
    private int mTimeNumber = 4;

    private void showTimeDialog() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(System.currentTimeMillis());
        Calendar endDate = Calendar.getInstance();
        // The picker's upper bound is a year from now; the lower bound is now.
        endDate.add(Calendar.YEAR, 1);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // 判断选择的时间
                if (!getTimeOk(mTimeNumber, CarpoolingFragment.dateToStr(date, "yyyy-MM-dd HH:mm"))) {
                    T.showShort(AddConfirmTripActivity.this, "时间选择" + mTimeNumber + "小时以后的时间");
                } else {
                    tv_time.setText(TimeUtils.getTime2(date));
                    tv_time.setTextColor(Color.parseColor("#222222"));
                    // Stores epoch seconds as a string, so 1700000000123 ms becomes "1700000000".
                    time = date.getTime() / 1000 + "";
                }
            }
        }).setType(type)
                .setCancelText("取消")
                .setSubmitText("确认")
                .setContentSize(17)
                .setTitleSize(15)
                .setTitleText("预约时间")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.parseColor("#222222"))
                .setSubmitColor(Color.parseColor("#4CB7FF"))
                .setCancelColor(Color.parseColor("#999999"))
                .setBgColor(Color.parseColor("#ffffff"))
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        pvTime.show();
    }

    /**
     * 比较日期大小
     */
    public static boolean getTimeOk(int number, String dateTime) {
        //当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long numbers = 0;
        try {
            // Formatting the current time and parsing it back drops the seconds and milliseconds,
            // so 10:15:42 becomes 10:15:00 and both times are compared at minute precision.
            Date d1 = sdf.parse(sdf.format(new Date()));
            //选择时间
            Date d2 = sdf.parse(dateTime);
            long diff = d2.getTime() - d1.getTime();
            // Integer division truncates toward zero, so the hour count is rounded down for future
            // times.
            long hours = diff / (1000 * 60 * 60);
            numbers = hours;
            // Prints the whole-hour difference to standard output.
            System.out.println("解密耗时：" + hours + "小时");
        } catch (Exception e) {
        }
        // Returns true when the whole hours between now and the chosen time are at least number.
        // With number 4, a choice 4h00m or 4h59m ahead yields 4 and passes; 3h59m yields 3 and is
        // rejected. A parse failure leaves numbers at 0, so any positive number rejects the time.
        return number <= numbers ? true : false;
    }

    //乘车人数
    private void ShowNumberPickerView() {
        // Lists "1" through userNumber, so a userNumber of 3 gives "1", "2", "3".
        options1Items.clear();
        for (int i = 0; i < userNumber; i++) {
            options1Items.add(String.valueOf(i + 1));
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The picker index is zero-based, so index 1 reads "2" and sets two passengers.
                myUserNumber = Integer.parseInt(options1Items.get(options1));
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

    //车型
    private void ShowTypePickerView() {
        // Refills the shared list with the two car sizes; index 0 picks a 5-seat car and index 1 a
        // 7-seat car.
        options1Items.clear();
        options1Items.add(String.valueOf(5));
        options1Items.add(String.valueOf(7));
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Integer.valueOf boxes the parsed value and the assignment unboxes it back into
                // the int field.
                carType = Integer.valueOf(options1Items.get(options1));
                car_type_value.setText(options1Items.get(options1) + "座");
                car_type_value.setTextColor(Color.parseColor("#222222"));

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

    //跟车
    private void doCommit() {
        if (myUserNumber == 0) {
            T.showShort(getApplicationContext(),"请选择乘车人数");
            DismissDialong();
        } else {
            // The request carries only the line id, rider id, passenger count and contact details.
            // It is tagged with this activity so OkGo can cancel it by tag.
            OkGo.<String>post(Urls.toghterLineCar).tag(this)
                    .params("lid", lineId)
                    .params("uid", UuidUtil.getUuid())
                    .params("nums", myUserNumber)
                    .params("contname", userName)
                    .params("contphone", userTel)
                    .params("idcard", card)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The progress dialog is closed first, so it goes away whatever the
                            // body contains.
                            DismissDialong();
                            try {
                                JSONObject josn = JSON.parseObject(response.body());
                                T.showShort(getApplicationContext(),josn.getString("msg"));
                                // getInteger returns an Integer; if "code" is missing, the null is
                                // unboxed, throws, and ends in the catch block's error toast.
                                if (josn.getInteger("code") == 200) {
                                    Intent intent = new Intent(AddConfirmTripActivity.this, PublishSuccessfullyActivity.class);
                                    // The flag tells the success screen that a carpool booking was
                                    // made.
                                    intent.putExtra("INTENT_REQUEST_CODE_ISPINCHE", true);
                                    startActivity(intent);

                                    // Subscribers get StateType(1) before this screen finishes.
                                    EventBus.getDefault().post(new StateType(1));
                                    finish();

                                } else if (josn.getInteger("code") == 303) {
                                    //显示已有一行程
                                    ShowFinishDialong(1);
                                } else if (josn.getInteger("code") == 305) {
                                }
                            } catch (Exception e) {
                                T.showShort(getApplicationContext(),R.string.error_mesage);
                                DismissDialong();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            T.showShort(getApplicationContext(),R.string.connect_fail);
                            DismissDialong();
                        }
                    });
        }
    }

    /**
     * 显示对话框
     */
    public void ShowFinishDialong(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when it is first shown, and that layout would otherwise cover the custom
        // view.
        final AlertDialog picDialog = builder.create();
        picDialog.show();

        Window window = picDialog.getWindow();
        // Zero decor padding together with the screen-wide width below lets the custom layout span
        // the full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        final View v = View.inflate(this, R.layout.dialog_common, null);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //  设置不可以 点击取消
        picDialog.setCanceledOnTouchOutside(false);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // Makes the dialog as wide as the screen.
        lParams.width = display.getWidth();//宽度为屏幕的宽度
        window.setAttributes(lParams);
        window.setContentView(v);

        //取消点击
        TextView tv_cancer = v.findViewById(R.id.tv_cancer);
        tv_cancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                picDialog.dismiss();

            }
        });
        //内容
        TextView tv_content = v.findViewById(R.id.tv_content);
        //确认点击
        TextView tv_commit = v.findViewById(R.id.tv_commit);
        // Type 1 offers a single confirm button that just closes the dialog. Type 2 shows both
        // buttons, and its confirm button opens the real-name authentication screen.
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
        }

    }

    /**
     * Applies a foreground color to one span of the message and adds no click handling. The span
     * bounds are chosen by dialog type, and any other type gives an empty span at index 0.
     */
    private SpannableString getClickableSpan(String s, int type) {
        SpannableString spanableInfo = null;
        spanableInfo = new SpannableString(s);
        int start = 0;
        int end = 0;
        // Characters 6 to 8 of the type 1 message form the "not finished" phrase, and characters 4
        // to 7 of the type 2 message form the "real-name authentication" phrase; the end index is
        // exclusive.
        if (type == 1) {
            start = 6;
            end = 9;
        } else if (type == 2) {
            start = 4;
            end = 8;
        }
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fa5565"));
        spanableInfo.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;

    }

    /**
     * Fetches the minimum lead time in hours that showTimeDialog enforces; on any failure
     * mTimeNumber keeps its current value.
     */
    private void getHttpTime() {
        OkGo.<String>post(Urls.getCarpoolingTime).tag(this)
                .params("uid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject josn = JSON.parseObject(response.body());
                            if (josn.getInteger("code") == 200) {
                                CarpoolingTimeInfo carpoolingTimeInfo = JSON.parseObject(josn.getJSONObject("result").toString(), CarpoolingTimeInfo.class);
                                if (carpoolingTimeInfo != null) {
                                    // A parameter of "2" lowers the limit to 2 hours. A
                                    // non-numeric value throws, is caught, and shows the error
                                    // toast.
                                    mTimeNumber = Integer.parseInt(carpoolingTimeInfo.getParameter());
                                }
                            }
                        } catch (Exception e) {
                            T.showShort(AddConfirmTripActivity.this, R.string.error_mesage);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network failure only shows a toast; the 4-hour default still applies.
                        T.showShort(AddConfirmTripActivity.this, R.string.connect_fail);
                    }
                });
    }
}
