/*
 * Caches the four child views of a bulb list row. They are found once by id when the row is
 * inflated, and adapters then reuse them from the row's tag.
 */
package com.lansanix.smarthome;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class GroupDeviceEditViewHolder {

    public ImageView imageView;
    public TextView textViewTitle;
    public TextView textViewCaption;
    public CheckBox checkBox;


    /**
     * v must come from a layout with these ids, or the fields stay null.
     */
    GroupDeviceEditViewHolder(View v){

        imageView = v.findViewById(R.id.listViewBulbItemImageView);
        textViewTitle = v.findViewById(R.id.listViewBulbItemTextViewTitle);
        textViewCaption = v.findViewById(R.id.listViewBulbItemTextViewCaption);
        checkBox = v.findViewById(R.id.listViewBulbItemCheckBox);

    }
}
