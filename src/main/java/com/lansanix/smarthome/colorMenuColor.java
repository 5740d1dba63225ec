/*
 * Color-picker page that sends color and power commands through BTCentralManager to one target
 * chosen by GlobalData. The target is selectedItem when isGroup and allDeviceSelected are both
 * false, selectedGroupItem when isGroup is set, and otherwise the 0xFF, 0xFF pair. After login,
 * handlerCallback sends a two-command start-up sequence and opens the gate. From then on,
 * sendColor forwards picked colors at most once per 200 ms: each send closes checkTimerFlag and
 * handlerLatencyCallBack reopens it. The power switch sends a 13-byte command with index 10 set to
 * 1 or 0.
 */
package com.lansanix.smarthome;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.lansanix.smarthome.Maxic.BTCentralManager;

public class colorMenuColor extends Fragment implements colorChangerEvent{

    ColorPicker picker;
    BTCentralManager manager;
    Handler handler;
    Handler handlerLatency;
    /**
     * count stays 0 only until the first sendColor call or the first start-up send. While it is 0,
     * sendColor just increments it and sends nothing.
     */
    int count; // this for sending color packet
    long delay;
    /**
     * Gate for sendColor. It stays false until the start-up sequence has run, and is false again
     * for 200 ms after each color send.
     */
    boolean checkTimerFlag;
    Switch powerSwitch;
    GlobalData globalData;

    public  @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_color_menu_color, container, false);
        manager = BTCentralManager.shareBTCentralManager();
        globalData = GlobalData.getInstance();
        delay = 0;
        count = 0;
        picker = view.findViewById(R.id.colorPicker);
        if(globalData.selectedItem != null) {
            picker.setColor(globalData.selectedItem.color);
        }
        // Registers this fragment with ColorPicker as a colorChangerEvent, so picked colors arrive
        // in sendColor.
        ColorPicker.addlisterner(this);
        handler = new Handler();
        handlerLatency = new Handler();
        // The first start-up attempt runs 200 ms after the view is created; until then, picked
        // colors are dropped because checkTimerFlag is false.
        handler.postDelayed(handlerCallback, 200);
        checkTimerFlag = false;
        powerSwitch = view.findViewById(R.id.powerSwitch);
        powerSwitch.setChecked(true);
        // set if the selected item is on or off
        if(globalData.selectedItem != null) {
            powerSwitch.setChecked(globalData.selectedItem.power);
        }


        powerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (manager.isLogin) {
                    byte[] cmd = new byte[]{0x11, 0x11, 0x11, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xD0, 0x11, 0x02, 0x01, 0x01, 0x00};
                    // Target order: a single device only when neither flag is set, then a group,
                    // then all devices. The device address goes in as [0] to index 6 and [1] to
                    // index 5, while the group address goes in as [0] to index 5 and [1] to index
                    // 6.
                    if (!globalData.isGroup && !globalData.allDeviceSelected) {
                        // Only in the single-device case is the new power state stored back into
                        // selectedItem, so the switch reopens in that state next time.
                        globalData.selectedItem.power = isChecked;
                        cmd[6] = globalData.selectedItem.devAress[0];
                        cmd[5] = globalData.selectedItem.devAress[1];
                    } else if (globalData.isGroup) {
                        cmd[5] = globalData.selectedGroupItem.groupAddress[0];
                        cmd[6] = globalData.selectedGroupItem.groupAddress[1];
                    } else if (globalData.allDeviceSelected) {

                        cmd[6] = (byte) (0xff);
                        cmd[5] = (byte) (0xff);
                    }
                    if (isChecked) {
                        cmd[10] = 1;
                    } else {
                        cmd[10] = 0;
                    }

                    manager.sendCommand(cmd, 13);
                }
            }
        });

        return view;
    }

    @Override
    public void sendColor(int clr, boolean direct ) {

            // The first call is swallowed if the start-up send has not already raised count. Later
            // calls are dropped, not queued, while logged out or inside the 200 ms gate.
            if (count == 0) {
                count++;
            } else if (manager.isLogin && checkTimerFlag) {
                count++;
                // Only the low 24 bits are used. For example, clr 0x00FF8040 gives red 0xFF, green
                // 0x80 and blue 0x40 in indexes 11 to 13; any alpha byte is ignored.
                byte red = (byte)((clr & 0xff0000) >> 16);
                byte green = (byte)((clr & 0xff00) >> 8);
                byte blue = (byte)((clr & 0xff));
                byte[] cmd = new byte[] {0x11, 0x11, 0x11, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xE2, 0x11, 0x02, 0x04, 0, 0, 0};

                if(!globalData.isGroup && !globalData.allDeviceSelected) {
                    // Only the single-device case records the color in selectedItem, which is what
                    // picker.setColor restores on the next visit.
                    globalData.selectedItem.color = clr;
                    cmd[6] = globalData.selectedItem.devAress[0]; // msByte
                    cmd[5] = globalData.selectedItem.devAress[1]; // lsbByte
                } else if (globalData.isGroup) {
                    cmd[5] = globalData.selectedGroupItem.groupAddress[0];
                    cmd[6] = globalData.selectedGroupItem.groupAddress[1];
                }
                else if(globalData.allDeviceSelected) {
                    cmd[6] = (byte) (0xff); // msByte
                    cmd[5] = (byte) (0xff); // lsbByte
                }

                cmd[11] = red;
                cmd[12] = green;
                cmd[13] = blue;

                manager.sendCommand(cmd, 14);
                // Closing the gate here and reopening it 200 ms later limits sends to about five
                // per second, however fast the picker reports changes.
                checkTimerFlag = false;
                handlerLatency.postDelayed(handlerLatencyCallBack, 200);
            }
    }

    Runnable handlerLatencyCallBack = new Runnable() {
        @Override
        public void run() {
            checkTimerFlag = true;
        }
    };

    Runnable handlerCallback = new Runnable() {
        @Override
        public void run() {
            // Polls once a second until the manager is logged in, so the start-up sequence runs
            // once, after login.
            if(!manager.isLogin) { // if the device is not login yet
                handler.postDelayed(handlerCallback, 1000);
                return;
            }

            // send command 11 to the current item
            byte[] cmd_white = {0x11, 0x11, 0x13, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xD2, 0x11, 0x02, 0};
            // Uses the same target choice and byte order as the power switch.
            if(!globalData.isGroup && !globalData.allDeviceSelected) {
                cmd_white[6] = globalData.selectedItem.devAress[0]; // msByte
                cmd_white[5] = globalData.selectedItem.devAress[1]; // lsbByte
            } else if (globalData.isGroup) {
                cmd_white[5] = globalData.selectedGroupItem.groupAddress[0];
                cmd_white[6] = globalData.selectedGroupItem.groupAddress[1];
            }
            else if(globalData.allDeviceSelected) {
                cmd_white[6] = (byte) (0xff); // msByte
                cmd_white[5] = (byte) (0xff); // lsbByte
            }
            manager.sendCommand(cmd_white,11);


            // Spaces the 11-byte command and the 14-byte color command 100 ms apart; this blocks
            // the handler's thread for that time.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            byte red = 0x00; byte green = 0x00; byte blue = 0x00;
            byte[] cmd = new byte[]{0x11, 0x11, 0x11, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xE2, 0x11, 0x02, 0x04, 0, 0, 0};
            if(!globalData.isGroup && !globalData.allDeviceSelected) {

                    int clr = globalData.selectedItem.color;
                    red = (byte) ((clr & 0xff0000) >> 16);
                    green = (byte) ((clr & 0xff00) >> 8);
                    blue = (byte) ((clr & 0xff));

                // adding the device address
                cmd[6] = globalData.selectedItem.devAress[0]; // msByte
                cmd[5] = globalData.selectedItem.devAress[1]; // lsbByte
            } else if (globalData.isGroup) {
                cmd[5] = globalData.selectedGroupItem.groupAddress[0];
                cmd[6] = globalData.selectedGroupItem.groupAddress[1];
            }
            else if(globalData.allDeviceSelected){
                red = 0x00;
                green = (byte) 0xff;
                blue = 0x00;

                // adding the device address
                cmd[6] = (byte) (0xff); // msByte
                cmd[5] = (byte) (0xff); // lsbByte
            }

            cmd[11] = red; cmd[12] = green; cmd[13] = blue;
            manager.sendCommand(cmd, 14);
            // Raising count and opening the gate here lets the very next sendColor call transmit
            // straight away.
            count++;
            checkTimerFlag = true;

        }
    };

    @Override
    public void onDestroyView() {
        // Stops the login polling and the gate callback along with the view.
        handler.removeCallbacks(handlerCallback);
        handlerLatency.removeCallbacks(handlerLatencyCallBack);
        super.onDestroyView();
    }

}
