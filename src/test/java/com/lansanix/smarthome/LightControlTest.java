/*
 * Exercises the lighting screens against the LightBulbs mesh. Each test starts Home with the desk
 * and lamp bulbs, taps the grid or a button, lets the main looper run, and then reads the bulb
 * fields to see what reached each bulb. The tests cover switching every bulb, picker colours for
 * one bulb or all bulbs, the power switch, the white arc, a recreated colour menu, and a device
 * rename that must still show after a new Home starts.
 */
package com.lansanix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;

import com.triggertrap.seekarc.SeekArc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import stubs.LightBulbs.Bulb;

public class LightControlTest extends MeshFixture {

    /**
     * Set by each test from startWithDeskAndLamp; openDesk reads its grid.
     */
    private Home home;

    /** Taps the desk bulb in the grid, which opens colorMenu for it. */
    private colorMenu openDesk() {
        GridView grid = home.findViewById(R.id.gridViewMain);
        // The grid position is taken as the desk's index in listDeviceInMesh, so the grid is
        // expected to list devices in that list's order.
        grid.performItemClick(null, globalData.listDeviceInMesh.indexOf(data(desk)), 0);
        return startNext(colorMenu.class);
    }

    @Test
    public void allOnAndAllOffSwitchEveryBulb() {
        home = startWithDeskAndLamp();

        home.findViewById(R.id.btnAllOff).performClick();
        idle(100);
        assertFalse(desk.on || lamp.on);

        home.findViewById(R.id.btnAllOn).performClick();
        idle(100);
        assertTrue(desk.on && lamp.on);
    }

    @Test
    public void aPickedColourReachesTheSelectedBulbOrEveryBulb() {
        home = startWithDeskAndLamp();
        ColorPicker picker = openDesk().findViewById(R.id.colorPicker);

        // Right of the centre, at the rim: hue 0.
        touch(picker, picker.getWidth() - 2, picker.getHeight() / 2f);
        idle(100);
        // A point two pixels inside the rim gives full red, and the near-zero green and blue allow
        // for rounding; the lamp must keep its starting 0.
        assertEquals(255, desk.red);
        assertTrue(desk.green < 10 && desk.blue < 10);
        assertEquals(0, lamp.red + lamp.green + lamp.blue);

        // The button is on Home, which is still alive under the colour menu; the colour menu it
        // starts is expected to send to every bulb.
        home.findViewById(R.id.btnAllColor).performClick();
        picker = startNext(colorMenu.class).findViewById(R.id.colorPicker);
        // Up and to the left, at the rim: hue 240.
        float r = picker.getWidth() / 2f * 0.99f;
        touch(picker, picker.getWidth() / 2f - r / 2, picker.getHeight() / 2f - r * 0.866f);
        idle(100);
        for (Bulb b : new Bulb[]{desk, lamp}) {
            assertEquals(255, b.blue);
            assertTrue(b.red < 10 && b.green < 10);
        }
    }

    @Test
    public void thePowerSwitchSwitchesTheSelectedBulb() {
        home = startWithDeskAndLamp();
        // The bulbs are switched off in their own state without telling the app, so the first
        // click must turn on only the desk.
        desk.on = false;
        lamp.on = false;
        Switch power = openDesk().findViewById(R.id.powerSwitch);

        power.performClick();
        idle(100);
        assertTrue(desk.on);
        assertFalse(lamp.on);

        power.performClick();
        idle(100);
        assertFalse(desk.on);
    }

    @Test
    public void theWhiteArcSetsTheSelectedBulbsWhiteLevel() {
        home = startWithDeskAndLamp();
        colorMenu menu = openDesk();
        menu.findViewById(R.id.btnColorMenuWhite).performClick();
        // Lets the tab switch finish before the arc is looked up in the same menu.
        idle(500);
        SeekArc arc = menu.findViewById(R.id.seekArcWhite);

        // Right of the centre: a quarter of the way round.
        touch(arc, arc.getWidth() - 2, arc.getHeight() / 2f);
        idle(100);
        // SeekArc here turns the right-hand point into 90 degrees, and 90 / 3.6 rounds to a
        // progress of 25; the app is expected to send 60 for it.
        assertEquals(60, desk.white);
        assertEquals(0, lamp.white);

        // Pressed at the bottom (a half) and released at the left (three quarters) within 200 ms:
        // the release still sends its level.
        idle(300);
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, arc.getWidth() / 2f, arc.getHeight() - 2, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, arc.getHeight() / 2f, 0));
        idle(100);
        // Release at the left: atan2 gives -90 degrees, and adding 360 gives 270, so the progress
        // is 75; the expected 180 keeps the same ratio of 2.4 as 60 for 25.
        assertEquals(180, desk.white);
    }

    @Test
    public void aRecreatedColourMenuKeepsOnlyTheTabItShowed() {
        home = startWithDeskAndLamp();
        GridView grid = home.findViewById(R.id.gridViewMain);
        grid.performItemClick(null, globalData.listDeviceInMesh.indexOf(data(desk)), 0);
        // Built by hand rather than with startNext so that the controller is kept and the activity
        // can be recreated below.
        ActivityController<colorMenu> menu = Robolectric.buildActivity(colorMenu.class,
                shadowOf(home.getApplication()).getNextStartedActivity()).setup();
        menu.get().findViewById(R.id.btnColorMenuWhite).performClick();
        idle(500);

        // recreate destroys and rebuilds the activity from its saved state; the container must
        // then hold only the white page, not a restored page plus a default one.
        ViewGroup pages = menu.recreate().get().findViewById(R.id.colorMenu_container);
        idle(500);
        assertEquals(1, pages.getChildCount());
        assertNotNull(pages.findViewById(R.id.seekArcWhite));
    }

    @Test
    public void aRenameShowsInTheGridAndSurvivesARestart() {
        home = startWithDeskAndLamp();
        shadowOf(openDesk()).clickMenuItem(R.id.action_edit_device);
        Intent intent = shadowOf(home.getApplication()).getNextStartedActivity();
        // Before any rename, DeviceEdit receives the name "untitled".
        assertEquals("untitled", intent.getStringExtra("DEV_NAME"));
        DeviceEdit edit = Robolectric.buildActivity(DeviceEdit.class, intent).setup().get();
        EditText name = edit.findViewById(R.id.editTextEditDeviceName);
        Button update = edit.findViewById(R.id.btnDeviceEditUpdate);

        // An empty name must leave the editor open and add nothing to listDeviceName.
        name.setText("");
        update.performClick();
        assertFalse(edit.isFinishing());
        assertTrue(globalData.listDeviceName.isEmpty());

        name.setText("Desk");
        update.performClick();
        assertTrue(edit.isFinishing());
        assertTrue(gridNames(home.findViewById(R.id.gridViewMain)).contains("Desk"));

        // Emptying the list in memory means the name seen after the restart can only come from
        // what the app saved.
        globalData.listDeviceName = new ArrayList<>();
        Home restarted = startHome();
        assertTrue(gridNames(restarted.findViewById(R.id.gridViewMain)).contains("Desk"));
    }
}
