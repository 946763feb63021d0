/*
 * End-to-end chat tests. The app logs in through BackendServer and a real XMPP server, and
 * customers are Smack clients registered in-band on that server. Every test instance uses a unique
 * user prefix, so accounts left from earlier runs never collide. Message bodies carry Base64 of
 * the UTF-8 text and subjects carry the sender's display name, which is the form the app decodes.
 * Views are read from the static HomeActivity pager after idling the main looper. Asynchronous
 * effects are awaited with Wait.until.
 */
package com.jalvetia.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetia.vendor.db.access.ChatAccess;
import com.jalvetia.vendor.ui.HomeActivity;
import com.jalvetia.vendor.ui.LoginActivity;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The outlet chats with customers played by Smack clients on the shared chat server (stubs/chat-server). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private static final String DOMAIN = "chat-server.example";
	/**
	 * Nanotime in base 36 gives a short suffix that differs between test instances.
	 */
	private final String run = "t3x" + Long.toString(System.nanoTime(), 36);
	private final List<XMPPTCPConnection> connections = new ArrayList<>();
	private BackendServer backend;
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		backend = BackendServer.start();
		// The outlet record's jabber id is the address customers send to and the account the app
		// logs into.
		backend.store.outlet("1").put("jabber_id", run + "o@" + DOMAIN);
		// Only registers the outlet account, so the app's own chat login has an account to use.
		// The connection is dropped at once.
		connect(run + "o", false).disconnect();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// controller stays null when a test fails before login(), so teardown must check it.
			controller.pause().stop().destroy();
		}
		for (XMPPTCPConnection connection : connections) {
			connection.disconnect();
		}
		backend.stop();
	}

	/** Registers user in-band (password: user) and, with login, logs it in. */
	private XMPPTCPConnection connect(String user, boolean login) throws Exception {
		XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setServiceName(DOMAIN).setHost(DOMAIN).setPort(5222)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
		connection.connect();
		AccountManager accounts = AccountManager.getInstance(connection);
		// Smack refuses account creation over an unencrypted connection unless this is allowed.
		accounts.sensitiveOperationOverInsecureConnection(true);
		// The password is the user name itself.
		accounts.createAccount(user, user);
		if (login) {
			connection.login(user, user);
		}
		connections.add(connection);
		return connection;
	}

	private XMPPTCPConnection customer(String name) throws Exception {
		// Lowercased so the bare address matches the run + "ann@" + DOMAIN form used in lookups.
		return connect(run + name.toLowerCase(Locale.US), true);
	}

	private void send(XMPPTCPConnection customer, String name, String text) throws Exception {
		Message message = new Message(run + "o@" + DOMAIN, Message.Type.chat);
		// Base64 of UTF-8 text is what the app decodes for display. The subject gives the name
		// shown in the chat list.
		message.setBody(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
		message.setSubject(name);
		customer.sendStanza(message);
	}

	private void login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_EditText_userName)).setText("frostytruck");
		((EditText) login.findViewById(R.id.login_EditText_Password)).setText("truck123");
		login.findViewById(R.id.login_buttonGo).performClick();
		Intent[] next = new Intent[1];
		// Login finishes asynchronously. The assignment inside the lambda keeps the started intent
		// once it appears.
		Wait.until("home screen", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		// Home is built from the intent login started, so it gets the same extras.
		controller = Robolectric.buildActivity(HomeActivity.class, next[0]).setup();
		home = controller.get();
		Wait.until("chat login", () -> home.onChatConnectionStatusRead());
	}

	private String badge() {
		View badge = home.findViewById(R.id.layout_chat_badge);
		// A hidden badge reads as "", so "no unread" compares as an empty string.
		return badge.getVisibility() == View.VISIBLE
				? ((TextView) home.findViewById(R.id.textview_chat_badge)).getText().toString() : "";
	}

	private ListView list(int id) {
		// Idling the main looper first runs pending UI posts, so the list shows the latest data.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) HomeActivity.mViewPager.findViewById(id);
		return list;
	}

	/** The screen (fragment view) holding the list listId. */
	private View screen(int listId) {
		// The list sits two levels below the screen root, whose header the tests read.
		return (View) list(listId).getParent().getParent();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Names and unread counts shown in the chat list, top to bottom, e.g. "Ann 2". */
	private List<String> chatList() {
		ListView list = list(R.id.listview_chatlsit);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			boolean unread = row.findViewById(R.id.layout_listitem_badge).getVisibility() == View.VISIBLE;
			// Example: a row for Ann with 2 unread gives "Ann 2"; a row without a badge gives just
			// "Ann".
			rows.add(text(row, R.id.textview_customer_name) + (unread ? " " + text(row, R.id.textview_chatlist_messages) : ""));
		}
		return rows;
	}

	private void openChat(int position) {
		ListView list = list(R.id.listview_chatlsit);
		// Uses the visible child at the position, which matches the data position while the list
		// has not scrolled.
		list.performItemClick(list.getChildAt(position), position, position);
		// Page 6 is the conversation. The bubble list must also be inflated before rows can be
		// read.
		Wait.until("conversation", () -> HomeActivity.mViewPager.getCurrentItem() == 6
				&& HomeActivity.mViewPager.findViewById(R.id.listViewChatBubbles) != null);
	}

	/** The conversation's bubbles: text and whether it is the customer's (left) row. */
	private List<String> bubbles() {
		ListView list = list(R.id.listViewChatBubbles);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Bubbles are told apart by padding. More padding on the right than the left marks a
			// customer's row.
			rows.add((row.getPaddingRight() > row.getPaddingLeft() ? "customer: " : "outlet: ")
					+ text(row, R.id.chat_item_textViewMsg));
		}
		return rows;
	}

	@Test
	public void customersMessageIsStoredAndShownOnTheBadgeAndInTheChatList() throws Exception {
		login();
		home.findViewById(R.id.layout_chat_tab).performClick();
		XMPPTCPConnection ann = customer("Ann");
		send(ann, "Ann", "Two scoops please");
		send(ann, "Ann", "Vanilla");
		// Two messages from one customer give a badge of 2 but a single list row.
		Wait.until("badge 2", () -> badge().equals("2"));
		assertEquals(List.of("Ann 2"), chatList());
		assertEquals(2, ChatAccess.getUnReadMessageCount(home));
	}

	@Test
	public void openingTheConversationShowsItDecodedMarksItReadAndClearsTheBadge() throws Exception {
		login();
		// The message arrives while the chat tab is not open, yet the badge still counts it.
		send(customer("Ann"), "Ann", "Is the truck on Main Street?");
		Wait.until("badge 1", () -> badge().equals("1"));
		home.findViewById(R.id.layout_chat_tab).performClick();
		Wait.until("list", () -> chatList().equals(List.of("Ann 1")));
		openChat(0);
		assertEquals(List.of("customer: Is the truck on Main Street?"), bubbles());
		assertEquals("Ann", text(screen(R.id.listViewChatBubbles), R.id.header_textview_heading));
		assertEquals("", badge());
		assertEquals(0, ChatAccess.getUnReadMessageCount(home));
	}

	@Test
	public void outletsReplyReachesTheCustomerAndShowsInTheConversation() throws Exception {
		login();
		XMPPTCPConnection ann = customer("Ann");
		List<Message> received = new CopyOnWriteArrayList<>();
		// Collects whatever the app sends to Ann. CopyOnWriteArrayList is used because Smack calls
		// the listener on its own thread.
		ann.addAsyncStanzaListener(stanza -> received.add((Message) stanza), new StanzaTypeFilter(Message.class));
		send(ann, "Ann", "Open today?");
		home.findViewById(R.id.layout_chat_tab).performClick();
		Wait.until("list", () -> chatList().size() == 1);
		openChat(0);
		EditText input = (EditText) screen(R.id.listViewChatBubbles).findViewById(R.id.editText_chat_message);
		input.setText("Yes, until 9 pm");
		screen(R.id.listViewChatBubbles).findViewById(R.id.btn_chat_send).performClick();
		Wait.until("reply", () -> !received.isEmpty());
		Message reply = received.get(0);
		// The reply is Base64 too, and its subject is the outlet's name from the backend record.
		assertEquals("Yes, until 9 pm", new String(Base64.getDecoder().decode(reply.getBody()), StandardCharsets.UTF_8));
		assertEquals(backend.store.outlet("1").getString("name"), reply.getSubject());
		assertEquals(List.of("customer: Open today?", "outlet: Yes, until 9 pm"), bubbles());
		assertEquals("", input.getText().toString());
	}

	@Test
	public void messageSentWhileOfflineArrivesAtLoginWithItsDelayTime() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Truncated to whole seconds, so a message stamped in the same second as this line still
		// compares as not earlier.
		String before = format.format(new Date(System.currentTimeMillis() / 1000 * 1000));
		// Sent before the app logs in, so the server holds the message and delivers it later with
		// a delay stamp.
		send(customer("Ann"), "Ann", "Are you open?");
		// The pause puts login well after the send, so a message dated at delivery would fall
		// after `sent`.
		Thread.sleep(2100);
		// Example: a send at 10:00:00.3 gives before "10:00:00". After the sleep ends near
		// 10:00:02.4, sent is "10:00:01". The stored stamp must lie between the two, which only
		// the send time does.
		String sent = format.format(new Date(System.currentTimeMillis() - 1100));
		login();
		Wait.until("badge 1", () -> badge().equals("1"));
		com.jalvetia.vendor.data.ChatMessage stored = ChatAccess.getChatMessages(run + "ann@" + DOMAIN, home).get(0);
		String at = stored.getDate() + " " + stored.getTime();
		// Plain string comparison works because both sides use the fixed-width yyyy-MM-dd HH:mm:ss
		// form.
		assertTrue(at + " between " + before + " and " + sent, at.compareTo(before) >= 0 && at.compareTo(sent) <= 0);
		assertEquals("Are you open?", stored.getMessage());
	}

	@Test
	public void conversationsAreDeletedByLongPressBySelectionAndAll() throws Exception {
		login();
		String[] names = { "Ann", "Bob", "Cid", "Dee" };
		for (String name : names) {
			// Waiting until each participant is stored fixes the arrival order, and so the list
			// order.
			send(customer(name), name, "Hi");
			Wait.until(name, () -> ChatAccess.isParticipantExist(run + name.toLowerCase(Locale.US) + "@" + DOMAIN, home) != null);
		}
		home.findViewById(R.id.layout_chat_tab).performClick();
		// The newest conversation is listed first.
		Wait.until("list", () -> chatList().equals(List.of("Dee 1", "Cid 1", "Bob 1", "Ann 1")));
		ListView list = list(R.id.listview_chatlsit);
		// A long press on row 1 (Cid) shows that row's delete button, which the next line presses.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		list.getChildAt(1).findViewById(R.id.btn_delete_chat).performClick();
		assertEquals(List.of("Dee 1", "Bob 1", "Ann 1"), chatList());
		// Cid's one unread message leaves the badge, so 4 becomes 3.
		assertEquals("3", badge());

		// A long press on Dee starts a selection. Position 2 is now Ann, because Cid's row is
		// gone.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(2), 2, 2);
		// With rows selected, the header's right icon asks to delete those rows. With none
		// selected, it asks to delete every chat.
		screen(R.id.listview_chatlsit).findViewById(R.id.header_imageview_right).performClick();
		dialogOk("Delete the selected chats?");
		assertEquals(List.of("Bob 1"), chatList());
		assertEquals("1", badge());

		screen(R.id.listview_chatlsit).findViewById(R.id.header_imageview_right).performClick();
		dialogOk("Delete all chats?");
		assertEquals(List.of(), chatList());
		assertEquals("", badge());
		// No participant with unread messages remains in the database.
		assertEquals(0, ChatAccess.getUnreadMessageCountsOfParticipants(home).size());
	}

	private void dialogOk(String question) {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(question, ((TextView) dialog.findViewById(R.id.custom_alert_textView)).getText().toString());
		// button1 is the confirming choice.
		dialog.findViewById(R.id.custom_alert_button1).performClick();
	}
}
