/*
 * Lists chat participants with their unread counts from ChatAccess and lets the user open a chat
 * or delete conversations. onAttach binds the host as two listener interfaces, and onCreateView
 * inflates the layout and calls bindControl to wire the list and header. Selection lives in the
 * adapter as two parallel lists: deleteIdList holds jabber IDs and deletedIndex holds row
 * positions. The first long press starts a selection and shows that row's own delete button, and
 * later taps or long presses add rows. The header button or that row button then deletes messages
 * for every selected ID, and clearDeleteList resets the selection.
 */
package com.jalvetia.vendor.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.adapter.ChatListAdapter;
import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.data.ChatParticipant;
import com.jalvetia.vendor.db.access.ChatAccess;

import java.util.ArrayList;

public class ChatListFragment extends BaseFragment {

	Activity mActivity;
	private ImageView mBack;
	private ImageView mDelete;
	private View mDeselectionRegion;
	private TextView mHeading;
	/**
	 * Both listeners are cast from the host in onAttach, which throws ClassCastException if it
	 * lacks either interface.
	 */
	OnChatItemListListener onChatItemListener;
	OnMessageDeleteListner onMessageDeleteListner;
	private ListView mChatList;
	private ChatListAdapter chatListAdapter;
	// Row whose single-item delete button is currently shown
	private View deleteView;
	/**
	 * Rows in list order. Click handlers index it by list position, so it must stay in step with
	 * the adapter that updateList creates.
	 */
	ArrayList<ChatParticipant> customerList = new ArrayList<ChatParticipant>();

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		onChatItemListener = (OnChatItemListListener) mActivity;
		onMessageDeleteListner=(OnMessageDeleteListner) mActivity;
		super.onAttach(activity);
	}

	public interface OnChatItemListListener {

		void onChatItemClicked(ChatParticipant chatparticipant);
	}
	public interface OnMessageDeleteListner {
		void updateChatBadgeOnDelete();
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Retains the instance across host recreation, as the chat screen does.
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

	/**
	 * Static, so it is shared by every instance of this fragment. onCreateView reinflates it each
	 * time after detaching the previous one from its parent.
	 */
	private static View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		try {
			view = inflater.inflate(R.layout.chatlist, container, false);
		} catch (InflateException e) {
			e.printStackTrace();
		}
		// bindControl reads view, so it must follow inflation.
		bindControl();
		return view;
	}

	/**
	 * Tapping the deselection region clears any selection through onBackButtonPressed, whose
	 * result is ignored here. The header delete button opens the confirmation dialog.
	 */
	View.OnClickListener mOnclickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_deselection:
				onBackButtonPressed();
				break;
			case R.id.header_imageview_right:
				notifyDeleteMsg(getActivity());
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * Sets the header to the chat string plus a space, hides back and loads the list before
	 * attaching row listeners.
	 */
	public void bindControl() {

		mDeselectionRegion = view.findViewById(R.id.view_deselection);
		mHeading = (TextView) view.findViewById(R.id.header_textview_heading);
		mHeading.setText(getActivity().getResources().getString(R.string.chat)
				+ " ");
		mChatList = (ListView) view.findViewById(R.id.listview_chatlsit);
		mBack = (ImageView) view.findViewById(R.id.header_imageview_left);
		mDelete = (ImageView) view.findViewById(R.id.header_imageview_right);
		mDelete.setImageResource(R.drawable.btn_delete_alluser_xml);
		mBack.setVisibility(View.INVISIBLE);
		mDelete.setOnClickListener(mOnclickListner);
		mDeselectionRegion.setOnClickListener(mOnclickListner);
		updateList();
		mChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// Taps on rows already selected are ignored.
				if (chatListAdapter.deletedIndex.indexOf(arg2) == -1) {

					// In selection mode a tap adds the row: it shows the delete overlay, hides the
					// row's own delete button and badge, and records both the ID and the position.
					if (chatListAdapter.deleteIdList.size() > 0) {
						View badge = v
								.findViewById(R.id.layout_listitem_badge);
						View deleteOptionView = v
								.findViewById(R.id.layout_chat_delete);
						deleteOptionView.setVisibility(View.VISIBLE);
						v.findViewById(R.id.btn_delete_chat).setVisibility(
								View.GONE);
						badge.setVisibility(View.GONE);
						chatListAdapter.deleteIdList.add(customerList.get(arg2)
								.getJabberID());
						chatListAdapter.deletedIndex.add(arg2);

						// If the first selected row still shows its own delete button, that button
						// and its badge are hidden, deleteView is dropped and a hint is shown.
						// Deleting the group then goes through the header button's dialog.
						if (deleteView != null) {

							deleteView.findViewById(
									R.id.layout_listitem_badge).setVisibility(
									View.GONE);
							deleteView.findViewById(R.id.btn_delete_chat)
									.setVisibility(View.GONE);
							deleteView = null;
							Toast.makeText(
									getActivity(),
									getResources()
											.getString(R.string.delete_hint),
									Toast.LENGTH_SHORT).show();
						}

					} else {

						// With nothing selected, a tap hands the participant at that position to
						// the host to open the chat.
						onChatItemListener.onChatItemClicked(customerList
								.get(arg2));

					}
				}
			}
		});
		mChatList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
							View v, final int i, long l) {
						// Returning false leaves a long press on an already selected row
						// unconsumed, and the click handler then ignores that row.
						if (chatListAdapter.deletedIndex.indexOf(i) != -1) {

							return false;

						}
						View badge = v.findViewById(R.id.layout_listitem_badge);

						View deleteOptionView = v
								.findViewById(R.id.layout_chat_delete);

						// During a selection a long press adds the row exactly as a tap does.
						if (chatListAdapter.deleteIdList.size() > 0) {

							deleteOptionView.setVisibility(View.VISIBLE);

							v.findViewById(R.id.btn_delete_chat).setVisibility(
									View.GONE);
							badge.setVisibility(View.GONE);
							chatListAdapter.deleteIdList.add(customerList
									.get(i).getJabberID());
							chatListAdapter.deletedIndex.add(i);

							if (deleteView != null) {

								deleteView.findViewById(
										R.id.layout_listitem_badge)
										.setVisibility(View.GONE);
								deleteView.findViewById(
										R.id.btn_delete_chat).setVisibility(
										View.GONE);
								Toast.makeText(
										getActivity(),
										getResources().getString(
												R.string.delete_hint),
										Toast.LENGTH_SHORT).show();
								deleteView = null;
							}

						} else if (chatListAdapter.deleteIdList.size() == 0) {
							deleteView = v;
							deleteOptionView.setVisibility(View.VISIBLE);
							chatListAdapter.deleteIdList.add(customerList
									.get(i).getJabberID());
							chatListAdapter.deletedIndex.add(i);
							badge.setVisibility(View.GONE);
							deleteView.findViewById(R.id.btn_delete_chat)
									.setVisibility(View.VISIBLE);
							// Deletes stored messages for every selected ID, removes the rows from
							// the adapter, clears the selection and tells the host to update its
							// badge.
							v.findViewById(R.id.btn_delete_chat)
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											for (String ppId : chatListAdapter.deleteIdList) {
												ChatAccess.deleteMessages(ppId,
														getActivity());
												chatListAdapter
														.notifyDataSetChanged();
											}
											chatListAdapter.removeItems();
											clearDeleteList();
											onMessageDeleteListner.updateChatBadgeOnDelete();
										}

									});

						}

						// Consuming the long press stops an item click from following it.
						return true;
					}

				});
	}

	/**
	 * Empties both selection lists and refreshes the delete option. Any exception, such as an
	 * adapter that is not yet created, is printed and swallowed.
	 */
	public void clearDeleteList() {
		try {

			chatListAdapter.deleteIdList.clear();
			chatListAdapter.deletedIndex.clear();
			manageDeleteOption();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reloads participants and unread counts from storage and replaces the adapter, so rows,
	 * positions and customerList all come from the same query.
	 */
	public void updateList() {
		customerList = ChatAccess
				.getUnreadMessageCountsOfParticipants(getActivity());
		chatListAdapter = new ChatListAdapter(getActivity(), customerList);
		mChatList.setAdapter(chatListAdapter);
		manageDeleteOption();
	}

	/**
	 * Returns false when a selection existed and was cleared. It returns true otherwise, including
	 * when there is no adapter or an exception occurs.
	 */
	public boolean onBackButtonPressed() {
		try {
			if (chatListAdapter != null
					&& chatListAdapter.deleteIdList.size() != 0) {

				clearDeleteList();
				chatListAdapter.notifyDataSetChanged();

				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return true;
	}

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
			// The prompt depends on the selection: with none it asks to delete all, and with some
			// it asks to delete the selected chats.
			if (chatListAdapter.deleteIdList.size() == 0) {
				customAlertTextView.setText(getResources().getString(
						R.string.delete_all));
			} else {
				customAlertTextView.setText(getResources().getString(
						R.string.delete_selected));
			}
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
					// With nothing selected, OK deletes every chat and reloads the list from
					// storage. Otherwise it deletes each selected ID and removes those rows from
					// the adapter, and in both cases the host's badge is then updated.
					if (chatListAdapter.deleteIdList.size() == 0) {
						ChatAccess.deleteAll(getActivity());
						updateList();
						clearDeleteList();
					} else {
						for (String ppId : chatListAdapter.deleteIdList) {
							ChatAccess.deleteMessages(ppId, getActivity());
							chatListAdapter.notifyDataSetChanged();
						}
						chatListAdapter.removeItems();
						clearDeleteList();
					}
					onMessageDeleteListner.updateChatBadgeOnDelete();
					chatListAdapter.notifyDataSetChanged();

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
	  * Shows and enables the header delete button and hides the empty-state text when customerList
	  * has rows. Otherwise the button becomes INVISIBLE and disabled, and the empty text is shown.
	  */
	 public void manageDeleteOption() {
		 if(customerList!=null && customerList.size()>0){
			 mDelete.setVisibility(View.VISIBLE);
			 mDelete.setEnabled(true);
			 view.findViewById(R.id.text_chat_empty).setVisibility(View.GONE);
		 }else{
			 mDelete.setVisibility(View.INVISIBLE);
			 mDelete.setEnabled(false);
			 view.findViewById(R.id.text_chat_empty).setVisibility(View.VISIBLE);
		 }
	}

}
