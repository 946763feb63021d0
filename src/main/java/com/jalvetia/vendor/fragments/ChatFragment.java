/*
 * Shows the stored conversation with one chat participant and lets the outlet send new messages to
 * it. onAttach casts the host activity to both listener interfaces, so the host must implement
 * them. onCreateView loads the participant's messages from ChatAccess into a
 * ChatMessageListAdapter, tells the host to refresh its unread badge, and wires the send, back,
 * delete and keyboard-hiding clicks. Sending goes through the host: it is first asked whether chat
 * is connected, then handed the participant's jabber ID and the text, and a local copy is appended
 * to the list. Incoming messages arrive through onChatReceive, and manageDeleteOption re-runs
 * after each load, append or clear.
 */
package com.jalvetia.vendor.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.adapter.ChatMessageListAdapter;
import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.data.ChatMessage;
import com.jalvetia.vendor.data.ChatParticipant;
import com.jalvetia.vendor.db.access.ChatAccess;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.util.ChatUtils;
import com.jalvetia.vendor.util.Utility;

import java.util.ArrayList;

/**
 * Chat screen for one participant. initialize must run before the view is created. Otherwise
 * onCreateView binds nothing and returns this fragment's last view, which is null if it never
 * showed a chat.
 */
public class ChatFragment extends BaseFragment {

	/**
	 * Participant set by initialize. Its jabber ID keys every ChatAccess query and every send, and
	 * onChatReceive renames it in place.
	 */
	ChatParticipant customer;
	/**
	 * Both listeners point at the host activity and are set in onAttach.
	 */
	OnChatMessageSendListener onChatMessageSendListener;
	OnMessageReadListner onMessageReadListner;
	Activity mActivity;
	View mButtonSend;
	private ListView mListViewChatMessages;
	private ArrayList<ChatMessage> listMessages;
	private ChatMessageListAdapter chatAdapter;
	private TextView mHeading;
	private EditText mInputMsg;
	private ImageView mBtnBack;
	private ImageView mBtnDelete;

	/**
	 * Only stores the participant and touches no views, so it can be called before the fragment is
	 * attached.
	 */
	public void initialize(ChatParticipant customer) {
		this.customer = customer;
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		// The cast throws ClassCastException if the host lacks the interface, so attaching fails
		// at once rather than on the first send.
		onChatMessageSendListener = (OnChatMessageSendListener) mActivity;
		onMessageReadListner = (OnMessageReadListner) mActivity;
		super.onAttach(activity);
	}

	public interface OnChatMessageSendListener {
		/**
		 * Asked before each send. False blocks the send, shows a toast and leaves the typed text
		 * in the box.
		 */
		boolean onChatConnectionStatusRead();

		/**
		 * Receives the participant's jabber ID and the trimmed message text.
		 */
		void onChatMessageSend(String jabberID, String message);
	}
	public interface OnMessageReadListner{
		/**
		 * Called each time onCreateView has read the conversation from ChatAccess.
		 */
		void updateChatBadgeOnRead();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Retaining the instance keeps customer and view across host recreation, so a later
		// onCreateView still finds the participant set.
		setRetainInstance(true);
		if (savedInstanceState != null) {
			AppLog.logString(" savedInstanceState cht NOT NULL");
		} else {
			AppLog.logString("savedInstanceState cht NULL");
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private String out_let_id = "0";

	/**
	 * Shared by the header buttons and the keyboard-hiding overlay, and dispatches on the clicked
	 * view's id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_hide_keyboard:
				Utility.hideKeyboard(getActivity());
				break;
			case R.id.header_imageview_left:
				getActivity().onBackPressed();
				break;
			case R.id.header_imageview_right:
				notifyDeleteMsg(getActivity());
				break;
			default:
				break;
			}
		}
	};

	// Kept so the inflated layout is reused when the view is created again without a participant
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A retained view may still sit in its old container, and it is detached here because
		// adding a view that already has a parent throws IllegalStateException.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		if (customer == null) {
			return view;
		}
		try {
			view = inflater.inflate(R.layout.chat_layout, container, false);
		} catch (InflateException e) {
			e.printStackTrace();
		}
		mBtnBack = (ImageView) view.findViewById(R.id.header_imageview_left);
		mBtnDelete = (ImageView) view.findViewById(R.id.header_imageview_right);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(onClickListener);
		mBtnDelete.setOnClickListener(onClickListener);
		mBtnDelete.setImageResource(R.drawable.btn_delete_alluser_xml);
		mButtonSend = view.findViewById(R.id.btn_chat_send);
		mInputMsg = (EditText) view.findViewById(R.id.editText_chat_message);
		mListViewChatMessages = (ListView) view
				.findViewById(R.id.listViewChatBubbles);
		mHeading = (TextView) view.findViewById(R.id.header_textview_heading);
		mHeading.setText(customer.getName());
		view.findViewById(R.id.view_hide_keyboard).setOnClickListener(
				onClickListener);
		// Tapping a message bubble only hides the keyboard.
		mListViewChatMessages
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						Utility.hideKeyboard(getActivity());
					}
				});

		mButtonSend.setEnabled(true);

		mButtonSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AppPreference.getOutletOpenStatus(getActivity());
				// Trimming makes whitespace-only input length 0, so it is not sent. For example, "
				// hi " is sent as "hi".
				final String msg = mInputMsg.getText().toString().trim();

				if (msg != null && msg.length() > 0) {
					if (!onChatMessageSendListener
							.onChatConnectionStatusRead()) {
						Utility.showToastMessage(
								getString(R.string.chat_not_connected),
								getActivity());

					} else {
						// Sent only after the host reports a connection, and the input box is
						// cleared only on this path.
						onChatMessageSendListener.onChatMessageSend(customer
								.getJabberID(), msg);
						mInputMsg.setText("");
						Log.e("JalveTia", "chat message sent");

						// The local copy is marked read (1) with sender "oulet" and stamped with
						// the current time and date from ChatUtils. This method passes it only to
						// appendMessage.
						ChatMessage chatMessage = new ChatMessage();
						chatMessage.setParticipantAddress(customer
								.getJabberID());
						chatMessage.setChatFrom("oulet");
						chatMessage.setReadStatus(1);
						chatMessage.setMessage(msg);
						chatMessage.setTime(ChatUtils.getCurrentTime());
						chatMessage.setDate(ChatUtils.getCurrentDate());

						appendMessage(chatMessage);

					}
				}
			}
		});
		// Messages are reloaded from storage by jabber ID on every view creation, before the host
		// refreshes its badge.
		listMessages = ChatAccess.getChatMessages(customer.getJabberID(),
				getActivity());
		onMessageReadListner.updateChatBadgeOnRead();
		chatAdapter = new ChatMessageListAdapter(getActivity(), listMessages);
		mListViewChatMessages.setAdapter(chatAdapter);
		manageDeleteOption();
		return view;
	}

	/**
	 * Adds to the adapter, reattaches it, notifies it and updates the delete option. It relies on
	 * chatAdapter and the list view from onCreateView, so a view must already have been created
	 * with a participant.
	 */
	private void appendMessage(ChatMessage m) {
		chatAdapter.addChatMesage(m);
		mListViewChatMessages.setAdapter(chatAdapter);
		chatAdapter.notifyDataSetChanged();
		manageDeleteOption();
	}



	/**
	 * The null check lets the host call this before any view exists, and any exception is printed
	 * and swallowed.
	 */
	public void disableSendButton() {
		try {
			if (mButtonSend != null) {
				mButtonSend.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Counterpart of disableSendButton with the same null guard.
	 */
	public void enableSendButton() {

		try {
			if (mButtonSend != null) {
				mButtonSend.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends the incoming message, then looks up the stored name for the message's address. If
	 * that name differs from the current one, the participant and the heading are renamed.
	 */
	public void onChatReceive(ChatMessage chatMessage) {

		appendMessage(chatMessage);
		String participantName = ChatAccess.isParticipantExist(chatMessage
				.getParticipantAddress(), getActivity());
		if (!participantName.equals(customer.getName())) {
			this.customer.setName(participantName);
			mHeading.setText(participantName);
		}

	}

	/**
	 * Confirmation dialog: Cancel only dismisses, while OK deletes every stored message with this
	 * participant and rebuilds the list from storage. Any exception while building the dialog is
	 * printed, and no dialog is shown.
	 */
	public void notifyDeleteMsg(Context activity) {

		try {
			String button1Text = "OK";
			final Dialog dialog = new Dialog(activity, R.style.ThemeDialogActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.custom_alert_layout);
			TextView button1 = (TextView) dialog
					.findViewById(R.id.custom_alert_button1);
			TextView button2 = (TextView) dialog
					.findViewById(R.id.custom_alert_button2);
			TextView customAlertTextView = (TextView) dialog
					.findViewById(R.id.custom_alert_textView);

			button1.setText(button1Text);
			button2.setText(getResources().getString(R.string.cancel_button));
			customAlertTextView.setText(getResources().getString(
					R.string.chat_clear_message));
			dialog.show();

			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					dialog.dismiss();
				}
			});

			button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ChatAccess.deleteMessages(customer.getJabberID(),
							getActivity());

					// Reloading from storage rather than emptying the adapter keeps listMessages
					// and the adapter matching whatever ChatAccess still holds.
					listMessages = ChatAccess.getChatMessages(
							customer.getJabberID(), getActivity());
					chatAdapter = new ChatMessageListAdapter(getActivity(),
							listMessages);
					mListViewChatMessages.setAdapter(chatAdapter);
					manageDeleteOption();
					cancelDialog();

				}

				private void cancelDialog() {
					dialog.dismiss();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * True when the active network is connected or connecting. Any exception, such as a null
	 * activity, also returns true.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			return activeNetworkInfo != null
					&& activeNetworkInfo.isConnectedOrConnecting();
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}
	
	 /**
	  * A non-empty listMessages shows and enables the delete button and hides the empty-state
	  * text. A null or empty list makes the button INVISIBLE, which keeps its header space,
	  * disables it and shows the text. Needs view and mBtnDelete bound by onCreateView.
	  */
	 public void manageDeleteOption() {
		 if(listMessages!=null && listMessages.size()>0){
			 mBtnDelete.setVisibility(View.VISIBLE);
			 mBtnDelete.setEnabled(true);
			 view.findViewById(R.id.text_chat_msg_empty).setVisibility(View.GONE);
		 }else{
			 mBtnDelete.setVisibility(View.INVISIBLE);
			 mBtnDelete.setEnabled(false);
			 view.findViewById(R.id.text_chat_msg_empty).setVisibility(View.VISIBLE);
		 }
	}
}
