/*
 * Caches a song row's image and two text views, found once when the row is inflated, so getView
 * can refill recycled rows without searching the view tree again.
 */
package com.lansanix.smarthome.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansanix.smarthome.R;

class MusicViewHolder {
    public ImageView imageView;
    public TextView textViewTitle;
    public TextView textViewCaption;

    MusicViewHolder(View v) {
        imageView = v.findViewById(R.id.listViewBulbItemImageView);
        textViewTitle = v.findViewById(R.id.listViewBulbItemTextViewTitle);
        textViewCaption = v.findViewById(R.id.listViewBulbItemTextViewCaption);
    }
}
