/* Stand-in for the Gotye voice chat SDK and its server (not served): rooms, recording and playback
 * are kept in this process, and events reach the delegates on the main thread. */
package com.gotye.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

public class GotyeAPI {
	private static final GotyeAPI instance = new GotyeAPI();
	private final Set<GotyeDelegate> listeners = new LinkedHashSet<>();
	private final Set<Long> rooms = new HashSet<>();
	private GotyeUser loginUser;
	private GotyeRoom talkReceiver;
	private boolean talkRealtime;
	private long talkStart;
	private long talkMaxMs;

	public static GotyeAPI getInstance() {
		return instance;
	}

	/**
	 * Does nothing here; the Gotye SDK sets itself up with the app key.
	 */
	public void init(Context context, String appKey) {
	}

	public void addListener(GotyeDelegate delegate) {
		listeners.add(delegate);
	}

	/**
	 * Ignores the password and always reports success; the Gotye SDK logs in through its server
	 * and can fail.
	 */
	public void login(String id, String password) {
		GotyeUser user = loginUser = new GotyeUser(id);
		post(0, d -> d.onLogin(0, user));
	}

	public GotyeUser getLoginUser() {
		return loginUser;
	}

	public boolean isInRoom(GotyeRoom room) {
		return rooms.contains(room.id);
	}

	public void enterRoom(GotyeRoom room) {
		rooms.add(room.id);
		post(0, d -> d.onEnterRoom(0, room));
	}

	public void leaveRoom(GotyeRoom room) {
		rooms.remove(room.id);
		post(0, d -> d.onLeaveRoom(0, room));
	}

	public void startTalk(GotyeRoom receiver, WhineMode mode, boolean realtime, int maxMs) {
		talkReceiver = receiver;
		talkRealtime = realtime;
		talkMaxMs = maxMs;
		talkStart = SystemClock.uptimeMillis();
	}

	/** Ends the recording: an audio message of the time recorded, at most maxMs; code 1 when none runs. */
	public void stopTalk() {
		if (talkReceiver == null) {
			post(0, d -> d.onStopTalk(1, null, false));
			return;
		}
		long duration = Math.min(SystemClock.uptimeMillis() - talkStart, talkMaxMs);
		GotyeMessage message = new GotyeMessage(GotyeMessageType.GotyeMessageTypeAudio, loginUser, talkReceiver, duration);
		boolean realtime = talkRealtime;
		talkReceiver = null;
		post(0, d -> d.onStopTalk(0, message, realtime));
	}

	public void sendMessage(GotyeMessage message) {
		post(0, d -> d.onSendMessage(0, message));
	}

	public void downloadMediaInMessage(GotyeMessage message) {
		post(0, d -> d.onDownloadMediaInMessage(0, message));
	}

	public void playMessage(GotyeMessage message) {
		post(0, d -> d.onPlayStart(0, message));
		post(message.duration, d -> d.onPlayStop(0));
	}

	private void post(long delayMs, Consumer<GotyeDelegate> event) {
		new Handler(Looper.getMainLooper()).postDelayed(() -> listeners.forEach(event), delayMs);
	}
}
