package com.lansanix.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class colorMenu extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_menu);

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.colorMenu_containerButton, new colorMenuButton())
                    .commit();
        }
    }

    // display if the current device is not in group
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(!GlobalData.getInstance().isGroup && !GlobalData.getInstance().allDeviceSelected) {
            getMenuInflater().inflate(R.menu.color_menu, menu);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        switch (id) {
            case R.id.action_edit_device:
                Intent i = new Intent(this, DeviceEdit.class);

                // get device name
                int localIndex = GlobalData.getInstance().getListDeviceNameIndex(GlobalData.getInstance().selectedItem.macAdress);
                if(localIndex != -1)
                    i.putExtra("DEV_NAME", GlobalData.getInstance().listDeviceName.get(localIndex).name);
                else
                    i.putExtra("DEV_NAME", "untitled");

                startActivity(i);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
