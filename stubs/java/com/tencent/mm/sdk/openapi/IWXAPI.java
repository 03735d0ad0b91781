// Stand-in for the WeChat SDK: the app's link to the WeChat app, not the real library.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the request to the WeChat app, which answers by starting the app's WXEntryActivity. */
    boolean sendReq(BaseReq req);

    /** Turns an answer delivered to WXEntryActivity into a handler call; false if it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
