/*
 * Holds one outlet's record as public mutable strings. The constructor sets every field at once,
 * and callers then read or change the fields directly. This is the only constructor and it
 * overwrites all nineteen fields, so the field defaults never survive construction. Any null
 * argument leaves its field null.
 */
package com.jalvetia.vendor.data;

public class OutletInfo {

	public String outlet_id = "";
	public String vendor_id = "";
	public String outlet_name = "";
	public String deviceid = "";
	public String outlet_type = "";
	public String outlet_address = "";
	public String outlet_city = "";
	public String outlet_zip = "";
	public String outlet_state = "";
	public String outlet_contact_name = "";
	/**
	 * Coordinates are kept as strings, so callers must parse them to use them as numbers.
	 */
	public String outlet_latitude = "0";
	public String outlet_longitude = "0";
	public String outlet_contact_phone = "";
	public String outlet_contact_email = "";
	public String outlet_comments = "";
	public String status = "1";
	public String outlet_image = "";
	/**
	 * The facebook parameter is stored in this field.
	 */
	public String outlet_facebookPage;
	public String support_delivery;

	/**
	 * The argument order differs from the field order: vendor_id comes before outlet_id. Swapping
	 * the first two arguments still compiles but stores each ID in the other's field.
	 */
	public OutletInfo(String vendor_id, String outlet_id, String outlet_name,
			String deviceid, String outlet_type, String outlet_address,
			String outlet_city, String outlet_zip, String outlet_state,
			String outlet_contact_name, String outlet_latitude,
			String outlet_longitude, String outlet_contact_phone,
			String outlet_contact_email, String outlet_comments,
			String status, String outlet_image , String facebook,String support_delivery) {
		super();
		this.vendor_id = vendor_id;
		this.outlet_id = outlet_id;
		this.outlet_name = outlet_name;
		this.deviceid = deviceid;
		this.outlet_type = outlet_type;
		this.outlet_address = outlet_address;
		this.outlet_city = outlet_city;
		this.outlet_zip = outlet_zip;
		this.outlet_state = outlet_state;
		this.outlet_contact_name = outlet_contact_name;
		this.outlet_latitude = outlet_latitude;
		this.outlet_longitude = outlet_longitude;
		this.outlet_contact_phone = outlet_contact_phone;
		this.outlet_contact_email = outlet_contact_email;
		this.outlet_comments = outlet_comments;
		this.status = status;
		this.outlet_image = outlet_image;
		this.outlet_facebookPage = facebook;
		this.support_delivery = support_delivery ;
	}
}
