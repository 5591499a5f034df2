/*
 * Stores and checks phone-number accounts in tb_users, keeping passwords only as salted PBKDF2
 * strings. The private hash helper defines the one format every method agrees on. Writers store
 * hash(p, null) with a fresh salt, and validateLogin takes the salt back out of the stored value
 * to recompute the hash and compare.
 */
package com.evtazo.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 主要处理用户表中的数据
 *
 */
public class UsersDao {

	/** 密码加盐的PBKDF2哈希，形如 "盐:哈希"；salt 为 null 时新取一个随机盐 */
	private static String hash(String password, String salt) {
		// Output is "salt:key", both parts lowercase hex from BigInteger, which drops leading
		// zeros. Neither part can contain ':', so splitting at the colon recovers the salt.
		// Derivation uses 10000 iterations and a 160-bit key. Any checked failure becomes
		// IllegalStateException.
		try {
			if (salt == null) {
				byte[] random = new byte[16];
				new SecureRandom().nextBytes(random);
				salt = new BigInteger(1, random).toString(16);
			}
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"), 10000, 160)).getEncoded();
			return salt + ":" + new BigInteger(1, key).toString(16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 保存登录信息
	 * @param db
	 * @param usertel
	 * @param password
	 * @return 新记录的u_id，失败返回-1
	 */
	public static int saveLoginInfo(SQLiteDatabase db, String usertel, String password) {
		int newLoginId = -1;
		String addNewLogin = "insert into tb_users(u_tel,u_password) values(?,?)";
		db.execSQL(addNewLogin, new Object[] { String.valueOf(usertel), hash(String.valueOf(password), null) });
		String newLoginId_str = "";
		// max(u_id) picks the newest row for a repeated phone number. The aggregate always returns
		// one row, and its value is null when nothing matched. TextUtils.isEmpty treats null as
		// empty, so the method then returns -1.
		String newLoginQuerySql = "select max(u_id) from tb_users where u_tel = ?";
		Cursor cursor = db.rawQuery(newLoginQuerySql, new String[] { String.valueOf(usertel) });
		while (cursor.moveToNext()) {
			newLoginId_str = cursor.getString(0);
		}
		cursor.close();
		if (!TextUtils.isEmpty(newLoginId_str) && newLoginId_str != null) {
			newLoginId = Integer.parseInt(newLoginId_str);
		}
		return newLoginId;
	}
	
	/**
	 * 验证用户登录名和密码是否匹配
	 * @param db
	 * @param login_username
	 * @param login_password
	 * @return 匹配时返回用户u_id，否则返回-1
	 */
	public static int validateLogin(SQLiteDatabase db, String login_username, String login_password) {
		int uid = -1;
		String pass = "";
		String loginValidateSql = "select u_id,u_password from tb_users where u_tel = ?";
		Cursor cursor = db.rawQuery(loginValidateSql, new String[] { String.valueOf(login_username) });
		// With duplicate phone numbers, the last row read supplies both the id and the stored
		// hash.
		while(cursor.moveToNext()) {
			uid = cursor.getInt(cursor.getColumnIndex("u_id"));
			pass = cursor.getString(cursor.getColumnIndex("u_password"));
		}
		cursor.close();
		// A missing user leaves pass empty and gives -1. Otherwise the input is hashed with the
		// stored salt: stored "a1f:9c…" is re-hashed with salt "a1f", and uid is kept only if the
		// full strings are identical.
		if(pass.isEmpty() || !hash(login_password, pass.split(":")[0]).equals(pass)) {
			uid = -1;
		}
		return uid;
	}
	
	/**
	 * 验证用户是否已存在
	 * @param db
	 * @param login_username
	 * @param login_password
	 * @return 用户是否存在
	 */
	public static boolean validateIsExist(SQLiteDatabase db, String login_username, String login_password) {
		boolean isExist = false;
		String returnPassword = "";
		String passwordIsMatchSql = "select u_password from tb_users where u_tel = ?";
		Cursor cursor = db.rawQuery(passwordIsMatchSql, new String[] { String.valueOf(login_username) });
		// The user counts as existing only when the first row for the phone number has a non-empty
		// stored password.
		if(cursor.moveToNext()) {
			returnPassword = cursor.getString(cursor.getColumnIndex("u_password"));
		}
		cursor.close();
		if(!TextUtils.isEmpty(returnPassword)) {
			isExist = true;
		}
		return isExist;
	}
	
	
	
	/**
	 * 通过uid 修改密码
	 * @param db
	 * @param newPassword
	 * @param uid
	 * @return 是否修改密码成功
	 */
	public static boolean modifyPassword(SQLiteDatabase db, String newPassword, int uid) {
		boolean isModified = false;
		try {
			// execSQL reports no affected-row count, so true means only that no SQLException was
			// thrown, even when no row has this uid.
			String updatePasswordSql = "update tb_users set u_password = ? where u_id = " + uid;
			db.execSQL(updatePasswordSql, new Object[] { hash(String.valueOf(newPassword), null) });
			isModified = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isModified;
	}
	
	
	public static int forgetPassword(SQLiteDatabase db, String login_username, String password) {
		int uid = -1;
		String loginValidateSql = "select u_id from tb_users where u_tel = ?";
		Cursor cursor = db.rawQuery(loginValidateSql, new String[] { String.valueOf(login_username) });
		while(cursor.moveToNext()) {
			uid = cursor.getInt(cursor.getColumnIndex("u_id"));
		}
		cursor.close();
		// A uid of 0 or the -1 default skips the update. Otherwise every row with this phone
		// number gets the same new salted hash.
		if(uid > 0) {
			//忘记密码的时候：手机号登录，直接更改密码即可
			String updatePasswordSql = "update tb_users set u_password = ? where u_tel = ?";
			db.execSQL(updatePasswordSql, new Object[] { hash(String.valueOf(password), null), String.valueOf(login_username) });
		}
		return uid;
	}


}
