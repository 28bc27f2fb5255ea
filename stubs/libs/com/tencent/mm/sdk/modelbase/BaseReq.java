// Stand-in for the WeChat OpenSDK's BaseReq; plain replacement code, not the real SDK.
package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat OpenSDK's BaseReq: base of requests sent to WeChat. */
public abstract class BaseReq {

    public String transaction;
    public String openId;
}
