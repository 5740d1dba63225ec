/*
 * Adapts the static Music.songsList to the song ListView, reading the list on every call, so new
 * songs show only after notifyDataSetChanged; it must not be queried once Music's onDestroy has
 * nulled the list.
 */
package com.lansanix.smarthome.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lansanix.smarthome.R;

class MusicListBaseAdapter extends BaseAdapter {

    Context mContext;

    public MusicListBaseAdapter(Context _mContext) {
        this.mContext = _mContext;
    }

    @Override
    public int getCount() {
        return Music.songsList.size();
    }

    @Override
    public Object getItem(int position) {
        return Music.songsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicViewHolder viewHolder;

        // Inflates a row only when no recycled view is offered and keeps a MusicViewHolder in its
        // tag, so reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = ((LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_view_song_item, parent, false);
            viewHolder = new MusicViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MusicViewHolder) convertView.getTag();
        }

        viewHolder.imageView.setImageResource(R.drawable.music);
        viewHolder.textViewTitle.setText(Music.songsList.get(position).getTitle());
        viewHolder.textViewCaption.setText(Music.songsList.get(position).getArtist());

        return convertView;
    }
}
