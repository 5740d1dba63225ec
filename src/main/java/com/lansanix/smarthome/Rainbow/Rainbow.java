package com.lansanix.smarthome.Rainbow;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;

import com.lansanix.smarthome.GlobalData;
import com.lansanix.smarthome.R;

/**
 * Screen with a single seek bar. Progress changes have no effect here.
 */
public class Rainbow extends Activity {
    GlobalData globalData;
    /**
     * True only between the start and the end of a drag on the seek bar.
     */
    boolean touch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rainbow);

        globalData = GlobalData.getInstance();

        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbarRainbow);
        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        touch = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        touch = false;
                    }
                }
        );
    }
}
