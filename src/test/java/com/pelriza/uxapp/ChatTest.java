/*
 * Checks the online-service chat as TEL: sent text and voice reach the stub server, replies are
 * polled, marked read and shown once, and history survives reopening. setUp fakes a logged-in
 * static session. tearDown closes any open chat so its polling stops before the next test. open()
 * goes through the home footer to check the intent, then builds the activity from that intent
 * under its own controller so close() can pause, stop and destroy it. items, count and bubble read
 * ChatMsgEntity items and their rows from the list adapter.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtazo.utils.ConstUtils;
import com.gauss.recorder.SpeexPlayer;
import com.pelriza.uxapp.bean.ChatMsgEntity;
import com.pelriza.uxapp.protocol.IProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online service (ParkingOnLineActivity), logged in as 13800000000 and opened from the home footer. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private static final String TEL = "13800000000";
	private StubServer server;
	/**
	 * Null when no chat is open; open() replaces it without closing the previous one, so callers
	 * close first.
	 */
	private ActivityController<ParkingOnLineActivity> chat;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.reset();
		ConstUtils.ISLOGIN = true;
		ConstUtils.USERTEL = TEL;
	}

	@After
	public void tearDown() {
		close();
		ConstUtils.ISLOGIN = false;
		ConstUtils.USERTEL = "";
	}

	/** Opens the chat from the home footer's online-service button and waits for its first load. */
	private ParkingOnLineActivity open() throws Exception {
		Activity home = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		home.findViewById(R.id.click_footbar_online_service).performClick();
		Intent intent = Screens.next(2000);
		assertEquals(ParkingOnLineActivity.class.getName(), intent.getComponent().getClassName());
		chat = Robolectric.buildActivity(ParkingOnLineActivity.class, intent).setup();
		final ParkingOnLineActivity a = chat.get();
		// The first load is asynchronous, so open() waits up to 5 s for the adapter.
		assertTrue(Screens.await(() -> ((ListView) a.findViewById(R.id.listview)).getAdapter() != null, 5000));
		return a;
	}

	private void close() {
		if (chat != null) {
			chat.pause().stop().destroy();
			chat = null;
		}
	}

	private static List<ChatMsgEntity> items(Activity a) {
		ListAdapter adapter = ((ListView) a.findViewById(R.id.listview)).getAdapter();
		List<ChatMsgEntity> items = new ArrayList<ChatMsgEntity>();
		// A missing adapter yields an empty list rather than an exception.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			items.add((ChatMsgEntity) adapter.getItem(i));
		}
		return items;
	}

	private static long count(Activity a, String text) {
		return items(a).stream().filter(e -> text.equals(e.getText())).count();
	}

	/** The bubble the user sees for the first item holding text. */
	private static TextView bubble(Activity a, String text) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		int i = 0;
		// Rescans the items on each step; if none holds text, get(i) runs past the end and throws.
		while (!text.equals(items(a).get(i).getText())) {
			i++;
		}
		return (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_chatcontent);
	}

	@Test
	public void textIsStoredAndShownButEmptyIsNotSent() throws Exception {
		final ParkingOnLineActivity a = open();
		EditText input = (EditText) a.findViewById(R.id.et_sendmessage);
		// With the input empty, the click must send nothing within 300 ms.
		a.findViewById(R.id.btn_send).performClick();
		Screens.settle(300);
		assertTrue(server.getFeedback(TEL).isEmpty());
		input.setText("3号车位的地锁坏了");
		synchronized (server) { // the server answers nothing meanwhile: the screen must not wait for it
			a.findViewById(R.id.btn_send).performClick();
			Screens.settle(300);
			assertEquals(View.VISIBLE, a.findViewById(R.id.chatLoadingView).getVisibility());
		}
		// The message must appear exactly once, reach the server unchanged and leave the input
		// cleared.
		assertTrue(Screens.await(() -> count(a, "3号车位的地锁坏了") == 1, 5000));
		assertEquals(Arrays.asList("3号车位的地锁坏了"), server.getFeedback(TEL));
		assertEquals("3号车位的地锁坏了", bubble(a, "3号车位的地锁坏了").getText().toString());
		assertEquals("", input.getText().toString());
	}

	@Test
	public void textSentBeforeTheFirstLoadEndsIsShown() throws Exception {
		// In these tests type "2" is used for text replies and "3" for voice ones.
		server.addReply(TEL, "2", "稍等");
		MainActivity.db2.beginTransaction(); // the first load waits here to store the reply
		try {
			chat = Robolectric.buildActivity(ParkingOnLineActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), ParkingOnLineActivity.class)).setup();
			final ParkingOnLineActivity a = chat.get();
			((EditText) a.findViewById(R.id.et_sendmessage)).setText("请开门");
			a.findViewById(R.id.btn_send).performClick();
			assertTrue(Screens.await(() -> count(a, "请开门") == 1, 5000));
			// Marking the transaction successful and ending it releases db2 so the stalled first
			// load can finish; on failure, finally still ends the transaction, rolling it back.
			MainActivity.db2.setTransactionSuccessful();
		} finally {
			MainActivity.db2.endTransaction();
		}
	}

	@Test
	public void voiceIsRecordedUploadedAndRegistered() throws Exception {
		// the home screen makes this folder at IProtocol.SD_PATH, which this JVM fixed in an earlier test's storage
		new File(Environment.getExternalStorageDirectory(), "uxapp").mkdirs();
		final ParkingOnLineActivity a = open();
		// The pop-up switch shows the record button; the touch lands 1 px inside its window
		// location and is held for 1.2 s of settle time.
		a.findViewById(R.id.ivPopUp).performClick();
		Screens.settle(100);
		View rcd = a.findViewById(R.id.btn_rcd);
		int[] at = new int[2];
		rcd.getLocationInWindow(at);
		rcd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
		Screens.settle(1200);
		rcd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
		// Advancing the main looper by 600 ms lets the work queued at ACTION_UP run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(Screens.await(() -> count(a, a.pathName) == 1, 8000));
		assertEquals("[语音] ▶", bubble(a, a.pathName).getText().toString());
		assertEquals(Arrays.asList(a.filename), server.getVoiceFiles(TEL));
		assertNotNull(server.getUpload("/file/rec/" + a.filename));
		// once the screen is closed it polls no more
		close();
		String id = server.addReply(TEL, "2", "收到");
		// After 11 s, a reply added once the screen is closed must still be unread.
		Screens.settle(11000);
		assertFalse(server.isReplyRead(id));
	}

	@Test
	public void textAndVoiceRepliesAppearOnceAreMarkedReadAndVoicePlays() throws Exception {
		String text = server.addReply(TEL, "2", "已为您处理");
		String voice = server.addReply(TEL, "3", "您好");
		ParkingOnLineActivity a = open();
		// A voice reply is stored locally as its id plus .spx under APP_RESOURCE_PATH; its bubble
		// plays that file, and its size shows it was downloaded.
		String path = IProtocol.APP_RESOURCE_PATH + voice + ".spx";
		assertEquals(1, count(a, "已为您处理"));
		assertEquals(1, count(a, path));
		assertTrue(server.isReplyRead(text) && server.isReplyRead(voice));
		bubble(a, path).performClick();
		assertEquals(path, SpeexPlayer.lastPlayed);
		assertTrue(new File(path).length() > 8);
	}

	@Test
	public void historyShowsAgainWhenReopened() throws Exception {
		final ParkingOnLineActivity a = open();
		((EditText) a.findViewById(R.id.et_sendmessage)).setText("请问几点关门");
		a.findViewById(R.id.btn_send).performClick();
		assertTrue(Screens.await(() -> count(a, "请问几点关门") == 1, 5000));
		close();
		// Reopening shows the stored message exactly once.
		assertEquals(1, count(open(), "请问几点关门"));
	}

	@Test
	public void afterLogOutOnlyTheWelcomeShowsAndSendingAsksToLogIn() throws Exception {
		open();
		close();
		ConstUtils.ISLOGIN = false;
		ConstUtils.USERTEL = "";
		ParkingOnLineActivity a = open();
		// Logged out, the list holds only the welcome text; sending opens LoginActivity within 500
		// ms and reaches no server.
		assertEquals(1, items(a).size());
		assertEquals(a.getString(R.string.txt_welcome_memo), bubble(a, a.getString(R.string.txt_welcome_memo)).getText().toString());
		((EditText) a.findViewById(R.id.et_sendmessage)).setText("你好");
		a.findViewById(R.id.btn_send).performClick();
		assertEquals(LoginActivity.class.getName(), Screens.next(500).getComponent().getClassName());
		assertTrue(server.getFeedback(TEL).isEmpty());
	}

	@Test
	public void polledReplyIsShownOnceAlsoAfterReopening() throws Exception {
		final ParkingOnLineActivity a = open();
		String id = server.addReply(TEL, "2", "地锁已修好");
		// A reply added after opening must arrive through polling within 15 s, be marked read, and
		// not be duplicated after reopening.
		assertTrue(Screens.await(() -> count(a, "地锁已修好") == 1, 15000));
		assertTrue(server.isReplyRead(id));
		close();
		assertEquals(1, count(open(), "地锁已修好"));
	}
}
