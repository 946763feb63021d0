/*
 * Holds rating figures as strings: a total, an average, the user's own rating, and a map from
 * integer keys to strings. Because it implements Serializable, all of these fields, including the
 * HashMap, are written when an instance is serialized.
 */
package com.jalvetia.vendor.data;

import java.io.Serializable;
import java.util.HashMap;

public class RatingDetails implements Serializable{
	
	String mTotal;
	String mAvg;
	HashMap< Integer, String> eachStarMap = new HashMap<Integer, String>();
	String mUserRate;
	
	
	public String getTotal() {
		return mTotal;
	}
	public void setTotal(String total) {
		this.mTotal = total;
	}
	public String getAvg() {
		return mAvg;
	}
	public void setAvg(String avg) {
		this.mAvg = avg;
	}
	
	public HashMap<Integer, String> getEachStarMap() {
		return eachStarMap;
	}
	/**
	 * Stores the caller's map itself without copying it, so later changes to that map show up
	 * here.
	 */
	public void setEachStarMap(HashMap<Integer, String> eachStarMap) {
		this.eachStarMap = eachStarMap;
	}
	public String getUserRate() {
		return mUserRate;
	}
	public void setUserRate(String userRate) {
		this.mUserRate = userRate;
	}

	
	

	
	
}
