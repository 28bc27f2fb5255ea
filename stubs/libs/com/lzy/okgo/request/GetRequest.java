/*
 * Appends each text parameter to the URL's query, then sends a bodiless GET.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Stand-in for OkGo's GetRequest: the parameters go into the query string.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder build() {
        HttpUrl.Builder url = HttpUrl.get(this.url).newBuilder();
        for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        return new okhttp3.Request.Builder().url(url.build()).get();
    }
}
