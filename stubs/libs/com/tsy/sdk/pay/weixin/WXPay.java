// Stand-in for the tsy pay helper's WXPay; plain replacement code, not the real SDK.
package com.tsy.sdk.pay.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the tsy pay helper's WXPay. There is no WeChat here: a well-formed request is answered
 * later on the main thread with onCancel() (unpaid), unless a test sets {@link #nextResult}.
 * Bad parameters give onError(2) at once.
 */
public class WXPay {

    /** Result callbacks. */
    public interface WXPayResultCallBack {
        void onSuccess();

        /** 1 = no WeChat, 2 = bad parameters, 3 = payment failed. */
        void onError(int error_code);

        void onCancel();
    }

    public static final int NO_OR_LOW_WX = 1;
    public static final int ERROR_PAY_PARAM = 2;
    public static final int ERROR_PAY = 3;

    /** WeChat answer codes usable in {@link #nextResult}. */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = -1;
    public static final int RESULT_CANCEL = -2;

    /**
     * Test hook: only a test sets this. The WeChat answer given to each well-formed doPay:
     * RESULT_SUCCESS (0) -> onSuccess, RESULT_FAIL (-1) -> onError(3), anything else -> onCancel.
     * Default RESULT_CANCEL = unpaid. Set it back to RESULT_CANCEL when done.
     */
    public static volatile int nextResult = RESULT_CANCEL;

    private static final String[] REQUIRED = {"appid", "partnerid", "prepayid", "package", "noncestr", "timestamp", "sign"};

    private static WXPay instance;

    private final Context context;
    private final String appId;

    private WXPay(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** Creates the singleton; later calls are ignored. */
    public static synchronized void init(Context context, String appId) {
        if (instance == null) {
            instance = new WXPay(context, appId);
        }
    }

    /** The singleton, or null if init was never called. */
    public static synchronized WXPay getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void doPay(String payParam, final WXPayResultCallBack callback) {
        if (!paramsComplete(payParam)) {
            if (callback != null) {
                callback.onError(ERROR_PAY_PARAM);
            }
            return;
        }
        // This stub never reports NO_OR_LOW_WX and answers from nextResult, while the real WXPay
        // sends to WeChat and answers from its reply.
        final int answer = nextResult;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (answer == RESULT_SUCCESS) {
                    callback.onSuccess();
                } else if (answer == RESULT_FAIL) {
                    callback.onError(ERROR_PAY);
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    private static boolean paramsComplete(String payParam) {
        JSONObject json;
        try {
            json = JSON.parseObject(payParam);
        } catch (RuntimeException e) {
            return false;
        }
        if (json == null) {
            return false;
        }
        for (String key : REQUIRED) {
            String value = json.getString(key);
            if (value == null || value.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
