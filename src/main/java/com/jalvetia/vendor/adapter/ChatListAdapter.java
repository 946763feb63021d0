/*
 * Lists chat participants in a ListView. Each call inflates a fresh row showing the name, an
 * unread-count badge and a delete panel. Callers mark rows by adding positions to deletedIndex and
 * Jabber IDs to deleteIdList. getView reads deletedIndex to decide which delete controls to show,
 * and removeItems removes matching participants from the list passed to the constructor, refreshes
 * the view and clears the marked positions.
 */
package com.jalvetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.data.ChatParticipant;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ChatParticipant> chatParticipantList;
	/**
	 * Positions marked for deletion. With two or more marked, marked rows show the delete panel
	 * without the per-row delete button.
	 */
	public ArrayList<Integer> deletedIndex = new ArrayList<Integer>();
	public ArrayList<String> deleteIdList = new ArrayList<String>();

	public ChatListAdapter(Context context, ArrayList<ChatParticipant> customers) {
		this.context = context;
		this.chatParticipantList = customers;
	}

	@Override
	public int getCount() {
		return chatParticipantList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatParticipantList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatParticipant customer = chatParticipantList.get(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.chat_list_item, null);

		TextView txtCustomerName = (TextView) v
				.findViewById(R.id.textview_customer_name);
		TextView txtMsgCount = (TextView) v
				.findViewById(R.id.textview_chatlist_messages);
		View viewCount = v
				.findViewById(R.id.layout_listitem_badge);
		
		
		txtCustomerName.setText(customer.getName());
		// The badge hides only when the count string equals "0" (case ignored); any other value is
		// shown as text.
		if(!customer.getMessageCount().equalsIgnoreCase("0")){
			txtMsgCount.setText(customer.getMessageCount());
			viewCount.setVisibility(View.VISIBLE);
		} else {
			viewCount.setVisibility(View.GONE);
		}
		
		final View  deleteOptionView = v.findViewById(R.id.layout_chat_delete);
		// A marked row hides the badge and shows the delete panel. The per-row delete button
		// appears only when this is the sole mark: one mark shows it, two marks hide it.
		if(deletedIndex.indexOf(Integer.valueOf(position))!=-1){
			if(deletedIndex.size()>1){
				deleteOptionView.setVisibility(View.VISIBLE);
				v.findViewById(R.id.btn_delete_chat).setVisibility(View.GONE);
				viewCount.setVisibility(View.GONE);
			}
			else if(deletedIndex.size()==1){
				deleteOptionView.setVisibility(View.VISIBLE);
				viewCount.setVisibility(View.GONE);
				v.findViewById(R.id.btn_delete_chat).setVisibility(View.VISIBLE);
			}
		}
		
		return v;
	}
	//remove item
	public void removeItems(){
		// For each ID, count rows until the first participant with that Jabber ID and remove it at
		// that index. IDs with no match are skipped.
		for(String id:deleteIdList){
			int count =0;
			boolean isFound = false;
			for(ChatParticipant participant:chatParticipantList){
				if(participant.getJabberID().contentEquals(id)){
					isFound = true;
					break;
				} else {
	 				count++;
				}
			}
			if(isFound){
				chatParticipantList.remove(count);
			}
		}
		
		notifyDataSetChanged();
		// Positions are cleared after removal because removing items shifts the indexes they
		// referred to.
		deletedIndex.clear();
	}
}
