/*
 * Robolectric tests that drive TalkManager as Lua would and play the other players through the
 * Gotye stub. The stub posts every event to the main looper, so each step idles it. Idling also
 * moves the uptime clock, which sets recorded and played lengths. Each test starts logged in as
 * alice in room 7 with Lua function 11.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tests play Lua and the other players. */
@RunWith(RobolectricTestRunner.class)
public class TalkManagerTest {
	private final GotyeAPI api = GotyeAPI.getInstance();
	private final List<GotyeMessage> sent = new ArrayList<>();

	@Before
	public void start() {
		Robolectric.buildActivity(AppActivity.class).setup();
		api.addListener(new GotyeDelegate() {
			public void onSendMessage(int code, GotyeMessage message) {
				sent.add(message);
			}
		});
		TalkManager.login("alice");
		TalkManager.joinChannel(7, 11);
		idle(0);
	}

	@After
	public void leave() {
		TalkManager.exitChannel(7);
	}

	/**
	 * Runs main-looper tasks due within ms, advancing the uptime clock by that much; with 0 it
	 * runs only what is due now.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void loginAndRooms() {
		assertEquals("alice", api.getLoginUser().getName());
		assertTrue(api.isInRoom(new GotyeRoom(7)));
		// Joining 7 again with 12 and leaving 8 before joining it log nothing. Joining 8 with 13
		// and then leaving it log release 11, retain 13, release 13.
		TalkManager.joinChannel(7, 12);
		TalkManager.exitChannel(8);
		assertEquals(List.of("retain 11"), SDKManagerTest.lua());
		TalkManager.joinChannel(8, 13);
		TalkManager.exitChannel(8);
		assertFalse(api.isInRoom(new GotyeRoom(8)));
		assertEquals(List.of("retain 11", "release 11", "retain 13", "release 13"), SDKManagerTest.lua());
	}

	@Test
	public void talkSendsAndPlaysRecording() {
		TalkManager.startTalking(7);
		// Two seconds of clock between start and stop give one 2000 ms audio message to room 7.
		// Lua gets "2|0" for the stop, then "0|alice" as it plays.
		idle(2000);
		TalkManager.stopTalking();
		idle(0);
		assertEquals(1, sent.size());
		assertEquals(7, sent.get(0).receiver.id);
		assertEquals(2000, sent.get(0).duration);
		assertEquals(List.of("retain 11", "call 11 2|0", "call 11 0|alice"), SDKManagerTest.lua());
		// After the message's 2000 ms the play ends and Lua gets "1|0".
		idle(2000);
		assertEquals("call 11 1|0", SDKManagerTest.lua().get(3));
		// A second stop with nothing recording sends no message but again gives "2|0".
		TalkManager.stopTalking();
		idle(0);
		assertEquals(1, sent.size());
		assertEquals(List.of("retain 11", "call 11 2|0", "call 11 0|alice", "call 11 1|0", "call 11 2|0"), SDKManagerTest.lua());
	}

	@Test
	public void audioFromOthersIsDownloadedAndPlayed() throws Exception {
		// Reaches TalkManager's private delegate to deliver bob's messages. The text one reaches
		// Lua not at all; the 1000 ms audio one gives "0|bob", then "1|0" after 1000 ms.
		Field field = TalkManager.class.getDeclaredField("delegate");
		field.setAccessible(true);
		GotyeDelegate delegate = (GotyeDelegate) field.get(null);
		delegate.onReceiveMessage(new GotyeMessage(GotyeMessageType.GotyeMessageTypeText, new GotyeUser("bob"), new GotyeRoom(7), 0));
		delegate.onReceiveMessage(new GotyeMessage(GotyeMessageType.GotyeMessageTypeAudio, new GotyeUser("bob"), new GotyeRoom(7), 1000));
		idle(0);
		assertEquals(List.of("retain 11", "call 11 0|bob"), SDKManagerTest.lua());
		idle(1000);
		assertEquals(List.of("retain 11", "call 11 0|bob", "call 11 1|0"), SDKManagerTest.lua());
	}
}
