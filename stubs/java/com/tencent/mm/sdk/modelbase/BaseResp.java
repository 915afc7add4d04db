// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (not served in this package).
// Written from this app's callers only: WXEntryActivity reads errCode and switches on the
// BaseResp.ErrCode constants.
package com.tencent.mm.sdk.modelbase;

/**
 * 微信返回结果
 */
public abstract class BaseResp {

	/** 结果码，取值见 ErrCode */
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
