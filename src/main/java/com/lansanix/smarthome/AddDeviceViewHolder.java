/*
 * Holds the four child views of one bulb row, looked up once at inflation so AddDeviceBaseAdapter
 * can refill them on reuse.
 */
package com.lansanix.smarthome;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class AddDeviceViewHolder {
    public ImageView imageView;
    public TextView textViewTitle, textViewCaption;
    public CheckBox checkBox;

    AddDeviceViewHolder(View v) {
        imageView = v.findViewById(R.id.listViewBulbItemImageView);
        textViewTitle = v.findViewById(R.id.listViewBulbItemTextViewTitle);
        textViewCaption = v.findViewById(R.id.listViewBulbItemTextViewCaption);
        checkBox = v.findViewById(R.id.listViewBulbItemCheckBox);
    }
}
