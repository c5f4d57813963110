/*
 * Declares no fields or methods; the callbacks take NameValuePair instead.
 */
package com.welbeno.smb.android.api;

public class BasicNameValuePair {
}
