package com.lansanix.smarthome;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MainViewHolder {

    public TextView textView;
    public ImageView imageView;
    MainViewHolder(View v) {
        imageView = (ImageView) v.findViewById(R.id.imageView_bulbItem);
        textView  = (TextView) v.findViewById(R.id.textView_bulbItem);
    }

}
