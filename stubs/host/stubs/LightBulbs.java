/*
 * Keeps a list of bulbs in memory and answers the app's Bluetooth calls for them. powerOn
 * registers a scan result that carries the mesh name and maker data, and it routes each new
 * connection to connected. connected gives the GATT the bulb's service and puts its own callback
 * in front of the app's. A pair write with the matching password logs in and records the link.
 * Later command writes change each same-mesh bulb that apply finds named, and enabling
 * notifications reports those bulbs online. powerOff and dropLinks end connections through the
 * recorded links.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.lansanix.smarthome.Maxic.BTCentralManager;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Bluetooth LE bulbs (a device, not rebuilt): plays a mesh of bulbs through
 * Robolectric's Bluetooth shadows, speaking the light protocol of shared/design.md. A bulb
 * that is powered on advertises; a GATT connection to one bulb reaches every bulb of its mesh.
 * Every answer is posted to the main looper, as a real radio answers later.
 */
public class LightBulbs {

    /** One bulb and its state, read by the tests and the start. */
    public static class Bulb {
        public final String meshName;
        public final String password;
        public final int address;
        public final byte[] mac;
        public boolean on = true;
        public int white;
        public int red, green, blue;
        public boolean musicMode;
        public final byte[] groups = new byte[8];
        /** The radio that the app connects to. */
        public BluetoothDevice device;
        ScanResult advert;

        Bulb(String meshName, String password, int address) {
            this.meshName = meshName;
            this.password = password;
            this.address = address;
            this.mac = new byte[]{0x10, 0x20, 0x30, (byte) address};
            Arrays.fill(groups, (byte) 0xFF);
        }
    }

    public final List<Bulb> bulbs = new ArrayList<>();
    /** The logged-in connections: the app's GATT, its callback and the notify characteristic. */
    private final List<Object[]> links = new ArrayList<>();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler main = new Handler(Looper.getMainLooper());

    public LightBulbs() {
        shadowOf(adapter).setEnabled(true);
    }

    /** Powers on a bulb with a mesh address of 1..0x7F: from now on it advertises. */
    public Bulb powerOn(String meshName, String password, int address, int rssi) {
        final Bulb bulb = new Bulb(meshName, password, address);
        bulbs.add(bulb);
        bulb.device = adapter.getRemoteDevice(String.format("A4:C1:%02X:%02X:%02X:%02X",
                bulb.mac[0], bulb.mac[1], bulb.mac[2], bulb.mac[3]));
        shadowOf(bulb.device).setGattConnectionInterceptor(gatt -> connected(bulb, gatt));

        byte[] name = meshName.getBytes();
        ByteArrayOutputStream advert = new ByteArrayOutputStream();
        advert.write(name.length + 1);
        advert.write(0x09);
        advert.write(name, 0, name.length);
        byte[] maker = {0x11, 0x02, 0x01, 0x00, bulb.mac[0], bulb.mac[1], bulb.mac[2], bulb.mac[3],
                0x01, 0x01, (byte) (address >> 8), (byte) address};
        advert.write(maker.length + 1);
        advert.write(0xFF);
        advert.write(maker, 0, maker.length);
        ScanRecord record = ScanRecord.parseFromBytes(advert.toByteArray());
        bulb.advert = new ScanResult(bulb.device, record, rssi, 0);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(bulb.advert);
        return bulb;
    }

    /**
     * Powers a bulb off: it stops answering and advertising, the links made through it drop, and
     * the mesh reports it offline (0x07) on the others.
     */
    public void powerOff(final Bulb bulb) {
        bulbs.remove(bulb);
        // The scanner's shadow keeps its results in a private set and has no call to remove one.
        Set<?> adverts = ReflectionHelpers.getField(shadowOf(adapter.getBluetoothLeScanner()), "scanResults");
        adverts.remove(bulb.advert);
        links.removeIf(link -> {
            if (((BluetoothGatt) link[0]).getDevice().equals(bulb.device)) return drop(link);
            answer((BluetoothGatt) link[0], (BluetoothGattCallback) link[1], (BluetoothGattCharacteristic) link[2],
                    packet(bulb, 0x07, new byte[]{(byte) bulb.address, 0, 0}));
            return false;
        });
    }

    /** The radio link drops: every connection is lost, while the bulbs stay on. */
    public void dropLinks() {
        links.removeIf(this::drop);
    }

    private boolean drop(Object[] link) {
        BluetoothGatt gatt = (BluetoothGatt) link[0];
        shadowOf(gatt).notifyDisconnection(gatt.getDevice().getAddress());
        return true;
    }

    private void connected(final Bulb bulb, final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(BTCentralManager.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BTCentralManager.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BTCentralManager.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        final BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(BTCentralManager.COMMAND_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic pair = new BluetoothGattCharacteristic(BTCentralManager.PAIR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(command);
        service.addCharacteristic(pair);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.allowCharacteristicNotification(pair);

        final BluetoothGattCallback app = shadow.getGattCallback();
        final boolean[] loggedIn = {false};
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                final byte[] v = c.getValue().clone();
                app.onCharacteristicWrite(g, c, status);
                if (c == pair && v.length > 0 && v[0] == 0x0C) {
                    loggedIn[0] = new String(v, 1, v.length - 1).equals(bulb.password);
                    if (loggedIn[0]) links.add(new Object[]{g, app, notify});
                    answer(g, app, pair, new byte[]{(byte) (loggedIn[0] ? 0x0D : 0x0E)});
                } else if (c == command && loggedIn[0] && v.length >= 10) {
                    for (Bulb b : mesh(bulb)) {
                        byte[] reply = apply(b, v);
                        if (reply != null) answer(g, app, notify, reply);
                    }
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
                if (loggedIn[0] && Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    for (Bulb b : mesh(bulb)) {
                        byte[] online = packet(b, 0x07, new byte[0]);
                        online[10] = (byte) b.address;
                        online[11] = 1;
                        online[12] = (byte) (b.on ? 100 : 0);
                        answer(g, app, notify, online);
                    }
                }
            }
        });
        if (bulbs.contains(bulb)) shadow.notifyConnection(bulb.device.getAddress());
    }

    private List<Bulb> mesh(Bulb bulb) {
        List<Bulb> mesh = new ArrayList<>();
        for (Bulb b : bulbs) {
            if (b.meshName.equals(bulb.meshName)) mesh.add(b);
        }
        return mesh;
    }

    /** Applies a command to bulb b when its destination names b; returns b's answer, if any. */
    private static byte[] apply(Bulb b, byte[] v) {
        int dst = (v[5] & 0xFF) | (v[6] & 0xFF) << 8;
        boolean named = dst == 0xFFFF || dst == b.address;
        for (byte g : b.groups) {
            named |= dst >= 0x80 && dst < 0xFF && g == (byte) dst;
        }
        if (!named) return null;
        int p = v.length > 10 ? v[10] & 0xFF : 0;
        switch (v[7] & 0xFF) {
            case 0xD0:
                b.on = p != 0;
                return null;
            case 0xD2:
                if (p == 0xFE || p == 0xFF) b.musicMode = p == 0xFE;
                else b.white = p;
                return null;
            case 0xE2:
                if (p == 0x04 && v.length >= 14) {
                    b.red = v[11] & 0xFF;
                    b.green = v[12] & 0xFF;
                    b.blue = v[13] & 0xFF;
                }
                return null;
            case 0xD7:
                for (int i = 0; i < 8 && v.length >= 12; i++) {
                    if (p == 0 && b.groups[i] == v[11]) b.groups[i] = (byte) 0xFF;
                    if (p == 1 && b.groups[i] == (byte) 0xFF) {
                        b.groups[i] = v[11];
                        break;
                    }
                }
                return null;
            case 0xDA:
                return packet(b, 0xDB, new byte[]{(byte) (b.on ? 1 : 0)});
            case 0xDD:
                return packet(b, 0xD4, b.groups);
            default:
                return null;
        }
    }

    private static byte[] packet(Bulb from, int opcode, byte[] params) {
        byte[] p = new byte[20];
        p[3] = (byte) from.address;
        p[4] = (byte) (from.address >> 8);
        p[7] = (byte) opcode;
        p[8] = 0x11;
        p[9] = 0x02;
        System.arraycopy(params, 0, p, 10, params.length);
        return p;
    }

    private void answer(final BluetoothGatt g, final BluetoothGattCallback app,
                        final BluetoothGattCharacteristic c, final byte[] value) {
        main.post(() -> {
            c.setValue(value);
            app.onCharacteristicChanged(g, c, value);
        });
    }
}
