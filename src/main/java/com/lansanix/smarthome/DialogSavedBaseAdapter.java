/*
 * Lists every light in GlobalData.listDeviceInMesh by its saved name, or "untitled", with a
 * checkbox. Check states are kept per position in a SparseBooleanArray rather than in the reused
 * rows. getView stores the position in the checkbox tag so the one shared listener knows which
 * entry to record.
 */
package com.lansanix.smarthome;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

class DialogSavedBaseAdapter extends BaseAdapter {

    Context mContext;
    GlobalData globalData;
    SparseBooleanArray mSparseBooleanArray; // Holds each position's checkbox check status

    DialogSavedBaseAdapter(Context _context) {
        mContext = _context;
        globalData = GlobalData.getInstance();
        mSparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return globalData.listDeviceInMesh.size();
    }

    @Override
    public Object getItem(int position) {
        return globalData.listDeviceInMesh.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DialogSavedDevicesViewHolder holder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_view_bulb_item, parent, false);
            holder = new DialogSavedDevicesViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (DialogSavedDevicesViewHolder) row.getTag();
        }

        holder.imageView.setImageResource(R.mipmap.ic_lightbulb_outline_black_48dp);
        holder.textViewTitle.setText(globalData.getDeviceName(globalData.listDeviceInMesh.get(position).macAdress));

        // call back for checkedchange listener
        holder.checkBox.setTag(position);
        // Positions never checked read false. The tag is updated first, so if setChecked fires the
        // listener on a reused row, it records the same value for the new position.
        holder.checkBox.setChecked(mSparseBooleanArray.get(position));
        holder.checkBox.setOnCheckedChangeListener(mCheckedChangeListener);

        return row;
    }

    // On Checkbox checked, remember the check status for its position
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Keyed by position, so marks stay with positions, not with lights, if the list
            // changes.
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
        }
    };
}
