/*
 * Collects a custom route request and sends it to the server. Two address rows open
 * SelectAddressActivity for the start and the destination, and their results fill the coordinate
 * fields through onActivityResult. A third row opens an hour-and-minute picker that writes the
 * departure time into time. The publish button validates the inputs and then calls doCommit, which
 * posts the coordinates, the time and both displayed place names. A code-200 reply closes the
 * screen with RESULT_OK, and LineCustomizationActivity reloads its list when it gets that result.
 */
package com.telvalia.atragedy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.TimeUtils;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Calendar;
import java.util.Date;

public class IWantToOrderActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_title,tv_start,tv_stop,tv_time,tv_public;
    private RelativeLayout rl1,rl2,rl3;
    private TimePickerView pvTime;

    //true代表需要选中
    private boolean[] type = new boolean[]{false, false, false, true, true, false};
    /**
     * Departure time in whole seconds since the epoch, as a decimal string; only the picker
     * callback sets it, so it stays null until a time is chosen.
     */
    private String time;
    /**
     * Start and destination coordinates as the address picker returns them; they start empty and
     * only a RESULT_OK return from that picker fills them.
     */
    private String long_start = "";
    private String lat_start = "";
    private String long_stop = "";
    private String lat_stop = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iwant_to_order);
        initView();
        setListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 belongs to the start row (rl1) and code 3 to the destination row (rl2).
        // The result intent carries the place name to display plus its longitude and latitude
        // under "long" and "lat".
        if(resultCode == RESULT_OK && requestCode == 2){
            tv_start.setText(data.getStringExtra("name"));
            long_start = data.getStringExtra("long");
            lat_start = data.getStringExtra("lat");
        }
        // Only a RESULT_OK return updates a side, so backing out of the picker keeps any earlier
        // choice for that side.
        if(resultCode == RESULT_OK && requestCode == 3){
            tv_stop.setText(data.getStringExtra("name"));
            long_stop = data.getStringExtra("long");
            lat_stop = data.getStringExtra("lat");
        }
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        tv_public.setOnClickListener(this);
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_start = findViewById(R.id.tv_start);
        tv_stop = findViewById(R.id.tv_stop);
        tv_time = findViewById(R.id.tv_time);
        tv_public = findViewById(R.id.tv_public);

        rl1 = findViewById(R.id.rl1);
        rl2 = findViewById(R.id.rl2);
        rl3 = findViewById(R.id.rl3);

        tv_title.setText("我要定制");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl1:
                // The "type" extra "1" goes with request code 2 for the start side, and "2" goes
                // with code 3 for the destination side.
                Intent intent2 = new Intent(this,SelectAddressActivity.class);
                intent2.putExtra("type","1");
                startActivityForResult(intent2,2);
                break;
            case R.id.rl2:
                Intent intent3 = new Intent(this,SelectAddressActivity.class);
                intent3.putExtra("type","2");
                startActivityForResult(intent3,3);
                break;
            case R.id.rl3:
                showTimeDialog();
                break;
            case R.id.tv_public:
                // The checks run in order, and the first failure shows a toast and breaks out
                // without sending. Start and destination are compared by their displayed names, so
                // two different points with the same name are refused.
                if("".equals(tv_start.getText().toString())) {
                    T.showShort(getApplicationContext(), "请输入出发点");
                    break;
                }
                if("".equals(tv_stop.getText().toString())){
                    T.showShort(getApplicationContext(), "请输入目的地");
                    break;
                }
                if((tv_start.getText().toString()).equals(tv_stop.getText().toString())){
                    T.showShort(getApplicationContext(), "目的地不能与出发地相同");
                    break;
                }
                if("".equals(tv_time.getText().toString())){
                    T.showShort(getApplicationContext(), "请选择出发时间");
                    break;
                }
                // The dialog opened here is closed again by DismissDialong in both request
                // callbacks.
                ShowDialong();
                doCommit();
                break;
        }
    }

    /**
     * 时间选择器
     */
    private void showTimeDialog() {
        Calendar.getInstance();
        // The picker is limited to the span from now to one year ahead. The type flags follow the
        // order year, month, day, hour, minute, second used by setLabel, and only the hour and
        // minute wheels are shown.
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(System.currentTimeMillis());
        Calendar endDate = Calendar.getInstance();
        // The end bound is a year from now.
        endDate.add(Calendar.YEAR, 1);
        // A new picker is built on every tap of the time row and kept in pvTime.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_time.setText(TimeUtils.getTime6(date));
                tv_time.setTextColor(Color.parseColor("#222222"));
                // Milliseconds are divided by 1000 with integer division, so 90,500 ms becomes
                // "90"; the shown text is formatted separately by TimeUtils.getTime6.
                time = date.getTime() / 1000 + "" ;

            }
        })
            .setType(type)
            .setCancelText("取消")//取消按钮文字
            .setSubmitText("确认")//确认按钮文字
            .setContentSize(17)//滚轮文字大小
            .setTitleSize(15)//标题文字大小
            .setTitleText("出发时间")//标题文字
            .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(true)//是否循环滚动
            .setTitleColor(Color.parseColor("#222222"))//标题文字颜色
            .setSubmitColor(Color.parseColor("#4CB7FF"))//确定按钮文字颜色
            .setCancelColor(Color.parseColor("#999999"))//取消按钮文字颜色
            .setBgColor(Color.parseColor("#ffffff"))//滚轮背景颜色
            .setRangDate(startDate,endDate)//起始终止年月日设定
            .setLabel("年","月","日","时","分","秒")//默认设置为年月日时分秒
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .isDialog(false)//是否显示为对话框样式
            .build();
        pvTime.show();

    }

    /**
     * Sends the device user id, both coordinate pairs, the seconds-based time and the two
     * displayed names; tag(this) marks the request with this activity.
     */
    private void doCommit() {
        OkGo.<String>post(Urls.add_route_customized)
                .tag(this)
                .params("userid",UuidUtil.getUuid())
                .params("starting_point_latitude",lat_start)
                .params("starting_point_longitude",long_start)
                .params("destination_latitude",lat_stop)
                .params("destination_longitude",long_stop)
                .params("departure_time",time)
                .params("starting_point_name",tv_start.getText().toString())
                .params("destination_name",tv_stop.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DismissDialong();
                        // The reply is read as JSON with "code" and "msg". msg is shown whatever
                        // the code, and only 200 closes the screen with RESULT_OK so the caller
                        // can reload.
                        JSONObject josn = JSON.parseObject(response.body());
                        T.showShort(getApplicationContext(),josn.getString("msg"));
                        if (josn.getInteger("code") == 200) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        // On a network failure the screen stays open with its inputs intact, so
                        // the user can publish again.
                        DismissDialong();
                        T.showShort(getApplicationContext(),R.string.connect_fail);
                    }
                });
    }
}
