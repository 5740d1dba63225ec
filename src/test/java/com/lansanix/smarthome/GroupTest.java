/*
 * Drives the Group tab with two linked bulbs, desk and lamp: checks the grid names, adds desk to
 * group 1 through GroupDeviceEdit and DialogListSavedDevices, colours the group from colorMenu,
 * lights it white, then removes desk again. A second case shows that a bulb already holding eight
 * group addresses is not added.
 */
package com.lansanix.smarthome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import stubs.LightBulbs.Bulb;

public class GroupTest extends MeshFixture {

    private GridView groups;

    private void openGroupTab() {
        Home home = startWithDeskAndLamp();
        home.findViewById(R.id.btnGroup).performClick();
        idle(100);
        // The tab's fragment inflates the grid only after the idle above.
        groups = home.findViewById(R.id.gridViewGroup);
    }

    /** Long-presses group 1 and adds the checked bulbs to it through DialogListSavedDevices. */
    private GroupDeviceEdit addToBedroom(Bulb... checked) {
        // Calls the listener directly for cell 1; the null view is never read by Group's listener.
        groups.getOnItemLongClickListener().onItemLongClick(groups, null, 1, 1);
        GroupDeviceEdit edit = startNext(GroupDeviceEdit.class);
        ListView members = edit.findViewById(R.id.listViewGroupDevices);
        ((ViewGroup) members.getParent()).getChildAt(1).performClick();
        DialogListSavedDevices dialog = startNext(DialogListSavedDevices.class);
        ListView list = dialog.findViewById(R.id.listViewSavedDevices);
        for (Bulb b : checked) {
            // The dialog lists bulbs in listDeviceInMesh order, so a bulb's index there is its
            // row.
            View row = list.getAdapter().getView(globalData.listDeviceInMesh.indexOf(data(b)), null, list);
            ((CheckBox) row.findViewById(R.id.listViewBulbItemCheckBox)).setChecked(true);
        }
        dialog.findViewById(R.id.btnSavedDevicesAdd).performClick();
        idle(100);
        assertTrue(dialog.isFinishing());
        return edit;
    }

    @Test
    public void addColourAndRemoveAGroupsBulb() {
        openGroupTab();
        String[] names = groups.getResources().getStringArray(R.array.group_names);
        for (int i = 0; i < names.length; i++) {
            View cell = groups.getAdapter().getView(i, null, groups);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.textView_bulbItem)).getText().toString());
        }

        GroupDeviceEdit edit = addToBedroom(desk);
        // 0x81 lands in the first group slot both on the bulb and in the app's record; lamp keeps
        // 0xFF there.
        assertEquals((byte) 0x81, desk.groups[0]);
        assertEquals((byte) 0x81, data(desk).grpAdress[0]);
        assertEquals((byte) 0xFF, lamp.groups[0]);
        ListView members = edit.findViewById(R.id.listViewGroupDevices);
        assertEquals(1, members.getAdapter().getCount());
        // A bulb without a saved name is listed as "untitled".
        assertEquals("untitled", ((TextView) members.getAdapter().getView(0, null, members)
                .findViewById(R.id.listViewBulbItemTextViewTitle)).getText().toString());

        groups.performItemClick(null, 1, 1);
        colorMenu menu = startNext(colorMenu.class);
        ColorPicker picker = menu.findViewById(R.id.colorPicker);
        // Two pixels from the right edge at mid-height gives hue 0 and saturation close to 1, so
        // ColorPicker picks red and the group command sets desk's red to 255; lamp, outside the
        // group, stays at 0.
        touch(picker, picker.getWidth() - 2, picker.getHeight() / 2f);
        idle(100);
        assertEquals(255, desk.red);
        assertEquals(0, lamp.red);
        // The white tab lights the group, and only the group, at the fixed level.
        menu.findViewById(R.id.btnColorMenuWhite).performClick();
        // Longer wait than the colour step before the white level is checked.
        idle(500);
        assertEquals(80, desk.white);
        assertEquals(0, lamp.white);

        members.performItemClick(null, 0, 0);
        // Picks row 0 first, then chooses the context item titled "Remove device"; desk's slot
        // returns to 0xFF and the list empties.
        edit.onContextItemSelected(new RoboMenuItem().setTitle("Remove device"));
        idle(100);
        assertEquals((byte) 0xFF, desk.groups[0]);
        assertEquals(0, members.getAdapter().getCount());
    }

    @Test
    public void aBulbWithEightGroupsIsNotAdded() {
        openGroupTab();
        // Records eight group addresses, 0x90 to 0x97, for the lamp in the app's data.
        for (int g = 0; g < 8; g++) {
            data(lamp).addGrpAddressPro((byte) (0x90 + g));
        }

        addToBedroom(lamp);

        // None of the bulb's eight slots was written: all are still 0xFF.
        assertArrayEquals(new byte[]{-1, -1, -1, -1, -1, -1, -1, -1}, lamp.groups);
    }
}
