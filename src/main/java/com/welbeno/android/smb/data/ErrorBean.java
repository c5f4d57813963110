/*
 * Holds five package-private int fields, each zero until code in the same package sets it.
 */
package com.welbeno.android.smb.data;

public class ErrorBean {
    int vertifyNum;
    int trainNum ;
    int trainType ;
    int vertifyType;
    int configVersion;
}
