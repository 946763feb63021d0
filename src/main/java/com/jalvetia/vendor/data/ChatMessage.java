/*
 * Holds one chat message as mutable fields with getter and setter pairs. The text, time, date,
 * sender and participant address are strings, and the read status is an int.
 */
package com.jalvetia.vendor.data;

public class ChatMessage {

	
	String mMessage;
	String mTime;
	String mDate;
	String mChatFrom;
	String mParticipantAddress;
	
	/**
	 * These are the sender values. setChatFrom does not check its input against them, so any
	 * string is stored.
	 */
	public final static String CHAT_FROM_OULET = "oulet";
	public final static String CHAT_FROM_USER = "user" ;
	/**
	 * Stays 0 until setReadStatus is called.
	 */
	int mReadStatus;
	
	public String getMessage() {
		return mMessage;
	}
	public void setMessage(String message) {
		this.mMessage = message;
	}
	
	
	
	public String getTime() {
		return mTime;
	}
	public void setTime(String time) {
		this.mTime = time;
	}
	
	
	
	
	public String getChatFrom() {
		return mChatFrom;
	}
	public void setChatFrom(String chatFrom) {
		this.mChatFrom = chatFrom;
	}
	
	
	
	public String getParticipantAddress() {
		return mParticipantAddress;
	}
	public void setParticipantAddress(String participantAddress) {
		this.mParticipantAddress = participantAddress;
	}
	
	public String getDate() {
		return mDate;
	}
	public void setDate(String date) {
		this.mDate = date;
	}
	
	
	public int getReadStatus() {
		return mReadStatus;
	}
	public void setReadStatus(int readStatus) {
		this.mReadStatus = readStatus;
	}
	
	
}
