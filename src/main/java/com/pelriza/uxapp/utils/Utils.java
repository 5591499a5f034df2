/*
 * Small shared helpers: a CRC-16 checksum over a byte array and the current time as text through
 * FormatUtils.
 */
package com.pelriza.uxapp.utils;

import java.util.Date;

import com.evtazo.utils.FormatUtils;

public class Utils {

	/**
	 * CRC-16/MODBUS: reflected polynomial 0xA001, initial value 0xFFFF, no final xor.
	 */
	public static int crc16(byte[] bytes) {
		// Empty input skips the loop and returns the initial 0xFFFF; crc never exceeds 16 bits
		// because it only shifts right or xors with 0xA001.
		int crc = 0xFFFF;
		for (byte b : bytes) {
			// Masking with 0xFF keeps negative bytes from sign-extending into the high bits.
			crc ^= (b & 0xFF);
			for (int i = 0; i < 8; i++) {
				if ((crc & 1) != 0) {
					crc = (crc >> 1) ^ 0xA001;
				} else {
					crc >>= 1;
				}
			}
		}
		return crc;
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getDate() {
		return FormatUtils.getDateFormat(new Date());
	}
}
