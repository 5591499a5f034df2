/*
 * Tests the older card screens, each started directly with the session that the old login leaves
 * behind: balance lookups, binding and unbinding cards, credit and debit records, and text and
 * voice feedback. setUp resets the shared server and writes that session with login, both into
 * MainActivity's statics and into config.properties, and some tests call login again to switch or
 * clear the user. Small helpers find views, wait for list rows or a dialog by its message, build
 * rows straight from the adapter and send touch events. Several tests depend on timing between the
 * screens' worker threads and the main looper, which they control with sleeps, looper idling and
 * the server's monitor.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Properties;

import com.gauss.recorder.SpeexRecorder;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's screens, started directly with the session the old login leaves. */
@RunWith(RobolectricTestRunner.class)
public class OldCardTest {
	/**
	 * Number that setUp logs in with; the stub server's cards and records for this number are what
	 * the tests expect.
	 */
	private static final String TEL = "13800000000";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.start().reset();
		login(TEL);
	}

	/** What the old login leaves: the statics and config.properties. */
	private void login(String tel) {
		MainActivity.TELNUM = tel;
		// An empty number means logged out, which is how the feedback test sends the user to
		// login.
		MainActivity.isLogin = tel.isEmpty() ? "0" : "1";
		Properties prop = new Properties();
		prop.put("tel_num", tel);
		prop.put("is_login", MainActivity.isLogin);
		// Writes the same file path that the older screens read the login state from.
		AppConfig.saveConfig(app, "/data/data/com.pelriza.uxapp/config.properties", prop);
	}

	private Activity open(Class<? extends Activity> screen) throws Exception {
		return Screens.start(new Intent(app, screen));
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Waits for a dialog with this message. */
	private static boolean dialog(final String message) throws Exception {
		// Matches on the latest dialog's message only, not on whether it is still showing, so
		// tests call ShadowAlertDialog.reset when one message repeats.
		return Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 5000);
	}

	private static Adapter await(final ListView list, final int rows) throws Exception {
		// Waits until the adapter exists and holds exactly the given number of rows, then returns
		// that adapter.
		assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 5000));
		return list.getAdapter();
	}

	private static void press(View view, int action) {
		// A touch at (0, 0) with down time 0 is enough for the button's touch listener, which
		// reads only the action.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0, 0, 0));
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row through getView with no convertView, so the text reflects the
		// adapter's data and not what is laid out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void balanceInquiryShowsTheBalanceAndTheActivityPages() throws Exception {
		Activity inquiry = open(BalanceInquiryActivity.class);
		ViewGroup pages = (ViewGroup) inquiry.findViewById(R.id.festivalScrollLayout);
		// Three activity pages; clicking the first opens its web page in JsCallActivity.
		assertEquals(3, pages.getChildCount());
		pages.getChildAt(0).performClick();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(JsCallActivity.class.getName(), page.getComponent().getClassName());
		// The page URL gets the logged-in number and a time parameter appended.
		assertTrue(page.getStringExtra("url").startsWith("http://www.topics.example/beer.html?tel_num=" + TEL + "&time="));

		type(inquiry, R.id.editCardID, "1000004");
		click(inquiry, R.id.btnInauiry);
		Intent result = Screens.next(5000);
		assertEquals(ResultBalanceActivity.class.getName(), result.getComponent().getClassName());
		Activity shown = Screens.start(result);
		assertEquals("1000004", text(shown, R.id.txtCurCard));
		// Card 1000004 holds 60.00, and the result screen shows it with two decimals.
		assertEquals("60.00", text(shown, R.id.editBalance));

		type(inquiry, R.id.editCardID, "1000009");
		click(inquiry, R.id.btnInauiry);
		assertTrue(dialog("您输入的卡号不存在！如有疑问，请咨询客服中心,电话000-00000000"));
		type(inquiry, R.id.editCardID, "1000005"); // balance over 500
		click(inquiry, R.id.btnInauiry);
		assertTrue(dialog("非常抱歉，您输入的卡号未提供此服务。"));
		// Cleared because the next case expects the same message and would otherwise match the old
		// dialog.
		ShadowAlertDialog.reset();
		// Eleven digits exceed the int range, yet give the refusal rather than a crash.
		type(inquiry, R.id.editCardID, "12345678901");
		click(inquiry, R.id.btnInauiry);
		assertTrue(dialog("非常抱歉，您输入的卡号未提供此服务。"));
	}

	@Test
	public void inquiryBalanceOpensTheResultAfterThreeSeconds() throws Exception {
		MainActivity.cbVO = new com.pelriza.uxapp.bean.CardBindVO(); // a fresh start: no balance asked yet
		Activity inquiry = open(InquiryBalanceActivity.class);
		type(inquiry, R.id.editCardID, "1000004");
		click(inquiry, R.id.btnInquiryBalance);
		// At 2.9 s nothing has started and at 3.1 s the result has, so the result opens on a
		// three-second timer.
		shadowOf(inquiry.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(inquiry.getMainLooper()).idleFor(Duration.ofMillis(200));
		Activity result = Screens.start(shadowOf(app).getNextStartedActivity());
		assertTrue(result instanceof ResultBalanceActivity);
		// With a fresh CardBindVO no lookup time is known, so the field stays empty.
		assertEquals("", text(result, R.id.editLastTime));
	}

	@Test
	public void cardManageListsBindsAndUnbinds() throws Exception {
		Activity manage = open(CardManageActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.listBindCard);
		await(list, 2);
		assertEquals("卡号：10000001", text(row(list, 0), R.id.ItemCardId));
		assertEquals("余额：¥35.50", text(row(list, 0), R.id.ItemBalance));
		// Row 0 is card 10000001, and clicking it opens that card's debit records.
		list.performItemClick(row(list, 0), 0, 0); // a card with a card count of 1: its records
		Activity records = Screens.start(shadowOf(app).getNextStartedActivity());
		assertTrue(records instanceof DebitActivity);
		ListView debit = (ListView) records.findViewById(R.id.listDebit);
		await(debit, 2);
		assertEquals("收费：9.50元", text(row(debit, 1), R.id.ItemPaidIn));

		type(manage, R.id.editBindCardID, "1000004");
		click(manage, R.id.btnBindCard);
		assertTrue(dialog("卡绑定成功！"));
		await(list, 3);
		// After binding, the server's record of the card carries this number.
		assertTrue(StubServer.start().getCard(1000004).contains("\"tel_num\":\"" + TEL + "\""));

		// The button on a freshly built row still works, because getView attaches its listener;
		// the confirmation names the card.
		row(list, 0).findViewById(R.id.btnUnBindCard).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认需要解除卡号10000001泊车卡的绑定吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(dialog("卡解绑成功！"));
		await(list, 2);
		// Unbinding removes the number from the server's card record.
		assertFalse(StubServer.start().getCard(10000001).contains("tel_num"));
	}

	@Test
	public void cardManageResumedDuringTheBalanceLookupBindsTheLookedUpCard() throws Exception {
		// setup runs create, start and resume, so the screen is in the state a user would see.
		ActivityController<CardManageActivity> manage = Robolectric.buildActivity(CardManageActivity.class).setup();
		type(manage.get(), R.id.editBindCardID, "1000004");
		synchronized (StubServer.start()) { // the lookup is answered only after the resume cleared the field
			click(manage.get(), R.id.btnBindCard);
			Thread.sleep(300); // the lookup has read the field and waits for its answer
			// Pause and resume clear the card field while the lookup is still waiting for its
			// answer.
			manage.pause().resume();
		}
		// Binding still succeeds, so the bind uses the card number read before the resume and not
		// the now empty field.
		assertTrue(dialog("卡绑定成功！"));
		assertTrue(StubServer.start().getCard(1000004).contains("\"tel_num\":\"" + TEL + "\""));
	}

	@Test
	public void bindRefusals() throws Exception {
		Activity manage = open(CardManageActivity.class);
		// Each case pairs a typed card number with the refusal it must show.
		String[][] cases = { { "1000005", "非常抱歉，您输入的卡号未提供此服务。" }, // balance over 500
				{ "10000003", "非常抱歉，您输入的卡号未提供此服务。" }, // not a 7-digit card
				{ "12345678901", "非常抱歉，您输入的卡号未提供此服务。" }, // past the int range
				{ "1000009", "绑定卡卡号不存在！如有疑问，请咨询客服中心,电话000-00000000" },
				{ "", "请输入需要绑定的卡号！" } };
		for (String[] c : cases) {
			type(manage, R.id.editBindCardID, c[0]);
			click(manage, R.id.btnBindCard);
			assertTrue(c[0], dialog(c[1]));
			ShadowAlertDialog.reset();
		}
		// A refused card is left unbound on the server.
		assertFalse(StubServer.start().getCard(1000005).contains("tel_num"));
		// Resets so 1000004 is free again, binds it under another number, then tries the same card
		// as TEL.
		StubServer.start().reset();
		login("13900000000");
		manage = open(CardManageActivity.class);
		type(manage, R.id.editBindCardID, "1000004");
		click(manage, R.id.btnBindCard);
		assertTrue(dialog("卡绑定成功！"));
		login(TEL);
		manage = open(CardManageActivity.class);
		type(manage, R.id.editBindCardID, "1000004");
		click(manage, R.id.btnBindCard);
		assertTrue(dialog("该卡已绑定，不允许重复绑定！\n如果您是持卡人，请与客服中心联系,电话000-00000000"));
	}

	@Test
	public void creditAndDebitRecordsOfTheChosenCard() throws Exception {
		// The records screens read the chosen card from this static.
		MainActivity.CardId = 10000001;
		ListView credit = (ListView) open(CreditActivity.class).findViewById(R.id.listCredit);
		await(credit, 1);
		View r = row(credit, 0);
		assertEquals("充值：50.00元", text(r, R.id.ItemPaidIn));
		assertEquals("时间：2014-04-28 09:00", text(r, R.id.ItemTime));
		assertEquals("停车场：中央大街停车场", text(r, R.id.ItemParking));

		ListView debit = (ListView) open(DebitActivity.class).findViewById(R.id.listDebit);
		await(debit, 2);
		r = row(debit, 1);
		assertEquals("收费：9.50元", text(r, R.id.ItemPaidIn));
		assertEquals("余额：35.50元", text(r, R.id.ItemBalance));
		assertEquals("进时：2014-05-03 13:05", text(r, R.id.ItemIntime));
		assertEquals("出时：2014-05-03 17:40", text(r, R.id.ItemOuttime));

		MainActivity.CardId = 10000003; // not bound to this number
		open(DebitActivity.class);
		assertTrue(Screens.await(() -> "网络繁忙，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/** onCreate's fetch answers, then onResume's fails before the main thread handles the first. */
	@Test
	public void debitRecordsOfAnAnsweredFetchShowAlthoughALaterOneFails() throws Exception {
		MainActivity.CardId = 10000001;
		DebitActivity debit = Robolectric.buildActivity(DebitActivity.class).create().get();
		// Sleeps in 20 ms steps, up to 5 s, until the main looper holds a pending message, the
		// first fetch's answer.
		for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20); // until the first answer waits on the main thread
		}
		MainActivity.CardId = 10000003; // not bound to this number
		debit.onResume(); // directly: the controller would run the main looper first
		// Gives the second fetch time to fail before the looper runs anything.
		Thread.sleep(1000);
		// The rows of the first answer still appear, so the later failure does not drop them.
		await((ListView) debit.findViewById(R.id.listDebit), 2);
		assertEquals("网络繁忙，请稍后再试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackSendsTextAndVoice() throws Exception {
		Activity feedback = open(FeedbackActivity.class);
		type(feedback, R.id.editFeedback, "出口道闸太慢");
		click(feedback, R.id.btnSubmit);
		assertTrue(dialog("语音投诉建议已提交,我们会在第一时间联系您!"));
		// The server records the submitted text under the user's number.
		assertEquals("[出口道闸太慢]", StubServer.start().getFeedback(TEL).toString());
		ShadowAlertDialog.reset();

		// Switches the screen to voice input.
		click(feedback, R.id.btnAudio);
		View talk = feedback.findViewById(R.id.btnSubmitSound);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Holding for 1.2 s records enough audio to upload.
		Thread.sleep(1200);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(dialog("语音投诉建议已提交,我们会在第一时间联系您!"));
		String file = StubServer.start().getVoiceFiles(TEL).get(0);
		// The file name is the number, an underscore, 14 digits and .spx.
		assertTrue(file.matches(TEL + "_\\d{14}\\.spx"));
		// The recording reaches the server's upload path under /file/rec/ with content.
		assertTrue(StubServer.start().getUpload("/file/rec/" + file).length > 0);

		login("");
		click(feedback, R.id.btnSubmit);
		// Logged out, submitting opens the login screen instead of sending.
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedVoiceUploadIsNotReportedAsSent() throws Exception {
		View talk = open(FeedbackActivity.class).findViewById(R.id.btnSubmitSound);
		press(talk, MotionEvent.ACTION_DOWN);
		Thread.sleep(1200);
		StubServer.start().stop(); // the upload finds no server
		try {
			press(talk, MotionEvent.ACTION_UP);
			assertTrue(dialog("网络繁忙，请稍候再试!"));
		} finally {
			StubServer.start(); // back for the tests that follow
		}
	}

	@Test
	public void voiceButtonOutlivesNoNetworkAndStopsWithTheScreen() throws Exception {
		ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class).setup();
		FeedbackActivity feedback = screen.get();
		View talk = feedback.findViewById(R.id.btnSubmitSound);
		View text = feedback.findViewById(R.id.editFeedback); // disabled while recording
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager net = shadowOf(cm);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // wifi is off as well
		press(talk, MotionEvent.ACTION_DOWN);
		// Pressing with no network only toasts and starts no recording.
		assertEquals("请检查您的网络连接是否打开！", ShadowToast.getTextOfLatestToast());
		press(talk, MotionEvent.ACTION_UP);
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		press(talk, MotionEvent.ACTION_DOWN);
		// A real recording disables the text field.
		assertFalse(text.isEnabled());
		// The recorder is kept so its state can be checked after the button lets go of it.
		final SpeexRecorder lost = feedback.recorderInstance;
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // lost while recording
		press(talk, MotionEvent.ACTION_UP);
		// Releasing with the network lost still ends the recording and enables the text field
		// again.
		assertTrue(text.isEnabled());
		assertTrue(Screens.await(() -> !lost.isRecording(), 2000));
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		press(talk, MotionEvent.ACTION_DOWN);
		assertFalse(text.isEnabled());
		final SpeexRecorder open = feedback.recorderInstance;
		// Tearing down the screen mid-recording must stop the recorder it had started.
		screen.pause().stop().destroy();
		assertTrue(Screens.await(() -> !open.isRecording(), 2000));
		Screens.settle(100);
		int index = feedback.curIndex; // the volume animation has stopped too
		// After 1.1 s the volume frame index is unchanged, so the animation no longer advances.
		Screens.settle(1100);
		assertEquals(index, feedback.curIndex);
	}
}
