/*
 * Starts Home against stub bulbs and checks what it shows: tabs, grid and saved names; one
 * UI-update receiver across tab switches and recreation; a grid filled after login; "Login
 * Failed..." for a refused password; the message and reconnection after a lost link, also through
 * another bulb; and notifications applied only to bulbs already known.
 */
package com.lansanix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansanix.smarthome.Maxic.BTCentralManager;
import com.lansanix.smarthome.Maxic.LightData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import stubs.LightBulbs.Bulb;

public class HomeTest extends MeshFixture {

    @Test
    public void opensWithTabsGridAndSavedNames() {
        saveName("Desk", new byte[]{1, 2, 3, 4});
        // Emptied so the name seen below can only have been loaded back by Home.
        globalData.listDeviceName = new ArrayList<>();

        Home home = startHome();

        assertNotNull(home.getSupportActionBar().getCustomView().findViewById(R.id.title_text));
        for (int id : new int[]{R.id.btnHome, R.id.btnGroup, R.id.btnSettings, R.id.gridViewMain}) {
            assertNotNull(home.findViewById(id));
        }
        assertEquals("Desk", globalData.listDeviceName.get(0).name);
    }

    /**
     * Counts receivers registered for the UI-update broadcast, to catch one registered twice.
     */
    private static int uiUpdateReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConstantClass.UPDATE_UI_BROADCAST)).size();
    }

    @Test
    public void tabSwitchesAndARecreationKeepOneHomePageAndOneReceiver() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        // Lets the scan, connection and login finish before the tabs are switched.
        idle(1000);
        controller.get().findViewById(R.id.btnGroup).performClick();
        idle(10);
        controller.get().findViewById(R.id.btnHome).performClick();
        idle(10);
        assertEquals(1, uiUpdateReceivers());

        Home home = controller.recreate().get();
        idle(10);
        // After recreation the container must hold one page, not the old one plus a new one.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.container)).getChildCount());
        assertEquals(1, uiUpdateReceivers());
    }

    @Test
    public void findsLogsInAndFillsTheGrid() {
        Bulb desk = bulbs.powerOn(MESH, "123", 1, -40);
        Bulb lamp = bulbs.powerOn(MESH, "123", 2, -70);
        // Group slot set on the bulb before start, so the app can only learn it from the bulb.
        lamp.groups[0] = (byte) 0x81;
        saveName("Desk", desk.mac);

        Home home = startHome();

        assertEquals(View.GONE, home.findViewById(R.id.loadingView).getVisibility());
        assertEquals(new HashSet<>(Arrays.asList("Desk", "untitled")),
                new HashSet<>(gridNames(home.findViewById(R.id.gridViewMain))));
        assertEquals((byte) 0x81, data(lamp).grpAdress[0]);
        assertEquals((byte) 0xFF, data(desk).grpAdress[0]);
    }

    @Test
    public void aRefusedLoginShowsLoginFailed() {
        // "456" differs from the password the app logs in with, so the bulb refuses the login.
        bulbs.powerOn(MESH, "456", 1, -40);

        Home home = startHome();

        assertEquals(View.VISIBLE, home.findViewById(R.id.loadingView).getVisibility());
        assertEquals("Login Failed...", ((TextView) home.findViewById(R.id.txtViewLoading)).getText().toString());
    }

    @Test
    public void aLostConnectionIsReportedAndMadeAgain() {
        Home home = startWithDeskAndLamp();
        TextView text = home.findViewById(R.id.txtViewLoading);

        // dropLinks makes BTCentralManager see the link lost; the message shows on the next idle.
        bulbs.dropLinks();
        idle(10);
        assertEquals(View.VISIBLE, home.findViewById(R.id.loadingView).getVisibility());
        assertEquals("Disconnected ! Connecting again ..", text.getText().toString());

        // 1500 ms covers the one-second pause before the rescan and the login after it.
        idle(1500);
        assertEquals(View.GONE, home.findViewById(R.id.loadingView).getVisibility());
        home.findViewById(R.id.btnAllOff).performClick();
        idle(100);
        // All off reaching both bulbs shows commands flow again over the new link.
        assertFalse(desk.on || lamp.on);
    }

    @Test
    public void aLinkLostOnTheGroupTabIsMadeAgainForHome() {
        Home home = startWithDeskAndLamp();
        home.findViewById(R.id.btnGroup).performClick();
        idle(10);

        bulbs.dropLinks();
        idle(1500);
        // Returning to Home must not show the loading view once the link is back.
        home.findViewById(R.id.btnHome).performClick();
        idle(10);
        assertEquals(View.GONE, home.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void aLinkLostWithItsBulbIsMadeThroughAnother() {
        desk = bulbs.powerOn(MESH, "123", 1, -40);
        Home home = startHome();
        // Powered on after Home has linked, so the app's link runs through desk.
        lamp = bulbs.powerOn(MESH, "123", 2, -70);

        // With desk gone the rescan after the pause can only find lamp.
        bulbs.powerOff(desk);
        idle(1500);
        assertEquals(View.GONE, home.findViewById(R.id.loadingView).getVisibility());
        home.findViewById(R.id.btnAllOff).performClick();
        idle(100);
        assertFalse(lamp.on);
    }

    @Test
    public void notificationsUpdateTheKnownBulbsOnly() {
        startWithDeskAndLamp();
        // Powered on after login, so stranger is not among the known bulbs, and its group address
        // must never reach the app's data.
        Bulb stranger = bulbs.powerOn(MESH, "123", 3, -50);
        stranger.groups[0] = (byte) 0x82;
        desk.groups[0] = (byte) 0x80;
        lamp.on = false;

        BTCentralManager manager = BTCentralManager.shareBTCentralManager();
        // Two raw commands written straight over the link; the checks after idle show their effect
        // on each bulb's status and groups.
        manager.sendCommand(new byte[]{0x11, 0x11, 0x51, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xDA, 0x11, 0x02, 0x10}, 11);
        manager.sendCommand(new byte[]{0x11, 0x11, 0x71, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xDD, 0x11, 0x02, 0x10, 0x01}, 12);
        idle(100);

        assertEquals(2, data(desk).lightStatus);
        assertEquals(1, data(lamp).lightStatus);
        assertEquals((byte) 0x80, data(desk).grpAdress[0]);
        // Still two entries: stranger was not added.
        assertEquals(2, globalData.listDeviceInMesh.size());
        for (LightData d : globalData.listDeviceInMesh) {
            assertNotEquals((byte) 0x82, d.grpAdress[0]);
        }

        // The offline report comes over the link, so the bulb powered off is one the app is not linked to.
        Bulb off = shadowOf(desk.device).getBluetoothGatts().isEmpty() ? desk : lamp;
        Bulb linked = off == desk ? lamp : desk;
        bulbs.powerOff(off);
        idle(100);
        assertEquals(0, data(off).lightStatus);
        // The offline report also clears the bulb's scan item, while the linked bulb keeps a
        // nonzero status.
        assertNull(data(off).devItem);
        assertNotEquals(0, data(linked).lightStatus);
    }
}
