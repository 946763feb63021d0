/*
 * Runs a WebServiceMethod over Apache HttpClient, with a fresh connection manager for each call.
 * executeMethod first tries a client that knows only the http scheme. An IllegalStateException
 * there makes it repeat the whole call through sendWithHttps, whose client knows only https. Both
 * paths build the request from the method and pass the body string to parseResponse. They return 0
 * once a response arrives, or -1 on any other failure.
 */
package com.jalvetia.vendor.webservicetask;

import com.jalvetia.vendor.app.AppLog;
import com.jalvetia.vendor.constants.Constant;
import com.jalvetia.vendor.customcontrols.CustomDialog;
import com.jalvetia.vendor.util.Utility;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class WebserviceClientImplementation implements WebserviceClient {

	public CustomDialog.customDialogOnClickListener myListener;

	@Override
	public int executeMethod ( WebServiceMethod method ) {

		// Stays -1 only when an exception other than IllegalStateException is thrown before the
		// end of the try block.
		int returncode = -1;
		ClientConnectionManager cm = null;
		
		try {

			myListener = new CustomDialog.customDialogOnClickListener() {

				@Override
				public void onButtonClick2() {
					CustomDialog.cancelDialog();
				}

				@Override
				public void onButtonClick1() {

				}
			};

			HttpContext localContext = new BasicHttpContext();

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Only http on port 80 is registered here. HttpClient reports a request for an
			// unregistered scheme with an IllegalStateException, and that exception routes the
			// call to sendWithHttps.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, Constant.TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(params, Constant.TIMEOUT_SOCKET);

			// Each call builds its own single-connection manager and client, so nothing is shared
			// between calls; the finally block shuts the manager down.
			cm = new SingleClientConnManager(params, schemeRegistry);
			HttpClient httpClient = new DefaultHttpClient(cm, params);

			HttpUriRequest request = method.getRequest();
			HttpResponse response = httpClient.execute ( request, localContext );

			HttpEntity entity = response.getEntity();

			if ( entity != null ) {

				String requestResponse = Utility.HttpEntityToString(response.getEntity());

				AppLog.logString("Response for the HTTP  " + requestResponse);

				method.parseResponse ( requestResponse );

				entity.consumeContent();
			}
			// Reached for any HTTP status, and also when the response has no entity; in that case
			// parseResponse is never called and the method's result fields keep their defaults.
			returncode = 0;

		} catch ( IllegalStateException e ) {

			// sendWithHttps calls getRequest again, so the body is rebuilt from the method's
			// current fields; its return value becomes this call's result.
			returncode = sendWithHttps ( method );
		} catch ( Exception e ) {

			e.printStackTrace();
		} finally {
			// Closes the connection this call opened.
			if ( cm != null ) {
				// Also runs after the https retry, closing only this call's manager; sendWithHttps
				// shuts down its own.
				cm.shutdown();
			}
		}

		return returncode;
	}

	/**
	 * Retries the request with an "https" scheme registered; called when the plain request fails
	 * with an IllegalStateException. The response is parsed as for the plain request.
	 * @param method - webservice method made by implementing and abstract class to WebserviceMethod interface
	 * @return an integer containing the error code if any
	 */
	private int sendWithHttps ( WebServiceMethod method ) {

		int returnCode = -1;
		ClientConnectionManager cm = null;

		try {

			HttpContext localContext = new BasicHttpContext();

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Mirrors the plain client: only https on port 443 is registered, with timeouts from
			// the same constants.
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, Constant.TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(params, Constant.TIMEOUT_SOCKET);

			cm = new SingleClientConnManager(params, schemeRegistry);
			HttpClient httpClient = new DefaultHttpClient(cm, params);

			HttpUriRequest request = method.getRequest();
			HttpResponse response = httpClient.execute ( request, localContext );

			HttpEntity entity = response.getEntity();
			if ( entity != null ) {
				method.parseResponse ( Utility.HttpEntityToString(entity) );
				entity.consumeContent();
			}
			// As in executeMethod, 0 means only that a response arrived, whatever its status.
			returnCode = 0;
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		}catch ( Exception e ) {

			e.printStackTrace();

		} finally {
			if ( cm != null ) {
				cm.shutdown();
			}
		}

		return returnCode;
	}
}
