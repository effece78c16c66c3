package com.garvotro.lib.utils;

public class StringUtil {

	/**
	 * null or "" is empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
