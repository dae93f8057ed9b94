/*
 * Drives the GotyeAPI singleton for room voice chat and reports its events to a single Lua
 * callback. init must run first with an AppActivity context, because the delegate casts it to post
 * calls onto the GL thread. joinChannel holds the callback and exitChannel releases it. The
 * delegate sends "code|arg" strings: "0|" plus the sender name when playback starts, "1|0" when it
 * stops, and "2|0" when a recording ends. A finished recording is sent to the room and played
 * locally, and incoming audio is downloaded and then played.
 */
package org.cocos2dx.lua;

import android.content.Context;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.gotye.api.WhineMode;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class TalkManager {

	private final static String appkey = "YOUR_GOTYE_APP_KEY";
	/**
	 * One SDK instance shared by the static methods and the delegate.
	 */
	private static GotyeAPI apiist = GotyeAPI.getInstance();
	/**
	 * Lua function handle set by joinChannel; 0 means none is held.
	 */
	private static int callback = 0;
	/**
	 * Must be an AppActivity, since the delegate casts it to call runOnGLThread.
	 */
	private static Context _cont;
	
	private static GotyeDelegate delegate = new GotyeDelegate(){

		@Override
		public void onLogin(int code, GotyeUser user) {
			System.out.println("onLogin " + code + " " + user.getName());
		}

		@Override
		public void onSendMessage(int code, GotyeMessage message) {
			System.out.println("onSendMessage " + code);
		}

		@Override
		public void onStopTalk(int code, GotyeMessage message,
				boolean isVoiceReal) {
			System.out.println("onStopTalk " + code);
			// On success, sets the message id to the logged-in user's id, sends it, and plays it
			// back for the speaker. The "2|0" notice is posted whatever the code.
			if (code == 0) 
			{
				message.setId(apiist.getLoginUser().getId());
				apiist.sendMessage(message);
				playMedia(message);
			}
			AppActivity act = (AppActivity)_cont;
			// Lua functions are invoked on the cocos2d-x GL thread rather than the SDK's callback
			// thread.
			act.runOnGLThread(new Runnable(){
				public void run()
				{
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "2|0");
				}
			});
		}

		@Override
		public void onReceiveMessage(GotyeMessage message) {
			System.out.println("onReceiveMessage");
			switch (message.getType())
			{
			// Only audio messages are handled. The download completes in onDownloadMediaInMessage,
			// which plays the clip.
			case GotyeMessageTypeAudio:
				apiist.downloadMediaInMessage(message);
				break;
			}
		}
		

		@Override
		public void onDownloadMediaInMessage(int code, GotyeMessage message) {
			System.out.println("onDownloadMediaInMessage " + code);
			if (code == 0) {
				playMedia(message);
			}
		}
		

		@Override
		public void onEnterRoom(int code, GotyeRoom room) {
			System.out.println("onEnterRoom " + code);
		}

		@Override
		public void onLeaveRoom(int code, GotyeRoom room) {
			System.out.println("onLeaveRoom " + code);
		}

		@Override
		public void onPlayStart(int code, final GotyeMessage message) {
			System.out.println("onPlayStart " + code + " " + message.getSender().getName());
			AppActivity act = (AppActivity)_cont;
			act.runOnGLThread(new Runnable(){
				public void run()
				{
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "0|" + message.getSender().getName());
				}
			});
		}

		@Override
		public void onPlayStop(int code) {
			System.out.println("onPlayStop " + code);
			AppActivity act = (AppActivity)_cont;
			act.runOnGLThread(new Runnable(){
				public void run()
				{
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "1|0");
				}
			});
		}

	};
	
    public static void init(Context cont) {
		// Registers the delegate, so every SDK event from this point reaches the callbacks above.
		apiist.init(cont, appkey);
		apiist.addListener(delegate);
		_cont = cont;
	}
	
	public static void login(String id) {
		// Logs in with the given id and a null second argument.
		apiist.login(id, null);
	}
	
	public static void joinChannel(int roomId, int cb){
		System.out.println("joinChannel "  + roomId + " " + cb);
		GotyeRoom room = new GotyeRoom(roomId);
		// The callback is only stored when not already in the room, so joining again keeps the
		// first one. Joining another room releases the earlier callback.
		if (!apiist.isInRoom(room)) 
		{
			apiist.enterRoom(room);
			if (callback != 0) Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
			callback = cb;
			Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
		}
	}
	
	public static void exitChannel(int roomId)
	{
		GotyeRoom room = new GotyeRoom(roomId);
		// Only leaves, and releases the callback, when the SDK reports being in that room.
		if (apiist.isInRoom(room)) 
		{
			apiist.leaveRoom(room);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
			callback = 0;
		}
	}

	public static void startTalking(int roomId)
	{
		GotyeRoom receiver = new GotyeRoom(roomId);
		// Recording is capped at 60000 ms; stopping it, by call or by timeout, is reported through
		// onStopTalk.
		apiist.startTalk(receiver, WhineMode.DEFAULT, false, 60000);//60秒
	}
	
	public static void stopTalking() {
		apiist.stopTalk();
	}
	
	public static void playMedia(GotyeMessage message)
	{
		// Playback start and end are reported through onPlayStart and onPlayStop.
		apiist.playMessage(message);
	}
}
