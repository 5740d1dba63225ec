/*
 * Shows one grid tile per entry of GlobalData.listGroupInfo, read straight from the shared
 * singleton on each call. There is no copy, so the grid shows the list as it is when the adapter
 * is asked. Tiles are recycled through the holder stored in the view tag. Each tile shows a fixed
 * group image, stretched to fill, with the group's name below.
 */
package com.lansanix.smarthome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class GroupGridViewAdapter extends BaseAdapter {

    GlobalData globalData;
     Context mContext;

    GroupGridViewAdapter(Context context){
        mContext = context;
       globalData =  GlobalData.getInstance();
    }

    @Override
    public int getCount() {

        // An empty group list gives an empty grid.
        return globalData.listGroupInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return globalData.listGroupInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than group identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupViewHolder holder = null;
        View row = convertView;
        // A new tile is inflated only when the grid has none to recycle. A recycled tile has its
        // holder in the tag and just gets new content.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.grid_view_bulb_item, parent, false);
            holder = new GroupViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (GroupViewHolder) row.getTag();
        }

        holder.imageView.setImageResource(R.drawable.group_bulb_item);
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.textView.setText(globalData.listGroupInfo.get(position).groupName);

        return row;
    }
}
