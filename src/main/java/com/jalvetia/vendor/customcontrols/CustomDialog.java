package com.jalvetia.vendor.customcontrols;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalvetia.vendor.R;

/**
 * Title-less dialog that can't be cancelled, showing a message and two buttons. Each button click
 * is passed to a customDialogOnClickListener.
 */
public class CustomDialog extends Dialog {

	private String 						AlertMessage;
	public customDialogOnClickListener 	myListener;
	private Context 					context;

	private boolean 					isVisibleBtn1 		= true;
	private boolean 					isVisibleBtn2 		= true;

	private String 						button1Text 		= "I Scream for Ice Cream";
	private String 						button2Text 		= "Skip";

	/**
	 * Holds the most recently created dialog and is set in onCreate. cancelDialog dismisses that
	 * one.
	 */
	static Dialog 						dialog;

	public static void cancelDialog() {
		dialog.dismiss();
	}

	/**
	 * Keeps the default button texts and leaves both buttons visible.
	 */
	public CustomDialog(Context context, customDialogOnClickListener myclick,
			String message) {
		super(context, R.style.ThemeDialogActivity);
		this.myListener = myclick;
		this.AlertMessage = message;
		this.context = context;
	}

	/**
	 * 
	 * @param context
	 * @param alertMessage
	 *            - pass AletMessage
	 * @param button1
	 *            - used to provide the Set button1 text if required other wise
	 *            pass null the button1 will be set to default text or pass the
	 *            custom button text like " YES OK GO.. etc "
	 * @param button2
	 *            - used to provide the Set button2 text if required other wise
	 *            pass null the button2 will be set to default text or pass the
	 *            custom button text like " YES OK GO.. etc "
	 * @param isVisibleBtn1
	 *            - to make the button1 visibility gone pass false, otherwise
	 *            button1 will be visible
	 * @param isVisibleBtn2
	 *            - to make the button2 visibility gone pass false, otherwise
	 *            button2 will be visible
	 * @param myListener
	 *            - use this to onclickListener for both button1 and button2 (anonymous
	 *            Listener)
	 */
	public CustomDialog(Context context, customDialogOnClickListener myclick,
			String alertMessage, String button1, String button2,
			boolean isVisibleBtn1, boolean isVisibleBtn2,
			customDialogOnClickListener myListener) {
		super(context, R.style.ThemeDialogActivity);
		this.AlertMessage = alertMessage;
		// null keeps the default button text
		if (button1 != null) {
			this.button1Text = button1;
		}
		if (button2 != null) {
			this.button2Text = button2;
		}
		this.isVisibleBtn1 = isVisibleBtn1;
		this.isVisibleBtn2 = isVisibleBtn2;
		this.myListener = myListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView. Requesting one after content is
		// added throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_alert_layout);
		// Back press and outside touches won't close it. Only the buttons' handlers or
		// cancelDialog can.
		setCancelable(false);
		// Store this dialog so the static cancelDialog can reach it.
		dialog = this;

		TextView customAlertButton1 = (TextView) findViewById(R.id.custom_alert_button1);
		customAlertButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Button 1 goes to onButtonClick1 and button 2 to onButtonClick2. A listener is
				// required before either is clicked.
				myListener.onButtonClick1();
			}
		});

		TextView customAlertButton2 = (TextView) findViewById(R.id.custom_alert_button2);
		customAlertButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myListener.onButtonClick2();
			}
		});

		TextView customAlertTextView = (TextView) findViewById(R.id.custom_alert_textView);
		customAlertTextView.setText(AlertMessage);

		// Set after the views are found, so constructor texts, or the defaults when null was
		// passed, are shown.
		customAlertButton1.setText(button1Text);
		customAlertButton2.setText(button2Text);

		if (!isVisibleBtn1) {
			customAlertButton1.setVisibility(View.GONE);
		}
		if (!isVisibleBtn2) {
			customAlertButton2.setVisibility(View.GONE);
		}

	}

	/**
	 * Callback for the two dialog buttons, in button order.
	 */
	public interface customDialogOnClickListener {

		public void onButtonClick1();

		public void onButtonClick2();

	}

}
