package com.sybebex.unit.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String helpers of the wizards and templates.
 */
public class StringUtil {

	/**
	 * The tokens of text between any of the delimiter characters, without empty ones. For example,
	 * ("a,b,", ",") gives a and b, and "" gives none.
	 */
	public static String[] toStringArray(String text, String delimiters) {
		List<String> tokens = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(text, delimiters);
		while (st.hasMoreTokens()) {
			tokens.add(st.nextToken());
		}
		return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * The parts of text before and after the first occurrence of the separator. Slot 1 is null
	 * when the separator does not occur. For example, ("Foo.h - P/inc/Foo.h", " - ") gives "Foo.h"
	 * and "P/inc/Foo.h".
	 */
	public static String[] tokenWork(String text, String separator) {
		String[] result = new String[2];
		int index = text.indexOf(separator);
		if (index < 0) {
			result[0] = text;
		} else {
			result[0] = text.substring(0, index);
			result[1] = text.substring(index + separator.length());
		}
		return result;
	}

	/**
	 * The text with its first letter in upper case, e.g. "getValue" gives "GetValue".
	 */
	public static String firstWordUpper(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}
}
