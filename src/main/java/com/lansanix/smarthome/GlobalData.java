package com.lansanix.smarthome;

import android.content.Context;
import android.graphics.Color;

import com.lansanix.smarthome.Maxic.BTCentralManager;
import com.lansanix.smarthome.Maxic.BTDevItem;
import com.lansanix.smarthome.Maxic.DeviceName;
import com.lansanix.smarthome.Maxic.LightData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A single shared instance, created when the class loads. Every screen reads and changes these
 * lists directly, without locking.
 */
public class GlobalData {
    private static GlobalData ourInstance = new GlobalData();

    // All the data inside the mesh network
    public List<LightData> listDeviceInMesh = new ArrayList<>();

    // All the devices listed
    public List<DeviceSaveItem> listDeviceSaved = new ArrayList<>();

    // Scanned List
    public List<BTDevItem> listScannedDevices = new ArrayList<>();

    // List of group info data
    public List<GroupInfo> listGroupInfo = new ArrayList<>();

    // Group names
    private String[] arrayGroupNames;

    // Saved device names
    public List<DeviceName> listDeviceName = new ArrayList<>();

    public static GlobalData getInstance() {
        return ourInstance;
    }

    // This is to detect whether the user is in group or locations list
    public boolean isGroup = false;

    // To detect whether all the devices in group are selected or not
    public boolean allDeviceSelected = false;

    // Selected group
    public GroupInfo selectedGroupItem;

    // Selected Device
    public LightData selectedItem;

    private GlobalData() {

    }

    /**
     * Clears first, so calling it again does not duplicate groups. Group i gets 0x80 + i as its
     * first address byte: the first group is 0x80, the third 0x82. A 129th name would wrap to
     * 0x00.
     */
    public void loadGroup(Context mContext) {
        listGroupInfo.clear();
        arrayGroupNames = mContext.getResources().getStringArray(R.array.group_names);
        // Loop to set the group names and group address
        for (int i = 0; i < arrayGroupNames.length; i++) {
            GroupInfo tempGroupInfo = new GroupInfo();
            tempGroupInfo.groupName = arrayGroupNames[i];
            tempGroupInfo.groupAddress[0] = (byte) (i + 0x80);
            listGroupInfo.add(tempGroupInfo);
        }
    }

    /**
     * Compares MACs by content and returns the first match, or -1. A null argument matches only
     * entries whose mac is null.
     */
    public int getListDeviceNameIndex(byte[] _mac) {
        for (int i = 0; i < listDeviceName.size(); i++) {
            if (Arrays.equals(listDeviceName.get(i).mac, _mac)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The saved name of the bulb with this MAC, or "untitled".
     */
    public String getDeviceName(byte[] _mac) {
        int index = getListDeviceNameIndex(_mac);
        return index != -1 ? listDeviceName.get(index).name : "untitled";
    }

    /**
     * Sends colour clr to the target: the selected group, every bulb, or the selected bulb.
     */
    public void sendColorToTarget(int clr) {
        byte[] cmd = {0x11, 0x11, 0x11, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xE2, 0x11, 0x02, 0x04,
                (byte) Color.red(clr), (byte) Color.green(clr), (byte) Color.blue(clr)};
        if (isGroup) {
            cmd[5] = selectedGroupItem.groupAddress[0];
            cmd[6] = selectedGroupItem.groupAddress[1];
        } else if (!allDeviceSelected) {
            cmd[5] = selectedItem.devAress[1];
            cmd[6] = selectedItem.devAress[0];
        }
        BTCentralManager.shareBTCentralManager().sendCommand(cmd, 14);
    }
}
