/*
 * Shows one parking card's number and account, taken from the intent, above a two-page ViewPager.
 * Page 0 holds ConsumeDetailFragment and page 1 holds ChargeDetailFragment. Two text labels act as
 * tabs: a tap moves the pager, a swipe fires onPageSelected, and both paths set the same pair of
 * backgrounds so the labels follow the visible page. The options menu is rebuilt on each prepare
 * from ConstUtils.ISLOGIN. Its items open the matching account screen, log out through exit, or
 * return to MainActivity.
 */
package com.pelriza.uxapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.evtazo.utils.ConstUtils;
import com.pelriza.uxapp.adapter.ParkingCardDetailListFragmentPageAdapter;
import com.pelriza.uxapp.fragment.ChargeDetailFragment;
import com.pelriza.uxapp.fragment.ConsumeDetailFragment;
import com.pelriza.uxapp.global.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ParkingCardDetailActivity extends BaseActivity {
	private Context mContext = this;

	private TextView tv_myorderdetail_cardno;

	private TextView tv_myorderdetail_account;

	private TextView tv_mycarddetail_consume;

	private TextView tv_mycarddetail_charge;

	/**
	 * Account text from the "account" extra; getStringExtra gives null when that extra is absent.
	 */
	private String account = "";

	/**
	 * Card number from the "cardno" extra; -1 is both the field default and the fallback when the
	 * extra is absent.
	 */
	private int cardno = -1;

	private ViewPager vp_mycarddetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers this activity with the shared BaseApplication instance before any other setup.
		BaseApplication.getInstance().addActivity(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_detail);

		View custView = View.inflate(mContext, R.layout.view_actionbar_head,
				null);
		TextView tv_actionbarHead = (TextView) custView
				.findViewById(R.id.view_actionbar_title);
		tv_actionbarHead.setText("泊卡详情");

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(custView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		Intent intent = this.getIntent();
		account = intent.getStringExtra("account");
		cardno = intent.getIntExtra("cardno", -1);

		tv_myorderdetail_cardno = (TextView) findViewById(R.id.tv_myorderdetail_cardno);
		// Appending "" turns the int into text; a missing extra shows as "-1".
		tv_myorderdetail_cardno.setText(cardno + "");

		tv_myorderdetail_account = (TextView) findViewById(R.id.tv_myorderdetail_account);
		// String concatenation turns a null account into the text "null" instead of throwing.
		tv_myorderdetail_account.setText(account + "");

		// initTextView must run first, because the pager's page listener writes to the two label
		// fields it assigns.
		initTextView();
		initViewPage();
	}

	private void initViewPage() {
		vp_mycarddetail = (ViewPager) findViewById(R.id.vp_mycarddetail);

		// List order sets the page index: consume at 0 and charge at 1, matching the indices given
		// to TextViewOnClickListener.
		List<Fragment> fragments = new ArrayList<Fragment>();

		ConsumeDetailFragment consumeFragment = new ConsumeDetailFragment();
		Bundle consumeBundle = new Bundle();
		consumeBundle.putInt("pcid", cardno);
		consumeFragment.setArguments(consumeBundle);
		
		ChargeDetailFragment chargeFragment = new ChargeDetailFragment();
		Bundle chargeBundle = new Bundle();
		chargeBundle.putInt("pcid", cardno);
		chargeFragment.setArguments(consumeBundle);
		
		fragments.add(consumeFragment);
		fragments.add(chargeFragment);

		ParkingCardDetailListFragmentPageAdapter adapter = new ParkingCardDetailListFragmentPageAdapter(
				getSupportFragmentManager(), fragments);

		vp_mycarddetail.setAdapter(adapter);
		vp_mycarddetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				switch (index) {
				case 0:
					tv_mycarddetail_charge
							.setBackgroundResource(R.drawable.little_bt_bg_blue);
					tv_mycarddetail_consume
							.setBackgroundResource(R.drawable.little_bt_bg_ac);
					break;
				case 1:
					tv_mycarddetail_consume
							.setBackgroundResource(R.drawable.little_bt_bg_blue);
					tv_mycarddetail_charge
							.setBackgroundResource(R.drawable.little_bt_bg_ac);
					break;
				default:
					break;
				}
			}

			// Scroll progress and scroll state are not used; only the settled page matters.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initTextView() {
		tv_mycarddetail_consume = (TextView) findViewById(R.id.tv_mycarddetail_consume);
		tv_mycarddetail_consume
				.setOnClickListener(new TextViewOnClickListener(0));
		tv_mycarddetail_charge = (TextView) findViewById(R.id.tv_mycarddetail_charge);
		// Starting state for page 0: the charge label is set blue, and the consume label keeps the
		// background the layout gives it.
		tv_mycarddetail_charge
				.setBackgroundResource(R.drawable.little_bt_bg_blue);
		tv_mycarddetail_charge
				.setOnClickListener(new TextViewOnClickListener(1));
	}

	/**
	 * Click handler for a tab label; index is the pager page the label stands for, 0 for consume
	 * and 1 for charge.
	 */
	private class TextViewOnClickListener implements View.OnClickListener {

		private int index = -1;

		public TextViewOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			// Backgrounds are set here as well as in onPageSelected, so tapping the label of the
			// page already shown still applies them.
			switch (view.getId()) {
			case R.id.tv_mycarddetail_consume:
				tv_mycarddetail_charge
						.setBackgroundResource(R.drawable.little_bt_bg_blue);
				tv_mycarddetail_consume
						.setBackgroundResource(R.drawable.little_bt_bg_ac);
				break;
			case R.id.tv_mycarddetail_charge:
				tv_mycarddetail_consume
						.setBackgroundResource(R.drawable.little_bt_bg_blue);
				tv_mycarddetail_charge
						.setBackgroundResource(R.drawable.little_bt_bg_ac);
				break;
			default:
				break;
			}
			// Moves the pager; a page change then calls onPageSelected, which sets the same
			// backgrounds again.
			vp_mycarddetail.setCurrentItem(index);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Cleared and rebuilt on every prepare so the menu follows ConstUtils.ISLOGIN; without
		// clear() the items would pile up.
		menu.clear();
		SubMenu listMenu = menu.addSubMenu("列表");
		MenuItem subListMenuItem;

		if (ConstUtils.ISLOGIN) {
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER, 1, "个人中心");
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD, 2, "修改密码");
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO, 3, "关于优行");
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT, 4, "退出登录");

			// getItem() returns the submenu's own action-bar entry; it is always shown, with a
			// person icon when logged in and a list icon otherwise.
			subListMenuItem = listMenu.getItem();
			subListMenuItem.setIcon(R.drawable.ic_menu_person);
			subListMenuItem
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT, 1, "登录");
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT, 2, "注册");

			subListMenuItem = listMenu.getItem();
			subListMenuItem.setIcon(R.drawable.ic_menu_list);
			subListMenuItem
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();

		// Ids match those added in onPrepareOptionsMenu; here login and register open without a
		// loginFrom extra.
		switch (item.getItemId()) {
		case ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT:
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT:
			intent.setClass(mContext, RegisteActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER:
			intent.setClass(mContext, PersonalInfoActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD:
			intent.setClass(mContext, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO:
			intent.setClass(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT:
			exit(this);

			break;
		// The up button clears any screens above an existing MainActivity, then finishes this one.
		case android.R.id.home:
			intent.setClass(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			break;
		}
		// Returns true for every id, handled or not.
		return true;
	}

}
