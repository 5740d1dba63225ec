/*
 * The start screen, which connects the app to the BLE mesh and keeps GlobalData.listDeviceInMesh
 * in step with it. onCreate sets up the manager singleton, registers this activity as its
 * delegate, builds a custom action bar and adds the HomeTabs fragment. Devices reported by the
 * scan are added to the list, and mesh notifications are parsed into status, brightness or group
 * slots. After auto-login, each device not yet queried is sent a request. Callbacks move to the UI
 * thread before touching the list, and each change sends UPDATE_UI_BROADCAST so other screens
 * reread GlobalData.
 */
package com.lansanix.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lansanix.smarthome.Maxic.BTCentralManager;
import com.lansanix.smarthome.Maxic.BTCentralManagerCallback;
import com.lansanix.smarthome.Maxic.BTDevItem;
import com.lansanix.smarthome.Maxic.LightData;

import java.util.Arrays;
import java.util.List;

public class Home extends AppCompatActivity implements BTCentralManagerCallback {

    /**
     * Static, but it is assigned in onCreate from the singleton before any callback can use it.
     */
    private static GlobalData globalData;
    private BTCentralManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // init runs before shareBTCentralManager hands back the shared instance.
        BTCentralManager.init(getApplicationContext());
        manager = BTCentralManager.shareBTCentralManager();
        // The delegate is set here and again in onResume and ScanPro, so manager callbacks land in
        // this activity.
        manager.delegate = this;

        globalData = GlobalData.getInstance();
        Save.Pop_DeviceList(getApplicationContext());

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.action_bar_custom, null);
        TextView view = mCustomView.findViewById(R.id.title_text);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        // On recreation the fragment manager restores HomeTabs itself; adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.containerTabs, new HomeTabs())
                    .commit();
        }


    }


    @Override
    protected void onDestroy() {
        // The manager outlives this activity; it must not keep calling back into it.
        if (manager.delegate == this) manager.delegate = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Re-registers on each return, since onDestroy may have cleared the delegate or something
        // else may have set it.
        manager.delegate = this;


        // A scan clears the device list, so it runs only while the manager is not logged in.
        if (! manager.isLogin){
            ScanPro();
        }

        super.onResume();
    }



    private void uiUpdateBroadcast() {
        // The broadcast carries no data; receivers read the updated state from GlobalData.
        Intent i = new Intent(ConstantClass.UPDATE_UI_BROADCAST);
        sendBroadcast(i);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_add:

                Intent intentAddDevice = new Intent(getApplicationContext(), AddDevice.class);
                startActivity( intentAddDevice );
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    //*************************************************************Scan Call Back  ******************************************************
        @Override
        public void OnCenterStatusChange() {

        }

        @Override
        public void OnDevChange(BTDevItem item, BTCentralManager.DevChangeFlag flag) {

            // Only additions are handled; all other change flags are ignored.
            if (flag == BTCentralManager.DevChangeFlag.DEV_CHANGE_FLAG_ADD) {
                // The list and the broadcast are touched only on the UI thread, keeping them in
                // step with the adapters that read them.
                runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addDataWithItem(item);
                    uiUpdateBroadcast();
                }
            });
           }
        }



        @Override
        public void OnDevNotify(byte[] data) {

            // Bytes 8 and 9 must be 0x11 and 0x02 before fillData sees the packet. data must be at
            // least ten bytes long to reach this check, and at least eighteen for the group-slot
            // branch.
            if (data[8] == 0x11 && data[9] == 0x02) {
                runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    fillData(data);
                }
            });

        }
        }

        @Override
        public void OnDevCommandReport(byte[] data) {

        }

        @Override
        public void OnDevOperationStatusChange(BTCentralManager.OperationStatus status) {

            // Once auto-login finishes, getAllStatus queries every device not yet marked as
            // queried.
            if (manager.operationType == BTCentralManager.DevOperationType.DEV_OPERATION_TYPE_AUTOLOGIN) {
                if (status == BTCentralManager.OperationStatus.OPERATION_STATUS_LOGIN_FINISH) {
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
                // When a network set finishes, ScanPro clears the list and scans again.
                if (status == BTCentralManager.OperationStatus.OPERATION_STATUS_SET_NETWORK_FINISH) {
                    runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ScanPro();

                    }
               });


            }

            }
        }



    //******************************************************************Private Function************************************************************
        private void fillData(byte data[]) {
            LightData tempData = null;

            // Byte 7 picks the layout. With 7, byte 10 is a one-byte address matched against
            // devAressPer. With 0xDB or 0xD4, bytes 4 and 3 form a two-byte address matched
            // against devAress.
            if (data[7] == 7) {
                byte devAd[] = new byte[2];
                devAd[0] = data[10] ;
                devAd[1] = 0;
                // A zero address matches no device and stops here without a broadcast.
                if (devAd[0] == 0) return;
                tempData = getDataWithPerAddress(devAd);
                if (tempData == null) return;
                // A zero byte 11 sets status 0 and drops the device item. Otherwise byte 12 is the
                // brightness: for example, 0x32 gives bright 50 and status 2, and 0 gives status
                // 1.
                if (data[11] == 0x00) {
                    tempData.lightStatus = 0;
                    tempData.devItem = null;
                } else {
                    tempData.bright = data[12];
                    if (tempData.bright == 0) {
                        tempData.lightStatus = 1;
                    } else {
                        tempData.lightStatus = 2;
                    }

                }
            }  else if (data[7] == (byte)0xDB)
            {
                byte devAd[] = new byte[2];
                // The bytes are swapped. For example, data[3]=0x01 and data[4]=0x02 give {0x02,
                // 0x01}, the same order getStatusWith reverses when sending.
                devAd[1] = data[3];
                devAd[0] = data[4];
                if (devAd[0] == 0 && devAd[1] == 0) return;
                tempData = getDataWithAddress(devAd);
                if (tempData == null) return;
                // A zero byte 10 sets status 1; any other value sets status 2.
                if (data[10] == 0x00) {
                    tempData.lightStatus = 1;
                } else {
                    tempData.lightStatus = 2;
                }
            } else if (data[7] == (byte)0xD4)
            {
                byte devAd[] = new byte[2];
                devAd[1] = data[3];
                devAd[0] = data[4];
                if (devAd[0] == 0 && devAd[1] == 0) return;
                tempData = getDataWithAddress(devAd);
                if (tempData == null) return;
                // Bytes 10 to 17 are copied into the first eight group slots, which the group list
                // compares against.
                for (int i =0 ; i<8;i++)
                {
                    tempData.grpAdress[i] = data[i+10];
                }
            }


            // tempData is non-null only when a device was matched and updated; every early return
            // skips the broadcast.
            if (tempData != null)
                uiUpdateBroadcast();
        }

        private void addDataWithItem(BTDevItem item) {
            // A device already in the list, found by MAC equality, is not added a second time.
            LightData tempData = getDataWithItem(item);
            if (tempData == null) {
                LightData tData = new LightData();
                tData.devItem = item;
                System.arraycopy(item.u_Mac, 0, tData.macAdress, 0, 4);
                System.arraycopy(item.u_DevAdress, 0, tData.devAress, 0, 2);
                // devAressPer uses the second address byte with a zero high byte. That is the form
                // fillData builds from byte 10 for layout 7.
                tData.devAressPer[0] = item.u_DevAdress[1];
                tData.devAressPer[1] = 0;
                // Each device gets a 16-step slot by its list position. For example, the third
                // device gets 32, and its commands put 34 in byte 2. The later cast to byte wraps,
                // so index 16 gives 256+2, sent as 2.
                tData.comStartAdress = globalData.listDeviceInMesh.size() * 16;
                globalData.listDeviceInMesh.add(tData);
            }

            // getStatusWith sends and marks a device only while logged in. Unmarked devices are
            // therefore retried on each later addition.
            for (LightData tData : globalData.listDeviceInMesh)
            {
                if (tData.isGetStatus == false) {
                    getStatusWith(tData);

                }
            }
        }

        private void removeDataWithItem(BTDevItem item) {
            LightData tempData = getDataWithItem(item);
            if (tempData != null) {
                tempData.lightStatus = 0;
                tempData.devItem = null;
            }

        }

        /**
         * Linear search returning the first MAC match, or null when none is found.
         */
        private LightData getDataWithItem(BTDevItem item) {
            LightData resultData = null;

            for (LightData tempData : globalData.listDeviceInMesh)
            {
                if (Arrays.equals(tempData.macAdress, item.u_Mac))
                {
                    resultData = tempData;
                    break;

                }
            }

            return resultData;
        }

        private void refreshDataWith(List<BTDevItem> srcArrs) {

            for (BTDevItem tempItem : srcArrs) {
                LightData tempData = getDataWithItem(tempItem);
                if (tempData == null) {
                    LightData tData = new LightData();
                    tData.devItem = tempItem;
                    globalData.listDeviceInMesh.add(tData);
                }
            }
        }

        /**
         * Returns the first device whose devAress equals the given bytes, or null.
         */
        private LightData getDataWithAddress(byte[] getAddress) {
            LightData resultData = null;

            for (LightData tempData : globalData.listDeviceInMesh)
            {
                if (Arrays.equals(tempData.devAress , getAddress))
                {
                    resultData = tempData;
                    break;
                }

            }

            return resultData;
        }

        /**
         * Same search, but matched against the one-byte form kept in devAressPer.
         */
        private LightData getDataWithPerAddress(byte[] getAddress) {
            LightData resultData = null;
            for (LightData tempData : globalData.listDeviceInMesh)
            {
                if (Arrays.equals(tempData.devAressPer , getAddress))
                {
                    resultData = tempData;
                    break;
                }

            }
            return resultData;
        }

        private void getStatusWith(LightData setData) {
            if (manager.isLogin) {
                // The flag is set before sending, so a device is requested once. While logged out
                // nothing is sent and the flag stays false.
                setData.isGetStatus = true;
                byte data[] = new byte[]{0x11, 0x11, 0x51, 0x00, 0x00, (byte)0xFF, (byte)0xFF, (byte)0xDA, 0x11, 0x02, 0x10};
                if (setData != null) {
                    // Byte 2 is the device's slot base plus 2. Bytes 5 and 6 carry the address
                    // reversed: devAress {0x02, 0x01} sends 0x01 then 0x02.
                    data[2] = (byte) (setData.comStartAdress + 2);
                    data[5] = setData.devAress[1];
                    data[6] = setData.devAress[0];
                }

                // The length passed matches the 11-byte array.
                manager.sendCommand(data, 11);

            }

        }

        /**
         * getAllStatus sends the group-address request, not the status one. It shares the
         * isGetStatus flag with getStatusWith, so a device already marked by either method is
         * skipped by both.
         */
        private void getAllStatus() {

            for ( LightData tData : globalData.listDeviceInMesh)
            {
                if (tData.isGetStatus == false) {
                    getGroupAdrWith(tData);
                }
            }

        }

        private void getGroupAdrWith(LightData setData) {
            if (manager.isLogin) {
                setData.isGetStatus = true;
                byte data[] = new byte[]{0x11, 0x11, 0x71, 0x00, 0x00, (byte)0xFF, (byte)0xFF, (byte)0xDD, 0x11, 0x02, 0x10, 0x01};
                if (setData != null) {
                    // Byte 2 and the reversed address are filled as in getStatusWith, on a 12-byte
                    // request.
                    data[2] = (byte) (setData.comStartAdress + 2);
                    data[5] = setData.devAress[1];
                    data[6] = setData.devAress[0];

                }
                manager.sendCommand(data, 12);

            }

        }

        private void changeLightWithData(LightData setData) {
            if (setData == null || setData.devItem == null) return;

            byte data[] = new byte[]{0x11, 0x11, 0x11, 0x00, 0x00, 0x66, 0x00, (byte)0xD0, 0x11, 0x02, 0x01, 0x01, 0x00};
            data[5] = setData.devAress[1];
            data[6] = setData.devAress[0];

            if (setData.lightStatus < 2) {
                data[10] = 0x01;
                data[2] = (byte) (setData.comStartAdress + 1);
            } else {
                data[2] = (byte) (setData.comStartAdress + 2);
                data[10] = 0;
            }
            manager.sendCommand(data, 13);

        }


        private void ScanPro() {
            // The list is cleared and the broadcast sent before scanning, so screens empty out
            // until devices are found again.
            globalData.listDeviceInMesh.clear();
            uiUpdateBroadcast();
            manager.delegate = this;
            manager.startScanWithName("Maxic_BLEMesh", "123", true);
        }

        private void StopPro() {
            globalData.listDeviceInMesh.clear();
            uiUpdateBroadcast();

        }




}
