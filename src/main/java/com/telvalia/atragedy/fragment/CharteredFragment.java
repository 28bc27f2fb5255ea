/*
 * A screen for booking a trip: the user picks a departure and a destination, a departure time and
 * a head count, then submits. Departure and destination come back from SelectAddressActivity
 * through onActivityResult and are kept as a name in a TextView plus longitude and latitude
 * strings. The time picker needs a minimum lead time, which the server sends first. On submit, the
 * fields are checked against their placeholder texts and a login check runs. A server check then
 * either opens ConfirmStrokeActivity with the collected values or shows a blocking dialog. A
 * banner at the top is filled from a server list when the view is ready.
 */
package com.telvalia.atragedy.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.activity.ConfirmStrokeActivity;
import com.telvalia.atragedy.activity.LineCustomizationActivity;
import com.telvalia.atragedy.activity.LoginActivity;
import com.telvalia.atragedy.activity.MessageActivity;
import com.telvalia.atragedy.activity.RealNameAuthenticationActivity;
import com.telvalia.atragedy.activity.SelectAddressActivity;
import com.telvalia.atragedy.bean.Status;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.TimeUtils;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.telvalia.atragedy.widget.XRadioGroup;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 包车
 */
public class CharteredFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Looked up in initBanner before the banner request is sent, so the request callback can fill
     * it.
     */
    Banner banner;
    Integer[] images = new Integer[] {R.mipmap.bg_login,R.mipmap.bg_login,R.mipmap.bg_login};
    public List<com.telvalia.atragedy.bean.Banner> mBannerList;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private View view;
    private RadioButton rb1;
    private RadioButton rb2;
    private XRadioGroup xrg;
    private TextView tv_number;
    private TextView tv_time;
    private RelativeLayout rl_time;
    private RelativeLayout rl_number;
    private LinearLayout ll_baoche;
    private LinearLayout ll_pinche;
    private TextView tv_stop;
    private TextView tv_start;
    private ImageView iv_message;
    private RelativeLayout rl_message;
    private LinearLayout ll_start;
    private LinearLayout ll_stop;
    private TextView tv_commit;

    private TextView tv_bxdz;

    private Status status;
    private TimePickerView pvTime;
    private String mParam1;
    private String mParam2;
    /**
     * Column flags for TimePickerView.setType, in the order year, month, day, hour, minute,
     * second, so the seconds column is hidden.
     */
    private boolean[] type = {true, true, true, true, true, false};

    /**
     * Stores both strings in the arguments Bundle so they survive fragment recreation; onCreate
     * reads them back into mParam1 and mParam2.
     */
    public static CharteredFragment newInstance(String param1, String param2) {
        CharteredFragment fragment = new CharteredFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trip, container, false);
        return view;
    }

    /**
     * This runs after onCreateView, so the view field is already inflated.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before setListener, because setListener calls methods on the fields
        // that initView assigns.
        initView();
        setListener();
        initBanner();
    }
    /**
     * Request code 1 is sent by the departure row and 2 by the destination row. The place name
     * goes straight into the TextView, and the coordinate strings are kept as returned, to be
     * forwarded unchanged by checkOrder.
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            tv_start.setText(data.getStringExtra("name"));
            long_start = data.getStringExtra("long");
            lat_start = data.getStringExtra("lat");
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            tv_stop.setText(data.getStringExtra("name"));
            long_stop = data.getStringExtra("long");
            lat_stop = data.getStringExtra("lat");
        }
    }
    /**
     * Every listener is this fragment, so all clicks reach onClick, which branches on the view id.
     */
    private void setListener() {
        tv_bxdz.setOnClickListener(this);
        iv_message.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        ll_start.setOnClickListener(this);
        ll_stop.setOnClickListener(this);
        ll_pinche.setOnClickListener(this);
        ll_baoche.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_number.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    private void initBanner(){
        banner = view.findViewById(R.id.banner);
        getBannerlist();
    }

    /**
     * On success the banner shows the pictures the server lists, each Banner's image URL.
     */
    private void getBannerlist() {
        Log.i("WOLF", "获取banner");
        // Tagged with the fragment, so OkGo can find or cancel this request by that tag.
        GetRequest<String> request = OkGo.<String>get(Urls.getBannerlist).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The body is read as a JSON object whose "result" field holds the array of banner
                // records.
                mBannerList = JSON.parseArray(JSON.parseObject(response.body()).getString("result"), com.telvalia.atragedy.bean.Banner.class);
                List<String> list = new ArrayList<>();
                for (com.telvalia.atragedy.bean.Banner b : mBannerList) {
                    list.add(b.getImage());
                }
                banner.setImageLoader(new GlideImageLoader());
                banner.setImages(list);
                banner.start();
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {

                    }
                });
            }
            @Override
            public void onError(Response<String> response) {
                T.showShort(getContext(), R.string.connect_fail);
            }
        });
    }

    /**
     * Each lookup needs the inflated layout, so this can only run once the view field is set.
     */
    private void initView() {
        tv_bxdz = view.findViewById(R.id.tv_bxdz);
        iv_message = view.findViewById(R.id.iv_message);
        rl_message = view.findViewById(R.id.rl_message);
        ll_start = view.findViewById(R.id.ll_start);
        ll_stop = view.findViewById(R.id.ll_stop);

        tv_start = view.findViewById(R.id.tv_start);
        tv_stop = view.findViewById(R.id.tv_stop);

        ll_pinche = view.findViewById(R.id.ll_pinche);
        ll_baoche = view.findViewById(R.id.ll_baoche);
        rl_time = view.findViewById(R.id.rl_time);
        tv_time = view.findViewById(R.id.tv_time);

        rl_number = view.findViewById(R.id.rl_number);
        tv_number = view.findViewById(R.id.tv_number);

        tv_commit = view.findViewById(R.id.tv_commit);

        xrg = view.findViewById(R.id.xrg);
        rb1 = view.findViewById(R.id.rb1);
        rb2 = view.findViewById(R.id.rb2);


       // Radio button rb1 starts selected; the row ll_pinche selects rb1 and ll_baoche selects
       // rb2.
       rb1.setChecked(true);
    }
    public void upDateData() {

    }

    /**
     * The coordinates stay empty until a place is chosen, and they are sent to
     * ConfirmStrokeActivity as plain strings.
     */
    private String long_start = "";
    private String lat_start = "";

    private String long_stop = "";
    private String lat_stop = "";

    /**
     * Departure time in Unix seconds, as a string; it is set only by the time picker when a choice
     * passes its check.
     */
    private String time = "";

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The loading dialog opened here is closed by DismissDialong in both callbacks of
            // getTime, and the picker appears only after the server replies.
            case R.id.rl_time:
                ShowDialong();
                getTime();
                break;
            case R.id.rl_number:
                ShowNumberPickerView();
                break;
            case R.id.ll_baoche:
                xrg.check(R.id.rb2);
                break;
            case R.id.ll_pinche:
                xrg.check(R.id.rb1);
                break;
            // Each check compares the shown text with its placeholder, so a row counts as unfilled
            // until a picker overwrites the text. The first unfilled row decides the toast. An
            // empty uuid shows the login dialog, type 3, and only then is the server check
            // reached.
            case R.id.tv_commit:
                if ("请选择".equals(tv_start.getText().toString())) {
                    T.showShort(getContext(), "请选择出发地");
                } else if ("请选择".equals(tv_stop.getText().toString())) {
                    T.showShort(getContext(), "请选择目的地");
                } else if ("请选择出发时间".equals(tv_time.getText().toString())) {
                    T.showShort(getContext(), "请选择出发时间");
                } else if ("请选择人数".equals(tv_number.getText().toString())) {
                    T.showShort(getContext(), "请选择人数");
                } else if ("".equals(UuidUtil.getUuid())) {
                    ShowFinishDialong(3);
                } else {
                    checkOrder();
                }
                break;
            case R.id.iv_message:
                // The message screen opens only when UuidUtil returns a non-empty id; otherwise a
                // toast asks the user to log in.
                if ("".equals(UuidUtil.getUuid())) {
                    T.showShort(getContext(), "请先登录");
                } else {
                    startActivityForResult(new Intent(getContext(), MessageActivity.class), 7);
                }
                break;
            case R.id.tv_bxdz:
                if ("".equals(UuidUtil.getUuid())) {
                    ShowFinishDialong(3);
                } else {
                    intent = new Intent(getContext(), LineCustomizationActivity.class);
                    startActivity(intent);
                }
                break;
            // The "type" extra matches the request code, and onActivityResult uses that code to
            // decide which field to fill.
            case R.id.ll_start:
                intent = new Intent(getContext(), SelectAddressActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_stop:
                intent = new Intent(getContext(), SelectAddressActivity.class);
                intent.putExtra("type", "2");
                startActivityForResult(intent, 2);
                break;
        }
    }
    /**
     * Posts the user id; a reply with code 200 opens the real-name dialog, type 2. Any other code
     * or an error does nothing.
     */
    private void checkNewMsg() {
        PostRequest<String> request = OkGo.<String>post(Urls.getUseridByNewMessage).tag(this);
        request.params("userid", UuidUtil.getUuid());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject josn = JSON.parseObject(response.body());
                if (josn.getInteger("code") == 200) {
                    ShowFinishDialong(2);
                }
            }

            @Override
            public void onError(Response<String> response) {
            }
        });
    }
    /**
     * Code 200 forwards everything collected: the names, the coordinates, time in seconds and the
     * head count text with its suffix, for example "3人". Code 302 shows the unfinished-trip
     * dialog, type 1, and other codes do nothing.
     */
    private void checkOrder() {
        PostRequest<String> request = OkGo.<String>post(Urls.user_trip_check).tag(this);
        request.params("userid", UuidUtil.getUuid());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject josn = JSON.parseObject(response.body());
                if (josn.getInteger("code") == 200) {
                    Intent intent = new Intent(getContext(), ConfirmStrokeActivity.class);
                    intent.putExtra("name_start", tv_start.getText().toString());
                    intent.putExtra("long_start", long_start);
                    intent.putExtra("lat_start", lat_start);
                    intent.putExtra("name_stop", tv_stop.getText().toString());
                    intent.putExtra("long_stop", long_stop);
                    intent.putExtra("lat_stop", lat_stop);
                    intent.putExtra("time", time);
                    intent.putExtra("number", tv_number.getText().toString());

                    startActivity(intent);
                } else if (josn.getInteger("code") == 302){
                    ShowFinishDialong(1);
                }
            }

            @Override
            public void onError(Response<String> response) {
                T.showShort(getContext(), R.string.connect_fail);
            }
        });
    }
    /**
     * The hours string from the server sets the earliest selectable moment. For example, "2" gives
     * 2*60*60*1000 = 7,200,000 ms after now. The picker range runs from there to one year ahead.
     */
    private void showTimeDialog (final String hours) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(System.currentTimeMillis()+Integer.parseInt(hours)*60*60*1000);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR,1);
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The limit is recomputed at selection time with 50,000 ms (50 s) of slack. A pick
                // at the first allowed minute, made shortly after the picker opened, still passes;
                // anything earlier only shows a toast and leaves time unchanged.
                if (date.getTime() < ((System.currentTimeMillis()+Integer.parseInt(hours)*60*60*1000) - 50000)) {
                    T.showLong(getContext(), "预约时间需选择离现在时间"+hours+"小时后");
                } else {
                    tv_time.setText(TimeUtils.getTime2(date));
                    tv_time.setTextColor(Color.parseColor("#222222"));
                    // Milliseconds are divided down to whole seconds; for example,
                    // 1,700,000,000,123 ms becomes "1700000000".
                    time = (date.getTime()/1000)+"";
                }
            }
        })
                .setType(type)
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
                .setBgColor(Color.parseColor("#ffffff")).setRangDate(startDate,endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }
    /**
     * Fetches the minimum lead time in hours from result.parameter. If the reply has no "result"
     * key, "0" is used, so any time from now on is allowed.
     */
    private void getTime() {
        GetRequest<String> request = OkGo.<String>get(Urls.getCharteredTime).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                DismissDialong();
                JSONObject josn = JSON.parseObject(response.body());
                Log.i("WOLF", josn.toString());
                if (josn.getInteger("code") == 200) {
                    String hours = "0";
                    if (josn.containsKey("result")) {
                        hours = josn.getJSONObject("result").getString("parameter");
                        showTimeDialog(hours);
                    } else {
                        showTimeDialog(hours);
                    }
                } else if (josn.getInteger("code") == 300) {

                }
            }

            @Override
            public void onError(Response<String> response) {
                DismissDialong();
                T.showShort(getContext(), R.string.connect_fail);
            }
        });
    }
    private ArrayList<String> options1Items = new ArrayList<>();
    /**
     * The list is cleared before it is rebuilt, so opening the picker again does not duplicate
     * entries. Index 0 maps to "1" and index 39 to "40", so options1 = 2 shows "3人".
     */
    private void ShowNumberPickerView() {
        options1Items.clear();
        for (int i = 0; i < 40; i++) {
            options1Items.add(i+1+"");
        }
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tv_number.setText(options1Items.get(options1)+"人");
                tv_number.setTextColor(Color.parseColor("#222222"));
            }
        })
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)      //设置选中项的颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }
    /**
     * Type 1 (unfinished trip) hides the cancel button, and confirm only closes the dialog. Type 2
     * opens real-name authentication and type 3 opens login, both closing the dialog afterwards.
     * Any other type leaves the layout's default texts and buttons.
     */
    public void ShowFinishDialong(final int type) {
        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(getContext());
        final android.app.AlertDialog photoDialog = builder.create();

        // The dialog is shown before its window is styled and its content is replaced with
        // dialog_common, so the changes below apply to the visible window.
        photoDialog.show();
        android.view.Window window = photoDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(getContext(), R.layout.dialog_common, null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Touches outside do not close it; only the buttons do.
        photoDialog.setCanceledOnTouchOutside(false);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // Makes the dialog as wide as the screen.
        lParams.width = display.getWidth(); // 宽度设置为屏幕宽度
        window.setAttributes(lParams);
        //窗口内容
        window.setContentView(v);
        TextView tv_cancer = v.findViewById(R.id.tv_cancer);
        tv_cancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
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
                    photoDialog.dismiss();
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
                    Intent intent = new Intent(getContext(), RealNameAuthenticationActivity.class);
                    startActivity(intent);
                    photoDialog.dismiss();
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
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    photoDialog.dismiss();
                }
            });
        }
    }
    /**
     * Banner calls this for each item with the image URL taken from the server list, and Glide
     * loads it into the slot's ImageView.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }
    /**
     * Only colours a fixed character range red, chosen by dialog type. Type 1 covers indices 6 to
     * 9 of its text, "未完成"; type 2 covers 4 to 8, "实名认证"; type 3 covers 4 to 6, "登录". Any other
     * type gives an empty 0 to 0 range.
     */
    private SpannableString getClickableSpan(String s, int type) {
        SpannableString spanableInfo = new SpannableString(s);
        // 按对话框类型标出需要高亮的文字范围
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
}
