/*
 * Feeds AddDevice's static devArrs into a list view, one row per light. Inflated rows are reused
 * through a holder kept in the row tag. Each row shows the bulb image with the scanned item's name
 * and signal strength, or blank text when the light has no device item.
 */
package com.lansanix.smarthome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

class AddDeviceBaseAdapter extends BaseAdapter {

    Context mContext;
    GlobalData globalData;

    AddDeviceBaseAdapter(Context _context) {
        mContext = _context;
        globalData = GlobalData.getInstance();
    }

    @Override
    public int getCount() {
        // Count and rows come straight from AddDevice.devArrs, so each change to that list needs
        // notifyDataSetChanged before the view reads it again.
        return AddDevice.devArrs.size();
    }

    @Override
    public Object getItem(int position) {
        return AddDevice.devArrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        AddDeviceViewHolder holder = null;

        // A row is inflated only when none is offered for reuse. Its holder saves repeating the
        // view lookups.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_view_bulb_item, parent, false);
            holder = new AddDeviceViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (AddDeviceViewHolder) row.getTag();
        }

        holder.imageView.setImageResource(R.drawable.single_bulb);
        // The device item is cleared when a light reports going offline
        if (AddDevice.devArrs.get(position).devItem != null) {
            holder.textViewTitle.setText(AddDevice.devArrs.get(position).devItem.name);
            holder.textViewCaption.setText(String.valueOf(AddDevice.devArrs.get(position).devItem.rssi));
        } else {
            // A recycled row must not keep another light's name and signal.
            holder.textViewTitle.setText("");
            holder.textViewCaption.setText("");
        }

        return row;
    }

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = (buttonView, isChecked) -> {
    };
}
