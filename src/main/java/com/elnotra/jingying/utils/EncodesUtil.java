package com.elnotra.jingying.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodesUtil {

	/**
	 * 密码摘要：UTF-8文本的SHA-1，小写十六进制
	 */
	public static String entryptPassword(String plainPassword) {
		return hexSHA1(plainPassword);
	}

	public static String hexSHA1(String input) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(input.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
