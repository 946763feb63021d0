/*
 * Base for each web service call. It holds the base URL and method name, turns a subclass's
 * parameters into an Apache HttpClient request, and hands the reply back to the subclass.
 * getRequest pulls the JSON body from getMethodParameters and the raw-string body from
 * getMethodParams on every call. parseResponse forwards to onResponseReceived. A subclass
 * therefore supplies its body through one of the two hooks and reads its results in
 * onResponseReceived.
 */
package com.jalvetia.vendor.webservicetask;

import com.jalvetia.vendor.app.AppLog;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class SimpleWebServiceMethod implements WebServiceMethod {

	
	/**
	 * Name of the webservice method
	 */
	private String methodname = null;
	
	
	/**
	 * JSONObject containing the parameters of the webservice method
	 */
	private JSONObject parameter = null;
	
	/**
	 * Raw string body of the webservice method, used when no JSONObject parameters are given
	 */
	private String parameterString = null;
	
	
	/**
	 * URL of the webservices to send the request
	 */
	private String url = null;
	
	/**
	 * Constructor for SimpleWebserviceMethod class
	 * @param url of the webservice methods
	 * @param methodname name of the webservice call method
	 */
	public SimpleWebServiceMethod(String url,String methodname) {
		
		this.url = url;
		this.methodname = methodname;
	}

	@Override
	public HttpUriRequest getRequest() {

		/**
		 * HttpUriRequest is built as HttpPost when parameters are present,
		 * otherwise as HttpGet
		 */
		HttpUriRequest httpRequest = null;
		
		// Both hooks run on every request build, so a subclass's fields are read at that moment,
		// not at construction; a retry rebuilds the body from their current values.
		this.parameter = getMethodParameters();
		
		this.parameterString = getMethodParams();
		
		// The JSON hook wins: a non-null object, even an empty one, means a POST, and
		// getMethodParams is then ignored.
		if (parameter != null) {

			try {

				AppLog.logString("this.parameter != null");
				HttpPost post = new HttpPost ( url + methodname );
				httpRequest = post;
				
				post.addHeader ("Content-Type", "application/json");
				post.addHeader ("Accept", "application/json");

				AppLog.logString("Input : "+ parameter.length() + " parameters");
				
				StringEntity se = new StringEntity(parameter.toString(),"UTF-8");
				post.setEntity(se);

			} catch (Exception e){

				e.printStackTrace();
				// A failure while building the POST yields null instead of a partly built request.
				httpRequest = null;
			}
		}
		else if(parameterString != null){
			
			try {
				
				AppLog.logString("this.parameterString != null");
				HttpPost post = new HttpPost ( url + methodname );
				httpRequest = post;
				
				post.addHeader ("Content-Type", "application/json");
				post.addHeader ("Accept", "application/json");
			
				StringEntity se = new StringEntity(parameterString,"UTF-8");
				post.setEntity(se);
			
				
			} catch (Exception e){
				
				e.printStackTrace();
				httpRequest = null;
			}
		}
		
		else {

			AppLog.logString("this.parameterString = null");
			// The GET goes to the base URL alone; methodname is not appended on this path.
			HttpGet get = new HttpGet( url );
			httpRequest = get;
			get.setHeader("Accept", "application/x-www-form-urlencoded");
		}
		return httpRequest;
	}

	@Override
	public void parseResponse(String response) {
		onResponseReceived(response);
	}

	/**
	 * This will create the parameters of the webservice for the particular method
	 * @return JSONObject containing all the parameters of the webservice method
	 */
	public abstract JSONObject getMethodParameters();

	/**
	 * This will have  the parameters of the webservice for the particular method
	 * @return String containing all the parameters of the webservice method
	 */
	public abstract String getMethodParams();
	/**
	 * This will parse the response received from the request made to the webservice
	 * @param response response string received from the webservice
	 */
	public abstract void onResponseReceived(String response);


}
