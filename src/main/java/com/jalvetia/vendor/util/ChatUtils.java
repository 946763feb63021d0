/*
 * Builds the date and time strings stored with chat messages, turns them back into display text,
 * and derives chat names from XMPP addresses. getCurrentDate/getCurrentTime and the offline
 * variants write the same two patterns that getFormatedChatTime parses, so any stored pair
 * round-trips. Each call creates its own SimpleDateFormat, so no formatter is shared between
 * threads.
 */
package com.jalvetia.vendor.util;

import android.content.Context;

import com.jalvetia.vendor.preferencemanager.AppPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Chat names and the date and time texts stored with each chat message. Dates are kept as
 * "yyyy-MM-dd" and times as "HH:mm:ss"; only getFormatedChatTime makes text for the user.
 */
public class ChatUtils {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String TIME_FORMAT = "HH:mm:ss";

	/**
	 * The outlet's XMPP user name: the part of its jabber id before "@".
	 */
	public static String getOutletChatName(Context context) {
		String jabberId = AppPreference.getJabberId(context);
		// Example: "ann@chat-server.example" gives "ann". An id without "@" is returned whole.
		int at = jabberId.indexOf('@');
		return at == -1 ? jabberId : jabberId.substring(0, at);
	}

	public static String getCurrentTime() {
		return getOfflineChatTime(new Date());
	}

	public static String getCurrentDate() {
		return getOfflineChatDate(new Date());
	}

	/**
	 * Date of a message that was delivered late, in the stored date format.
	 */
	public static String getOfflineChatDate(Date date) {
		// Locale.US keeps the digits ASCII on every device, so stored strings compare as text and
		// parse back the same way.
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
	}

	public static String getOfflineChatTime(Date date) {
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(date);
	}

	/**
	 * The bare address of a sender: "user@host/resource" becomes "user@host".
	 */
	public static String getChatAddressFromMessage(String from) {
		int slash = from.indexOf('/');
		// Example: "ann@host/Smack" gives "ann@host". An address with no slash comes back
		// unchanged.
		return slash == -1 ? from : from.substring(0, slash);
	}

	/**
	 * Text under a chat bubble: the time alone for today's messages ("3:05 PM"), the day and time
	 * for older ones ("Mar 04, 3:05 PM"). Values that do not parse are shown as they are.
	 */
	public static String getFormatedChatTime(String date, String time) {
		try {
			Date sent = new SimpleDateFormat(DATE_FORMAT + " " + TIME_FORMAT, Locale.US)
					.parse(date + " " + time);
			// Today is detected by comparing the stored date string with today's as text. Month
			// names and AM/PM then follow the device locale, unlike the stored form.
			String pattern = date.equals(getCurrentDate()) ? "h:mm a" : "MMM dd, h:mm a";
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(sent);
		} catch (ParseException e) {
			// A pair that fails to parse is shown raw, for example a time missing its seconds.
			return date + " " + time;
		}
	}
}
