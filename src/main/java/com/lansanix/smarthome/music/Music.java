/*
 * Music screen that lists the device's songs from MediaStore, plays a chosen one in a MediaPlayer
 * and drives the selected light from the audio. Opening the screen sends a music-mode start frame;
 * a Visualizer on the player's session turns each waveform capture into a colour frame, sent only
 * when the checkTimerFlag gate is open, which handlerCallback first opens after login and
 * handlerLatencyCallBack reopens 20 ms after each send. activeState mirrors the player's state by
 * hand and gates the play button, seek bar and progress poller. onDestroy stops the pollers,
 * releases player and visualizer, and sends the stop frame.
 */
package com.lansanix.smarthome.music;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lansanix.smarthome.GlobalData;
import com.lansanix.smarthome.Maxic.BTCentralManager;
import com.lansanix.smarthome.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Music extends Activity {
    /**
     * Set by hand around each player call rather than read from MediaPlayer, so a new player call
     * must update it or the click, seek and poll handlers will act on a stale state.
     */
    public enum mediaState {

        IDEAL,
        END,
        ERROR,
        INITIALIZED,
        PREPARED,
        PREPARING,
        STARTED,
        PAUSED,
        STOPPED,
        PLAYBACK_COMPLETE
    }

    /**
     * Static, so it belongs to the class rather than one screen; setupVisualizerFxAndUI and
     * onDestroy release any existing instance before dropping it.
     */
    private static Visualizer mVisualizer;
    private VisualizerView mVisualizerView;
    private MediaPlayer mediaPlayer;
    public static mediaState activeState;
    private SeekBar seekBar;
    /**
     * Drives seekUpdate once a second; created in onCreate and set to null in onDestroy.
     */
    private static Handler mHandler;

    private ImageButton btnPlay, btnSkipBack, btnSkipNext;
    //下面是页面要用的变量
    private ListView listViewSongList;
    private MusicListBaseAdapter baseAdapter;
    /**
     * Static so MusicListBaseAdapter reads it directly; created empty in onCreate, filled from
     * MediaStore, and cleared and set to null in onDestroy, so the adapter must not be asked for
     * rows after that.
     */
    public static List<Song> songsList;

    private int startTime = 0;
    /**
     * Track duration in milliseconds, set in onPrepared and used as the seek bar's max, so seek
     * bar progress and seekTo share one unit.
     */
    private int finalTime = 0;





    public GlobalData globalData;
    public BTCentralManager manager;

    /**
     * Runs handlerCallback, the login poll that opens the colour gate.
     */
    Handler handler;
    int count;
    /**
     * Gate for visualizer colour frames: true lets the next capture send, a send sets it false,
     * and handlerLatencyCallBack sets it true again 20 ms later.
     */
    boolean checkTimerFlag;

    /**
     * Keeps only rows whose IS_MUSIC column is non-zero.
     */
    String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0";
    /**
     * Only _ID, TITLE and ARTIST are read from the cursor below.
     */
    String[] projection  =  {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION
    };

    Handler handlerLatency;
    /**
     * Reopens the colour gate; posted 20 ms after each colour frame so frames are spaced at least
     * that far apart.
     */
    Runnable handlerLatencyCallBack = new Runnable() {
        @Override
        public void run() {
            checkTimerFlag = true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        globalData = GlobalData.getInstance();
        manager = BTCentralManager.shareBTCentralManager();
        handler = new Handler();
        handlerLatency = new Handler();
        // Closed until handlerCallback sees a login, so no colour frame goes out before then.
        checkTimerFlag = false;

        songsList = new ArrayList<>();
        btnPlay = findViewById(R.id.button_play);
        btnSkipBack = findViewById(R.id.button_skip_back);
        btnSkipNext = findViewById(R.id.button_skip_next);

        seekBar = findViewById(R.id.musicSeekBar);
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        mVisualizerView = findViewById(R.id.myvisualizerview);

        btnPlay.setOnClickListener(clickListener);
        btnSkipNext.setOnClickListener(clickListener);
        btnSkipBack.setOnClickListener(clickListener);

        listViewSongList = findViewById(R.id.list_Song);
        baseAdapter = new MusicListBaseAdapter(getApplicationContext());
        listViewSongList.setAdapter(baseAdapter);
        listViewSongList.setOnItemClickListener(itemClickListener);

        // Puts the target into music mode as soon as the screen opens, before any song plays;
        // onPrepared sends the same frame again for each track.
        musicStart();

        mHandler = new Handler();
        // First progress poll after one second; seekUpdate then reposts itself until onDestroy
        // removes it.
        mHandler.postDelayed(seekUpdate, 1000);

        // First login check after 200 ms; handlerCallback retries every second until the manager
        // reports a login.
        handler.postDelayed(handlerCallback, 200);


        // True only when the storage dialog was actually shown in this call.
        boolean storageRequested = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            // When Android asks for a rationale, no request is made here and no songs are loaded.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // 1 是 requestCode，等下要在固定方法里面做相应的判断
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                storageRequested = true;
            }
        }
        else {
            ContentResolver musicResolver = getContentResolver();
            Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Cursor musicCursor = musicResolver.query(musicUri, projection, selection, null, null);

            // moveToFirst is false for an empty result, which leaves the list empty; a null
            // cursor, when the query fails, is skipped the same way.
            if (musicCursor != null && musicCursor.moveToFirst()) {
                //get columns
                int titleColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.TITLE);
                int idColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media._ID);
                int artistColumn = musicCursor.getColumnIndex
                        (MediaStore.Audio.Media.ARTIST);
                //add songs to list
                do {
                    long thisId = musicCursor.getLong(idColumn);
                    String thisTitle = musicCursor.getString(titleColumn);
                    String thisArtist = musicCursor.getString(artistColumn);
                    songsList.add(new Song(thisId, thisTitle, thisArtist));
                }
                while (musicCursor.moveToNext());
            }
            // The cursor is closed on every path where it was returned, including the empty case.
            if (musicCursor != null) musicCursor.close();
        }

        // Codes 2 and 3 are handled in onRequestPermissionsResult. Denying either one closes the
        // activity. A request made while another one shows is cancelled at once, so while the
        // storage request shows, the record-audio request waits for its answer.
        if (!storageRequested && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                // 2 是 requestCode，等下要在固定方法里面做相应的判断
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            }
        }

        // Unlike the record-audio request, this one isn't held back while the storage dialog
        // shows.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.MODIFY_AUDIO_SETTINGS)) {
                // 3 是 requestCode，等下要在固定方法里面做相应的判断
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS}, 3);
            }
        }
    }


    /**
     * Each branch treats an empty grantResults as a denial. Code 1 loads songs only on a grant and
     * otherwise leaves the screen open with an empty list; codes 2 and 3 keep the screen only on a
     * grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Asked whatever the storage answer was, since onCreate skipped it while the
                // storage dialog showed; it is skipped again when a rationale is wanted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
                }
                if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    // Same query as onCreate, run here because onCreate skipped it while
                    // permission was missing.
                    ContentResolver musicResolver = getContentResolver();
                    Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    Cursor musicCursor = musicResolver.query(musicUri, projection, selection, null, null);

                    if (musicCursor != null && musicCursor.moveToFirst()) {
                        //get columns
                        int titleColumn = musicCursor.getColumnIndex
                                (MediaStore.Audio.Media.TITLE);
                        int idColumn = musicCursor.getColumnIndex
                                (MediaStore.Audio.Media._ID);
                        int artistColumn = musicCursor.getColumnIndex
                                (MediaStore.Audio.Media.ARTIST);
                        //add songs to list
                        do {
                            long thisId = musicCursor.getLong(idColumn);
                            String thisTitle = musicCursor.getString(titleColumn);
                            String thisArtist = musicCursor.getString(artistColumn);
                            songsList.add(new Song(thisId, thisTitle, thisArtist));
                        }
                        while (musicCursor.moveToNext());
                    }
                    if (musicCursor != null) musicCursor.close();
                    // The list already shows, so it must be told of the songs.
                    baseAdapter.notifyDataSetChanged();
                    return;
                }
                break;
            }
            case 2:{
                if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Music.this.finish();
                break;
            }
            case 3:{
                if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Music.this.finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy(){
        // END keeps the seek listener and seekUpdate from treating the player as started or paused
        // while it is torn down.
        activeState = mediaState.END;
        mHandler.removeCallbacks(seekUpdate);
        mHandler = null;
        // The login polling would otherwise go on and send to the light after the screen closes.
        handler.removeCallbacks(handlerCallback);
        songsList.clear();
        songsList = null;

        // reset before release returns the player to its idle state first; the null check covers a
        // screen closed before any song was picked.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }

        // Sends the stop frame to the current target so the light leaves music mode when the
        // screen closes.
        musicStop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Builds an 11-byte frame, the length passed to sendCommand, and sends it to the target chosen
     * in GlobalData.
     */
    public void musicStart() {
        // Bytes 5 and 6 carry the target address, low byte first. They hold the selected
        // device's two address bytes, the group's address, or 0xFF 0xFF when all devices are
        // selected.
        byte[] cmd_u = {0x11, 0x11, 0x16, 0x00, 0x00, (byte)0xFF, (byte)0xFF, (byte)0xD2, 0x11, 0x02, (byte) 0xFE};
        if (!globalData.isGroup && !globalData.allDeviceSelected) {
            // A device's address bytes go in reverse order: devAress {0x00, 0x05} gives byte 5 =
            // 0x05 and byte 6 = 0x00, while a group address is copied in stored order.
            cmd_u[6] = globalData.selectedItem.devAress[0];
            cmd_u[5] = globalData.selectedItem.devAress[1];
        } else if (globalData.isGroup) {
            cmd_u[5] = globalData.selectedGroupItem.groupAddress[0];
            cmd_u[6] = globalData.selectedGroupItem.groupAddress[1];
        } else if(globalData.allDeviceSelected) {
            cmd_u[6] = (byte)0xff;
            cmd_u[5] = (byte)0xff;
        }
        manager.sendCommand(cmd_u, 11);
    }

    /**
     * Same frame and addressing as musicStart except the last byte, 0xFF instead of 0xFE.
     */
    public void musicStop() {
        byte[] cmd_u = {0x11, 0x11, 0x16, 0x00, 0x00, (byte)0xFF, (byte)0xFF, (byte)0xD2, 0x11, 0x02, (byte) 0xFF};
        if (!globalData.isGroup && !globalData.allDeviceSelected) {
            cmd_u[6] = globalData.selectedItem.devAress[0];
            cmd_u[5] = globalData.selectedItem.devAress[1];
        } else if (globalData.isGroup) {
            cmd_u[5] = globalData.selectedGroupItem.groupAddress[0];
            cmd_u[6] = globalData.selectedGroupItem.groupAddress[1];
        } else if(globalData.allDeviceSelected) {
            cmd_u[6] = (byte)0xff;
            cmd_u[5] = (byte)0xff;
        }
        manager.sendCommand(cmd_u, 11);
    }

    public void musicSend(byte data) {
        byte[] rgb = {0,0,0};
        rgb[0] = data;
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener(){

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // userTouch limits seeking to drags, so seekUpdate's setProgress calls don't seek the
            // player onto its own position; the state check keeps seekTo to the started and paused
            // states, where MediaPlayer accepts it.
            if ((activeState == mediaState.STARTED || activeState == mediaState.PAUSED) && userTouch) {
                mediaPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userTouch = false;
        }
    };

    /**
     * Raised by onStartTrackingTouch and lowered by onStopTrackingTouch of the seek bar.
     */
    private static boolean userTouch;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Toggles between started and paused only; in any other state, and for the skip
                // buttons, a click does nothing.
                if ( v == btnPlay) {
                    if (activeState == mediaState.STARTED) {
                        mediaPlayer.pause();
                        activeState = mediaState.PAUSED;
                        btnPlay.setImageResource(R.mipmap.play_48);
                        // mVisualizer is null when setupVisualizerFxAndUI failed to create it;
                        // setEnabled then throws after the player call and state change have
                        // already happened, and the catch below drops it.
                        mVisualizer.setEnabled(false);
                    } else if (activeState == mediaState.PAUSED) {
                        mediaPlayer.start();
                        activeState = mediaState.STARTED;
                        btnPlay.setImageResource(R.mipmap.media_pause);

                        mVisualizer.setEnabled(true);
                    } else if (activeState == mediaState.STOPPED) {

                    }
                } else if (v == btnSkipNext) {

                } else if (v == btnSkipBack) {

                }
            }
            catch (Exception e) {

            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id ) {
            // The first pick creates the player and wires its listeners; later picks reuse it, and
            // reset returns it to idle, where setDataSource is allowed.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(onPreparedListener);
                mediaPlayer.setOnCompletionListener(onCompletionListener);
                mediaPlayer.setOnErrorListener(onErrorListener);

                activeState = mediaState.IDEAL;
            } else
            {
                mediaPlayer.reset();
                activeState = mediaState.IDEAL;
            }

            // Builds the track URI from the song's MediaStore _ID: id 42 gives
            // EXTERNAL_CONTENT_URI with /42 appended.
            Uri trackUri = ContentUris.withAppendedId(
                    android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    songsList.get(position).getID());

            try{
                mediaPlayer.setDataSource(getApplicationContext(), trackUri);
                activeState = mediaState.INITIALIZED;
            } catch(IOException e){
                // On IOException the player stays idle with activeState IDEAL and nothing plays.
                e.printStackTrace();
                return;
            }

            // Returns at once; playback begins in onPrepared when preparation finishes.
            mediaPlayer.prepareAsync();
            activeState = mediaState.PREPARING;
        }
    };

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            activeState = mediaState.PREPARED;

            try {
                mp.start();
                activeState = mediaState.STARTED;
                // getDuration is in milliseconds, the same unit seekTo and getCurrentPosition use,
                // so it serves directly as the seek bar's max.
                finalTime = mediaPlayer.getDuration();
                seekBar.setMax(finalTime);
                //设置button图片
                btnPlay.setImageResource(R.mipmap.media_pause);
                // Rebuilt on each prepare; the method releases any earlier visualizer before
                // creating a new one.
                setupVisualizerFxAndUI();

                // Captures start only now, so no colour frames are derived before a track plays.
                mVisualizer.setEnabled(true);
                musicStart();
            }catch (Exception e) {

            }
        }
    };

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false makes MediaPlayer call the completion listener, which shows the play
            // icon and rewinds the seek bar.
            return false;
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // PLAYBACK_COMPLETE has no branch in the click listener, so after a track ends the
            // play button does nothing until a song is picked again.
            activeState = mediaState.PLAYBACK_COMPLETE;
            btnPlay.setImageResource(R.mipmap.play_48);
            seekBar.setProgress(0);
        }
    };

    private Runnable seekUpdate = new Runnable() {
        public void run() {
            // Reads the position only while started, so an unprepared or released player isn't
            // queried.
            if (activeState == mediaState.STARTED)
            seekBar.setProgress(mediaPlayer.getCurrentPosition());

            // Reposts on every run, whatever the state, until onDestroy removes it.
            mHandler.postDelayed(this, 1000);
        }
    };

    private void setupVisualizerFxAndUI() {
        // Create the Visualizer object and attach it to our media player.
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }

        try {
            mVisualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            // Index 1 of getCaptureSizeRange is the largest capture size; the listener below reads
            // waveform indices up to 900, so it needs captures longer than 900 bytes.
            mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        }catch (Exception e1) {
            return;
        }

        mVisualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[]
                            bytes, int samplingRate) {
                        mVisualizerView.updateVisualizer(bytes);
                        // Derive a fully saturated color from three waveform samples
                        float[] x = {31, 31, 31};

                        // Visualizer waveform bytes are unsigned 8-bit, so adding 128 to the
                        // signed Java byte maps -128..127 onto 0..255. Samples 64, 0, 0 give
                        // rgb(192, 128, 128), hue 0 with saturation 1/3; forcing saturation to 1
                        // keeps hue and value and gives 0xFFC00000, so Hi, Mid and Lo become 0xC0,
                        // 0x00, 0x00.
                        int color = Color.rgb(bytes[300] + 128, bytes[600] + 128, bytes[900] + 128);
                        Color.colorToHSV(color, x);
                        x[1] = 1;
                        color = Color.HSVToColor(x);

                        byte Hi = (byte)((color & 0x00FF0000) >> 16);
                        byte Mid = (byte)((color & 0x0000FF00) >> 8);
                        byte Lo = (byte)(color & 0x000000FF);
                        byte[] rgb = {0x04, Hi,Mid,Lo};
                        // Sends only after login and while the gate is open; otherwise the capture
                        // just updates the view.
                        if (manager.isLogin && checkTimerFlag) {
                            byte[] cmd_light = {
                                    0x11,
                                    0x11,
                                    0x11,
                                    0x00,
                                    0x00,
                                    (byte) 0xFF,
                                    (byte) 0xFF,
                                    (byte) 0xE2,
                                    0x11,
                                    0x02,
                                    rgb[0],
                                    rgb[1],
                                    rgb[2],
                                    rgb[3]};

                            // Same target addressing as musicStart, including the reversed byte
                            // order for a single device.
                            if (!globalData.isGroup && !globalData.allDeviceSelected) {
                                cmd_light[6] = globalData.selectedItem.devAress[0];
                                cmd_light[5] = globalData.selectedItem.devAress[1];
                            } else if (globalData.isGroup) {
                                cmd_light[5] = globalData.selectedGroupItem.groupAddress[0];
                                cmd_light[6] = globalData.selectedGroupItem.groupAddress[1];
                            } else if (globalData.allDeviceSelected) {
                                cmd_light[6] = (byte) 0xff;
                                cmd_light[5] = (byte) 0xff;
                            }

                            // 14 is the frame length: the 10 header bytes plus the four rgb bytes.
                            manager.sendCommand(cmd_light, 14);
                            checkTimerFlag = false;
                            // Closing the gate and reopening it 20 ms later limits colour frames
                            // to at most one per 20 ms.
                            handlerLatency.postDelayed(handlerLatencyCallBack, 20);
                        }
                    }

                    public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
                                                 int samplingRate) {
                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, false);
    }

    /**
     * Polls login every second; once logged in it sends one 11-byte frame to the target, opens the
     * colour gate and stops rescheduling itself.
     */
    Runnable handlerCallback = new Runnable() {
        public void run() {

            if(!manager.isLogin) {
                handler.postDelayed(handlerCallback, 1000);
                return;
            }

            byte[] cmd_white = {0x11, 0x11, 0x13, 0x00, 0x00, (byte)0xFF, (byte)0xFF, (byte)0xD2, 0x11, 0x02, 0};
            if (!globalData.isGroup && !globalData.allDeviceSelected) {
                cmd_white[6] = globalData.selectedItem.devAress[0];
                cmd_white[5] = globalData.selectedItem.devAress[1];
            } else if (globalData.isGroup) {
                cmd_white[5] = globalData.selectedGroupItem.groupAddress[0];
                cmd_white[6] = globalData.selectedGroupItem.groupAddress[1];
            } else if(globalData.allDeviceSelected) {
                cmd_white[6] = (byte)0xff;
                cmd_white[5] = (byte)0xff;
            }
            manager.sendCommand(cmd_white, 11);

            count++;

            // Opens the colour gate for the first time; after this only handlerLatencyCallBack
            // reopens it.
            checkTimerFlag = true;
        }
    };
}
