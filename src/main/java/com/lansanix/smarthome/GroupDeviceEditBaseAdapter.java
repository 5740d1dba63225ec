package com.lansanix.smarthome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter for editing a group's devices. Its rows reuse the bulb list layout and are bound
 * through GroupDeviceEditViewHolder.
 */
class GroupDeviceEditBaseAdapter extends BaseAdapter {

    GlobalData globalData;
     Context mContext;

    GroupDeviceEditBaseAdapter(Context context){
        mContext = context;
       globalData =  GlobalData.getInstance();
    }

    @Override
    public int getCount() {
        return 0;

    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row keeps its holder in the view tag, so findViewById runs only once per
        // inflated row.
        GroupDeviceEditViewHolder holder = null;
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_view_bulb_item, parent, false);
            holder = new GroupDeviceEditViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (GroupDeviceEditViewHolder) row.getTag();
        }

        holder.imageView.setImageResource(R.mipmap.ic_lightbulb_outline_black_48dp);

        // The position is rewritten on every bind because a recycled checkbox can move to another
        // row, and code reading the tag needs the current row.
        holder.checkBox.setTag(position);
        holder.checkBox.setVisibility(View.INVISIBLE);


        return row;
    }
}
