/*
 * Small null-tolerant string helpers: emptiness checks that treat null like "", a join that places
 * the separator only between elements, and formatting with a fixed locale.
 */
package com.talleza.gaf.common.util;

import java.util.List;
import java.util.Locale;

public class StringUtils {
	public static boolean areNotEmpty(String str) {
		return str != null && !str.isEmpty();
	}

	public static boolean areNotEmpty(String str1, String str2) {
		return StringUtils.areNotEmpty(str1) && StringUtils.areNotEmpty(str2);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	/**
	 * A null or empty list gives "", and a single element is returned without a separator. Longer
	 * lists have each element followed by the separator, and the final separator is cut off.
	 */
	public static String join(String separator, final List<String> strings) {
		if (strings == null || strings.isEmpty()) {
			return "";
		} else if (strings.size() == 1) {
			return strings.get(0);
		} else {
			StringBuilder sBuilder = new StringBuilder();
			for (String string : strings) {
				sBuilder.append(string).append(separator);
			}
			// Cuts the trailing separator; ["a","b"] with ", " gives "a, b".
			return sBuilder.toString().substring(0, sBuilder.length() - separator.length());
		}
	}

	/**
	 * Formats with Locale.CHINESE instead of the device default, so the output does not change
	 * with the user's locale setting.
	 */
	public static String format(final String format, final Object... args) {
		return String.format(Locale.CHINESE, format, args);
	}

}
