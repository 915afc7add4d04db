/*
 * Handles WeChat SDK callbacks through the Umeng WXCallbackActivity base. Each callback logs a
 * share-related message under the "share" tag, then finishes the activity so it closes once the
 * callback is handled.
 */
package com.galrelor.android.wxapi;

import com.galrelor.android.utils.L;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	
	@Override
	public void onReq(BaseReq req) {
		// Only request type 3 is logged; every other type passes silently.
		switch (req.getType()) {
        case 3:
            L.i("share", "share=分享请求");
            break;
        default:
            break;
        }
		this.finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		
		switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            L.i("share", "share=分享成功");
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            L.i("share", "share=分享取消");
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            L.i("share", "share=分享拒绝");
            break;
        default:
            // Any error code besides success, cancel or auth denied lands here.
            L.i("share", "share=分享未知错误");
            break;
        }
		this.finish();
	}
}
