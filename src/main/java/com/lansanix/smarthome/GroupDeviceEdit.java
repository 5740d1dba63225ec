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

/**
 * Lists a group's devices. Tapping a row opens a context menu for it.
 */
public class GroupDeviceEdit extends AppCompatActivity {
    private ListView listView;
    private GroupDeviceEditBaseAdapter baseAdapter;
    private static GlobalData globalData;
    /**
     * Set on each tap before the menu opens, so the menu handler knows which row was chosen.
     */
    private static int selectIndex; // For the context menu

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_device_edit);

        listView = (ListView) findViewById(R.id.listViewGroupDevices);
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
                selectIndex = position; // Set the position for the arr list
                openContextMenu(listView);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the rows when returning, for example from DialogListSavedDevices.
        baseAdapter.notifyDataSetChanged();
    }

    public void GroupAddDevice_Click(View v) {
        Intent intentDialog = new Intent(getApplicationContext(), DialogListSavedDevices.class);
        startActivity(intentDialog);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getTitle() == "Remove device") {

        } else {
            // Returning false passes items this screen does not handle on to other handlers.
            return false;
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v == listView) {
            menu.setHeaderTitle("Select an option");
            // The item id is the list view's id.
            menu.add(0, v.getId(), 0, "Remove device");
        }
    }
}
