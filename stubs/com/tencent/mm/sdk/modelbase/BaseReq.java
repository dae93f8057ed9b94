/* Stand-in for the WeChat SDK (not served). */
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

/**
 * Serializable here, unlike the WeChat SDK's BaseReq, which is abstract and writes its fields to a
 * Bundle.
 */
public class BaseReq implements Serializable {
	public String transaction;
}
