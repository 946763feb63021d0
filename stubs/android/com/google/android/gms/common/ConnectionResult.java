// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (the Play
// services app of a device is not to be had here): only the result code the app compares with.
package com.google.android.gms.common;

/**
 * Only SUCCESS is declared here; the library also defines error codes such as SERVICE_MISSING.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
}
