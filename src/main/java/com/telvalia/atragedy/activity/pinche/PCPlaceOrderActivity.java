/*
 * Shows a carpool order passed in as the "orderInfo" extra and pays for it with the payment method
 * chosen on screen. onCreate reads the order and registers with EventBus and the WeChat API; then
 * initView fills the labels and setListner wires the clicks. The commit button maps the checked
 * radio button to a server type code. doPay posts that code with the order number and user id, and
 * hands the returned app_request payload to the Alipay or WeChat SDK. Each success report opens
 * SuccessfulPaymentActivity with request code 1. When that page returns RESULT_OK,
 * onActivityResult passes a type back to this screen's caller and finishes.
 */
package com.telvalia.atragedy.activity.pinche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.activity.BaseActivity;
import com.telvalia.atragedy.activity.SuccessfulPaymentActivity;
import com.telvalia.atragedy.bean.event.SateMsg;
import com.telvalia.atragedy.bean.event.StateType;
import com.telvalia.atragedy.bean.pinche.OrderInfo;
import com.telvalia.atragedy.util.DateUtils;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.telvalia.atragedy.widget.XRadioGroup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tsy.sdk.pay.alipay.Alipay;
import com.tsy.sdk.pay.weixin.WXPay;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PCPlaceOrderActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;


    private ImageView iv_back;

    private TextView tv_title;

    private TextView tv1;

    private TextView tv2;

    private TextView tv3;

    private TextView tv4;

    private TextView tv5;

    private TextView tv6;

    private TextView tv7;

    private TextView tv8;

    private RelativeLayout rl_ali;

    private RelativeLayout rl_wx;

    private RelativeLayout rl_yl;

    private TextView tv_commit;

    private XRadioGroup xrg;

    private RadioButton rb1;

    private RadioButton rb2;

    private RadioButton rb3;

    /**
     * Set once in onCreate from the intent extra, which must be present because initView reads it
     * straight away; doPay and every success handler read it too.
     */
    private OrderInfo orderInfo;


    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created and registered with the WeChat app id in onCreate, before any payment can start.
     */
    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_place_order);
        mContext = this;

        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");

        // Pairs with the unregister in onDestroy; between the two, helloEventBus receives
        // StateType events.
        EventBus.getDefault().register(this);


        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");


        initView();
        setListner();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 by default; the RESULT_OK results below replace it.
        setResult(200);
        if (resultCode == RESULT_OK) {
            // Only request code 1 is handled, the code used for every launch of the success page.
            // The returned type is flipped ("1" becomes "2", anything else becomes "1") and sent
            // to this screen's caller with RESULT_OK before finishing.
            switch (requestCode) {
                case 1:
                    if ("1".equals(data.getStringExtra("type"))) {
                        Intent intent = new Intent();
                        intent.putExtra("type", "2");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("type", "1");
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    break;
            }
        }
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
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);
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
        rb1.setChecked(true);
        // Departure is stored in seconds; multiplying by 1000 gives the milliseconds stampToDate
        // expects, so "90" becomes 90000.
        long stapm = Long.parseLong(orderInfo.getDepart()) * 1000;
        // Parsing to double normalises the price text, so "12" shows as ¥12.0 and "12.50" as
        // ¥12.5; a non-numeric value throws NumberFormatException here.
        double nowmoney = Double.parseDouble(orderInfo.getNowmoney());
        // The timestamp is formatted, parsed back and formatted again with the same yyyy-MM-dd
        // HH:mm pattern, so the label shows minute precision.
        tv3.setText(DateUtils.formatDate(DateUtils.parseDate(DateUtils.stampToDate(String.valueOf(stapm), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
        tv4.setText(orderInfo.getAboard());
        tv5.setText(orderInfo.getDebus());
        // The contact line is shown only when both name and phone are non-empty; otherwise it is
        // blanked rather than showing one half.
        if (TextUtils.isEmpty(orderInfo.getContname()) || TextUtils.isEmpty(orderInfo.getContphone())) {
            tv6.setText("");
        } else {
            tv6.setText(orderInfo.getContname() + " " + orderInfo.getContphone());
        }

        tv7.setText(orderInfo.getNums() + "人");
        tv8.setText("¥" + nowmoney);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:

                // Server type codes are as follows. The first button sends 2 and pays through
                // Alipay, the second sends 1 and pays through WeChat, and the third sends 3, for
                // which doPay starts no client SDK.
                if (rb1.isChecked()) {
                    doPay(2);
                } else if (rb2.isChecked()) {
                    doPay(1);
                } else {
                    doPay(3);
                }
                break;
            // Tapping a whole payment row checks its radio button through the group, and the
            // commit branch above then reads that button.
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
     * Shows a progress dialog, then posts the pay type, the order's resn and the device uid in a
     * request tagged with this activity. Both callbacks dismiss the dialog first.
     */
    private void doPay(final int type) {
        ShowDialong();
        PostRequest request = OkGo.<String>post(Urls.payCarPoll)
                .tag(this);
        request.params("type", type)
                .params("resn", orderInfo.getResn())
                .params("uid", UuidUtil.getUuid());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                DismissDialong();
                try {
                    JSONObject josn = JSON.parseObject(response.body());
                    // Only code 200 continues; other codes end with no message once the dialog is
                    // closed. A missing code or result throws and lands in the catch, which shows
                    // the generic error.
                    if (josn.getInteger("code") == 200) {
                        JSONObject jsoapp_request = JSON.parseObject(josn.getJSONObject("result").toString());
                        Log.i("WOLF", type + josn.toString());
                        String jsoapp_requestdata = jsoapp_request.getJSONObject("app_request").toJSONString();

                        if (type == 2) {
                            doAlipay(jsoapp_requestdata);
                        } else if (type == 1) {
                            // Every "_package" in the WeChat payload's JSON text is replaced with
                            // "package" before it goes to WXPay, so {"_package":"x"} becomes
                            // {"package":"x"}.
                            doWXPay(jsoapp_request.getJSONObject("app_request").toString().replace("_package", "package"));
                        }
                    }
                } catch (Exception e) {
                    T.showShort(getApplicationContext(), R.string.error_mesage);
                }
            }

            @Override
            public void onError(Response<String> response) {
                DismissDialong();
                T.showShort(getApplicationContext(), R.string.connect_fail);
            }
        });
    }


    //消息类型为 4 时进入支付成功页面
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void helloEventBus(StateType message) {
        // Runs on the posting thread (ThreadMode.POSTING). On a WEIXINPAY_OK event it opens the
        // same success page as the SDK callbacks, with request code 1.
        if (message.getMsgType() == SateMsg.WEIXINPAY_OK) {
            Intent intent = new Intent(PCPlaceOrderActivity.this, SuccessfulPaymentActivity.class);
            intent.putExtra("price", orderInfo.getNowmoney());
            intent.putExtra("type", "1");
            // This screen stays under the success page, so onActivityResult gets request 1.
            startActivityForResult(intent, 1);
        }
    }

    private void doWXPay(String pay_param) {
        String wx_appid = "YOUR_WX_APP_ID";
        // WXPay is initialised with the app id on every payment, just before getInstance is used.
        WXPay.init(getApplicationContext(), wx_appid);
        WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(PCPlaceOrderActivity.this.getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(PCPlaceOrderActivity.this, SuccessfulPaymentActivity.class);
                intent.putExtra("price", orderInfo.getNowmoney());
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
            }

            @Override
            public void onError(int error_code) {
                // Only the three listed codes show a message; any other WeChat error code shows
                // nothing.
                switch (error_code) {
                    case WXPay.NO_OR_LOW_WX:
                        Toast.makeText(PCPlaceOrderActivity.this.getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        break;
                    case WXPay.ERROR_PAY_PARAM:
                        Toast.makeText(PCPlaceOrderActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                        break;
                    case WXPay.ERROR_PAY:
                        Toast.makeText(PCPlaceOrderActivity.this.getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(PCPlaceOrderActivity.this.getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void doAlipay(String pay_param) {
        // The Alipay helper is built with the payload and callbacks, and doPay then starts the
        // payment. onDealing reports a pending result without opening the success page.
        new Alipay(this, pay_param, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(PCPlaceOrderActivity.this.getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(PCPlaceOrderActivity.this, SuccessfulPaymentActivity.class);
                intent.putExtra("price", orderInfo.getNowmoney());
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
            }

            @Override
            public void onDealing() {
                Toast.makeText(PCPlaceOrderActivity.this.getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int error_code) {
                // Unlisted codes fall through to the default generic message, unlike in the WeChat
                // handler.
                switch (error_code) {
                    case Alipay.ERROR_RESULT:
                        Toast.makeText(PCPlaceOrderActivity.this.getApplication(), "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show();
                        break;
                    case Alipay.ERROR_PAY:
                        Toast.makeText(PCPlaceOrderActivity.this.getApplication(), "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    case Alipay.ERROR_NETWORK:
                        Toast.makeText(PCPlaceOrderActivity.this.getApplication(), "支付失败:网络连接错误", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(PCPlaceOrderActivity.this.getApplication(), "支付错误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(PCPlaceOrderActivity.this.getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        }).doPay();
    }

}
