/*
 * Single-method contract for anything that runs a WebServiceMethod synchronously and reports an
 * integer result; WebserviceTask calls it from its background thread.
 */
package com.jalvetia.vendor.webservicetask;

public interface WebserviceClient {

	/**
     * This should be a blocking call this makes the webservices call and get the 
     * response from the request made
     * This should get the response as a String and call parseResponse in WebserviceMethod interface
     * 
     * @param method - webservice method made by implementing and abstract class to WebserviceMethod interface
     * @return an integer containing the error code if any
     */
	public int executeMethod(WebServiceMethod method);
}
