package com.lansanix.smarthome.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansanix.smarthome.R;

class MusicViewHolder {
    public ImageView imageView;
    public TextView textViewTitle;
    public TextView textViewCaption;

    /**
     * The inflated song layout must contain these ids; any missing view leaves its field null.
     */
    MusicViewHolder(View v) {
        imageView = (ImageView) v.findViewById(R.id.listViewBulbItemImageView);
        textViewTitle = (TextView) v.findViewById(R.id.listViewBulbItemTextViewTitle);
        textViewCaption = (TextView) v.findViewById(R.id.listViewBulbItemTextViewCaption);
    }
}
