/*
 * Shared keys and codes: a preferences name, a broadcast action, and request and result codes, the
 * result codes being what DialogInputActivity returns.
 */
package com.lansanix.smarthome;

public class ConstantClass {
    public static final String SHARED_PREFRENCES = "SHARED";
    public static final String UPDATE_UI_BROADCAST = "com.lansanix.smarthome.UPDATE_UI";
    public static final int REQ_CODE_DIALOG_NAME = 1;
    public static final int RESULT_CODE_OK = 1;
    public static final int RESULT_CODE_CACEL = 0;
}
