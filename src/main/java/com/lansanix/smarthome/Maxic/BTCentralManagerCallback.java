/*
 * Declares the five methods a listener implements to hear of device changes, command reports,
 * notifications and central or operation status changes.
 */
package com.lansanix.smarthome.Maxic;

public interface BTCentralManagerCallback {
    void OnDevChange(BTDevItem devItem, BTCentralManager.DevChangeFlag devChangeFlag);

    void OnDevCommandReport(byte[] data);

    void OnCenterStatusChange();

    void OnDevOperationStatusChange(BTCentralManager.OperationStatus status);

    void OnDevNotify(byte[] data);
}
