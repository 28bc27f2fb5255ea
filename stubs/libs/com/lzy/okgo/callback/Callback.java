package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Stand-in for OkGo's Callback: onStart, then onSuccess or onError, all on the main thread.
 */
public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    /**
     * OkGo also calls onFinish afterwards; this stub does not.
     */
    void onError(Response<T> response);
}
