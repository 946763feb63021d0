/*
 * Static helpers shared by the vendor screens: modal alerts, connectivity and location-provider
 * checks, hiding the keyboard, copying server outlet replies into AppPreference, URL and Base64
 * text coding, and preparing picked images for upload. Two preference files are used. Logout wipes
 * the app file, while a separate device file keeps the install UUID. For images, getPath turns a
 * picked Uri into a readable file, rotateImageIfRequired turns the decoded bitmap upright from its
 * EXIF data, and getBase64EncodedString turns it into upload text.
 */
package com.jalvetia.vendor.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvetia.vendor.customcontrols.CustomDialog;
import com.jalvetia.vendor.preferencemanager.AppPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Helpers shared by the screens: alerts, network and location checks, the keyboard, stored outlet
 * details, text encodings and picked images.
 */
public class Utility {

	/**
	 * AppPreference's file, cleared on logout.
	 */
	private static final String APP_PREF_NAME = "BFV";
	/**
	 * Separate file, so the install id survives a logout.
	 */
	private static final String DEVICE_PREF_NAME = "BFV_DEVICE";
	/**
	 * Key of the install UUID inside the device preference file.
	 */
	private static final String DEVICE_UUID = "DEVICE_UUID";

	private static final Pattern FB_PAGE_URL = Pattern.compile(
			"^(https?://)?(www\\.|m\\.)?(facebook|fb)\\.com/[\\w.\\-/?=&%#]+$",
			Pattern.CASE_INSENSITIVE);
	/**
	 * Only the standard alphabet, with at most two "=" at the end. The URL-safe "-" and "_" are
	 * rejected.
	 */
	private static final Pattern BASE64 = Pattern.compile("^[A-Za-z0-9+/]*={0,2}$");

	public static String HttpEntityToString(HttpEntity entity) throws IOException {
		// UTF-8 is used only when the entity declares no charset of its own.
		return EntityUtils.toString(entity, "UTF-8");
	}

	/**
	 * Alert with the message and a single OK button that the user cannot cancel. OK closes it and,
	 * when a caller is given, calls the caller's public cancelDialog().
	 */
	public static void notifyMsg(Context context, String msg, final Object caller,
			final Class<?> callerClass) {
		try {
			// The one-element array lets the anonymous listener reach the dialog while it is still
			// being built. A plain local variable could not be referenced inside its own
			// initializer.
			final CustomDialog[] dialog = new CustomDialog[1];
			dialog[0] = new CustomDialog(context, null, msg, "OK", null, true, false,
					new CustomDialog.customDialogOnClickListener() {

						@Override
						public void onButtonClick1() {
							dialog[0].dismiss();
							if (caller != null && callerClass != null) {
								try {
									// Reflection requires a public no-argument cancelDialog() on
									// the caller's class. If it is missing, the exception is only
									// printed, and the dialog has already been dismissed.
									callerClass.getMethod("cancelDialog").invoke(caller);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onButtonClick2() {
						}
					});
			dialog[0].show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static boolean isNetworkAvailbale(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, for example in airplane mode,
		// so both checks are needed.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Id of this install: a random UUID made on first use and kept in preferences.
	 */
	public static synchronized String getUUID(Context context) {
		// The synchronized method makes the read-then-create step atomic within the process, so
		// two first callers cannot store two different ids.
		SharedPreferences sf = context.getSharedPreferences(DEVICE_PREF_NAME, Context.MODE_PRIVATE);
		String uuid = sf.getString(DEVICE_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit() writes synchronously, so the new id is saved before it is returned.
			sf.edit().putString(DEVICE_UUID, uuid).commit();
		}
		return uuid;
	}

	/**
	 * Touching any view below the given one other than a text field hides the keyboard.
	 */
	public static void setUpUIForHideKeyboard(View view, final Activity activity) {
		// Text fields get no listener, so touching them still shows the keyboard. Their subtree is
		// still walked below.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard(activity);
					// Returning false leaves the touch unconsumed, so clicks and scrolling on the
					// view still work.
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Only children present now are covered. Views added later get no listener.
			for (int i = 0; i < group.getChildCount(); i++) {
				setUpUIForHideKeyboard(group.getChildAt(i), activity);
			}
		}
	}

	public static void hideKeyboard(Activity activity) {
		View focused = activity.getCurrentFocus();
		// With nothing focused there is no window token to hide from, so the call does nothing.
		if (focused != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	/**
	 * Stores the outlet of a login or initial-data reply. With profileNotCreated (ErrorCode 3) the
	 * reply holds only vendor_id and outlet_id, so only those are stored.
	 */
	public static void addToPreference(Context context, JSONObject outlet, boolean profileNotCreated) {
		// A null reply stores nothing and leaves every earlier value in place.
		if (outlet == null) {
			return;
		}
		// optString gives "" for a missing key, so an absent field overwrites the stored value
		// with empty text.
		AppPreference.setVendorID(context, outlet.optString("vendor_id"));
		AppPreference.setOutlet_ID(context, outlet.optString("outlet_id"));
		// Stored before the early return, so both kinds of reply record whether a profile exists.
		AppPreference.setOutletProfilesaved(context, !profileNotCreated);
		if (profileNotCreated) {
			// With profileNotCreated true, only vendor_id, outlet_id and saved=false are written.
			// Fields from an earlier outlet stay as they were.
			return;
		}
		AppPreference.setOutlet_Name(context, outlet.optString("name"));
		AppPreference.setType(context, outlet.optString("type"));
		AppPreference.setAddress(context, outlet.optString("address"));
		AppPreference.setCity(context, outlet.optString("city"));
		AppPreference.setState(context, outlet.optString("state"));
		AppPreference.setZip(context, outlet.optString("zip"));
		AppPreference.setLatitude(context, outlet.optString("latitude"));
		AppPreference.setLongitude(context, outlet.optString("longitude"));
		AppPreference.setContactName(context, outlet.optString("contact_name"));
		AppPreference.setContactPhone(context, outlet.optString("contact_phone"));
		AppPreference.setContactEmail(context, outlet.optString("contact_email"));
		AppPreference.setFbPageUrl(context, outlet.optString("fb_key"));
		// Comments stay Base64, as sent; the screens decode them.
		AppPreference.setComments(context, outlet.optString("comments"));
		AppPreference.setStatus(context, outlet.optString("status"));
		AppPreference.setOutletImage(context, outlet.optString("outlet_image"));
		AppPreference.setOutletOpenStatus(context, outlet.optString("Outlet_openStatus"));
		AppPreference.setExpiry(context, outlet.optString("expiry"));
		AppPreference.setJabberId(context, outlet.optString("jabber_id"));
	}

	/**
	 * Logout: forgets the outlet and the background-login credentials. The remember-me login and
	 * this install's push token stay.
	 */
	public static void clearPreferences(Context context) {
		// These four are read before the clear because clear() removes them too.
		boolean rememberMe = AppPreference.isLogin(context);
		String userName = AppPreference.getUserName(context);
		String password = AppPreference.getPassword(context);
		String token = AppPreference.getOutletToken(context);
		// commit() finishes wiping every key of the app file before the four saved values are
		// written back.
		context.getSharedPreferences(APP_PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		AppPreference.setLoggedIn(context, rememberMe);
		AppPreference.setUserName(context, userName);
		AppPreference.setPassword(context, password);
		AppPreference.setOutletToken(context, token);
	}

	public static String encodeString(String text) {
		try {
			// Form encoding. For example, "a b&c" becomes "a+b%26c".
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * Reverses encodeString; text that was not encoded comes back unchanged.
	 */
	public static String decodeString(String text) {
		try {
			// Malformed escapes such as a lone "%" throw, and the text is then returned unchanged.
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	public static String encodeBase64(String text) {
		// NO_WRAP leaves out line breaks, so the result stays on one line.
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * Decodes Base64 of UTF-8 text. Text that is not such Base64 comes back as it is.
	 */
	public static String decodeBase64(String text) {
		// Rejecting lengths that are not multiples of 4 keeps short plain words untouched. For
		// example, "Hi" has length 2 and is returned as is, not misdecoded.
		if (text == null || text.length() % 4 != 0 || !BASE64.matcher(text).matches()) {
			return text;
		}
		try {
			byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
			// A fresh CharsetDecoder reports malformed UTF-8 instead of replacing it. Bytes that
			// only looked like Base64 of text therefore fall back to the original string.
			return Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (IllegalArgumentException e) {
			return text;
		} catch (CharacterCodingException e) {
			return text;
		}
	}

	/**
	 * The image as JPEG data in Base64, for upload.
	 */
	public static String getBase64EncodedString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90 of 100, so any transparency in the bitmap is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * File path of a picked image. A content Uri without a readable file behind it is copied into
	 * the cache; when even that fails the Uri text itself is returned, never null.
	 */
	public static String getPath(Context context, Uri uri) {
		// A file Uri already carries its path.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		try {
			// Asks the provider for its DATA column. If the column is missing, the path is null,
			// or the file can't be read, the method falls through to the copy below.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// getColumnIndex gives -1 when the provider did not return the column, and
					// moveToFirst is false on an empty cursor.
					String path = column != -1 && cursor.moveToFirst() ? cursor.getString(column) : null;
					if (path != null && new File(path).canRead()) {
						return path;
					}
				} finally {
					// The cursor is closed in finally, including on the path-returning branch.
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			// The fixed name means every pick overwrites the previous copy. A path returned
			// earlier then points at the newest image.
			File copy = new File(context.getCacheDir(), "picked_image");
			OutputStream out = new FileOutputStream(copy);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				in.close();
				out.close();
			}
			return copy.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The last resort is Uri text, not a file path. Callers must cope with a string that opens
		// no file.
		return uri.toString();
	}

	/**
	 * Turns the bitmap upright by the EXIF orientation of the file, or of the Uri when the file can
	 * not be read. Without an orientation the bitmap is returned as it is.
	 */
	public static Bitmap rotateImageIfRequired(Context context, Bitmap bitmap, String path, Uri uri) {
		// A null bitmap comes back as null.
		if (bitmap == null) {
			return null;
		}
		int orientation = ExifInterface.ORIENTATION_UNDEFINED;
		try {
			// The file's EXIF data is preferred. The Uri stream is read only when the path is null
			// or unreadable.
			if (path != null && new File(path).canRead()) {
				orientation = new ExifInterface(path).getAttributeInt(
						ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			} else if (uri != null) {
				InputStream in = context.getContentResolver().openInputStream(uri);
				try {
					orientation = new ExifInterface(in).getAttributeInt(
							ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			// Any read failure leaves the orientation UNDEFINED, which returns the bitmap
			// unrotated.
			e.printStackTrace();
		}
		int degrees;
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		// NORMAL, UNDEFINED and the mirrored orientations all land here and are returned
		// unrotated.
		default:
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Example: a 4000x3000 bitmap tagged ROTATE_90 comes back as a new 3000x4000 bitmap. The
		// input bitmap is not recycled here.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static boolean ValidateEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * A Facebook page address, with or without http(s):// and www., e.g. facebook.com/MyShop.
	 */
	public static boolean ValidateFbPageUrl(String url) {
		return FB_PAGE_URL.matcher(url).matches();
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked. isNetworkEnabled covers the network provider.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetworkEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static void showToastMessage(String message, Context context) {
		// Short duration, and the call returns at once.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
