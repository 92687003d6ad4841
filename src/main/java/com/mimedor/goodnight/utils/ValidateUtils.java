/*
 * Validates mobile numbers against one precompiled pattern, and rejects null before any matching.
 */
package com.mimedor.goodnight.utils;

import java.util.regex.Pattern;

public class ValidateUtils {
	/**
	 * For example, "13812345678" matches, but "12812345678" fails on its second digit.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** A mainland China mobile number: 11 digits starting 13..19. */
	public static boolean isValidMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
