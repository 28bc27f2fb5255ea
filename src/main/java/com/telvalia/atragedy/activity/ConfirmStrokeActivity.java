/*
 * Collects and submits one trip booking. The screen starts from the time, passenger count, place
 * names and coordinates in the launching Intent. The user can change them through a time picker, a
 * 1–40 count picker and the contact and address screens, whose results return through
 * onActivityResult under request codes 1, 2 and 3. Commit needs a contact name, then posts an
 * authentication check, and only a code 200 reply leads to the trip post. That post reads the time
 * and coordinate fields and the current texts of the on-screen labels. ShowDialong opens a
 * progress dialog before each request, and DismissDialong runs in the callbacks; on the 200 path
 * of the check it stays open until the trip post answers.
 */
package com.telvalia.atragedy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as the click listener for every tappable view it registers and branches on the view id in
 * onClick.
 */
public class ConfirmStrokeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_city1, tv_city2, tv_name, tv_card, tv_time, tv_start, tv_stop, tv_price, tv_commit, tv_add, tv_number, tv_tel;
    private EditText et_tel;
    private RelativeLayout rl_time, rl_number, rl_start, rl_stop;
    private ImageView iv_back;
    private XRadioGroup xrg;
    private RadioButton rb1, rb2;
    /**
     * time, lat_* and long_* are the values sent on commit. time starts as the Intent's raw "time"
     * extra and becomes a Unix-seconds string once a pick is accepted. name_start and name_stop
     * are stored here, but commit sends the label texts instead.
     */
    private String time, number, name_start, name_stop,lat_start,long_start,lat_stop,long_stop;
    private TimePickerView pvTime;
    /**
     * Passed to setType in the column order of the labels set further down: year, month, day, hour
     * and minute are shown, and seconds are hidden.
     */
    private boolean type[] = {true, true, true, true, true, false};
    private LinearLayout ll_baoche, ll_pinche;
    /**
     * The count picker's choices. They are rebuilt on every open, and the picker's selected index
     * maps straight into this list.
     */
    private ArrayList<String> options1Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_stroke);
        initView();
        setListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            tv_name.setText(data.getStringExtra("name"));
            tv_tel.setText(data.getStringExtra("tel"));
            tv_card.setText(data.getStringExtra("card"));
        }
        if (resultCode == RESULT_OK && requestCode == 2) {
            tv_start.setText(data.getStringExtra("name"));
            long_start = data.getStringExtra("long");
            lat_start = data.getStringExtra("lat");
        }
        if (resultCode == RESULT_OK && requestCode == 3) {
            tv_stop.setText(data.getStringExtra("name"));
            long_stop = data.getStringExtra("long");
            lat_stop = data.getStringExtra("lat");
        }
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_number.setOnClickListener(this);
        rl_start.setOnClickListener(this);
        rl_stop.setOnClickListener(this);
        ll_baoche.setOnClickListener(this);
        ll_pinche.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    /**
     * Binds the views and seeds state from the Intent. An extra that is absent comes back null
     * from getStringExtra, and that null is what commit would send for that coordinate or time.
     */
    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_city1 = findViewById(R.id.tv_city1);
        tv_city2 = findViewById(R.id.tv_city2);
        tv_name = findViewById(R.id.tv_name);
        tv_card = findViewById(R.id.tv_card);
        et_tel = findViewById(R.id.et_tel);
        rl_time = findViewById(R.id.rl_time);
        rl_number = findViewById(R.id.rl_number);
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
        // Makes the first radio option the default choice.
        rb1.setChecked(true);
        time = getIntent().getStringExtra("time");
        number = getIntent().getStringExtra("number");
        name_start = getIntent().getStringExtra("name_start");
        name_stop = getIntent().getStringExtra("name_stop");
        long_start = getIntent().getStringExtra("long_start");
        long_stop = getIntent().getStringExtra("long_stop");
        lat_start = getIntent().getStringExtra("lat_start");
        lat_stop = getIntent().getStringExtra("lat_stop");
        // Only the label shows the converted form. The time field keeps the Intent's raw value, so
        // if the user never picks a time, that raw value is what gets submitted.
        tv_time.setText(TimeUtils.serverToClientTime2(getIntent().getStringExtra("time")));
        tv_number.setText(getIntent().getStringExtra("number"));
        tv_start.setText(getIntent().getStringExtra("name_start"));
        tv_stop.setText(getIntent().getStringExtra("name_stop"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                Intent intent = new Intent(ConfirmStrokeActivity.this, ContactsActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_time:
                //打开选择时间
                ShowDialong();
                // The picker is built only after the server supplies the minimum lead time in
                // hours. The progress dialog opened just above is closed in getTime's callbacks.
                getTime();
                break;
            case R.id.rl_number:
                ShowNumberPickerView();
                break;
            case R.id.rl_start:
                // Request codes 2 and 3 tell onActivityResult which end of the trip the returned
                // address belongs to. The "type" extra tells the address screen the same thing.
                Intent startAddressIntent = new Intent(ConfirmStrokeActivity.this, SelectAddressActivity.class);
                startAddressIntent.putExtra("type", "1");
                startActivityForResult(startAddressIntent, 2);
                break;
            case R.id.rl_stop:
                Intent stopAddressIntent = new Intent(ConfirmStrokeActivity.this, SelectAddressActivity.class);
                stopAddressIntent.putExtra("type", "2");
                startActivityForResult(stopAddressIntent, 3);
                break;
            case R.id.ll_baoche:
                // Tapping the surrounding row checks the matching radio button, so the whole row
                // acts as the option.
                xrg.check(R.id.rb1);
                break;
            case R.id.ll_pinche:
                xrg.check(R.id.rb2);
                break;
            case R.id.tv_commit:
                // Only the contact name is checked here. An empty name shows a toast and sends
                // nothing; no other field is validated before the requests.
                if ("".equals(tv_name.getText().toString())) {
                    T.showShort(getApplicationContext(), "请选择联系人");
                } else {
                    ShowDialong();
                    checkUserAuth();
                }
                break;
        }
    }

    /**
     * A code 200 reply with a "result" object opens the picker using its "parameter" as the hours.
     * A 200 reply without "result" uses "0", meaning no lead time. Any other code closes the
     * progress dialog and shows nothing.
     */
    private void getTime() {
        OkGo.<String>get(Urls.getCharteredTime)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DismissDialong();
                        JSONObject josn = JSON.parseObject(response.body());
                        if (josn.getInteger("code") == 200) {
                            if (josn.containsKey("result")) {
                                String hours = josn.getJSONObject("result").getString("parameter");
                                showTimeDialog(hours);
                            } else {
                                showTimeDialog("0");
                            }

                        }
                    }


                    @Override
                    public void onError(Response<String> response) {
                        DismissDialong();
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                    }
                });
    }

    private void showTimeDialog(String hours) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The earliest selectable moment is now plus the lead hours. For example, "2" gives
        // 2*60*60*1000 = 7,200,000 ms ahead. The product is int arithmetic, so it stays correct
        // only up to 596 hours. A non-numeric value makes parseInt throw.
        startDate.setTimeInMillis(System.currentTimeMillis() + (Integer.parseInt(hours) * 60 * 60 * 1000));
        Calendar endDate = Calendar.getInstance();
        // The upper bound is a year from now.
        endDate.add(Calendar.YEAR, 1);
        pvTime = new TimePickerView.Builder(ConfirmStrokeActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The bound is checked again at confirm time, against the current clock. A pick up
                // to 50,000 ms before now plus the lead time still passes. An earlier pick keeps
                // the old time and only shows a toast.
                if (date.getTime() < System.currentTimeMillis() + (Integer.parseInt(hours) * 60 * 60 * 1000) - 50000) {
                    T.showLong(getApplicationContext(), "预约时间需选择离现在时间" + hours + "小时后");
                } else {
                    tv_time.setText(TimeUtils.getTime2(date));
                    tv_time.setTextColor(Color.parseColor("#222222"));
                    // Milliseconds are divided by 1000 and stored as text. For example,
                    // 1,700,000,000,000 ms becomes "1700000000".
                    time = (date.getTime() / 1000) + "";
                }

            }
        }).setType(type)//设置显示的年月日时分秒列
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
        // A new picker is built on each open, so the range and the check always use the latest
        // lead hours.
        pvTime.show();
    }

    private void ShowNumberPickerView() {
        // Clearing the list first stops repeated opens from piling up duplicates. The loop then
        // fills "1" to "40", so index 0 maps to "1".
        options1Items.clear();
        for (int i = 0; i < 40; i++) {
            options1Items.add(i + 1 + "");
        }
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(ConfirmStrokeActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tv_number.setText(options1Items.get(options1) + "人");
                // The label text, with the 人 suffix appended by the line above, is exactly what
                // commit sends as "number". A count that came only from the Intent is sent as
                // given, without the suffix.
                tv_number.setTextColor(Color.parseColor("#222222"));
            }
        })
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();

        // Only a single level is supplied, so options1 is the only index the callback uses.
        pvOptions.setPicker(options1Items);//一级选择器
        pvOptions.show();

    }

    private void doCommit() {
        // Posts the booking as form parameters. Names, phone, card and count are read from the
        // labels at this moment, while time and coordinates come from the fields.
        OkGo.<String>post(Urls.user_trip_add)
                .tag(this)
                .params("userid", UuidUtil.getUuid())
                .params("starting_point_latitude", lat_start)
                .params("starting_point_longitude",long_start)
                .params("destination_latitude",lat_stop)
                .params("destination_longitude", long_stop)
                .params("departure_time", time)
                .params("number", tv_number.getText().toString())
                .params("contact_name", tv_name.getText().toString())
                .params("contact_phone", tv_tel.getText().toString())
                .params("starting_point_name", tv_start.getText().toString())
                .params("destination_name", tv_stop.getText().toString())
                .params("contact_identity_card", tv_card.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DismissDialong();
                        JSONObject josn = JSON.parseObject(response.body());
                        // The server's "msg" is toasted whatever the code. Code 200 opens the
                        // success screen and closes this one, and 303 shows the unfinished-trip
                        // dialog. Code 305, like any other code, gets no further handling.
                        T.showShort(getApplicationContext(), josn.getString("msg"));
                        if (josn.getInteger("code") == 200) {
                            Intent intent = new Intent(ConfirmStrokeActivity.this, PublishSuccessfullyActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (josn.getInteger("code") == 303) {
                            ShowFinishDialong(1);
                        } else if (josn.getInteger("code") == 305) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        DismissDialong();
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                    }
                });
    }

    //判断用户是否需要实名认证
    private void checkUserAuth() {
        // Runs the second step of commit, after the contact-name check in onClick. Its reply
        // decides whether doCommit runs at all.
        OkGo.<String>post(Urls.checkUserAuth)
                .tag(this)
                .params("uid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // Logs the outgoing parameters under the tag "WOLF" when the request
                        // starts.
                        Log.i("WOLF", request.getParams() + "");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        Log.i("", josn.toString());
                        // Code 200 goes on to submit the trip. Code 404 closes the progress
                        // dialog and asks for real-name authentication. Any other code only
                        // closes the progress dialog.
                        if (josn.getInteger("code") == 200) {
                            // The progress dialog is not closed here; doCommit's callbacks close
                            // it.
                            doCommit();
                        } else if (josn.getInteger("code") == 404) {
                            DismissDialong();
                            //弹框实名认证
                            ShowFinishDialong(2);
                        } else {
                            DismissDialong();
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
     * Type 1 shows a notice with a single button that only closes it. Type 2 offers the
     * authentication screen and keeps the cancel button visible. Any other value shows the
     * layout's own texts, and its confirm button gets no listener.
     */
    public void ShowFinishDialong(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog picDialog = builder.create();
        // The dialog is shown before its window is customised. The custom content view,
        // transparent background and full display width are therefore applied after AlertDialog
        // has installed its own content, replacing those defaults.
        picDialog.show();
        Window window = picDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(this, R.layout.dialog_common, null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        picDialog.setCanceledOnTouchOutside(false);
        // 设置宽度
        Display dsp = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.width = dsp.getWidth();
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
            tv_content.setText(getClickableSpan("您还没有实名认证，不能预约该行程", type));
            tv_cancer.setVisibility(View.VISIBLE);
            tv_cancer.setText("随便逛逛");
            tv_commit.setText("实名认证");
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The authentication screen opens on top of this one, which stays open. The
                    // dialog is closed after that screen is started.
                    Intent intent = new Intent(getApplicationContext(), RealNameAuthenticationActivity.class);
                    startActivity(intent);
                    picDialog.dismiss();
                }
            });
        }

    }

    /**
     * Applies only a colour span to a fixed character range; no click handling is attached. Type 1
     * colours chars 6 to 8 (end 9 is exclusive), and type 2 colours 4 to 7. Any other type leaves
     * 0 to 0, an empty range. The offsets count characters of the message, so changing the message
     * text means moving them, and a range past the end makes setSpan throw.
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
        }

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fa5565"));
        spanableInfo.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
}
