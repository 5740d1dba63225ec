/*
 * Caches one grid_view_bulb_item row's image and text views so MainBaseAdapter.getView skips
 * repeated findViewById lookups.
 */
package com.lansanix.smarthome;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MainViewHolder {

    public TextView textView;
    public ImageView imageView;
    MainViewHolder(View v) {
        imageView = v.findViewById(R.id.imageView_bulbItem);
        textView  = v.findViewById(R.id.textView_bulbItem);
    }

}
