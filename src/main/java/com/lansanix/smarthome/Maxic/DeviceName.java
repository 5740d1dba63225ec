/*
 * Pairs a name with a four-byte MAC; the constructor copies the first four bytes, so later changes
 * to the caller's array don't reach this object.
 */
package com.lansanix.smarthome.Maxic;

import java.io.Serializable;

public class DeviceName implements Serializable {
    public byte[] mac = new byte[4];
    public String name;

    public DeviceName(String _name, byte[] _mac) {
        mac[0] = _mac[0];
        mac[1] = _mac[1];
        mac[2] = _mac[2];
        mac[3] = _mac[3];

        name = _name;
    }
}
