/* Stand-in for the WeChat SDK and app (not served): requests and answers travel as Intent extras. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	/** checkSignature is not used: there is no signed WeChat app to check. */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				context.sendBroadcast(new Intent("com.tencent.mm.REGISTER").setPackage(WECHAT).putExtra(EXTRA_APP_ID, id));
				return true;
			}

			// Always true here; the WeChat SDK's sendReq returns false when the request cannot go
			// out, as with WeChat not installed.
			public boolean sendReq(BaseReq req) {
				context.startActivity(new Intent().setPackage(WECHAT).putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_REQ, req));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Object resp = intent.getSerializableExtra(EXTRA_RESP);
				Object req = intent.getSerializableExtra(EXTRA_REQ);
				if (resp instanceof BaseResp) {
					handler.onResp((BaseResp) resp);
				} else if (req instanceof BaseReq) {
					handler.onReq((BaseReq) req);
				} else {
					return false;
				}
				return true;
			}
		};
	}
}
