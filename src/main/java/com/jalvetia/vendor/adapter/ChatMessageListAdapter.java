/*
 * Shows a conversation in a ListView, one row per ChatMessage, from a list shared with the caller.
 * getView chooses the vendor layout for messages from "user" and the customer layout otherwise. It
 * then fills in the text and a time string that ChatUtils builds from the message's date and time.
 * addChatMesage and clearChats change the list without calling notifyDataSetChanged, so callers
 * must refresh the view themselves.
 */
package com.jalvetia.vendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.data.ChatMessage;
import com.jalvetia.vendor.util.ChatUtils;

import java.util.ArrayList;

public class ChatMessageListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ChatMessage> mChatMessages;

	public ChatMessageListAdapter(Context context,
			ArrayList<ChatMessage> chatMesgs) {
		this.mContext = context;
		this.mChatMessages = chatMesgs;
	}

	@Override
	public int getCount() {
			return mChatMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ChatMessage currentChat = mChatMessages.get(position);
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = null;
		// The sender match is exact and case-sensitive, so "User" gets the customer layout.
		if(currentChat.getChatFrom().equals("user")){
			v = mInflater.inflate(R.layout.chat_item_vendor, null);
		} else {
			v = mInflater.inflate(R.layout.chat_item_customer, null);
		} 
				
		TextView txtMsg = (TextView) v.findViewById(R.id.chat_item_textViewMsg);
		TextView txtMsgTime = (TextView) v.findViewById(R.id.chat_item_time);
		
		txtMsg.setText(currentChat.getMessage());
		txtMsgTime.setText(ChatUtils.getFormatedChatTime(currentChat.getDate(), currentChat.getTime()));
		
		return v;
	}
	
	public void addChatMesage(ChatMessage chatMessage){
		mChatMessages.add(chatMessage);
	}
	
	public void clearChats(){
		// Clearing empties the caller's list object itself, since the constructor keeps the
		// reference it was given.
		if(mChatMessages!=null){
			mChatMessages.clear();
		}
	}
}
