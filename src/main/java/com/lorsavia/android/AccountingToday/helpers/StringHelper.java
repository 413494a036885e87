/*
 * Static string utilities with no shared state: emptiness and email checks, MD5 hex digests,
 * counted replacement, HTML entity escaping and stripping, and URL path and query helpers. Each
 * method works only on its arguments.
 */
package com.lorsavia.android.AccountingToday.helpers;

import android.net.Uri;
import android.text.Html;
import android.util.Patterns;

import java.security.MessageDigest;

/**
 * String helpers shared by the screens and the service requests.
 */
public class StringHelper {

	public static boolean isEmpty(String s) {
		// Only null and zero length count as empty, so a string of spaces is not empty.
		return s == null || s.length() == 0;
	}

	public static boolean isValidEmail(String email) {
		return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * @return first, or second when first is empty
	 */
	public static String firstNonEmpty(String first, String second) {
		// Returns second as it is, even when it is null or empty too.
		return isEmpty(first) ? second : first;
	}

	/**
	 * @return the MD5 digest of the UTF-8 text as lower-case hex
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, so -1 prints as ff and
				// every byte gives two digits. A null text fails inside the try and comes out as
				// IllegalStateException.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String lastPathSegment(String url) {
		return Uri.parse(url).getLastPathSegment();
	}

	/**
	 * Replaces the first count occurrences of target.
	 */
	public static String replace(String s, String target, String replacement, int count) {
		StringBuilder sb = new StringBuilder(s);
		int from = 0;
		for (int i = 0; i < count; i++) {
			int at = sb.indexOf(target, from);
			if (at < 0) {
				break;
			}
			sb.replace(at, at + target.length(), replacement);
			// The search resumes after the inserted text, so text inside a replacement is not
			// matched again: replace("ab", "a", "xa", 2) gives "xab", not "xxab".
			from = at + replacement.length();
		}
		return sb.toString();
	}

	/**
	 * Writes characters outside ASCII as numeric HTML entities, e.g. "é" as "&#233;".
	 */
	public static String escapeNonAscii(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 128) {
				sb.append(c);
			} else {
				sb.append("&#").append((int) c).append(';');
			}
		}
		return sb.toString();
	}

	public static String appendQueryParam(String url, String key, String value) {
		// Only the value is encoded and the key goes in as given: appendQueryParam("a?b=1", "q",
		// "x y") gives "a?b=1&q=x%20y".
		return url + (url.indexOf('?') < 0 ? "?" : "&") + key + "=" + Uri.encode(value);
	}

	/**
	 * The text of an HTML fragment, without tags and with entities decoded.
	 */
	public static String stripHtml(String html) {
		// trim drops the line breaks that the conversion can add around block tags.
		return Html.fromHtml(html).toString().trim();
	}
}
