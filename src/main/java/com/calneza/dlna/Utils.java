package com.calneza.dlna;

import com.talleza.gaf.common.util.StringUtils;

import java.util.List;

public class Utils {
	
	/**
	 * The unescaped dot matches any character, but the split below needs a literal dot.
	 */
	private static final String DURATION_REGEX = "(\\d{1,2}:)?\\d{1,2}:\\d{1,2}.\\d{1,3}";

	private static final String DOT_REGEX = "\\.";

	public static String parseDuration(String duration) {
		// Null or empty input is returned as it is.
		if (StringUtils.isEmpty(duration))
			return duration;
		// "0:03:25.500" becomes "0:03:25". "03:25,500" also matches but has no dot, so it comes
		// back unchanged.
		if (duration.matches(DURATION_REGEX)) {
			return duration.split(DOT_REGEX)[0];
		}
		return duration;
	}

	public static void arraycopy(List src, int srcPos, List dest, int destPos,
			int len) {
		// Uses add(index, obj), so existing elements shift instead of being overwritten. destPos
		// must not exceed dest.size().
		for (int i = 0; i < len; i++) {
			dest.add(destPos + i, src.get(srcPos + i));
		}
	}
}
