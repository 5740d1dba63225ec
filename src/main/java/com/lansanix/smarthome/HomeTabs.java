package com.lansanix.smarthome;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class HomeTabs extends Fragment {

    /**
     * These fields are static, so every onCreateView replaces the fragments shared by all HomeTabs
     * instances.
     */
    private static Fragment mainFrag,groupFrage,settingFrag;
    FragmentTransaction fragTransaction;
    Button buttonGroup;
    Button buttonHome;
    Button buttonSettings;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.home_tab_buttons, container, false);

        buttonGroup = view.findViewById( R.id.btnGroup);
        buttonHome = view.findViewById( R.id.btnHome);
        buttonSettings = view.findViewById( R.id.btnSettings);

        // Fresh instances are made on each view creation. Main is added first, unless the fragment
        // manager restored the shown one itself, and the buttons then swap among these three with
        // replace, so only one fragment shows at a time.
        mainFrag = new Main();
        groupFrage = new Group();
        settingFrag = new Settings();
        if (savedInstanceState == null) {
            fragTransaction = getFragmentManager().beginTransaction().add(R.id.container, mainFrag);
            fragTransaction.commit();
        }

        buttonHome.setBackgroundColor(0xFF2070FF);
        buttonGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button marks itself clicked and the other two unclicked, which keeps
                // exactly one button highlighted.
                buttonGroup.setBackgroundResource(R.drawable.clicked);
                buttonHome.setBackgroundResource(R.drawable.unclicked);
                buttonSettings.setBackgroundResource(R.drawable.unclicked);
                // Replace whatever is in the container view with this fragment
                fragTransaction = getFragmentManager().beginTransaction().replace(R.id.container, groupFrage);
                fragTransaction.commit();
            }
        });

        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonGroup.setBackgroundResource(R.drawable.unclicked);
                buttonHome.setBackgroundResource(R.drawable.clicked);
                buttonSettings.setBackgroundResource(R.drawable.unclicked);
                // Replace whatever is in the container view with this fragment
                fragTransaction = getFragmentManager().beginTransaction().replace(R.id.container, mainFrag);
                fragTransaction.commit();
            }
        });

        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonGroup.setBackgroundResource(R.drawable.unclicked);
                buttonHome.setBackgroundResource(R.drawable.unclicked);
                buttonSettings.setBackgroundResource(R.drawable.clicked);
                // Replace whatever is in the container view with this fragment
                fragTransaction = getFragmentManager().beginTransaction().replace(R.id.container, settingFrag);
                fragTransaction.commit();
            }
        });
        return view;
    }


}
