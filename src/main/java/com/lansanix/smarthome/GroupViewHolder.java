/*
 * Caches a grid tile's image and label, found once by id so the grid adapter can reuse them
 * through the row tag.
 */
package com.lansanix.smarthome;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {

    public ImageView imageView;
    public TextView textView;

    GroupViewHolder(View v){

        imageView = v.findViewById(R.id.imageView_bulbItem);
        textView = v.findViewById(R.id.textView_bulbItem);

    }
}
