/*
 * Percent-encodes and decodes text in the manner of JavaScript's escape functions. Both escape
 * variants run one private loop. That loop keeps ASCII letters, digits and the SAFE symbols, and
 * writes each other character as two or four hex digits. Unescape walks the input once and checks
 * with isHex before it decodes a sequence, so a malformed sequence passes through as plain text.
 */
package com.frame.share;

/**
 * JavaScript's escape() and unescape(): %XX below U+0100, %uXXXX above.
 */
public class JsEncode {
	/**
	 * Punctuation that escape keeps unchanged, besides letters and digits.
	 */
	private static final String SAFE = "@*_+-./";

	public static String escape(String src) {
		return escape(src, false);
	}

	/**
	 * Escapes like escape() but leaves characters above U+00FF as they are.
	 */
	public static String escapeSpecial(String src) {
		return escape(src, true);
	}

	private static String escape(String src, boolean keepWide) {
		// Reserves three chars per input char, the width of one %XX escape.
		StringBuilder sb = new StringBuilder(src.length() * 3);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| SAFE.indexOf(c) != -1 || (keepWide && c > 0xff)) {
				sb.append(c);
			} else if (c < 0x100) {
				// For example, a space (0x20) becomes %20 and é (0xE9) becomes %E9.
				sb.append(String.format("%%%02X", (int) c));
			} else {
				// For example, 中 becomes %u4E2D.
				sb.append(String.format("%%u%04X", (int) c));
			}
		}
		return sb.toString();
	}

	public static String unescape(String src) {
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			// The %u form is tried first. If a %u is not followed by four hex digits, the
			// two-digit test also fails on the 'u', so the % is copied as is: %u12 stays %u12.
			if (c == '%' && i + 1 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
				sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
				i += 6;
			} else if (c == '%' && isHex(src, i + 1, 2)) {
				sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String src, int start, int len) {
		// Stops reads past the end, so a trailing % or %4 is kept as text; for example, 100% stays
		// 100%.
		if (start + len > src.length()) {
			return false;
		}
		for (int i = start; i < start + len; i++) {
			if (Character.digit(src.charAt(i), 16) == -1) {
				return false;
			}
		}
		return true;
	}
}
