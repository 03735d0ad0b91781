// Stand-in for the WeChat SDK: a request to the WeChat app, not the real library.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Handed back unchanged in the answer's transaction. */
    public String transaction;

    /** The kind of request, one number per request class. */
    public abstract int getType();
}
