// Stand-in for the WeChat OpenSDK's IWXAPI; plain replacement code, not the real SDK.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat OpenSDK's IWXAPI: the app's handle to WeChat. */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands a request to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);
}
