package stubs;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Stand-in for the device's audio hardware (a device, not rebuilt): gives Visualizer the
 * capture sizes that a device reports (128..1024), which Robolectric's Visualizer leaves out.
 * Music reads them to set up its Visualizer; use it with @Config(shadows = DeviceVisualizer.class).
 */
@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }
}
