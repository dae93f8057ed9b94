/*
 * Static bridge from Lua scripts to the IWXAPI SDK for login and sharing, and to the platform for
 * vibration and opening links. regToWx must run first, because it creates api and stores the
 * Context that the other methods use. Login retains a Lua function and sends an auth request.
 * WXEntryActivity later passes the auth code to onLogin, which calls that function once and
 * releases it. The share methods each build a WXMediaMessage, and type picks the scene: 1 for a
 * session, 2 for the timeline, and any other value leaves the request's default scene.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SDKManager {
	/**
	 * Thumbnail width in pixels for shared images; shareImage derives the height from the image's
	 * aspect ratio.
	 */
	private static final int THUMB_SIZE = 60;
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final int WX_THUMB_SIZE  = 120;
	/**
	 * Public so WXEntryActivity can route intents through it; it stays null until regToWx runs.
	 */
	public static IWXAPI api;
	/**
	 * Lua function handle awaiting the login result; 0 means none is held.
	 */
	private static int onLoginCallback = 0;
	private static Context _cont;
	
	public static void regToWx(Context cont){
		api = WXAPIFactory.createWXAPI(cont, APP_ID, true);
		api.registerApp(APP_ID);
		_cont = cont;
	}
	
	public static void Login(int callback){
		System.out.println("login begin");
		// Only one login can be pending. A new Login call releases and replaces the stored callback.
		if (onLoginCallback != 0) Cocos2dxLuaJavaBridge.releaseLuaFunction(onLoginCallback);
		onLoginCallback = callback;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "ncmj";
		api.sendReq(req);
		// Retaining keeps the handle valid until onLogin or a later Login releases it.
		Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
	}
	
	public static void onLogin(String token) {
		// Calls Lua with the auth code, then releases the handle and resets it to 0 so the next
		// Login does not release it a second time.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(onLoginCallback, token);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(onLoginCallback);
		onLoginCallback = 0;
	}
	
	// 分享文本
	public static void shareText(String info, int type) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = info;
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = info;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("ncmj_share_text");
		req.message = msg;
		if (type == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (type == 2) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}
	
	// 分享图片
	public static void shareImage(String pathName, int type) {
		Bitmap oriBmp = BitmapFactory.decodeFile(pathName);
		// Halves both sides before sharing, so a 1080x1920 file becomes 540x960.
		Bitmap bmp = Bitmap.createScaledBitmap(oriBmp, oriBmp.getWidth()/2, oriBmp.getHeight()/2, true);
		WXImageObject imgObj = new WXImageObject(bmp);
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		
		// Keeps the aspect ratio at THUMB_SIZE wide: for 540x960, 60/540*960 = 106.67, which
		// truncates to 106.
		int thumb_height = (int)(THUMB_SIZE/ (double)bmp.getWidth() * bmp.getHeight());
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, thumb_height, true);
		bmp.recycle();
		// Passing true makes bmpToByteArray recycle thumbBmp once it has been encoded.
		msg.thumbData = bmpToByteArray(thumbBmp, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("ncmj_share_img");
		req.message = msg;
		if (type == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (type == 2) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}
	
	// 分享链接
	public static void shareUrl(String url, String title, String desc, String imgUrl, int type) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		// imgUrl is read as a local file path. An empty string, or a file that fails to decode,
		// sends the link with no thumbnail.
		if(imgUrl.length() != 0) {
			Log.d("sbmj", "进入判断1");
			Bitmap thumb = BitmapFactory.decodeFile(imgUrl);
			if(thumb != null) {
				// Scales to a fixed 80x80 whatever the source shape, then encodes as PNG.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 80, 80, true);
				thumb.recycle();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				msg.thumbData = baos.toByteArray();
			}
		}
		Log.d("sbmj", "继续执行");
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("ncmj_share_url");
		req.message = msg;
		Log.d("sbmj", "message");
		if (type == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (type == 2) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		Log.d("sbmj", "sendReq");
		api.sendReq(req);
		Log.d("sbmj", "over");
	}
	
	// 震动
	public static void VibratorForTime(int time) {
		// time is in milliseconds, as Vibrator.vibrate takes it.
		Vibrator vb = (Vibrator)_cont.getSystemService(Context.VIBRATOR_SERVICE);
		vb.vibrate(time);
	}
	
	public static void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);        
		_cont.startActivity(it);   
	}

	/**
	 * Appends the current time in milliseconds to the prefix, giving "ncmj_share_text" followed by
	 * the digits. A null prefix yields the digits alone, because the concatenation belongs to the
	 * ternary's second branch.
	 */
	private static String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	/**
	 * Tries PNG first. While the result exceeds 102400 bytes, it re-encodes as JPEG at quality
	 * 100, 95, 90 and so on, dropping by 5 each pass until the bytes fit.
	 */
	private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		int quality = 100;
		while (output.toByteArray().length > 100 * 1024) {
			output.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
			quality -= 5;
		}
		byte[] result = output.toByteArray();
		if (needRecycle) {
			bmp.recycle();
		}
		try {
			output.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
