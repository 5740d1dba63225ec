/*
 * Gives the Robolectric tests a common base. Before each test it empties GlobalData's lists and
 * selections and makes a new LightBulbs. Helpers start activities, advance the main looper's
 * clock, find a bulb's entry in the app's device list, and read the names a grid shows. The bulbs
 * post their answers to the main looper, so the tests call idle before they check a bulb.
 */
package com.lansanix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lansanix.smarthome.Maxic.DeviceName;
import com.lansanix.smarthome.Maxic.LightData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.LightBulbs;

/** Resets the app's shared state before each test and plays the bulbs with the stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class MeshFixture {
    static final String MESH = "Maxic_BLEMesh";

    /**
     * resetSharedState clears this object's lists and selections before each test, so devices or a
     * selection left by one test do not reach the next.
     */
    final GlobalData globalData = GlobalData.getInstance();
    LightBulbs bulbs;
    /**
     * Set only by startWithDeskAndLamp; they stay null in a test that powers on no bulbs that way.
     */
    LightBulbs.Bulb desk, lamp;

    @Before
    public void resetSharedState() {
        globalData.listDeviceInMesh.clear();
        globalData.listDeviceName = new ArrayList<>();
        globalData.listGroupInfo.clear();
        globalData.isGroup = false;
        globalData.allDeviceSelected = false;
        globalData.selectedItem = null;
        globalData.selectedGroupItem = null;
        // A new LightBulbs starts with no bulbs and no logged-in links.
        bulbs = new LightBulbs();
    }

    static void idle(long millis) {
        // Moves Robolectric's clock forward by millis and runs the main-looper tasks that fall
        // due, such as the bulbs' posted answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts Home as the launcher does and lets the bulbs answer. */
    Home startHome() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // One second of looper time lets the app's posted steps and the bulbs' answers run before
        // a test reads the screen.
        idle(1000);
        return home;
    }

    /** Powers on two bulbs, desk (address 1) and lamp (address 2), and starts Home. */
    Home startWithDeskAndLamp() {
        // Both bulbs share a mesh name and password, so one logged-in connection reaches both; the
        // RSSI values -40 and -70 make the desk's advert the stronger one.
        desk = bulbs.powerOn(MESH, "123", 1, -40);
        lamp = bulbs.powerOn(MESH, "123", 2, -70);
        return startHome();
    }

    /** Starts the activity that the app asked for last, which must be of class type. */
    static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails the test when the app started another class; if nothing was started the intent is
        // null and getComponent throws here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(500);
        return activity;
    }

    void saveName(String name, byte[] mac) {
        globalData.listDeviceName.add(new DeviceName(name, mac));
        Save.Push_DeviceList(RuntimeEnvironment.getApplication());
    }

    LightData data(LightBulbs.Bulb bulb) {
        for (LightData d : globalData.listDeviceInMesh) {
            // Compares MAC contents with Arrays.equals because the arrays are different objects;
            // with no match it returns null, and indexOf(null) in the tests then gives -1.
            if (Arrays.equals(d.macAdress, bulb.mac)) return d;
        }
        return null;
    }

    static List<String> gridNames(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Builds each cell afresh from the adapter rather than reading the grid's children, so
            // every name is counted even if the grid has not laid out its rows.
            View cell = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) cell.findViewById(R.id.textView_bulbItem)).getText().toString());
        }
        return names;
    }

    /** A finger put down and lifted at (x, y) of the view. */
    static void touch(View view, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events use the current uptime and the same point, so DOWN and UP form one tap
            // with no movement and no time between them.
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }
}
