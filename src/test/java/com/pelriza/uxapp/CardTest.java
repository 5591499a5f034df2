/*
 * Exercises the parking-card screens against the stub server: listing bound cards, binding,
 * unbinding, card details and the balance query. login() checks the credentials with the server
 * and then sets the static session. cardList() fetches the bound cards on the test thread and
 * passes them as the CardBindVO extra. row() waits for a list's adapter and builds a fresh view
 * for one position. submit() clears the toast history so that the text it returns comes from its
 * own click.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtazo.utils.ConstUtils;
import com.pelriza.uxapp.authmanage.engine.AuthManage;
import com.pelriza.uxapp.cardmanage.engine.CardManage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.start().reset();
		ConstUtils.ISLOGIN = false;
		ConstUtils.USERTEL = "";
	}

	/** Logs in against the stub and keeps the session as LoginActivity does. */
	private static void login(String tel) {
		assertEquals(0, AuthManage.appLogin(tel, "123456"));
		ConstUtils.ISLOGIN = true;
		ConstUtils.USERTEL = tel;
		ConstUtils.PASSWORD = "123456";
	}

	/** The card list as the home screen and the login open it. */
	private Activity cardList() throws Exception {
		// getBindCardList runs synchronously here, so the screen starts with its data already in
		// the intent.
		return Screens.start(new Intent(app, ParkingCardListActivity.class)
				.putExtra("CardBindVO", CardManage.getBindCardList(ConstUtils.USERTEL)));
	}

	private static View row(Activity a, int list, int pos) throws Exception {
		final ListView lv = (ListView) a.findViewById(list);
		// Lists are filled asynchronously, so row() waits up to 5 s for the adapter; getView with
		// a null convertView then inflates a new row.
		assertTrue(Screens.await(() -> lv.getAdapter() != null, 5000));
		return lv.getAdapter().getView(pos, null, lv);
	}

	private static int count(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The row's background colour without its alpha. */
	private static int rgb(View row) {
		// For example, 0x80DDDDDD & 0xFFFFFF gives 0xDDDDDD; a background that is not a
		// ColorDrawable throws ClassCastException.
		return ((ColorDrawable) row.getBackground()).getColor() & 0xFFFFFF;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Types value into field, presses button and returns the toast it leads to. */
	private static String submit(Activity a, int field, int button, String value) throws Exception {
		// After the reset, shownToastCount counts only toasts from this click; if none appears
		// within 5 s, the await result is ignored and the latest toast is returned as it is.
		ShadowToast.reset();
		((EditText) a.findViewById(field)).setText(value);
		a.findViewById(button).performClick();
		Screens.await(() -> ShadowToast.shownToastCount() > 0, 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void homeCardButtonWhenLoggedInListsBoundCards() throws Exception {
		login("13800000000");
		Screens.start(new Intent(app, MainActivity.class)).findViewById(R.id.click_footbar_card_manage).performClick();
		Activity list = Screens.start(Screens.next(5000));
		assertTrue(list instanceof ParkingCardListActivity);
		assertEquals(2, count(list, R.id.lv_myparkingcard_list));
		View row = row(list, R.id.lv_myparkingcard_list, 1);
		assertEquals("10000002", text(row, R.id.tv_myparkingcard_item_cardno));
		assertEquals("88.00", text(row, R.id.tv_myparkingcard_item_account));
		// rows alternate light grey and white (faint)
		assertEquals(0xDDDDDD, rgb(row(list, R.id.lv_myparkingcard_list, 0)));
		assertEquals(0xFFFFFF, rgb(row));
	}

	@Test
	public void bindingACardFromTheListShowsItThere() throws Exception {
		login("13800000000");
		cardList().findViewById(R.id.bt_myparkingcard_newparkcard).performClick();
		Activity add = Screens.start(Screens.next(1000));
		((EditText) add.findViewById(R.id.et_addnewcard_cardno)).setText("10000003");
		add.findViewById(R.id.bt_addnewcard_confirm).performClick();
		Activity list = Screens.start(Screens.next(5000));
		// The new card 10000003 becomes the third row, and the stub records the caller's number on
		// it.
		assertEquals(3, count(list, R.id.lv_myparkingcard_list));
		assertEquals("10000003", text(row(list, R.id.lv_myparkingcard_list, 2), R.id.tv_myparkingcard_item_cardno));
		assertEquals("13800000000", new JSONObject(StubServer.start().getCard(10000003)).getString("tel_num"));
	}

	@Test
	public void withNoCardsTheListSaysSoAndBindRefusesEmptyShortUnknownAndBoundCards() throws Exception {
		login("13900000000");
		Activity list = cardList();
		assertEquals(View.VISIBLE, list.findViewById(R.id.view_noDataTip).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.lv_myparkingcard_list).getVisibility());
		list.findViewById(R.id.bt_myparkingcard_newparkcard).performClick();
		Activity add = Screens.start(Screens.next(1000));
		int field = R.id.et_addnewcard_cardno, ok = R.id.bt_addnewcard_confirm;
		// Blank input counts as empty, seven digits are too short, unknown eight- and eleven-digit
		// numbers are refused, and a card bound to another user stays with that user; none of
		// these starts a screen.
		assertEquals("您的泊车卡不能为空", submit(add, field, ok, "  "));
		assertEquals("绑定的卡必须是8位以上的卡号", submit(add, field, ok, "1000004"));
		assertEquals("不存在此卡", submit(add, field, ok, "10000009"));
		assertEquals("不存在此卡", submit(add, field, ok, "12345678901"));
		assertEquals("该卡已经被绑定", submit(add, field, ok, "10000001"));
		assertNull(Screens.next(200));
		assertEquals("13800000000", new JSONObject(StubServer.start().getCard(10000001)).getString("tel_num"));
	}

	@Test
	public void unbindingFromTheListRemovesTheCard() throws Exception {
		login("13800000000");
		Activity list = cardList();
		row(list, R.id.lv_myparkingcard_list, 0).findViewById(R.id.ib_myparkingcard_item_delete).performClick();
		// Position 1 must still bind while the confirmation dialog is open.
		row(list, R.id.lv_myparkingcard_list, 1); // a row bound while the dialog is up
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the unbind request time to finish before the toast and the list are checked.
		Screens.settle(100);
		assertEquals("解绑成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(list, R.id.lv_myparkingcard_list));
		assertEquals("10000002", text(row(list, R.id.lv_myparkingcard_list, 0), R.id.tv_myparkingcard_item_cardno));
		assertFalse(new JSONObject(StubServer.start().getCard(10000001)).has("tel_num"));
	}

	@Test
	public void listOpenedWithoutItsCardsStillOpensTheAddScreen() throws Exception {
		login("13800000000");
		// Without the CardBindVO extra, the list reports the failed fetch but its add button still
		// opens the add screen.
		Activity list = Screens.start(new Intent(app, ParkingCardListActivity.class));
		assertEquals("获取绑定卡信息失败", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.bt_myparkingcard_newparkcard).performClick();
		assertEquals(NewParkingCardActivity.class.getName(), Screens.next(1000).getComponent().getClassName());
	}

	@Test
	public void closingCardDetailWhileItsRecordsLoadTakesTheLoadingDialogsAlong() throws Exception {
		login("13800000000");
		Intent intent = new Intent(app, ParkingCardDetailActivity.class).putExtra("cardno", 10000002);
		// Holding the server's monitor stalls the loads, so the screen is destroyed while they are
		// pending. Every dialog it showed must already be dismissed by then.
		synchronized (StubServer.start()) { // the stub answers no query until the screen is closed
			Robolectric.buildActivity(ParkingCardDetailActivity.class, intent).setup().pause().stop().destroy();
			assertFalse(ShadowDialog.getShownDialogs().isEmpty());
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				assertFalse(d.isShowing());
			}
		}
		// Lets the stalled requests finish after the lock is released, outside the assertions.
		Screens.settle(300);
	}

	@Test
	public void cardDetailShowsConsumptionAndChargeRecordsOfThatCard() throws Exception {
		login("13800000000");
		row(cardList(), R.id.lv_myparkingcard_list, 1).findViewById(R.id.bt_myparkingcard_item_detail).performClick();
		Activity detail = Screens.start(Screens.next(1000));
		assertEquals("10000002", text(detail, R.id.tv_myorderdetail_cardno));
		assertEquals("88.00", text(detail, R.id.tv_myorderdetail_account));
		View consume = row(detail, R.id.lv_mycarddetail_fragment_consume, 0);
		assertEquals(1, count(detail, R.id.lv_mycarddetail_fragment_consume));
		assertEquals("索菲亚教堂停车场", text(consume, R.id.tv_myorderdetai_consumeitem_name));
		assertEquals("12.00", text(consume, R.id.tv_myorderdetai_consumeitem_fee));
		assertEquals("2014-04-22 09:30:00", text(consume, R.id.tv_myorderdetai_consumeitem_intime));
		assertEquals("2014-04-22 18:00:00", text(consume, R.id.tv_myorderdetai_consumeitem_outtime));
		assertEquals(0xDDDDDD, rgb(consume));
		// Tapping the charge tab shows the charge list, whose first row is also light grey.
		detail.findViewById(R.id.tv_mycarddetail_charge).performClick();
		View charge = row(detail, R.id.lv_mycarddetail_fragment_charge, 0);
		assertEquals(1, count(detail, R.id.lv_mycarddetail_fragment_charge));
		assertEquals("100.00", text(charge, R.id.tv_myorderdetai_chargeitem_fee));
		assertEquals("2014-04-20 11:15:30", text(charge, R.id.tv_myorderdetai_chargeitem_intime));
		assertEquals(0xDDDDDD, rgb(charge));
	}

	@Test
	public void homeCardButtonWhenLoggedOutQueriesACardBalance() throws Exception {
		// Without a session, the card button opens the balance query instead of the list.
		Screens.start(new Intent(app, MainActivity.class)).findViewById(R.id.click_footbar_card_manage).performClick();
		final Activity query = Screens.start(Screens.next(1000));
		assertTrue(query instanceof ParkingQueryActivity);
		((EditText) query.findViewById(R.id.et_parkingquery_cardno)).setText("10000001");
		query.findViewById(R.id.bt_parkingquery_query).performClick();
		// The balance arrives asynchronously, so the text is polled for up to 5 s.
		assertTrue(Screens.await(() -> "35.50".equals(text(query, R.id.tv_parkingquery_cardaccount)), 5000));
	}

	@Test
	public void balanceQueryOfAnUnknownCardSaysSo() throws Exception {
		Activity query = Screens.start(new Intent(app, ParkingQueryActivity.class));
		int field = R.id.et_parkingquery_cardno, ok = R.id.bt_parkingquery_query;
		assertEquals("不存在此卡", submit(query, field, ok, "10000009"));
		// An unknown eight-digit card leaves the placeholder text in place, while eleven digits
		// and blank input each give their own message.
		assertEquals("在这里显示查询结果", text(query, R.id.tv_parkingquery_cardaccount));
		assertEquals("对不起，您要查询的卡不存在", submit(query, field, ok, "99999999999"));
		assertEquals("卡号不能为空，请输入您要查询的卡号!", submit(query, field, ok, " "));
	}
}
