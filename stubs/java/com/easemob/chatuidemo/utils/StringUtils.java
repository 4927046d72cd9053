// Stand-in for the Easemob demo code (com.easemob.chatuidemo), not the real one: string check.
package com.easemob.chatuidemo.utils;

public class StringUtils {
	/** True for null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
