/*
 * Fills the Group tab with a grid of the groups GlobalData loads, and turns a tap or a long press
 * on a cell into a selection in GlobalData followed by opening colorMenu or GroupDeviceEdit. Those
 * screens find the group through GlobalData, so select must run before the activity starts.
 */
package com.lansanix.smarthome;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The Group tab of HomeTabs: a grid of the groups in R.array.group_names. A tap controls the
 * group in colorMenu; a long press edits its bulbs in GroupDeviceEdit.
 */
public class Group extends Fragment {

    private GlobalData globalData;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_main, container, false);
        globalData = GlobalData.getInstance();
        // Must come before the grid's adapter and select, which both depend on listGroupInfo.
        globalData.loadGroup(getActivity().getApplicationContext());

        GridView gridView = view.findViewById(R.id.gridViewGroup);
        gridView.setAdapter(new GroupGridViewAdapter(getActivity().getApplicationContext()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
                startActivity(new Intent(getActivity().getApplicationContext(), colorMenu.class));
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
                startActivity(new Intent(getActivity().getApplicationContext(), GroupDeviceEdit.class));
                return true;
            }
        });
        return view;
    }

    /**
     * The grid position indexes listGroupInfo directly, so the grid must list the groups in the
     * same order.
     */
    private void select(int position) {
        // Marks the target as one group rather than all bulbs, for the screens that send commands.
        globalData.isGroup = true;
        globalData.allDeviceSelected = false;
        globalData.selectedGroupItem = globalData.listGroupInfo.get(position);
    }
}
