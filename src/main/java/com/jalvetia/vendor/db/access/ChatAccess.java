/*
 * Keeps the chat history through static methods that all share the one helper returned by
 * openDatabase. Participants are keyed by jabber id. Each message row repeats that id and holds
 * who sent it, the date, the time and a read flag, where 0 means unread. getChatMessages flags the
 * rows it returns as read, and this lowers the counts that getUnReadMessageCount and
 * getUnreadMessageCountsOfParticipants report. The delete methods remove messages before
 * participants.
 */
package com.jalvetia.vendor.db.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvetia.vendor.constants.Constant;
import com.jalvetia.vendor.data.ChatMessage;
import com.jalvetia.vendor.data.ChatParticipant;
import com.jalvetia.vendor.util.Utility;

import java.util.ArrayList;

/**
 * Chat store in the SQLite file Constant.DB_NAME: the customers who wrote (participant) and their
 * messages (message). Bodies are stored as they travel, Base64, and decoded when read.
 */
public class ChatAccess {

	private static final String TABLE_PARTICIPANT = "participant";
	private static final String TABLE_MESSAGE = "message";

	private static final String COL_JABBER_ID = "jabber_id";
	private static final String COL_NAME = "name";
	private static final String COL_ID = "_id";
	private static final String COL_MESSAGE = "message";
	private static final String COL_CHAT_FROM = "chat_from";
	private static final String COL_DATE = "msg_date";
	private static final String COL_TIME = "msg_time";
	private static final String COL_READ_STATUS = "read_status";

	/**
	 * Shared by every call. sContext records which application context built the helper, so
	 * openDatabase can tell when it must build another one.
	 */
	private static DatabaseHelper sHelper;
	private static Context sContext;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Constant.dbVersion is the schema version. An existing file with a lower version goes
			// to onUpgrade, not onCreate.
			super(context, Constant.DB_NAME, null, Constant.dbVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet. The jabber id is the primary
			// key, so there is one row per customer.
			db.execSQL("CREATE TABLE " + TABLE_PARTICIPANT + " (" + COL_JABBER_ID
					+ " TEXT PRIMARY KEY, " + COL_NAME + " TEXT)");
			// Messages point at a participant only through the jabber_id text. There is no foreign
			// key, so a delete in one table never cascades into the other.
			db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (" + COL_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_JABBER_ID + " TEXT, "
					+ COL_MESSAGE + " TEXT, " + COL_CHAT_FROM + " TEXT, " + COL_DATE + " TEXT, "
					+ COL_TIME + " TEXT, " + COL_READ_STATUS + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Opens the database, creating it on first use. One helper serves the whole process and is
	 * made again only for another application context.
	 */
	public static synchronized SQLiteDatabase openDatabase(Context context) {
		// Comparing application contexts lets every activity in the process reuse one helper. The
		// method is synchronized so two threads cannot each build their own helper.
		Context appContext = context.getApplicationContext();
		if (sHelper == null || sContext != appContext) {
			sHelper = new DatabaseHelper(appContext);
			sContext = appContext;
		}
		// The first call creates the tables through onCreate. Later calls return the database that
		// is already open.
		return sHelper.getWritableDatabase();
	}

	/**
	 * Returns the stored name of the participant ("" when none was given), or null when the
	 * participant is not stored.
	 */
	public static String isParticipantExist(String jabberId, Context context) {
		// Only the name column is read. A missing row gives null and a NULL name gives "", so
		// callers can tell an unknown participant from a known one that has no name.
		Cursor cursor = openDatabase(context).query(TABLE_PARTICIPANT, new String[] { COL_NAME },
				COL_JABBER_ID + " = ?", new String[] { jabberId }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			return cursor.isNull(0) ? "" : cursor.getString(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * CONFLICT_REPLACE means saving a jabber id that is already stored replaces that row. The name
	 * is overwritten, and becomes NULL if the participant has none.
	 */
	public static void saveChatParticipant(ChatParticipant participant, Context context) {
		ContentValues values = new ContentValues();
		values.put(COL_JABBER_ID, participant.getJabberID());
		values.put(COL_NAME, participant.getName());
		openDatabase(context).insertWithOnConflict(TABLE_PARTICIPANT, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Changes nothing when the jabber id has no row, and it never creates a participant.
	 */
	public static void updateParticipantName(String jabberId, String name, Context context) {
		ContentValues values = new ContentValues();
		values.put(COL_NAME, name);
		openDatabase(context).update(TABLE_PARTICIPANT, values, COL_JABBER_ID + " = ?",
				new String[] { jabberId });
	}

	/**
	 * Stores one message with its body as given. Returns the new row id, or -1 when it could not be
	 * stored.
	 */
	public static long saveChatMessage(ChatMessage chatMessage, Context context) {
		// Callers pass the body already encoded, because getChatMessages runs every stored body
		// through Utility.decodeBase64.
		try {
			ContentValues values = new ContentValues();
			values.put(COL_JABBER_ID, chatMessage.getParticipantAddress());
			values.put(COL_MESSAGE, chatMessage.getMessage());
			values.put(COL_CHAT_FROM, chatMessage.getChatFrom());
			values.put(COL_DATE, chatMessage.getDate());
			values.put(COL_TIME, chatMessage.getTime());
			// Store 0 to count the message as unread in both count methods.
			values.put(COL_READ_STATUS, chatMessage.getReadStatus());
			// insert itself returns -1 when the row is refused. The catch covers exceptions such
			// as a failure to open the database.
			return openDatabase(context).insert(TABLE_MESSAGE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * The participant's messages, oldest first, with decoded bodies. Reading them marks them read.
	 */
	public static ArrayList<ChatMessage> getChatMessages(String jabberId, Context context) {
		SQLiteDatabase db = openDatabase(context);
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
		// Rows are ordered by _id, which is insertion order. AUTOINCREMENT never reuses ids, so
		// this is oldest first.
		Cursor cursor = db.query(TABLE_MESSAGE, new String[] { COL_MESSAGE, COL_CHAT_FROM,
				COL_DATE, COL_TIME, COL_READ_STATUS }, COL_JABBER_ID + " = ?",
				new String[] { jabberId }, null, null, COL_ID);
		try {
			while (cursor.moveToNext()) {
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setParticipantAddress(jabberId);
				chatMessage.setMessage(Utility.decodeBase64(cursor.getString(0)));
				chatMessage.setChatFrom(cursor.getString(1));
				chatMessage.setDate(cursor.getString(2));
				chatMessage.setTime(cursor.getString(3));
				// This is the flag as it was before the update below, so callers can still see
				// which messages were new.
				chatMessage.setReadStatus(cursor.getInt(4));
				messages.add(chatMessage);
			}
		} finally {
			cursor.close();
		}
		// Runs after the cursor is closed and touches only rows that are still 0. For example,
		// with 3 unread messages out of 10, 3 rows are updated.
		ContentValues values = new ContentValues();
		values.put(COL_READ_STATUS, 1);
		db.update(TABLE_MESSAGE, values, COL_JABBER_ID + " = ? AND " + COL_READ_STATUS + " = 0",
				new String[] { jabberId });
		return messages;
	}

	public static long getUnReadMessageCount(Context context) {
		// Counts unread rows across all participants, including rows whose participant was never
		// saved.
		return DatabaseUtils.queryNumEntries(openDatabase(context), TABLE_MESSAGE,
				COL_READ_STATUS + " = 0");
	}

	/**
	 * Every participant, the latest conversation first, with its unread count as the message
	 * count.
	 */
	public static ArrayList<ChatParticipant> getUnreadMessageCountsOfParticipants(Context context) {
		ArrayList<ChatParticipant> participants = new ArrayList<ChatParticipant>();
		// For each participant, one correlated subquery counts unread messages and another finds
		// the newest message id for the ordering. A participant with no messages gets a count of 0
		// and a NULL maximum, and SQLite sorts NULL last under DESC.
		Cursor cursor = openDatabase(context).rawQuery("SELECT p." + COL_JABBER_ID + ", p."
				+ COL_NAME + ", (SELECT COUNT(*) FROM " + TABLE_MESSAGE + " m WHERE m."
				+ COL_JABBER_ID + " = p." + COL_JABBER_ID + " AND m." + COL_READ_STATUS
				+ " = 0) FROM " + TABLE_PARTICIPANT + " p ORDER BY (SELECT MAX(m." + COL_ID
				+ ") FROM " + TABLE_MESSAGE + " m WHERE m." + COL_JABBER_ID + " = p."
				+ COL_JABBER_ID + ") DESC", null);
		try {
			while (cursor.moveToNext()) {
				ChatParticipant participant = new ChatParticipant();
				participant.setJabberID(cursor.getString(0));
				participant.setName(cursor.getString(1));
				// The count becomes text because ChatParticipant keeps the message count as a
				// String.
				participant.setMessageCount(String.valueOf(cursor.getInt(2)));
				participants.add(participant);
			}
		} finally {
			cursor.close();
		}
		return participants;
	}

	/**
	 * Deletes the participant and all of its messages.
	 */
	public static void deleteMessages(String jabberId, Context context) {
		// The two deletes run on their own, not in one transaction. An unknown jabber id deletes
		// nothing.
		SQLiteDatabase db = openDatabase(context);
		db.delete(TABLE_MESSAGE, COL_JABBER_ID + " = ?", new String[] { jabberId });
		db.delete(TABLE_PARTICIPANT, COL_JABBER_ID + " = ?", new String[] { jabberId });
	}

	public static void deleteAll(Context context) {
		SQLiteDatabase db = openDatabase(context);
		db.delete(TABLE_MESSAGE, null, null);
		db.delete(TABLE_PARTICIPANT, null, null);
	}
}
