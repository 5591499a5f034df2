/*
 * Static hashing helper. Masking each byte with 0xFF before %02x turns a negative byte such as -1
 * into ff rather than a sign-extended value.
 */
package com.pelriza.uxapp.security;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * MD5 of the UTF-8 bytes of s as 32 lower-case hex characters ("" if the digest fails).
	 */
	public static String getMD5String(String s) {
		StringBuilder sb = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
