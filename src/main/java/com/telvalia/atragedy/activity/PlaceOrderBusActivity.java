/*
 * Shows a bus-ticket order summary built from the launching Intent and lets the user pay with
 * Alipay, WeChat or a third option. On submit, the chosen option is stored in type and sent with
 * the order number to a payment endpoint. The server's result.app_request object is then passed as
 * JSON text to the Alipay or WeChat wrapper SDK. A successful payment from either SDK, or a
 * WEIXINPAY_OK event on the EventBus, opens SuccessfulPaymentActivity with the same price. A
 * separate path through alipay, a worker thread and mHandler turns raw Alipay status codes into
 * toasts.
 */
package com.telvalia.atragedy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.NameAdapter;
import com.telvalia.atragedy.bean.Person;
import com.telvalia.atragedy.bean.event.SateMsg;
import com.telvalia.atragedy.bean.event.StateType;
import com.telvalia.atragedy.bean.pay.PayInfo1;
import com.telvalia.atragedy.bean.pay.PayResult;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.TimeUtils;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.widget.XRadioGroup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tsy.sdk.pay.alipay.Alipay;
import com.tsy.sdk.pay.weixin.WXPay;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaceOrderBusActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and used for toasts shown from network and payment callbacks.
     */
    private Context mContext;
    /**
     * Registered in onCreate and used only by weixinpay; doWXPay initialises the WXPay wrapper
     * separately.
     */
    private IWXAPI api;
    private RelativeLayout rl_ali, rl_wx, rl_yl;
    private ImageView iv_back;
    private TextView tv1, tv2, tv3, tv4, tv5, tv7, tv8, tv_commit;
    /**
     * Raw Intent extras. initView parses price with Integer.parseInt, and order_num is sent as
     * order_no to the payment endpoint.
     */
    private String price, time, date, start, stop, onePrice, order_num;
    /**
     * Chosen payment option: 1 Alipay, 2 WeChat, 3 the third row. The success callback in doPay
     * reads this field to pick the SDK, so onClick sets it before calling doPay.
     */
    private int type;
    private TextView tv_title;
    /**
     * Passengers from the "list" extra. Its size is the ticket count shown in tv7, and it backs
     * the adapter; a null list fails in initView at list.size().
     */
    private List<Person> list;
    private NameAdapter mAnimationAdapter;
    private RecyclerView recyclerView;
    private XRadioGroup xrg;
    private RadioButton rb1, rb2, rb3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order_bus);
        mContext = this;
        // Registers this activity so helloEventBus receives StateType events posted on the default
        // bus until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        // The extras are read before initView because initView formats them straight into its text
        // views.
        price = getIntent().getStringExtra("price");
        onePrice = getIntent().getStringExtra("onePrice");
        time = getIntent().getStringExtra("time");
        date = getIntent().getStringExtra("date");
        start = getIntent().getStringExtra("start");
        stop = getIntent().getStringExtra("stop");
        order_num = getIntent().getStringExtra("order_num");
        list = (List<Person>) getIntent().getSerializableExtra("list");

        // initView must run first: setListner and initAdapter both use views it looks up, and
        // recyclerView is assigned only there.
        initView();
        setListner();
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initAdapter() {
        mAnimationAdapter = new NameAdapter(list);
        mAnimationAdapter.openLoadAnimation();
        mAnimationAdapter.setNotDoAnimationCount(1);
        recyclerView.setAdapter(mAnimationAdapter);
    }

    private void setListner() {
        iv_back.setOnClickListener(this);
        rl_ali.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
        rl_yl.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv7 = findViewById(R.id.tv7);
        tv8 = findViewById(R.id.tv8);
        rl_ali = findViewById(R.id.rl_ali);
        rl_wx = findViewById(R.id.rl_wx);
        rl_yl = findViewById(R.id.rl_yl);
        tv_commit = findViewById(R.id.tv_commit);
        xrg = findViewById(R.id.xrg);
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);
        rb3 = findViewById(R.id.rb3);
        tv_title.setText("提交订单");
        // Because rb1 starts checked, submitting without touching a row pays with Alipay.
        rb1.setChecked(true);
        tv2.setText(start + "-" + stop);
        // The server date is converted by TimeUtils and joined to time with a single space.
        tv3.setText(TimeUtils.serverToClientTime3(date) + " " + time);
        // For example, onePrice "35" with three passengers shows "35 * 3人".
        tv7.setText(onePrice + " * " + list.size() + "人");
        // A price of "105" shows "¥105"; a non-integer string such as "105.5" throws
        // NumberFormatException, and onCreate fails.
        tv8.setText("¥" + Integer.parseInt(price));
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onClick(View v) {
        // Tapping a whole row only checks its radio button through the XRadioGroup. Submit then
        // reads the buttons, and falls to option 3 when neither rb1 nor rb2 is checked.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                if (rb1.isChecked()) {
                    type = 1;
                    Log.i("WOLF", "班车：支付宝支付");
                    doPay(1);
                } else if (rb2.isChecked()) {
                    type = 2;
                    Log.i("WOLF", "班车：微信支付");
                    doPay(2);
                } else {
                    type = 3;
                    doPay(3);
                }
                break;
            case R.id.rl_ali:
                xrg.check(R.id.rb1);
                break;
            case R.id.rl_wx:
                xrg.check(R.id.rb2);
                break;
            case R.id.rl_yl:
                xrg.check(R.id.rb3);
                break;
        }
    }

    /**
     * 请求支付参数
     *
     * @param payType 1 支付宝，2 微信，3 其他
     */
    private void doPay(int payType) {
        // The loading dialog opened here is closed at the start of both onSuccess and onError.
        ShowDialong();
        // The request is tagged with this activity, and pay_id carries payType as text, for
        // example "2" for WeChat.
        OkGo.<String>post(Urls.getPay_id)
                .tag(this)
                .params("pay_id", "" + payType)
                .params("order_no", order_num)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        DismissDialong();
                        try {
                            // Any parse or field error from here on is caught below and shown as
                            // the generic failure toast.
                            JSONObject josn = JSON.parseObject(response.body());
                            Log.i("WOLF", josn.getInteger("code") + josn.toString());
                            // getInteger returns an Integer that is unboxed here. If "code" is
                            // missing, this throws a NullPointerException, which the catch below
                            // reports.
                            if (josn.getInteger("code") == 200) {
                                Log.i("WOLF", "开始");
                                JSONObject jsoapp_request = JSON.parseObject(josn.getJSONObject("result").toString());
                                java.lang.String jsoapp_requestdata = jsoapp_request.getJSONObject("app_request").toJSONString();
                                // The server nests the parameters as result.app_request. A missing
                                // level makes getJSONObject return null and the next call throw,
                                // which is caught and reported below.
                                PayInfo1.AppRequestBean payInfoPos = JSON.parseObject(jsoapp_requestdata, PayInfo1.AppRequestBean.class);
                                Log.i("WOLF", "结束");
                                // This branches on the field type rather than payType; both hold
                                // the same value because onClick assigns type before doPay. For
                                // type 3, no payment SDK is started after a 200 reply.
                                if (type == 1) {
                                    Log.i("WOLF", "支付宝");
                                    // Alipay receives the app_request JSON text unchanged.
                                    doAlipay(jsoapp_requestdata);
                                } else if (type == 2) {
                                    Log.i("WOLF", "微信");
                                    //微信支付
                                    Log.i("WOLF", "传入数据：" + jsoapp_request.getJSONObject("app_request").toString().replace("_package", "package"));
                                    // WeChat receives the same JSON text after a plain string
                                    // replace. It turns a key "_package" into "package", and any
                                    // other "_package" in the text changes too.
                                    doWXPay(jsoapp_request.getJSONObject("app_request").toString().replace("_package", "package"));
                                }


                            } else {
                                // A non-200 code is only logged: the dialog is already closed, and
                                // the user sees no message.
                                Log.i("WOLF", "失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The message is shown for any exception thrown while parsing or
                            // dispatching, including a missing code or result.
                            T.showShort(mContext, "获取充值信息失败,请稍后！");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // This covers network and HTTP failures; the user sees the connect_fail
                        // string.
                        DismissDialong();
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                    }
                });
    }


    /**
     * Message code that marks an Alipay result sent from the payment thread in alipay to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result Map returned by payV2 in alipay's Runnable.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        T.showShort(mContext, "支付成功");
                        // This only records result code 200 for the caller; the activity is not
                        // finished here.
                        setResult(200);
                    } else {
                        // 8000 and 4000 share one if/else chain. 4001, 6001 and 6002 are tested
                        // separately, and any other non-9000 status shows no toast.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            T.showShort(mContext, "支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            T.showShort(mContext, "支付失败：系统异常");
                        }
                        if (TextUtils.equals(resultStatus, "4001")) {
                            T.showShort(mContext, "支付失败：订单参数错误");
                        }
                        if (TextUtils.equals(resultStatus, "6001")) {
                            T.showShort(mContext, "支付失败：用户取消支付");
                        }
                        if (TextUtils.equals(resultStatus, "6002")) {
                            T.showShort(mContext, "支付失败：网络连接异常");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * After the null check, starts a new thread that runs PayTask.payV2 and posts its result map
     * to mHandler under SDK_PAY_FLAG, where it becomes a toast.
     */
    public void alipay(PayInfo1.AppRequestBean appRequest) {
        if (appRequest == null) {
            T.showShort(mContext, "获取充值信息失败,请稍后！");
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 调用支付接口，获取支付结果
                PayTask alipay = new PayTask(PlaceOrderBusActivity.this);
                Map<String, String> result = alipay.payV2("", true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * 微信支付
     *
     * @param appRequest
     */
    public void weixinpay(PayInfo1.AppRequestBean appRequest) {
        if (appRequest == null) {
            T.showShort(mContext, "获取充值信息失败,请稍后！");
            return;
        }
        PayReq req = new PayReq();
        req.appId = appRequest.getAppid();
        req.partnerId = appRequest.getPartnerid();
        req.prepayId = appRequest.getPrepayid();
        req.nonceStr = appRequest.getNoncestr();
        req.timeStamp = appRequest.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.sign = appRequest.getSign();
        api.sendReq(req);
        T.showShort(mContext, "发起支付成功");
    }

    /**
     * Any other message type is ignored. Unlike the SDK success callbacks, this path opens the
     * success screen without finishing the current activity, passing type "1" like the others.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void helloEventBus(StateType message) {
        // WEIXINPAY_OK opens the success screen with the same price. With POSTING, this runs on
        // whatever thread posted the event.
        if (message.getMsgType() == SateMsg.WEIXINPAY_OK) {
            Intent intent = new Intent(this, SuccessfulPaymentActivity.class);
            intent.putExtra("price", price);
            intent.putExtra("type", "1");
            startActivityForResult(intent, 1);
        }
    }

    /**
     * pay_param is the JSON text built in doPay. On success, the callback shows a toast, opens the
     * success screen with the same price and finishes this activity; onCancel shows only a toast.
     */
    private void doWXPay(String pay_param) {
        String wx_appid = "YOUR_WX_APP_ID";
        WXPay.init(getApplicationContext(), wx_appid);  //要在支付前调用
        WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {

            @Override
            public void onSuccess() {
                Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(PlaceOrderBusActivity.this, SuccessfulPaymentActivity.class);
                intent.putExtra("price", price);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
                finish();
            }

            @Override
            public void onError(int error_code) {
                // This switch has no default, so an error code other than these three shows no
                // toast.
                switch (error_code) {
                    case WXPay.NO_OR_LOW_WX:
                        Toast.makeText(getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        break;

                    case WXPay.ERROR_PAY_PARAM:
                        Toast.makeText(getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                        break;

                    case WXPay.ERROR_PAY:
                        Toast.makeText(getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The Alipay wrapper is built with this activity and the server JSON, and doPay starts it.
     * onDealing covers a payment still being processed, and success mirrors doWXPay by opening the
     * success screen and finishing.
     */
    private void doAlipay(String pay_param) {
        new Alipay(this, pay_param, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(PlaceOrderBusActivity.this, SuccessfulPaymentActivity.class);
                intent.putExtra("price", price);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
                finish();
            }

            @Override
            public void onDealing() {
                Toast.makeText(getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int error_code) {
                switch (error_code) {
                    case Alipay.ERROR_RESULT:
                        Toast.makeText(getApplication(), "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show();
                        break;

                    case Alipay.ERROR_PAY:
                        Toast.makeText(getApplication(), "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show();
                        break;

                    case Alipay.ERROR_NETWORK:
                        Toast.makeText(getApplication(), "支付失败:网络连接错误", Toast.LENGTH_SHORT).show();
                        break;

                    // Any error code not matched above still gets a generic toast, unlike the
                    // WeChat path.
                    default:
                        Toast.makeText(getApplication(), "支付错误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        }).doPay();
    }
}
