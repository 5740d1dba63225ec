/*
 * Tests the scene screens reached from the colour menu against the LightBulbs mesh: the six scene
 * tiles, the rainbow seek bar, colour picked from a gallery picture, and a music player that plays
 * a song from a MediaStore provider and sends a colour from its visualizer. Each test first
 * selects the desk bulb through the grid. What reaches the desk is checked, and the lamp shows
 * whether anything leaked to other bulbs. Scene screens are then built directly with start. The
 * last two tests cover the order of Music's permission requests and a Music screen closed while
 * the mesh has no link.
 */
package com.lansanix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lansanix.smarthome.Gallery.Gallery;
import com.lansanix.smarthome.Maxic.BTCentralManager;
import com.lansanix.smarthome.Rainbow.Rainbow;
import com.lansanix.smarthome.music.Music;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import stubs.DeviceVisualizer;

public class SceneTest extends MeshFixture {

    /** Logs in to two bulbs and selects the desk bulb in the grid, as a tap there does. */
    private colorMenu selectDesk() {
        GridView grid = startWithDeskAndLamp().findViewById(R.id.gridViewMain);
        grid.performItemClick(null, globalData.listDeviceInMesh.indexOf(data(desk)), 0);
        return startNext(colorMenu.class);
    }

    /**
     * Builds the activity without an intent, unlike startNext, and keeps the controller so a test
     * can drive its lifecycle; 500 ms of looper time lets the screen settle.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        idle(500);
        return controller;
    }

    @Test
    public void eachSceneTileOpensItsScreen() {
        colorMenu menu = selectDesk();
        menu.findViewById(R.id.btnColorMenuScene).performClick();
        idle(100);
        GridView scenes = menu.findViewById(R.id.gridView_scene);
        // Tiles 1, 3 and 5 open DialogAlert and the others open their own screens; the order must
        // match the adapter's.
        Class<?>[] opens = {Rainbow.class, DialogAlert.class, Gallery.class, DialogAlert.class, Music.class, DialogAlert.class};
        assertEquals(opens.length, scenes.getAdapter().getCount());
        for (int i = 0; i < opens.length; i++) {
            scenes.performItemClick(null, i, i);
            // getNextStartedActivity also removes the intent, so each pass through the loop reads
            // the one its own click started.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void rainbowSendsTheHueOfTheDraggedPosition() {
        selectDesk();
        Rainbow rainbow = start(Rainbow.class).get();
        SeekBar bar = rainbow.findViewById(R.id.seekbarRainbow);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();

        int before = Color.rgb(desk.red, desk.green, desk.blue);
        // Moving the bar from code without a tracking touch must not send anything, so the desk
        // keeps its colour.
        bar.setProgress(bar.getMax() * 2 / 3);
        idle(100);
        assertEquals(before, Color.rgb(desk.red, desk.green, desk.blue));

        // Starting a touch through the listener makes the next change count as a user drag.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(bar.getMax() / 3);
        idle(100);
        // A third of the bar is hue 120, which is pure green (0, 255, 0).
        assertEquals(Color.GREEN, Color.rgb(desk.red, desk.green, desk.blue));
        assertEquals(0, lamp.green);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryTouchSendsThePixelsColour() throws Exception {
        selectDesk();
        // A 2×1 picture: the left pixel is red and the right pixel is blue.
        Bitmap picture = Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/5");
        // The resolver's shadow returns these PNG bytes whenever the app opens the picked URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        Gallery gallery = start(Gallery.class).get();
        gallery.findViewById(R.id.btnGalleryPick).performClick();
        Intent pick = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the pick back to the screen as the picker would return it.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ImageView image = gallery.findViewById(R.id.imageViewGallery);
        // Three quarters of the way across falls on the right half, which is the blue pixel if the
        // picture spans the view's width.
        touch(image, image.getWidth() * 0.75f, image.getHeight() / 2f);
        idle(100);

        assertEquals(Color.BLUE, Color.rgb(desk.red, desk.green, desk.blue));
        assertEquals(0, lamp.blue);
    }

    /** MediaStore's audio table with one song, id 7. */
    public static class OneSong extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The values are placed by position whatever names the projection holds, so they fit
            // only a query with these columns in this order; a projection of another length makes
            // addRow throw.
            cursor.addRow(new Object[]{7L, "The Band", "First Song", "/music/first.mp3", "first.mp3", 60000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    @Config(shadows = DeviceVisualizer.class)
    public void musicPlaysASongAndSendsItsWaveformColour() throws Exception {
        selectDesk();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // Registers OneSong under the "media" authority, so queries on MediaStore's URIs reach it.
        Robolectric.setupContentProvider(OneSong.class, "media");
        Uri track = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7);
        // Gives the shadow player a 60-second length for the track's data source, which matches
        // the row's duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), track),
                new ShadowMediaPlayer.MediaInfo(60000, 0));

        ActivityController<Music> controller = start(Music.class);
        // Opening Music puts only the selected desk bulb into music mode.
        assertTrue(desk.musicMode);
        assertFalse(lamp.musicMode);
        ListView songs = controller.get().findViewById(R.id.list_Song);
        assertEquals(1, songs.getAdapter().getCount());
        songs.performItemClick(null, 0, 0);
        idle(100);
        assertEquals(Music.mediaState.STARTED, Music.activeState);

        // mVisualizer is a static field of Music, so reflection reads it with get(null).
        Field field = Music.class.getDeclaredField("mVisualizer");
        field.setAccessible(true);
        ShadowVisualizer visualizer = shadowOf((Visualizer) field.get(null));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Every sample is at -128 except one full-scale sample at index 300; from this
                // waveform the desk is expected to turn red.
                java.util.Arrays.fill(waveform, (byte) -128);
                waveform[300] = 127;
                return Visualizer.SUCCESS;
            }
        });
        // Makes the shadow pass the waveform above to the app's capture listener.
        visualizer.triggerDataCapture();
        idle(100);
        assertEquals(Color.RED, Color.rgb(desk.red, desk.green, desk.blue));

        // While a song plays, the play button pauses it.
        controller.get().findViewById(R.id.button_play).performClick();
        assertEquals(Music.mediaState.PAUSED, Music.activeState);

        // Closing the screen through its lifecycle must take the desk out of music mode.
        controller.pause().stop().destroy();
        idle(100);
        assertFalse(desk.musicMode);
    }

    @Test
    public void musicAsksOnePermissionAtATimeAndListsTheSongsOnceStorageIsGranted() {
        selectDesk();
        Robolectric.setupContentProvider(OneSong.class, "media");
        // A normal permission, granted when the app is installed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        Music music = start(Music.class).get();
        // A second request made while the storage request shows would be cancelled at once.
        assertEquals(1, shadowOf(music).getLastRequestedPermission().requestCode);

        // Storage is granted in the shadow first, and then the result is delivered as the system
        // would; only after that may Music ask its second request, code 2, and list the one song.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        music.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, shadowOf(music).getLastRequestedPermission().requestCode);
        assertEquals(1, ((ListView) music.findViewById(R.id.list_Song)).getCount());
    }

    @Test
    public void musicClosedBeforeLoginSendsNothingOnceLoggedIn() {
        selectDesk();
        desk.white = 100;
        // Every connection drops while the bulbs stay on, so Music opens while the app has no
        // link.
        bulbs.dropLinks();
        idle(10);

        start(Music.class).pause().stop().destroy();
        // Three seconds give the app time to log in again; a white command sent by the closed
        // screen would change the 100 set above.
        idle(3000);
        assertTrue(BTCentralManager.shareBTCentralManager().isLogin);
        assertEquals(100, desk.white);
    }
}
