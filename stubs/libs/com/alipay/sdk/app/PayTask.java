// Stand-in for the Alipay SDK's PayTask; plain replacement code, not the real SDK.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask. There is no Alipay here, so nothing is ever paid unless a
 * test says so: payV2 answers "4000" (order error) for an empty order string, otherwise "6001" (user
 * cancelled). Only the test hook {@link #testResult} can make it answer "9000" (paid).
 */
public class PayTask {

    /**
     * Test hook: only a test sets this. When non-null, payV2 returns it as resultStatus whatever the
     * order string (e.g. "9000" paid, "8000" pending, "6002" network error). Default null = unpaid.
     * Set it back to null when done.
     */
    public static volatile String testResult = null;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocking (call it off the main thread); returns a map with resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // The activity and showPayLoading are ignored here; the Alipay SDK uses them to show its
        // payment screens.
        String status = testResult;
        String memo;
        if (status != null) {
            memo = "test result";
        } else if (orderInfo == null || orderInfo.trim().isEmpty()) {
            status = "4000";
            memo = "订单信息为空";
        } else {
            status = "6001";
            memo = "用户取消";
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", memo);
        return result;
    }
}
