/*
 * Serializable record of one Bluetooth device: its names, fixed-size mesh, MAC, vendor and address
 * byte arrays, status, product and signal bytes, plus three package-private state flags.
 */
package com.lansanix.smarthome.Maxic;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

public class BTDevItem implements Serializable {
    public String name;
    public byte[] u_meshUuid = new byte[2];
    public byte[] u_Mac = new byte[4];
    public String u_Name;
    public byte[] u_Vid = new byte[2];
    public byte u_Status;
    public byte u_Pid;
    public byte[] u_DevAdress = new byte[2];
    public String devIdentifier;
    /**
     * Transient, so a deserialized copy comes back with this field null.
     */
    public transient BluetoothDevice bleDeviceInfo;
    public byte rssi;

    boolean isBreakOff = false;
    boolean isConnected = false;
    boolean isSeted = false;
}
