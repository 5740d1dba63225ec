package com.lansanix.smarthome;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Needs a row inflated from list_view_bulb_item, because it looks up that layout's ids.
 */
class DialogSavedDevicesViewHolder {
    public ImageView imageView;
    public TextView textViewTitle, textViewCaption;
    public CheckBox checkBox;

    DialogSavedDevicesViewHolder(View v) {
        imageView = (ImageView) v.findViewById(R.id.listViewBulbItemImageView);
        textViewTitle = (TextView) v.findViewById(R.id.listViewBulbItemTextViewTitle);
        textViewCaption = (TextView) v.findViewById(R.id.listViewBulbItemTextViewCaption);
        checkBox = (CheckBox) v.findViewById(R.id.listViewBulbItemCheckBox);
    }
}
