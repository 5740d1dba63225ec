/*
 * Callback type that colorMenuColor implements to receive each color passed to sendColor.
 */
package com.lansanix.smarthome;

public interface colorChangerEvent {
    public void sendColor(int clr, boolean direct);
}
