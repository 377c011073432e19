// Stand-in for the ad SDK core: turns the envelope's code into an int (bad -> -1).
package com.evnotor.ubk.sdk.util;

public class ResponseUtil {
	public static int checkCode(String code) {
		return parseInt(code);
	}

	public static int parseInt(String code) {
		try {
			return Integer.parseInt(code.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
