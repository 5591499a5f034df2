/*
 * Walks the older profile and car screens through real navigation against a reset StubServer, with
 * a logged-in session put into MainActivity's statics. Screens started by a click are picked up
 * with Screens.next and built by hand. Results from forms are handed back with receiveResult,
 * because no system delivers them. The server's stored user is then checked for what the screens
 * sent.
 */
package com.pelriza.uxapp.selfcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriza.uxapp.MainActivity;
import com.pelriza.uxapp.R;
import com.pelriza.uxapp.SelfCenterActivity;
import com.pelriza.uxapp.Screens;
import com.pelriza.uxapp.network.Network;

import org.json.JSONObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older self centre, with the session the old login leaves in MainActivity's statics. */
@RunWith(RobolectricTestRunner.class)
public class SelfCenterTest {

	@Before
	public void setUp() {
		StubServer.start().reset();
		// The screens read the phone number and login flag from these statics, so they must be set
		// before any screen is built.
		MainActivity.TELNUM = "13800000000";
		MainActivity.isLogin = "1";
	}

	@After
	public void tearDown() { // the statics' defaults, for the test classes that follow in this JVM
		MainActivity.TELNUM = "";
		MainActivity.isLogin = "0";
		MainActivity.PLATENUM = null;
	}

	/** The profile screen once its car list (title, cars, add button) is drawn. */
	private static Activity selfInfo(Activity screen) throws Exception {
		final LinearLayout cars = (LinearLayout) screen.findViewById(R.id.carNumberLayout);
		// The car list counts as drawn only when its last child is the add Button and the loading
		// view is gone; this allows up to 5 s for the background load to post back.
		assertTrue(Screens.await(() -> cars.getChildCount() > 0 && cars.getChildAt(cars.getChildCount() - 1) instanceof Button
				&& screen.findViewById(R.id.siLoadingView).getVisibility() == View.GONE, 5000));
		return screen;
	}

	/** The car row showing plate in the profile screen, or null. */
	private static View carRow(Activity selfInfo, String plate) {
		LinearLayout cars = (LinearLayout) selfInfo.findViewById(R.id.carNumberLayout);
		for (int i = 0; i < cars.getChildCount(); i++) {
			// Rows without a btnMiddles, such as the title row, give null here and are skipped.
			Button number = (Button) cars.getChildAt(i).findViewById(R.id.btnMiddles);
			if (number != null && number.getText().toString().equals(plate)) {
				return cars.getChildAt(i);
			}
		}
		return null;
	}

	/** Clicks the list entry showing text on a type screen and starts the screen it opens. */
	private static Activity pick(Activity screen, int listId, String text) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// getView with a null convertView inflates a fresh row, which must be a TextView for
			// the text to match.
			if (((TextView) adapter.getView(i, null, list)).getText().toString().equals(text)) {
				list.performItemClick(null, i, adapter.getItemId(i));
				// The item click starts the next screen through startActivity; next picks up that
				// intent within 5 s, and start builds the screen.
				return Screens.start(Screens.next(5000));
			}
		}
		// A missing entry fails with its text rather than a null further on.
		throw new AssertionError("no " + text);
	}

	/** Fills in the field form the screen opened and saves it; returns the form once it finished. */
	private static Activity saveForm(String value) throws Exception {
		// The form is built apart from the screen that asked for it, so callers must pass its
		// result back themselves with receiveResult.
		final Activity form = Screens.start(Screens.next(1000));
		((EditText) form.findViewById(R.id.editMiValue)).setText(value);
		form.findViewById(R.id.btnMiSave).performClick();
		// Saving goes through a worker, and finishing is the sign it is done; up to 5 s is
		// allowed.
		assertTrue(Screens.await(form::isFinishing, 5000));
		return form;
	}

	@Test
	public void addsACarWithATypeChosenInThreeStepsAndListsIt() throws Exception {
		Activity info = selfInfo(Screens.start(new Intent(RuntimeEnvironment.getApplication(), SelfInfoActivity.class)));
		LinearLayout cars = (LinearLayout) info.findViewById(R.id.carNumberLayout);
		// The last child is the add button.
		cars.getChildAt(cars.getChildCount() - 1).performClick();
		Activity addCar = Screens.start(Screens.next(1000));

		addCar.findViewById(R.id.btnAddCarNum).performClick();
		// The peek leaves the queue alone, so saveForm's Screens.next still finds this form's
		// intent. The peeked intent carries the request code that receiveResult needs.
		Intent plateForm = shadowOf(addCar).peekNextStartedActivityForResult().intent;
		Activity form = saveForm("黑B54321");
		shadowOf(addCar).receiveResult(plateForm, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals("车牌号:黑B54321", ((Button) addCar.findViewById(R.id.btnAddCarNum)).getText().toString());

		addCar.findViewById(R.id.btnAddCarRegister).performClick();
		Intent dateForm = shadowOf(addCar).peekNextStartedActivityForResult().intent;
		Activity time = Screens.start(Screens.next(1000));
		((DatePicker) time.findViewById(R.id.dpTmDate)).updateDate(2013, 2, 5);
		time.findViewById(R.id.btnTmOk).performClick();
		assertTrue(Screens.await(time::isFinishing, 5000));
		shadowOf(addCar).receiveResult(dateForm, Activity.RESULT_OK, shadowOf(time).getResultIntent());

		addCar.findViewById(R.id.btnAddCarType).performClick();
		Activity brands = Screens.start(Screens.next(1000));
		// Brand and sub-brand share the listCarBrand id on successive screens: 宝马 leads to 华晨宝马,
		// which opens the style screen.
		Activity style = pick(pick(brands, R.id.listCarBrand, "宝马"), R.id.listCarBrand, "华晨宝马");
		// Choosing a style must finish the style screen and open the profile, which must now list
		// the new car.
		Activity listed = pick(style, R.id.listStyle, "宝马5系");
		assertTrue(style.isFinishing());

		info = selfInfo(listed);
		carRow(info, "黑B54321").findViewById(R.id.btnMiddles).performClick();
		Activity edit = Screens.start(Screens.next(1000));
		assertEquals("车型:宝马5系", ((Button) edit.findViewById(R.id.btnAddCarType)).getText().toString());
		assertEquals("购车日期:2013-03-05", ((Button) edit.findViewById(R.id.btnAddCarRegister)).getText().toString());
	}

	@Test
	public void benzIsAmongTheBrandsAndLeadsToItsModels() throws Exception {
		Activity brands = Screens.start(new Intent(RuntimeEnvironment.getApplication(), CarTypeActivity.class));
		Activity style = pick(pick(brands, R.id.listCarBrand, "奔驰"), R.id.listCarBrand, "北京奔驰");
		assertEquals(3, ((ListView) style.findViewById(R.id.listStyle)).getAdapter().getCount());
	}

	@Test
	public void refusesASixthCar() throws Exception {
		for (int i = 2; i <= 5; i++) {
			// With the account's existing car, these four plates 黑A00002 to 黑A00005 make five,
			// sent through Network before the screen loads.
			new Network().getSocketData("203.0.113.10", 20000, 436, new JSONObject().put("tel_num", MainActivity.TELNUM)
					.put("plate_num", "黑A0000" + i).put("action", 10).put("value", "黑A0000" + i));
		}
		Activity info = selfInfo(Screens.start(new Intent(RuntimeEnvironment.getApplication(), SelfInfoActivity.class)));
		LinearLayout cars = (LinearLayout) info.findViewById(R.id.carNumberLayout);
		assertEquals(7, cars.getChildCount()); // title, five cars, add button
		cars.getChildAt(6).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您所添车辆已超过5辆"));
		// The refusal shows only a dialog; no screen may start within 300 ms.
		assertNull(Screens.next(300));
	}

	@Test
	public void deletesACarAfterConfirming() throws Exception {
		Activity info = selfInfo(Screens.start(new Intent(RuntimeEnvironment.getApplication(), SelfInfoActivity.class)));
		carRow(info, "黑A12345").findViewById(R.id.btnDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认需要删除车牌号[黑A12345]车辆信息吗？ ", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row disappears only after the delete round trip posts back; the server check then
		// confirms the plate is gone there too.
		assertTrue(Screens.await(() -> carRow(info, "黑A12345") == null, 5000));
		assertFalse(StubServer.start().getUser("13800000000").contains("黑A12345"));
	}

	@Test
	public void updatesAProfileField() throws Exception {
		Activity centre = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SelfCenterActivity.class));
		centre.findViewById(R.id.btnSelfInfo).performClick();
		// Built by hand rather than through Screens.start so its controller can be paused and
		// resumed below.
		ActivityController<SelfInfoActivity> screen = Robolectric.buildActivity(SelfInfoActivity.class, Screens.next(1000)).setup();
		final Activity info = selfInfo(screen.get());
		info.findViewById(R.id.btnEditEmail).performClick();
		saveForm("zs@mail.example");
		// Cycling through onPause and onResume is what must make the screen show the saved email.
		screen.pause().resume();
		assertTrue(Screens.await(() -> ((Button) info.findViewById(R.id.btnEditEmail)).getText().toString()
				.equals("邮箱 : zs@mail.example"), 5000));
		// the workers of all these loads have ended
		assertTrue(Screens.await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> Arrays.toString(t.getStackTrace()).contains(SelfInfoActivity.class.getName() + "$")), 2000));
	}

	@Test
	public void sexConfirmedWithoutATapSendsTheShownOne() throws Exception {
		Activity info = selfInfo(Screens.start(new Intent(RuntimeEnvironment.getApplication(), SelfInfoActivity.class)));
		// The sex is changed on the server behind the screen's back, so what the dialog shows and
		// what the server holds differ.
		new Network().getSocketData("203.0.113.10", 20000, 432, new JSONObject().put("tel_num", MainActivity.TELNUM)
				.put("action", 1).put("value", "女")); // changed elsewhere; the screen still shows 男
		info.findViewById(R.id.btnEditSex).performClick();
		// Confirming without picking must send the shown 男 and overwrite the server's 女.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.await(() -> StubServer.start().getUser("13800000000").contains("\"sex\":\"男\""), 5000));
	}
}
