/*
 * Keeps one shared BLE link to the light mesh: startScanWithName scans for adverts carrying the
 * mesh name and reports each bulb once to the delegate; with autoLogin the first bulb is
 * connected, its services discovered, and a login frame with the password is written to the pair
 * characteristic. An accepted answer sets isLogin, turns on the notify characteristic and lets
 * sendCommand write to the command characteristic; notifications go to the delegate. State numbers
 * reach delegateBTState through state. Every GATT callback is moved onto the main thread, and all
 * writes pass through one queue so only one is outstanding at a time. A lost link clears
 * everything and rescans after a second.
 */
package com.lansanix.smarthome.Maxic;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The one shared link to the light mesh: scans for bulbs that advertise the mesh name, connects
 * to one of them, logs in with the mesh password and then writes commands and passes on the
 * notifications. Every GATT callback is handled on the main thread, and GATT writes go out one
 * at a time, each after the previous one has completed.
 */
public class BTCentralManager {

    public enum DevChangeFlag { DEV_CHANGE_FLAG_ADD }

    public enum OperationStatus { OPERATION_STATUS_LOGIN_FINISH, OPERATION_STATUS_SET_NETWORK_FINISH }

    public enum DevOperationType { DEV_OPERATION_TYPE_AUTOLOGIN, DEV_OPERATION_TYPE_SET }

    /**
     * The first four share the base Bluetooth UUID; CLIENT_CONFIG_UUID is the standard client
     * characteristic configuration descriptor, written to switch notifications on.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ff10-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ff11-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND_UUID = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    public static final UUID PAIR_UUID = UUID.fromString("0000ff13-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Company id of the manufacturer data in a bulb's advert (bytes 0x11 0x02). */
    public static final int VENDOR_ID = 0x0211;

    private static BTCentralManager shared;

    public BTCentralManagerCallback delegate;
    public BTState delegateBTState;
    public boolean isLogin = false;
    /** 1 while connecting, 2 while logging in, 0 otherwise. */
    public int adapterState = 0;
    public DevOperationType operationType;

    private final Context context;
    /**
     * Main-thread handler onto which every GATT callback is posted, so the fields below are only
     * changed on that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Addresses already reported in the current scan; cleared by each startScanWithName so a
     * rescan reports every bulb again.
     */
    private final Set<String> foundInScan = new HashSet<>();
    /**
     * Pending writes as {target, value}, the target being a characteristic or a descriptor.
     */
    private final ArrayDeque<Object[]> writes = new ArrayDeque<>();
    /**
     * True while a write has been started and its completion callback is still awaited.
     */
    private boolean writing;
    private String meshName;
    private String password;
    private boolean autoLogin;
    private BluetoothLeScanner scanner;
    private BluetoothGatt gatt;

    private BTCentralManager(Context context) {
        this.context = context;
    }

    /** Makes the shared manager, once for each application context. */
    public static void init(Context context) {
        // A new manager starts with no scan, no link and isLogin false.
        if (shared == null || shared.context != context) {
            shared = new BTCentralManager(context);
        }
    }

    public static BTCentralManager shareBTCentralManager() {
        return shared;
    }

    /**
     * Scans anew: every bulb whose advert carries meshName reaches the delegate once. With
     * autoLogin, and no connection yet, the first such bulb is connected and logged in to.
     */
    public void startScanWithName(String meshName, String password, boolean autoLogin) {
        this.meshName = meshName;
        this.password = password;
        this.autoLogin = autoLogin;
        foundInScan.clear();
        // Stopping the old scan first keeps only one scan using scanCallback at a time.
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        // Once logged in, a rescan does not report the connecting state to the UI.
        if (!isLogin) {
            state(1);
        }
        scanner = context.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner();
        // getBluetoothLeScanner returns null while Bluetooth is off; no scan starts then.
        if (scanner != null) {
            scanner.startScan(scanCallback);
        }
    }

    /** Writes the first len bytes of cmd to the command characteristic, once logged in. */
    public void sendCommand(byte[] cmd, int len) {
        if (!isLogin) return;
        // Arrays.copyOf trims cmd to len bytes, or pads it with zeros if len is longer.
        write(gatt.getService(SERVICE_UUID).getCharacteristic(COMMAND_UUID), Arrays.copyOf(cmd, len));
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            // Runs only after startScanWithName has set meshName, so the name check cannot meet a
            // null field.
            if (record == null || !meshName.equals(record.getDeviceName())) return;
            byte[] data = record.getManufacturerSpecificData(VENDOR_ID);
            // Ten bytes are the least the copies below read: 2 into u_meshUuid, 4 into u_Mac, then
            // Pid, Status and a 2-byte address; u_meshUuid and u_Mac must already hold at least 2
            // and 4 bytes.
            if (data == null || data.length < 10) return;
            BluetoothDevice found = result.getDevice();
            // add returns false for an address seen earlier in this scan, so each bulb reaches the
            // delegate once.
            if (!foundInScan.add(found.getAddress())) return;

            BTDevItem item = new BTDevItem();
            item.name = record.getDeviceName();
            item.u_Name = item.name;
            item.u_Vid = new byte[]{0x11, 0x02};
            System.arraycopy(data, 0, item.u_meshUuid, 0, 2);
            System.arraycopy(data, 2, item.u_Mac, 0, 4);
            item.u_Pid = data[6];
            item.u_Status = data[7];
            item.u_DevAdress = new byte[]{data[8], data[9]};
            item.devIdentifier = found.getAddress();
            item.bleDeviceInfo = found;
            item.rssi = (byte) result.getRssi();
            if (delegate != null) {
                delegate.OnDevChange(item, DevChangeFlag.DEV_CHANGE_FLAG_ADD);
            }

            // gatt is set by connect at once, so later results during the same scan do not start a
            // second connection.
            if (autoLogin && gatt == null) {
                state(2);
                connect(found);
            }
        }
    };

    private void connect(BluetoothDevice device) {
        adapterState = 1;
        // autoConnect false asks for a direct connection attempt.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Drops callbacks from a connection already closed by lost or replaced by a
                    // newer one.
                    if (g != gatt) return;
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        state(3);
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        lost();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothGattService service = g.getService(SERVICE_UUID);
                    // A device without the mesh service stays connected but is never logged in to.
                    if (g != gatt || service == null) return;
                    adapterState = 2;
                    state(5);
                    BluetoothGattCharacteristic pair = service.getCharacteristic(PAIR_UUID);
                    // Enables delivery of pair notifications to this app, so the bulb's login
                    // answer reaches onCharacteristicChanged.
                    g.setCharacteristicNotification(pair, true);
                    // Login frame: 0x0C followed by the password bytes in the platform charset;
                    // "123" gives 4 bytes.
                    byte[] pwd = password.getBytes();
                    byte[] login = new byte[pwd.length + 1];
                    login[0] = 0x0C;
                    System.arraycopy(pwd, 0, login, 1, pwd.length);
                    write(pair, login);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // Completion of one write, whatever its status, starts the next queued one on the main
            // thread.
            handler.post(nextWrite);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            handler.post(nextWrite);
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, BluetoothGattCharacteristic c) {
            final UUID uuid = c.getUuid();
            // Copied now because the runnable runs later and the characteristic's value may have
            // changed by then.
            final byte[] value = c.getValue().clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) return;
                    if (PAIR_UUID.equals(uuid)) {
                        loginAnswer(value);
                    } else if (NOTIFY_UUID.equals(uuid) && delegate != null) {
                        delegate.OnDevNotify(value);
                    }
                }
            });
        }
    };

    private void loginAnswer(byte[] value) {
        if (value.length == 0) return;
        adapterState = 0;
        // Any first byte but 0x0D counts as a refusal: isLogin stays false and state 7 is
        // reported, which HomeTest sees as "Login Failed...".
        if (value[0] != 0x0D) {
            state(7);
            return;
        }
        isLogin = true;
        operationType = DevOperationType.DEV_OPERATION_TYPE_AUTOLOGIN;
        BluetoothGattCharacteristic notify = gatt.getService(SERVICE_UUID).getCharacteristic(NOTIFY_UUID);
        gatt.setCharacteristicNotification(notify, true);
        // Written through the queue, so it follows any write still pending; until the descriptor
        // is written the bulb does not send notify updates.
        write(notify.getDescriptor(CLIENT_CONFIG_UUID), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        state(6);
        if (delegate != null) {
            delegate.OnDevOperationStatusChange(OperationStatus.OPERATION_STATUS_LOGIN_FINISH);
        }
    }

    /** The connection is gone: drop it and, after a pause, scan the mesh again to link to any bulb of it. */
    private void lost() {
        isLogin = false;
        adapterState = 0;
        // Writes queued for the old link are dropped so none reach the next one.
        writes.clear();
        writing = false;
        // close releases the connection; setting gatt to null lets the next scan result connect
        // again and makes late callbacks from it ignored.
        gatt.close();
        gatt = null;
        state(4);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped if something has connected during the second; HomeTest waits 1500 ms for
                // this rescan and login.
                if (gatt == null) startScanWithName(meshName, password, true);
            }
        }, 1000);
    }

    private void write(Object target, byte[] value) {
        writes.add(new Object[]{target, value});
        // Only one GATT operation may be outstanding, so while one is running the new write waits
        // for the completion callback to call nextWrite.
        if (!writing) {
            nextWrite.run();
        }
    }

    private final Runnable nextWrite = new Runnable() {
        @Override
        public void run() {
            Object[] next = writes.poll();
            // An empty queue or no link leaves writing false, so the next write() starts at once.
            writing = next != null && gatt != null;
            if (!writing) return;
            boolean started;
            if (next[0] instanceof BluetoothGattDescriptor) {
                BluetoothGattDescriptor d = (BluetoothGattDescriptor) next[0];
                d.setValue((byte[]) next[1]);
                started = gatt.writeDescriptor(d);
            } else {
                BluetoothGattCharacteristic c = (BluetoothGattCharacteristic) next[0];
                c.setValue((byte[]) next[1]);
                started = gatt.writeCharacteristic(c);
            }
            // A refused start brings no completion callback, so the queue is moved on by posting
            // this runnable again; the refused item is not put back.
            if (!started) {
                handler.post(this);
            }
        }
    };

    private void state(int state) {
        if (delegateBTState != null) {
            delegateBTState.BTState_update(state);
        }
    }
}
