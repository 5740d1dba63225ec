/*
 * Caches the image, two text views and checkbox of one bulb row, found once at inflation, for
 * DialogSavedBaseAdapter to refill on reuse.
 */
package com.lansanix.smarthome;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class DialogSavedDevicesViewHolder {
    public ImageView imageView;
    public TextView textViewTitle, textViewCaption;
    public CheckBox checkBox;

    DialogSavedDevicesViewHolder(View v) {
        imageView = v.findViewById(R.id.listViewBulbItemImageView);
        textViewTitle = v.findViewById(R.id.listViewBulbItemTextViewTitle);
        textViewCaption = v.findViewById(R.id.listViewBulbItemTextViewCaption);
        checkBox = v.findViewById(R.id.listViewBulbItemCheckBox);
    }
}
