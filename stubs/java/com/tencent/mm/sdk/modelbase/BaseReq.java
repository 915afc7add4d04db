// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (not served in this package).
// Written from this app's callers only: WXEntryActivity reads getType().
package com.tencent.mm.sdk.modelbase;

/**
 * 微信请求
 */
public abstract class BaseReq {

	public abstract int getType();
}
