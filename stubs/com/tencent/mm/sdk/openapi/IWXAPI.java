/* Stand-in for the WeChat SDK (not served). */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	/** WeChat's package and the Intent extras. */
	String WECHAT = "com.tencent.mm";
	String EXTRA_APP_ID = "wx_app_id";
	String EXTRA_REQ = "wx_req";
	String EXTRA_RESP = "wx_resp";

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
