package com.lansanix.smarthome;

// To store the saved device data
public class DeviceSaveItem {
    /**
     * Both values are stored exactly as given, including null.
     */
    public String devIdentifier;
    public String devName;

    public DeviceSaveItem( String _devId, String _devName ) {
        devIdentifier = _devId;
        devName = _devName;
    }
}
