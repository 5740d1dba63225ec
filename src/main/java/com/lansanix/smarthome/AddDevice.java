/*
 * Scans for mesh lights through the shared BTCentralManager and lists them in the static devArrs,
 * which AddDeviceBaseAdapter reads directly. The manager calls back into this activity: added
 * devices become LightData entries, and notify packets with 0x11 and 0x02 at bytes 8 and 9 update
 * a listed light's status, brightness or group slots. Once auto-login finishes, lights not yet
 * queried are sent a request; once a network set finishes, scanning restarts from an empty list.
 * Commands put a light's per-list offset in byte 2 and its two address bytes, swapped, in bytes 5
 * and 6.
 */
package com.lansanix.smarthome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lansanix.smarthome.Maxic.BTCentralManager;
import com.lansanix.smarthome.Maxic.BTCentralManagerCallback;
import com.lansanix.smarthome.Maxic.BTDevItem;
import com.lansanix.smarthome.Maxic.LightData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddDevice extends AppCompatActivity implements BTCentralManagerCallback {
    private ListView listView;
    private AddDeviceBaseAdapter baseAdapter;
    private BTCentralManager manager;
    /**
     * Read by AddDeviceBaseAdapter through the class name. onCreate replaces it with a new empty
     * list before the adapter is attached, and the list is changed only inside UI-thread
     * runnables.
     */
    public static List<LightData> devArrs;
    private static GlobalData globalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        listView = findViewById(R.id.listViewDiscoveredDevices);
        baseAdapter = new AddDeviceBaseAdapter(getApplicationContext());
        manager = BTCentralManager.shareBTCentralManager();
        manager.delegate = this;
        devArrs = new ArrayList<>();
        listView.setAdapter(baseAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getApplicationContext(), "Clicked", Toast.LENGTH_SHORT).show();
            }
        });
        ScanPro();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored, so the screen closes only through AddDevice_Click.
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        globalData = GlobalData.getInstance();
        // The searching text shows while devArrs is empty.
        listView.setEmptyView(findViewById(R.id.textViewSearchingNewDevice));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void AddDevice_Click(View v) {
        finish();
    }

    @Override
    public void OnCenterStatusChange() {

    }

    @Override
    public void OnDevChange(final BTDevItem item, BTCentralManager.DevChangeFlag flag) {
        // Only additions are handled. The list and adapter are updated in a runnable posted to the
        // UI thread.
        if (flag == BTCentralManager.DevChangeFlag.DEV_CHANGE_FLAG_ADD) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addDataWithItem(item);
                    baseAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void OnDevNotify(final byte[] data) {
        // Needs at least ten bytes. Packets that pass this check go to fillData, which chooses its
        // case by byte 7.
        if ((data[8] == 0x11) && (data[9] == 0x02))
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fillData(data);
                }
            });
        }
    }

    @Override
    public void OnDevCommandReport(byte[] bytes) {

    }

    @Override
    public void OnDevOperationStatusChange(BTCentralManager.OperationStatus status) {
        // The operation type is read from the manager when the callback arrives, not saved
        // beforehand.
        if(manager.operationType == BTCentralManager.DevOperationType.DEV_OPERATION_TYPE_AUTOLOGIN)
        {
            if (status == BTCentralManager.OperationStatus.OPERATION_STATUS_LOGIN_FINISH)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getAllStatus();
                    }
                });
            }
        }
        else if (manager.operationType == BTCentralManager.DevOperationType.DEV_OPERATION_TYPE_SET)
        {
            if(status == BTCentralManager.OperationStatus.OPERATION_STATUS_SET_NETWORK_FINISH)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ScanPro();
                    }
                });
            }
        }

    }

    /**
     * Finds one listed light and updates it. Byte 7 of 0x07 looks the light up by its per-address
     * {bytes[10], 0}. Byte 7 of 0xDB or 0xD4 looks it up by the address {bytes[4], bytes[3]}. 0xDB
     * sets status 1 or 2 from bytes[10]. 0xD4 copies bytes 10 to 17 into the eight group slots, so
     * the packet needs 18 bytes. An unknown byte 7, a zero address or an unlisted light changes
     * nothing.
     */
    private void fillData(final byte[] bytes) {
        byte com1 = bytes[7];
        byte[] devAd = new byte[2];
        LightData tempData = null;
        if (com1 == 0x07) {
            devAd[0] = bytes[10];
            devAd[1] = 0;
            if (devAd[0] == 0)
                return;
            tempData = getDataWithPerAddress(devAd);
            if (tempData == null)
                return;
            // Example: bytes 10 to 12 of 05 01 00 give the light keyed {5, 0} brightness 0 and
            // status 1. 05 01 40 gives it status 2. 05 00 gives it status 0 and drops its device
            // item.
            if (bytes[11] == 0x00) {
                tempData.lightStatus = 0;
                tempData.devItem = null;
            } else {
                tempData.bright = bytes[12];
                if (tempData.bright == 0)
                    tempData.lightStatus = 1;
                else
                    tempData.lightStatus = 2;
            }
        } else if (com1 == (byte) 0xDB) {
            // Bytes 3 and 4 arrive in the reverse of devAress order, which is the same swap that
            // commands use at bytes 5 and 6.
            devAd[1] = bytes[3];
            devAd[0] = bytes[4];
            if (devAd[0] == 0 && devAd[1] == 0)
                return;
            tempData = getDataWithAddress(devAd);
            if (tempData == null)
                return;
            if (bytes[10] == 0x00)
                tempData.lightStatus = 1;
            else
                tempData.lightStatus = 2;
        } else if (com1 == (byte) 0xD4) {
            devAd[1] = bytes[3];
            devAd[0] = bytes[4];
            if (devAd[0] == 0 && devAd[1] == 0)
                return;
            tempData = getDataWithAddress(devAd);
            if (tempData == null)
                return;

            for (int i = 0; i < 8; i++)
                tempData.grpAdress[i] = bytes[10 + i];
        }
        if (tempData != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    baseAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Adds an entry only for a MAC that is not listed yet. The per-address keeps just the second
     * address byte, which is the key the 0x07 case in fillData looks up.
     */
    private void addDataWithItem(BTDevItem item)
    {
        LightData tempData = getDataWithItem(item);
        if (tempData == null)
        {
            LightData tData = new LightData();
            tData.devItem = item;
            System.arraycopy(item.u_Mac, 0, tData.macAdress, 0, 4);
            System.arraycopy(item.u_DevAdress, 0, tData.devAress,0, 2);
            tData.devAressPer[0] = item.u_DevAdress[1];
            tData.devAressPer[1] = 0;
            // Example: the third light added (size 2) gets 0x20, so its commands carry 0x21 or
            // 0x22 in byte 2. The byte casts keep only the low eight bits, so from the seventeenth
            // light on the values repeat those of the first.
            tData.comStartAdress = devArrs.size() * 0x10;
            devArrs.add(tData);
        }
        for (LightData tData : devArrs)
        {
            // getStatusWith sets the flag only while logged in. Lights added before login
            // therefore stay unqueried until getAllStatus reaches them.
            if(!tData.isGetStatus)
            {
                getStatusWith(tData);
            }
        }
    }

    private void removeDataWithItem(BTDevItem item)
    {
        LightData tempData = getDataWithItem(item);
        if(tempData != null)
        {
            tempData.lightStatus = 0;
            tempData.devItem = null;
        }
    }

    /**
     * Returns the first entry whose macAdress equals the item's MAC in both length and contents,
     * or null.
     */
    private LightData getDataWithItem(BTDevItem item)
    {
        LightData resultData = null;
        for(LightData tempData : devArrs)
        {
            if (Arrays.equals(tempData.macAdress,item.u_Mac))
            {
                resultData = tempData;
                break;
            }
        }
        return resultData;
    }

    /**
     * Adds an entry for each unlisted MAC. Only devItem is set, so no address, per-address or
     * offset is filled in.
     */
    private void refreshDataWith(List<BTDevItem> srcArrs)
    {
        for(BTDevItem tempItem : srcArrs)
        {
            LightData tempData = getDataWithItem(tempItem);
            if(tempData == null)
            {
                tempData = new LightData();
                tempData.devItem = tempItem;
                devArrs.add(tempData);
            }
        }
    }

    private LightData getDataWithAddress(byte[] getAddress)
    {
        LightData resultData = null;
        for(LightData tempData : devArrs)
        {
            if (Arrays.equals(tempData.devAress,getAddress))
            {
                resultData = tempData;
                break;
            }
        }
        return resultData;
    }

    /**
     * Nothing is sent, and the light stays unqueried, while the manager is not logged in.
     */
    private void getGroupAdrWith(LightData setData)
    {
        if (manager.isLogin)
        {
            setData.isGetStatus = true;
            byte[] cmd = new byte[] {0x11,0x11,0x71,0x00,0x00,(byte)0xFF,(byte)0xFF,(byte)0xDD,0x11,0x02,0x10,0x01 };
            if (setData != null)
            {
                cmd[2] = (byte)(setData.comStartAdress + 2);
                cmd[5] = setData.devAress[1];
                cmd[6] = setData.devAress[0];
            }
            manager.sendCommand(cmd, 12);
        }
    }

    private LightData getDataWithPerAddress(byte[] getAddress)
    {
        LightData resultData = null;
        for(LightData tempData : devArrs)
        {
            if (Arrays.equals(tempData.devAressPer,getAddress))
            {
                resultData = tempData;
                break;
            }
        }
        return resultData;
    }

    /**
     * Built the same way as in getGroupAdrWith, but from an 11-byte template.
     */
    private void getStatusWith(LightData setData)
    {
        if (manager.isLogin)
        {
            setData.isGetStatus = true;
            byte[] cmd = new byte[] { 0x11,0x11,0x51,0x00,0x00,(byte)0xFF,(byte)0xFF, (byte)0xDA,0x11,0x02,0x10};
            if (setData != null)
            {
                cmd[2] = (byte)(setData.comStartAdress + 2);
                cmd[5] = setData.devAress[1];
                cmd[6] = setData.devAress[0];
            }
            manager.sendCommand(cmd, 11);
        }
    }

    /**
     * Each light not yet queried gets the getGroupAdrWith command, which also marks it queried.
     */
    private void getAllStatus()
    {
        for(LightData tData : devArrs)
        {
            if(!tData.isGetStatus)
            {
                getGroupAdrWith(tData);
            }
        }
    }

    /**
     * Toggles a light by its status. Status 0 or 1 sends 0x01 in byte 10 with offset plus 1.
     * Status 2 sends 0x00 with offset plus 2. Example: the first light at status 2 gets 0x02 in
     * byte 2.
     */
    private void changeLightWithData(LightData setData)
    {
        if ((setData == null) || (setData.devItem == null))
            return;
        byte[] cmd = new byte[] { 0x11,0x11,0x11,0x00,0x00,0x66,0x00, (byte)0xD0,0x11,0x02,0x01,0x01,0x00 };
        cmd[5] = setData.devAress[1];
        cmd[6] = setData.devAress[0];
        if (setData.lightStatus<2)
        {
            cmd[10] = 0x01;
            cmd[2] = (byte)(setData.comStartAdress + 1);
        }
        else
        {
            cmd[2] = (byte)(setData.comStartAdress + 2);
            cmd[10] = 0x00;
        }
        manager.sendCommand(cmd, 13);
    }

    private void ScanPro() {
        // Clearing first restarts indices, and so comStartAdress values, at 0. The list view is
        // told at once, as the adapter requires.
        devArrs.clear();
        baseAdapter.notifyDataSetChanged();
        // Set again because the manager is one shared instance whose delegate other screens can
        // replace.
        manager.delegate = this;
        manager.startScanWithName("Maxic_BLEMesh", "123", false);
    }
}
