/*
 * Shows the devices in GlobalData.listDeviceInMesh as a grid and lets the user act on one device
 * or on all of them. Tapping a cell records it as GlobalData.selectedItem and opens colorMenu. The
 * all-on and all-off buttons send a fixed 13-byte command through the shared BTCentralManager, and
 * the all-color button opens colorMenu with allDeviceSelected set. While resumed, the fragment is
 * the manager's delegateBTState, so BTState_update drives the loading box that reports connection
 * and login progress. A broadcast receiver registered in onCreateView and removed in onDestroyView
 * refreshes the grid whenever UPDATE_UI_BROADCAST arrives.
 */
package com.lansanix.smarthome;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansanix.smarthome.Maxic.BTCentralManager;
import com.lansanix.smarthome.Maxic.BTState;

public class Main extends Fragment implements BTState {

    Button btnSendAllOn; // this for all ON
    Button btnSendAllOff;
    Button btnColor;
    private BTCentralManager manager;

    private static GridView gridView;
    private static boolean shouldStartScan = false;
    private LinearLayout loadingBox;
    private TextView loadingText;
    View view;

    private static GlobalData globalData;
    private static MainBaseAdapter baseAdapter;
    private static ImageView emptyList;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_main, container, false);

        // this is the loading box
        loadingBox = view.findViewById(R.id.loadingView);
        loadingText = view.findViewById(R.id.txtViewLoading);
        // The loading box starts hidden. onResume shows it again if the manager is not logged in,
        // and BTState_update shows or hides it after that.
        loadingBox.setVisibility(View.GONE);
        view.invalidate();

        // access global data
        globalData = GlobalData.getInstance();

        // init BTCentral Manager singleton
        manager = BTCentralManager.shareBTCentralManager();

        // this is for receiver register
        getActivity().registerReceiver(reciever,new IntentFilter(ConstantClass.UPDATE_UI_BROADCAST));

        // image view for adding new device incase of empty list
        emptyList = view.findViewById(R.id.textViewAddDevice);
        emptyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go to add device activity
                Intent intentAddDevice = new Intent(Main.this.getActivity().getApplicationContext(), AddDevice.class);
                startActivity(intentAddDevice);
            }
        });

        gridView = view.findViewById(R.id.gridViewMain);
        // The adapter reads GlobalData directly, so the grid shows listDeviceInMesh as it is at
        // each redraw. Both onResume and the broadcast receiver call notifyDataSetChanged on it to
        // trigger that redraw.
        baseAdapter = new MainBaseAdapter(getActivity().getApplicationContext());
        gridView.setAdapter(baseAdapter); // finally display the grid view
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both flags are cleared before the tapped device is stored, because colorMenu and
                // colorMenuColor target the single selectedItem only when isGroup and
                // allDeviceSelected are both false.
                globalData.isGroup = false;
                globalData.allDeviceSelected =  false;
                // position indexes listDeviceInMesh directly, the same list
                // MainBaseAdapter.getItem reads, so the cell and the stored device match.
                globalData.selectedItem = globalData.listDeviceInMesh.get(position);

                Intent intentDialog = new Intent(Main.this.getActivity().getApplicationContext(), colorMenu.class);
                startActivity(intentDialog);
            }
        });

        // button for send command to all bulbs
        btnSendAllOn = view.findViewById(R.id.btnAllOn);
        btnSendAllOff = view.findViewById(R.id.btnAllOff);
        btnColor = view.findViewById(R.id.btnAllColor);

        btnSendAllOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commands go out only after login; a tap while connecting or logging in does
                // nothing and shows no feedback.
                if(manager.isLogin) {
                    // The on and off arrays differ only at index 10, which is 1 here and 0 in the
                    // off handler. Indexes 5 and 6 both hold 0xFF, the same pair colorMenuColor
                    // writes when all devices are selected. The length argument 13 equals the
                    // array length.
                    manager.sendCommand(new byte[]{0x11, 0x11, 0x11, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xD0, 0x11, 0x02, 0x01, 0x01, 0x00}, 13);
                }
            }
        });
        btnSendAllOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(manager.isLogin) {
                    manager.sendCommand(new byte[]{0x11, 0x11, 0x11, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xD0, 0x11, 0x02, 0x00, 0x01, 0x00}, 13);
                }
            }
        });

        btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(manager.isLogin) {
                    // With allDeviceSelected true and isGroup false, colorMenu skips its options
                    // menu and colorMenuColor writes 0xFF, 0xFF where a device address would go.
                    globalData.allDeviceSelected = true;
                    globalData.isGroup = false;
                    globalData.allDeviceSelected =  true;

                    Intent intentDialog = new Intent(Main.this.getActivity().getApplicationContext(), colorMenu.class);
                    startActivity(intentDialog);
                }
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        // The receiver was registered with this view in onCreateView.
        getActivity().unregisterReceiver(reciever);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the delegate while paused keeps BTState_update from touching this fragment's
        // views. onResume attaches it again.
        manager.delegateBTState = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid in case listDeviceInMesh changed while another screen was in front.
        baseAdapter.notifyDataSetChanged();
        manager.delegateBTState = this;
        // Only adapterState 1 and 2 set a message. For any other value the box is still shown, but
        // with whatever text it last held.
        if(!manager.isLogin) {
            // adapter state 1: connecting, 2: logging in
            if(manager.adapterState == 1)
                loadingText.setText("Connecting ...");
            else if (manager.adapterState == 2)
                loadingText.setText("Logging in ...");

            // set the loading box visible
            loadingBox.setVisibility(View.VISIBLE);
            view.invalidate();
        }
    }

    @Override
    public void BTState_update(int _state) {
        // View changes are posted with runOnUiThread so they run on the UI thread whichever thread
        // the manager calls from.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (_state) {
                    // State 0 changes nothing. State 6 is the only one that hides the box; states
                    // 1 to 5 and 7 show it with a status message. Values outside 0 to 7 fall
                    // through the switch unchanged.
                    case 0:
                        break;
                    case 1:
                        loadingBox.setVisibility(View.VISIBLE);
                        loadingText.setText("Searching Smart Bulb ....");
                        view.invalidate();
                        break;
                    case 2:
                        loadingBox.setVisibility(View.VISIBLE);
                        loadingText.setText("Connecting...");
                        view.invalidate();
                        break;
                    case 3:
                        loadingBox.setVisibility(View.VISIBLE);
                        loadingText.setText("Connected...");
                        view.invalidate();
                        break;
                    case 4:
                        loadingBox.setVisibility(View.VISIBLE);
                        loadingText.setText("Disconnected ! Connecting again ..");
                        view.invalidate();
                        break;
                    case 5:
                        loadingBox.setVisibility(View.VISIBLE);
                        loadingText.setText("Logging in...");
                        view.invalidate();
                        break;
                    case 6:
                        loadingBox.setVisibility(View.GONE);
                        view.invalidate();
                        break;
                    case 7:
                        loadingBox.setVisibility(View.VISIBLE);
                        loadingText.setText("Login Failed...");
                        view.invalidate();
                        break;
                }
            }
        });
    }

    // this is the broadcast receiver
    private BroadcastReceiver reciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
              // Each UPDATE_UI_BROADCAST only redraws the grid from GlobalData; the intent's
              // extras are not read.
              baseAdapter.notifyDataSetChanged();
        }
    };


}
