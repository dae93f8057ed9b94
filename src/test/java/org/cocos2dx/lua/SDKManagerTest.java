/*
 * Robolectric tests that drive SDKManager's static calls as the game's Lua code would. Each test
 * launches AppActivity, reads requests from the Intents it starts toward WeChat, and feeds answers
 * in by building WXEntryActivity around a response extra. Lua's side is read back from the
 * bridge's log lines. Native graphics mode gives Bitmap real encoding and decoding, which the
 * image sizes rely on.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Vibrator;

import com.elrotec.laoyantai.wx.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The tests play Lua and WeChat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SDKManagerTest {
	private AppActivity act;

	/**
	 * Fails unless the package's launch Intent names AppActivity, so the tests start the activity
	 * a device would, taken through create, start and resume.
	 */
	@Before
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		act = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
	}

	/**
	 * Logged bridge messages, oldest first, such as "retain 5" or "call 5 c1". Robolectric clears
	 * the log between tests, so each test sees only its own lines.
	 */
	static List<String> lua() {
		return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/**
	 * Pops the next started Intent, so each call consumes one request. It fails when none was
	 * started or the Intent is not for WeChat, and the caller's assignment picks the request type.
	 */
	@SuppressWarnings("unchecked")
	private <T> T sentToWeChat() {
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals("com.tencent.mm", it.getPackage());
		return (T) it.getSerializableExtra(IWXAPI.EXTRA_REQ);
	}

	/**
	 * create() alone lets the entry activity read the answer and finish; the controller is
	 * returned so a test can send it a later Intent.
	 */
	private ActivityController<WXEntryActivity> answer(BaseResp resp) {
		return Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(IWXAPI.EXTRA_RESP, resp)).create();
	}

	private static SendAuth.Resp auth(int errCode, String code) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		return resp;
	}

	/**
	 * A blank bitmap of the given size, saved as PNG; only its size matters.
	 */
	private static String png(int width, int height) throws Exception {
		File file = File.createTempFile("img", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/**
	 * Null when the bytes are not an image, so a following getWidth fails.
	 */
	private static Bitmap decode(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	@Test
	public void startRegistersWeChatAndVoiceChat() {
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("YOUR_WX_APP_ID", register.getStringExtra(IWXAPI.EXTRA_APP_ID));
		// Stopping with no recording running still gives Lua a last call ending in "2|0"; only the
		// ending is checked, so the handle it goes to is not pinned.
		TalkManager.stopTalking();
		shadowOf(act.getMainLooper()).idle();
		assertTrue(lua().get(lua().size() - 1).endsWith(" 2|0"));
	}

	@Test
	public void loginSendsAuthRequestAndAnswerCallsLua() {
		// Function 5 is retained at once; an answer with errCode 0 calls it with the code,
		// releases it and finishes the entry activity.
		SDKManager.Login(5);
		SendAuth.Req req = sentToWeChat();
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("ncmj", req.state);
		assertEquals(List.of("retain 5"), lua());
		assertTrue(answer(auth(0, "c1")).get().isFinishing());
		assertEquals(List.of("retain 5", "call 5 c1", "release 5"), lua());
	}

	@Test
	public void failedOrOtherAnswersCallNoLuaAndOpenActivityTakesNewIntent() {
		SDKManager.Login(5);
		// errCode -2 releases 5 without a call, and an answer of type 2, not SendAuth's 1, adds
		// nothing to the log.
		assertTrue(answer(auth(-2, null)).get().isFinishing());
		assertTrue(answer(new BaseResp() {
			public int getType() {
				return 2;
			}
		}).get().isFinishing());
		SDKManager.Login(6);
		assertEquals(List.of("retain 5", "release 5", "retain 6"), lua());
		// Opened without an answer it stays open; an answer arriving later by newIntent is handled
		// the same as one at launch.
		ActivityController<WXEntryActivity> open = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create();
		assertFalse(open.get().isFinishing());
		open.newIntent(new Intent().putExtra(IWXAPI.EXTRA_RESP, auth(0, "c2")));
		assertTrue(open.get().isFinishing());
		assertEquals(List.of("retain 5", "release 5", "retain 6", "call 6 c2", "release 6"), lua());
	}

	@Test
	public void shareTextPicksScene() {
		// Indexed by share type from 1, so slot 0 is never read; type 3 expects a fresh Req's
		// default scene rather than either constant.
		int[] scenes = {-1, SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline, new SendMessageToWX.Req().scene};
		for (int type = 1; type <= 3; type++) {
			SDKManager.shareText("hello", type);
			SendMessageToWX.Req req = sentToWeChat();
			assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);
			assertEquals("hello", req.message.description);
			assertTrue(req.transaction.matches("ncmj_share_text\\d+"));
			assertEquals(scenes[type], req.scene);
		}
	}

	@Test
	public void shareImageHalvesItWithSmallThumbnail() throws Exception {
		// Sent at half size, 1080x1920 to 540x960. The thumbnail is 60 wide with the ratio kept
		// and rounded down, 60 * 1920 / 1080 = 106.67 giving 106, and stays within 100 KiB.
		SDKManager.shareImage(png(1080, 1920), 2);
		SendMessageToWX.Req req = sentToWeChat();
		Bitmap image = decode(((WXImageObject) req.message.mediaObject).imageData);
		assertEquals(540, image.getWidth());
		assertEquals(960, image.getHeight());
		Bitmap thumb = decode(req.message.thumbData);
		assertEquals(60, thumb.getWidth());
		assertEquals(106, thumb.getHeight());
		assertTrue(req.message.thumbData.length <= 100 * 1024);
		assertTrue(req.transaction.matches("ncmj_share_img\\d+"));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
	}

	@Test
	public void shareUrlThumbnailOnlyFromReadableFile() throws Exception {
		SDKManager.shareUrl("http://example.com/g", "title", "desc", png(200, 100), 1);
		SendMessageToWX.Req req = sentToWeChat();
		assertEquals("http://example.com/g", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("title", req.message.title);
		assertEquals("desc", req.message.description);
		Bitmap thumb = decode(req.message.thumbData);
		// A 200x100 file gives an 80x80 thumbnail, so link thumbnails do not keep the ratio.
		assertEquals(80, thumb.getWidth());
		assertEquals(80, thumb.getHeight());
		// An empty path or a missing file still sends the link, just with no thumbnail.
		for (String none : new String[] {"", "/no/such.png"}) {
			SDKManager.shareUrl("http://example.com/g", "title", "desc", none, 1);
			assertNull(((SendMessageToWX.Req) sentToWeChat()).message.thumbData);
		}
	}

	@Test
	public void vibrateAndOpenUrl() {
		SDKManager.VibratorForTime(300);
		assertEquals(300, shadowOf(act.getSystemService(Vibrator.class)).getMilliseconds());
		SDKManager.openUrl("http://example.com/x");
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals(Uri.parse("http://example.com/x"), it.getData());
	}
}
