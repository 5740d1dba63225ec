/*
 * Lists the bulbs of the mesh that belong to the currently selected group, reading both from the
 * shared GlobalData singleton. The filtered list is rebuilt from globalData.listDeviceInMesh on
 * every getCount and getItem call, so it follows the mesh list as it stands. getView recycles rows
 * through the holder kept in each row's tag. Each row shows a bulb icon and the name GlobalData
 * gives for the device's MAC address.
 */
package com.lansanix.smarthome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lansanix.smarthome.Maxic.LightData;

import java.util.ArrayList;
import java.util.List;

class GroupDeviceEditBaseAdapter extends BaseAdapter {

    GlobalData globalData;
     Context mContext;

    GroupDeviceEditBaseAdapter(Context context){
        mContext = context;
       globalData =  GlobalData.getInstance();
    }

    /**
     * The bulbs of the mesh whose group slots hold the selected group's address.
     */
    private List<LightData> groupDevices() {
        List<LightData> devices = new ArrayList<>();
        for (LightData device : globalData.listDeviceInMesh) {
            for (byte group : device.grpAdress) {
                // Only the first byte of the group's address is compared. The break adds a device
                // once even when several of its slots hold that byte.
                if (group == globalData.selectedGroupItem.groupAddress[0]) {
                    devices.add(device);
                    break;
                }
            }
        }
        return devices;
    }

    @Override
    public int getCount() {
        // There is no cache, so the count reflects the mesh list and the selected group at the
        // moment of the call.
        return groupDevices().size();

    }

    @Override
    public Object getItem(int position) {

        return groupDevices().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not tied to a device, so they change when the filtered list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupDeviceEditViewHolder holder = null;
        View row = convertView;
        // A null convertView means there is no row to reuse: the row is inflated and its holder is
        // stored in the tag. Otherwise the stored holder is reused.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_view_bulb_item, parent, false);
            holder = new GroupDeviceEditViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (GroupDeviceEditViewHolder) row.getTag();
        }

        holder.imageView.setImageResource(R.mipmap.ic_lightbulb_outline_black_48dp);
        holder.textViewTitle.setText(globalData.getDeviceName(((LightData) getItem(position)).macAdress));

        // The position is kept on the checkbox, which this list hides.
        holder.checkBox.setTag(position);
        holder.checkBox.setVisibility(View.INVISIBLE);


        return row;
    }
}
