// Stand-in for the WeChat SDK: a shared web page, not the real library.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
