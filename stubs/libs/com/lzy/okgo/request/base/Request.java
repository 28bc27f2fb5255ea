/*
 * Collects parameters, sends them through the shared okhttp client and reports on the main thread.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

/**
 * Stand-in for OkGo's Request: collects the tag and the parameters (a null value is left out, a
 * key given again replaces), then sends the request with okhttp. The callback gets onStart at
 * once, then onSuccess with the body, or onError with a null body (no answer, 404 or 5xx), on the
 * main thread.
 */
public abstract class Request<T, R extends Request> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final HttpParams params = new HttpParams();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    protected abstract okhttp3.Request.Builder build();

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (value != null) {
            params.urlParamsMap.put(key, value);
        }
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        if (file != null) {
            params.fileParamsMap.put(key, file);
        }
        return (R) this;
    }

    public HttpParams getParams() {
        return params;
    }

    @SuppressWarnings("unchecked")
    public void execute(final Callback<T> callback) {
        callback.onStart(this);
        okhttp3.Request request = build().tag(tag).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, null, false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body().string();
                boolean ok = response.code() != 404 && response.code() < 500;
                // There is no converter: the text body is cast to T, so only String callbacks get
                // the right type.
                deliver(call, callback, ok ? (T) body : null, ok);
            }
        });
    }

    private void deliver(final Call call, final Callback<T> callback, final T body, final boolean ok) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (ok) {
                    callback.onSuccess(new Response<>(body));
                } else {
                    callback.onError(new Response<T>(null));
                }
            }
        });
    }
}
