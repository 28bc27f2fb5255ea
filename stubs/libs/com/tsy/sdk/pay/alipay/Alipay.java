// Stand-in for the tsy pay helper's Alipay; plain replacement code, not the real SDK.
package com.tsy.sdk.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Stand-in for the tsy pay helper's Alipay: runs PayTask.payV2(payParam, true) on a worker thread and
 * reports on the main thread. Unpaid unless a test sets PayTask.testResult (see PayTask).
 */
public class Alipay {

    /** Result callbacks, called on the main thread. */
    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        /** 1 = result unreadable, 2 = payment failed ("4000"), 3 = network error ("6002"). */
        void onError(int error_code);

        void onCancel();
    }

    public static final int ERROR_RESULT = 1;
    public static final int ERROR_PAY = 2;
    public static final int ERROR_NETWORK = 3;

    private final Context context;
    private final String payParam;
    private final AlipayResultCallBack callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Alipay(Context context, String payParam, AlipayResultCallBack callback) {
        this.context = context;
        this.payParam = payParam;
        this.callback = callback;
    }

    public void doPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Activity activity = context instanceof Activity ? (Activity) context : null;
                final Map<String, String> result = new PayTask(activity).payV2(payParam, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(result);
                    }
                });
            }
        }, "alipay-stand-in").start();
    }

    private void report(Map<String, String> result) {
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onError(ERROR_RESULT);
            return;
        }
        String status = result.get("resultStatus");
        if ("9000".equals(status)) {
            callback.onSuccess();
        } else if ("8000".equals(status)) {
            callback.onDealing();
        } else if ("6001".equals(status)) {
            callback.onCancel();
        } else if ("6002".equals(status)) {
            callback.onError(ERROR_NETWORK);
        } else if ("4000".equals(status)) {
            callback.onError(ERROR_PAY);
        }
    }
}
