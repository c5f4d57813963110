/*
 * Builds a log tag by putting a fixed prefix before the given class's simple name.
 */
package com.welbeno.android.smb.client;

public class LogUtil {
    public static String makeLogTag(Class cls){
        return "Androidpn_" + cls.getSimpleName();
    }
}
