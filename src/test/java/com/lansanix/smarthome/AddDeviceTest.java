/*
 * Powers on two bulbs of the mesh, opens AddDevice from Home's menu, and checks that the list
 * shows each bulb's name with its signal strength and that only the button, not back, closes the
 * screen.
 */
package com.lansanix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class AddDeviceTest extends MeshFixture {

    @Test
    public void listsTheBulbsFoundAndClosesOnlyWithDone() {
        // The fourth argument is the signal strength the row's caption shows.
        bulbs.powerOn(MESH, "123", 1, -40);
        bulbs.powerOn(MESH, "123", 2, -70);
        Home home = startHome();

        shadowOf(home).clickMenuItem(R.id.action_add);
        AddDevice addDevice = startNext(AddDevice.class);

        ListView list = addDevice.findViewById(R.id.listViewDiscoveredDevices);
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.listViewBulbItemTextViewTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.listViewBulbItemTextViewCaption)).getText());
        }
        // Compared as a set because the scan may report the bulbs in either order.
        assertEquals(Set.of(MESH + " -40", MESH + " -70"), rows);

        addDevice.onBackPressed();
        assertFalse(addDevice.isFinishing());
        ((ViewGroup) list.getParent()).getChildAt(2).performClick();
        assertTrue(addDevice.isFinishing());
    }
}
