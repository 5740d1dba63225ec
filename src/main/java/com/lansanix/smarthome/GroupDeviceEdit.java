/*
 * Shows the lights of the selected group and lets the user take one out. Tapping a row stores its
 * position and opens a context menu with one entry. Choosing that entry passes the light to
 * changeGroup, which updates its group slots and sends the command only if they changed. The add
 * button opens DialogListSavedDevices, and the list redraws on each resume.
 */
package com.lansanix.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lansanix.smarthome.Maxic.BTCentralManager;
import com.lansanix.smarthome.Maxic.LightData;

public class GroupDeviceEdit extends AppCompatActivity {
    private ListView listView;
    private GroupDeviceEditBaseAdapter baseAdapter;
    private static GlobalData globalData;
    private static int selectIndex; // For the context menu

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_device_edit);

        listView = findViewById(R.id.listViewGroupDevices);
        baseAdapter = new GroupDeviceEditBaseAdapter(getApplicationContext());
        registerForContextMenu(listView);
        try {
            listView.setAdapter(baseAdapter);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Clicked", Toast.LENGTH_SHORT).show();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Static, so onContextItemSelected reads the position stored by the last tap.
                selectIndex = position; // Set the position for the arr list
                openContextMenu(listView);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        baseAdapter.notifyDataSetChanged();
    }

    public void GroupAddDevice_Click(View v) {
        Intent intentDialog = new Intent(getApplicationContext(), DialogListSavedDevices.class);
        startActivity(intentDialog);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the Remove device entry is handled. Any other item returns false so default
        // handling applies.
        if (item.getTitle() == "Remove device") {
            changeGroup((LightData) baseAdapter.getItem(selectIndex), false);
            baseAdapter.notifyDataSetChanged();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Adds the bulb to the selected group, or removes it: its group slots, then the group command
     * (0xD7, 1 add, 0 remove) addressed to the bulb. Nothing is sent when the slots did not change,
     * as when all eight are taken. Returns whether they changed.
     */
    static boolean changeGroup(LightData setData, boolean add) {
        // selectedGroupItem must be set. Only its first address byte is used.
        byte group = GlobalData.getInstance().selectedGroupItem.groupAddress[0];
        boolean changed = add ? setData.addGrpAddressPro(group) : setData.removeGrpAddressPro(group);
        if (changed) {
            // Example: for the second listed light (offset 0x10) at address {0x05, 0x00}, bytes 2,
            // 5 and 6 are 0x11, 0x00 and 0x05.
            byte[] cmd = {0x11, 0x11, (byte) (setData.comStartAdress + 1), 0x00, 0x00, setData.devAress[1], setData.devAress[0],
                    (byte) 0xD7, 0x11, 0x02, (byte) (add ? 1 : 0), group, 0x00};
            BTCentralManager.shareBTCentralManager().sendCommand(cmd, 13);
        }
        return changed;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The entry is added only for the list view registered in onCreate.
        if (v == listView) {
            menu.setHeaderTitle("Select an option");
            menu.add(0, v.getId(), 0, "Remove device");
        }
    }
}
