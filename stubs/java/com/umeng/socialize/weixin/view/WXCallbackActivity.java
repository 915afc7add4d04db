// Stand-in for Umeng Social's com.umeng.socialize.weixin.view.WXCallbackActivity (not served by
// any registry). Written from this app's callers only: WXEntryActivity overrides onReq/onResp.
// Without the WeChat SDK nothing calls them.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信回调页面的基类
 */
public class WXCallbackActivity extends Activity {

	/** 微信发来的请求 */
	public void onReq(BaseReq req) {
	}

	/** 微信返回的结果 */
	public void onResp(BaseResp resp) {
	}
}
