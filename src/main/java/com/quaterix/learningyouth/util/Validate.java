/*
 * Checks contact input against fixed patterns for cellphone numbers, email addresses and QQ
 * numbers. A null input gives false.
 */
package com.quaterix.learningyouth.util;

import java.util.regex.Pattern;

/**
 * 联系方式格式校验
 */
public class Validate {

	// 手机号：1 开头的 11 位，第二位 3、4、5、7、8
	private static final Pattern CELLPHONE = Pattern.compile("^1[34578]\\d{9}$");

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

	// QQ号：非 0 开头的 5 到 11 位数字
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");

	/**
	 * matches() must cover the whole string, so "138001380001" (12 digits) fails.
	 */
	public static boolean isCellphone(String str) {
		return str != null && CELLPHONE.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	public static boolean isQQ(String str) {
		return str != null && QQ.matcher(str).matches();
	}
}
