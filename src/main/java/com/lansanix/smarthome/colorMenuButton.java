/*
 * Holds three tab buttons that choose which page fills R.id.colorMenu_container: colorMenuColor,
 * colorMenuWhite or colorMenuScene. The color page is added once on a fresh start. Each click
 * marks its own button with the clicked drawable, resets the other two to unclicked, and replaces
 * the container's contents with a new instance of the matching page. frag and fragTransaction keep
 * only the most recent page and transaction.
 */
package com.lansanix.smarthome;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class colorMenuButton extends Fragment {
    private Fragment frag;
    private FragmentTransaction fragTransaction;
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_menu_button, container, false);

        // for initial, unless the fragment manager restored the shown one itself

        if (savedInstanceState == null) {
            // The page is added only when savedInstanceState is null, because after a restore the
            // fragment manager re-creates the page that was showing. Adding it again would put a
            // second page in the same container.
            frag = new colorMenuColor();
            fragTransaction = getFragmentManager().beginTransaction().add(R.id.colorMenu_container, frag);
            fragTransaction.commit();
        }
        final Button btnColor = view.findViewById(R.id.btnColorMenuColor);
        final Button btnWhite = view.findViewById(R.id.btnColorMenuWhite);
        final Button btnScene = view.findViewById(R.id.btnColorMenuScene);

        // The color tab starts highlighted with a plain background color. The first click on any
        // tab switches all three buttons to the clicked and unclicked drawables.
        btnColor.setBackgroundColor(0xff2070ff);
        btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnColor.setBackgroundResource(R.drawable.clicked);
                btnWhite.setBackgroundResource(R.drawable.unclicked);
                btnScene.setBackgroundResource(R.drawable.unclicked);
                frag = new colorMenuColor();
                // replace removes the previous page, so that page's onDestroyView runs. For
                // colorMenuColor, this removes its pending handler callbacks before the new page
                // starts its own.
                fragTransaction = getFragmentManager().beginTransaction().replace(R.id.colorMenu_container, frag);
                fragTransaction.commit();
            }
        });

        btnWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {
                btnColor.setBackgroundResource(R.drawable.unclicked);
                btnWhite.setBackgroundResource(R.drawable.clicked);
                btnScene.setBackgroundResource(R.drawable.unclicked);
                frag = new colorMenuWhite();
                fragTransaction = getFragmentManager().beginTransaction().replace(R.id.colorMenu_container, frag);
                fragTransaction.commit();
            }
        });

        btnScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnColor.setBackgroundResource(R.drawable.unclicked);
                btnWhite.setBackgroundResource(R.drawable.unclicked);
                btnScene.setBackgroundResource(R.drawable.clicked);
                frag = new colorMenuScene();
                fragTransaction = getFragmentManager().beginTransaction().replace(R.id.colorMenu_container, frag);
                fragTransaction.commit();
            }
        });



        return view;
    }
}
