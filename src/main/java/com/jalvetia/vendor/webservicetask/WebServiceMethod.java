/*
 * Contract between a call and the client that runs it. The client asks for the request first,
 * executes it, then passes the body string back to parseResponse on the same object.
 */
package com.jalvetia.vendor.webservicetask;

import org.apache.http.client.methods.HttpUriRequest;

public interface WebServiceMethod {

	

    /**
     * This will return the web service call method data in the format of HttpUriRequest,
     * which can be used to make request to the webservices using HttpClient.
     * This should include all the parameters to be passed to the web service too.
     * @return HttpUriRequest containing the data to make a webservices call
     */
	public HttpUriRequest getRequest();
	
	
    /**
     * This will parse the response received after posting request to the webservices
     * @param strResponse - A string containing the response received from the webservice request
     */
	public void parseResponse(String strResponse);

}
