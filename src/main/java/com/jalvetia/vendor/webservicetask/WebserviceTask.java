/*
 * Runs one WebServiceMethod off the UI thread and reports back to a listener with a task id.
 * onPreExecute asks the listener for a message and shows a non-cancelable progress dialog only if
 * that message is non-empty. doInBackground hands the method to the client. onPostExecute gives
 * the same method object back to the listener and then dismisses the dialog. Results travel in the
 * method's own fields, because the client's return code is dropped.
 */
package com.jalvetia.vendor.webservicetask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.util.Utility;

public class WebserviceTask extends AsyncTask<WebServiceMethod, Integer, WebServiceMethod> {

	private WebServiceTaskListener listener = null;
	private WebserviceClient client = null;
	private ProgressDialog progress = null;

	private Context context = null;

	/**
	 * Passed to both listener callbacks so one listener can tell its tasks apart.
	 */
	private int taskid = 0;

	public interface WebServiceTaskListener {

		void onTaskCompleted(int taskid, WebServiceMethod method);

		String onDisplayMessage(int taskid);


	}

	public WebserviceTask(Context context, WebserviceClient client, int taskid, WebServiceTaskListener listener) {
		super();

		this.context = context;

		this.client = client;
		this.taskid = taskid;
		this.listener = listener;
	}

	@Override
	protected WebServiceMethod doInBackground(WebServiceMethod... params) {

		if (client != null) {
			// The integer result is discarded. Only the first method passed to execute is run, and
			// at least one must be passed.
			client.executeMethod(params[0]);
		}
		return params[0];
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(WebServiceMethod result) {

		if (listener != null) {
			try {
				// Any exception from the listener is caught and shown to the user as the
				// network_json_error string before the dialog is dismissed.
				listener.onTaskCompleted(taskid, result);

			} catch (Exception e) {

				e.printStackTrace();
				try {
					Utility.notifyMsg(context, context.getResources().getString(R.string.network_json_error), null, null);
				} catch (Resources.NotFoundException e1) {
					e1.printStackTrace();
				}

			}
		}

		if (progress != null) {
			try {
				progress.dismiss();
				progress = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {

		try {
			if (listener != null) {
				String message = listener.onDisplayMessage(taskid);
				if (message != null && message.length() > 0) {

					progress = new ProgressDialog(context,R.style.Theme_progressbar);
					progress.setMessage(message);
					Drawable animation = context.getResources().getDrawable(R.drawable.progress_indeterminate);
					progress.setCancelable(false);
					progress.setCanceledOnTouchOutside(false);

					progress.setIndeterminateDrawable(animation);
					progress.setIndeterminate(true);

					progress.show();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

}
