/*
 * Holds one chat contact: an ID, a display name and a message count, all mutable strings. Because
 * the count is a String, callers must parse it to do arithmetic.
 */
package com.jalvetia.vendor.data;

public class ChatParticipant {

	
	String mJabberId;
	String mName;
	String mMessageCount;
	
	public String getJabberID() {
		return mJabberId;
	}
	public void setJabberID(String jabberID) {
		this.mJabberId = jabberID;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getMessageCount() {
		return mMessageCount;
	}
	public void setMessageCount(String messageCount) {
		this.mMessageCount = messageCount;
	}
	
	
	
	
}
