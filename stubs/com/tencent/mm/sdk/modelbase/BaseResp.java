/* Stand-in for the WeChat SDK (not served). */
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public abstract class BaseResp implements Serializable {
	public int errCode;

	public abstract int getType();
}
