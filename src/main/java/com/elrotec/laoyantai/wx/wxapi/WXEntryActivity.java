/*
 * Receives the intents that the IWXAPI SDK delivers back to the app and hands them to
 * SDKManager.api, which calls onReq or onResp on this activity. A successful auth response passes
 * its code to SDKManager.onLogin, and any response closes the activity. SDKManager.regToWx must
 * have run first so that api is set.
 */
package com.elrotec.laoyantai.wx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.lua.SDKManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate");
		SDKManager.api.handleIntent(getIntent(), this);
	}
	
	/**
	 * Covers the case where this activity already exists and the SDK delivers a further intent to
	 * it.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("onNewIntent");
		SDKManager.api.handleIntent(intent, this);
	}
	
	public void onReq(BaseReq req) {
		System.out.println("onReq:" + req.transaction);
	}
	
	public void onResp(BaseResp resp) {
		System.out.println("onResp:" + resp.errCode + " " + resp.getType());
		switch (resp.getType()) {
		case 1: // auth response
			// Only errCode 0 forwards the code, so a failed or cancelled auth leaves the Lua
			// callback in SDKManager pending until the next Login replaces it.
			if(resp.errCode == 0) {
				SendAuth.Resp saResp = (SendAuth.Resp)resp;
				SDKManager.onLogin(saResp.code);
			}
			break;
		}
		
		// 结束wx sdk流程
		finish();
	}
}
