/*
 * Feeds Main's grid from the shared GlobalData singleton. The row count and items come straight
 * from listDeviceInMesh, and each row's label is looked up by MAC address in listDeviceName. Rows
 * are recycled through the holder stored in each row's tag, so a new row is inflated only when no
 * convertView is passed in.
 */
package com.lansanix.smarthome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class MainBaseAdapter extends BaseAdapter {

    Context mContext;
    GlobalData globalData;
    MainBaseAdapter(Context c) {
        mContext = c;
        globalData = GlobalData.getInstance();
    }

    @Override
    public int getCount() {
        return globalData.listDeviceInMesh.size();
    }

    @Override
    public Object getItem(int i) {
        return globalData.listDeviceInMesh.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View row = convertView;
        MainViewHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.grid_view_bulb_item, parent, false);
            holder = new MainViewHolder(row);
            row.setTag(holder);
        }
        else {
            holder = (MainViewHolder) row.getTag();
        }

        holder.imageView.setImageResource(R.drawable.single_bulb);
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);


        // A -1 index means no saved name matches this device's macAdress, and the row then shows
        // "untitled". Renames made in listDeviceName appear only after the grid is redrawn.
        int localIndex = globalData.getListDeviceNameIndex(globalData.listDeviceInMesh.get(i).macAdress);

        if(localIndex!= -1) {
            holder.textView.setText(globalData.listDeviceName.get(localIndex).name);
        }
        else  {
            holder.textView.setText("untitled");
        }

        return row;
    }

}
