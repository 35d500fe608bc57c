package com.telmerio.player.util;

import java.security.MessageDigest;

/**
 * Hash helper.
 */
public class Encrypt {

	/**
	 * Lowercase 32-digit hex MD5 of the UTF-8 bytes, "" if hashing fails.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
