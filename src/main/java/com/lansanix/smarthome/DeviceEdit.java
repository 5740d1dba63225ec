/*
 * Renames the selected light. The field starts with the DEV_NAME extra. On update, a non-empty
 * name replaces the saved entry for GlobalData.selectedItem's MAC, or is added as a new entry. The
 * name list is then saved and the screen closes, while an empty name does nothing.
 */
package com.lansanix.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lansanix.smarthome.Maxic.DeviceName;

public class DeviceEdit extends Activity {
    GlobalData globalData;
    Button btnUpdate;
    EditText devName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_edit);
        Intent intent = getIntent();

        String title = intent.getStringExtra("DEV_NAME");
        globalData = GlobalData.getInstance();

        btnUpdate = findViewById(R.id.btnDeviceEditUpdate);

        // Edit and update device name
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedItem must be set before this screen opens. A result of -1 means no name
                // is saved for this MAC yet.
                int localIndex = globalData.getListDeviceNameIndex(globalData.selectedItem.macAdress);
                if (localIndex != -1) {
                    if (!devName.getText().toString().equals("")) {
                        globalData.listDeviceName.get(localIndex).name = devName.getText().toString();
                        Save.Push_DeviceList(getApplicationContext());
                        finish();
                    }
                } else {
                    if (!devName.getText().toString().equals("")) {
                        globalData.listDeviceName.add(new DeviceName(devName.getText().toString(), globalData.selectedItem.macAdress));
                        Save.Push_DeviceList(getApplicationContext());
                        finish();
                    }
                }
            }
        });

        // The click listener reads devName only when clicked, so assigning it after the listener
        // is set still works.
        devName = findViewById(R.id.editTextEditDeviceName);
        devName.setText(title);
    }
}
