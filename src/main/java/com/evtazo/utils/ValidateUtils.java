/*
 * Static checks on form input strings; each single-value check returns false for null instead of
 * throwing.
 */
package com.evtazo.utils;

import android.text.TextUtils;

public class ValidateUtils {

	/**
	 * True when every argument is non-empty (callers run their checks in the true branch
	 * and show "不能为空" otherwise).
	 */
	public static boolean isNoneEmpty(String... values) {
		// Called with no arguments, this returns true.
		for (String value : values) {
			if (TextUtils.isEmpty(value)) {
				return false;
			}
		}
		return true;
	}

	/** An 11-digit mobile number. */
	public static boolean isCellphone(String tel) {
		return tel != null && tel.matches("\\d{11}");
	}

	/** At least 6 characters. */
	public static boolean IsPassword(String password) {
		return password != null && password.length() >= 6;
	}

	public static boolean isMatch(String first, String second) {
		// A null first argument always gives false, even when the second is also null.
		return first != null && first.equals(second);
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 5 to 11 digits, not starting with 0. */
	public static boolean isQQ(String qq) {
		return qq != null && qq.matches("[1-9]\\d{4,10}");
	}
}
