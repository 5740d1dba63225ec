/*
 * Shows the scene menu as a grid of tiles and starts an activity for the tapped tile. Each tile
 * pairs a name from the sceneNames string array with the drawable at the same index. SceneAdapter
 * builds its list of SceneItem entries once, in its constructor. It fills recycled grid cells
 * through a SceneViewHolder kept in each cell's tag.
 */
package com.lansanix.smarthome;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansanix.smarthome.Gallery.Gallery;
import com.lansanix.smarthome.Rainbow.Rainbow;
import com.lansanix.smarthome.music.Music;

import java.util.ArrayList;

public class colorMenuScene extends Fragment{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_color_menu_scene, container, false);

        GridView gridView = view.findViewById(R.id.gridView_scene);
        // The length of the sceneNames array fixes the number of tiles.
        gridView.setAdapter(new SceneAdapter(getActivity().getApplicationContext(),getResources().getStringArray(R.array.sceneNames)));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
                Intent intent;
                // Positions index the grid in adapter order: 0 is the rainbow tile, 2 the gallery
                // tile and 4 the music tile. Every other tile, including any added later, opens
                // DialogAlert.
                switch(i){
                    case 0:
                        intent= new Intent(getActivity().getApplicationContext(), Rainbow.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent= new Intent(getActivity().getApplicationContext(), Gallery.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent= new Intent(getActivity().getApplicationContext(), Music.class);
                        startActivity(intent);
                        break;
                    default:
                        intent= new Intent(getActivity().getApplicationContext(), DialogAlert.class);
                        startActivity(intent);
                }
            }
        });

        return view;
    }

    public class SceneAdapter extends BaseAdapter{

        ArrayList<SceneItem> sceneList;
        Context mContext;
        /**
         * Images are matched to names by index: more than six names throws
         * ArrayIndexOutOfBoundsException in the constructor, and fewer names leave the trailing
         * images unused.
         */
        int imageArray[] = {R.drawable.rainbow, R.drawable.nose, R.drawable.gallery, R.drawable.camera, R.drawable.music, R.drawable.heart};

        SceneAdapter(Context context, String[] sceneNameArray){
            sceneList = new ArrayList<SceneItem>();
            mContext = context;

            int i = 0;
            // Tiles keep the order of the string array, which is the order the position switch in
            // onCreateView depends on.
            for(String sceneName : sceneNameArray){
                sceneList.add(new SceneItem(sceneName, imageArray[i]));
                ++i;
            }
        }

        @Override
        public int getCount(){
            return sceneList.size();
        }

        @Override
        public Object getItem(int i){
            return sceneList.get(i);
        }

        @Override
        public long getItemId(int i){
            // The id equals the position; items have no separate identity.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup){
            View row = view;
            SceneViewHolder holder;
            // A null view means there is no cell to reuse, so a row is inflated and its holder is
            // stored as the tag. As a result, findViewById runs once per row rather than on every
            // scroll.
            if(view == null){
                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.grid_view_scene_item, viewGroup, false);
                holder = new SceneViewHolder(row);
                row.setTag(holder);
            }
            else{
                holder = (SceneViewHolder) row.getTag();
            }
            // Both fields are set on every call because a recycled row still shows the image and
            // text of the item it last held.
            holder.imageView.setImageResource(sceneList.get(i).sceneImageID);
            holder.textView.setText(sceneList.get(i).sceneName);

            return row;
        }
    }

    /**
     * Caches a grid cell's image and text views; it is created only alongside a newly inflated
     * row.
     */
    class SceneViewHolder{
        public ImageView imageView;
        public TextView textView;

        SceneViewHolder(View v){
            imageView  = v.findViewById(R.id.imageView_sceneItem);
            textView = v.findViewById(R.id.textView_sceneItem);
        }
    }

    /**
     * Holds one tile's label and drawable resource id, both fixed at construction.
     */
    public class SceneItem{
        public String sceneName;
        public int sceneImageID;

        SceneItem(String name, int imageID){
            sceneImageID = imageID;
            sceneName = name;
        }
    }
}
