/*
 * Drives the white level of the selected light, group or all lights from an arc slider, sending
 * byte commands through the shared BTCentralManager. On view creation, handlerCallback is posted
 * after 100 ms; it polls once a second until the manager reports a login. It then sends an
 * all-zero RGB command, waits 100 ms, sends the white level and opens the checkTimerFlag gate.
 * While dragging, each change is sent only when the gate is open; the gate then closes and reopens
 * 200 ms later through handlerLatencyCallback. GlobalData's isGroup and allDeviceSelected flags
 * choose the target address in every command.
 */
package com.lansanix.smarthome;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansanix.smarthome.Maxic.BTCentralManager;
import com.triggertrap.seekarc.SeekArc;

public class colorMenuWhite extends Fragment {

    private GlobalData  globalData;
    private BTCentralManager manager;
    final float valueConstant = 0;
    long delay = 0;
    Handler handler;
    Handler handlerLatency;
    /**
     * Starts false, so arc changes are not sent while dragging until handlerCallback has run once
     * after login. A release sends its position whenever logged in.
     */
    boolean checkTimerFlag;

    /**
     * Reopens the send gate; it is posted 200 ms after each slider send, which caps drag updates
     * at about five per second.
     */
    Runnable handlerLatencyCallback = new Runnable() {
        @Override
        public void run() {
            checkTimerFlag = true;
        }
    };

    /**
     * Reposts itself every 1000 ms while not logged in; after a login, it sends its two commands
     * once and does not repost.
     */
    Runnable handlerCallback = new Runnable() {
        @Override
        public void run() {

            if (manager.isLogin == false) {
                handler.postDelayed(handlerCallback, 1000);
                return;
            }
            // Bytes 5 and 6 hold the target address, low byte first: the selected device's, the
            // group's, or 0xFFFF for all devices.
            byte[] cmd = {0x11, 0x11, 0x11, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF,
                    (byte) 0xE2, 0x11, 0x02, 0x04, 0, 0, 0};

            // The single-device branch needs globalData.selectedItem to be non-null, and it writes
            // devAress in the opposite byte order to groupAddress.
            if (globalData.isGroup == false && globalData.allDeviceSelected == false) {
                cmd[6] = globalData.selectedItem.devAress[0];
                cmd[5] = globalData.selectedItem.devAress[1];
            } else if (globalData.isGroup) {
                cmd[5] = globalData.selectedGroupItem.groupAddress[0];
                cmd[6] = globalData.selectedGroupItem.groupAddress[1];
            } else if (globalData.allDeviceSelected) {
                cmd[6] = (byte) 0xFF;
                cmd[5] = (byte) 0xFF;
            }

            // Turn the RGB channels off before switching to white
            cmd[11] = 0;
            cmd[12] = 0;
            cmd[13] = 0;

            manager.sendCommand(cmd, 14);

            try {
                // Spaces the RGB-off and white commands 100 ms apart; the sleep runs on the thread
                // that owns handler, which is the thread that ran onCreateView.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            byte[] cmd_white = {0x11, 0x11, 0x13, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF,
                    (byte) 0xD2, 0x11, 0x02, 0};


            if (globalData.isGroup == false && globalData.allDeviceSelected == false) {

                // Progress is scaled by 2.4 and truncated: 50 gives 120, and 100 gives 240, which
                // the byte cast keeps as the bit pattern 0xF0.
                byte white = (byte) (globalData.selectedItem.white * 2.4);

                cmd_white[10] = white;
                cmd_white[6] = globalData.selectedItem.devAress[0];
                cmd_white[5] = globalData.selectedItem.devAress[1];
            } else if (globalData.isGroup) {

                // A group, like all devices, gets the fixed level of 80: it has no stored value.
                cmd_white[10] = 80;
                cmd_white[5] = globalData.selectedGroupItem.groupAddress[0];
                cmd_white[6] = globalData.selectedGroupItem.groupAddress[1];
            } else if (globalData.allDeviceSelected) {

                cmd_white[10] = 80;
                cmd_white[6] = (byte) 0xFF;
                cmd_white[5] = (byte) 0xFF;
            }

            manager.sendCommand(cmd_white, 11);
            // Slider drags start sending only from this point.
            checkTimerFlag = true;
        }
    };



    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_color_menu_white, container, false);

        globalData = GlobalData.getInstance();
        manager = BTCentralManager.shareBTCentralManager();
        final TextView textViewProgress = view.findViewById(R.id.textView_WhiteProgress);
        handler = new Handler();
        handlerLatency = new Handler();

        SeekArc seekArcWhite = view.findViewById(R.id.seekArcWhite);
        // The arc and label start from the stored white value of a selected device; the listener
        // is attached afterwards, so this preset sends nothing.
        if(globalData.selectedItem != null) {
            seekArcWhite.setProgress(globalData.selectedItem.white);
            textViewProgress.setText(String.valueOf(globalData.selectedItem.white));
        }
        seekArcWhite.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int i, boolean b) {
                textViewProgress.setText(String.valueOf(i));
                // Changes that arrive while the gate is closed are shown in the label but never
                // sent; the release handler covers the last one.
                if (manager.isLogin && checkTimerFlag) {
                    byte white = (byte) (i * 2.4);

                    byte[] cmd_white = {0x11, 0x11, 0x13, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF,
                            (byte) 0xD2, 0x11, 0x02, white};

                    if (globalData.isGroup == false && globalData.allDeviceSelected == false) {

                        // Only the single-device case writes the value back, so the arc reopens at
                        // this value; groups and all devices keep nothing.
                        globalData.selectedItem.white = i;

                        cmd_white[6] = globalData.selectedItem.devAress[0];
                        cmd_white[5] = globalData.selectedItem.devAress[1];
                    } else if (globalData.isGroup) {
                        cmd_white[5] = globalData.selectedGroupItem.groupAddress[0];
                        cmd_white[6] = globalData.selectedGroupItem.groupAddress[1];
                    } else if (globalData.allDeviceSelected) {
                        cmd_white[6] = (byte) 0xFF;
                        cmd_white[5] = (byte) 0xFF;
                    }
                    manager.sendCommand(cmd_white, 11);
                    // Closing the gate before posting the reopen keeps the next drag send at least
                    // 200 ms after this one.
                    checkTimerFlag = false;
                    handlerLatency.postDelayed(handlerLatencyCallback, 200);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // Sends the final position whether or not the gate is open, so a release within
                // 200 ms of the last send still reaches the light.
                int i = seekArc.getProgress();
                textViewProgress.setText(String.valueOf(i));
                if (manager.isLogin) {
                    byte white = (byte) (i * 2.4);

                    byte[] cmd_white = {0x11, 0x11, 0x13, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF,
                            (byte) 0xD2, 0x11, 0x02, white};

                    if (globalData.isGroup == false && globalData.allDeviceSelected == false) {

                        globalData.selectedItem.white = i;

                        cmd_white[6] = globalData.selectedItem.devAress[0];
                        cmd_white[5] = globalData.selectedItem.devAress[1];
                    } else if (globalData.isGroup) {
                        cmd_white[5] = globalData.selectedGroupItem.groupAddress[0];
                        cmd_white[6] = globalData.selectedGroupItem.groupAddress[1];
                    } else if (globalData.allDeviceSelected) {
                        cmd_white[6] = (byte) 0xFF;
                        cmd_white[5] = (byte) 0xFF;
                    }

                    manager.sendCommand(cmd_white, 11);
                    // Closing the gate here also drops drag changes in the 200 ms after a release.
                    checkTimerFlag = false;
                    handlerLatency.postDelayed(handlerLatencyCallback, 200);
                }
            }
        });

        // The first attempt waits 100 ms; later retries run from within handlerCallback.
        handler.postDelayed(handlerCallback, 100);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the login polling and the gate callback along with the view.
        handler.removeCallbacks(handlerCallback);
        handlerLatency.removeCallbacks(handlerLatencyCallback);
        super.onDestroyView();
    }
}
