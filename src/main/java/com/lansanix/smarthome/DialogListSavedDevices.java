/*
 * Shows the mesh's bulbs in a list with one checkbox each, and on the add button walks every row,
 * hands each checked bulb to GroupDeviceEdit.changeGroup with true, then finishes.
 */
package com.lansanix.smarthome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.lansanix.smarthome.Maxic.LightData;

/**
 * Lists the bulbs of the mesh with a checkbox each; the button adds every checked bulb to the
 * selected group and closes.
 */
public class DialogListSavedDevices extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_list_saved_devices);

        final DialogSavedBaseAdapter baseAdapter = new DialogSavedBaseAdapter(getApplicationContext());
        ((ListView) findViewById(R.id.listViewSavedDevices)).setAdapter(baseAdapter);
        findViewById(R.id.btnSavedDevicesAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are checked by position, so row i and getItem(i) must refer to the same
                // bulb.
                for (int i = 0; i < baseAdapter.getCount(); i++) {
                    if (baseAdapter.mSparseBooleanArray.get(i)) {
                        // With true the bulb joins the group GlobalData holds as selected, as
                        // GroupTest checks on the bulb's first group slot.
                        GroupDeviceEdit.changeGroup((LightData) baseAdapter.getItem(i), true);
                    }
                }
                finish();
            }
        });
    }
}
