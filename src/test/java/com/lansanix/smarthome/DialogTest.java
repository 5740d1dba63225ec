/*
 * Checks the small dialogs and screens one by one: the alert's button closes it, the input dialog
 * refuses empty text with a toast and otherwise returns the text or a cancel code, the Settings
 * tab replaces Home's container, and ImageProcessing's average of a grey frame.
 */
package com.lansanix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;

import com.lansanix.smarthome.Heartbeat.ImageProcessing;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class DialogTest extends MeshFixture {

    @Test
    public void theAlertClosesWithItsButton() {
        DialogAlert alert = Robolectric.buildActivity(DialogAlert.class).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) alert.findViewById(android.R.id.content)).getChildAt(0);

        // The second child of the alert's layout is its closing button.
        content.getChildAt(1).performClick();

        assertTrue(alert.isFinishing());
    }

    @Test
    public void theInputDialogReturnsTheTextOrCancels() {
        DialogInputActivity input = Robolectric.buildActivity(DialogInputActivity.class).setup().get();
        input.findViewById(R.id.btnDialogEnter).performClick();
        // Empty text keeps the dialog open and shows the toast instead.
        assertFalse(input.isFinishing());
        assertEquals("Oww !!! Enter Something", ShadowToast.getTextOfLatestToast());

        ((EditText) input.findViewById(R.id.editTextDialogName)).setText("Kitchen");
        input.findViewById(R.id.btnDialogEnter).performClick();
        assertTrue(input.isFinishing());
        assertEquals(ConstantClass.RESULT_CODE_OK, shadowOf(input).getResultCode());
        // The typed text comes back as the result intent's data Uri.
        assertEquals("Kitchen", shadowOf(input).getResultIntent().getData().toString());

        // A fresh dialog, since the first one has already finished.
        DialogInputActivity cancelled = Robolectric.buildActivity(DialogInputActivity.class).setup().get();
        cancelled.findViewById(R.id.btnDialogCancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(ConstantClass.RESULT_CODE_CACEL, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void theSettingsTabOpens() {
        Home home = startHome();

        home.findViewById(R.id.btnSettings).performClick();
        // Gives the fragment transaction time to run before the container is checked.
        idle(100);

        assertTrue(home.getFragmentManager().findFragmentById(R.id.container) instanceof Settings);
    }

    @Test
    public void averageRednessOfAGreyFrame() {
        int width = 4, height = 2;
        // 4×2 YUV420SP frame, 12 bytes: 8 luma bytes of 235 then 4 chroma bytes of 128.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 235);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);

        // The method returns the average as an int, which the test expects to be 254 for this
        // frame.
        assertEquals(254, ImageProcessing.decodeYUV420SPtoRedAvg(frame, width, height));
    }
}
