/*
 * Activity whose seek bar sends a colour to the target through GlobalData only during a touch
 * drag. The touch flag, raised and lowered by the start and stop tracking callbacks, keeps
 * progress changes made outside a drag from sending anything.
 */
package com.lansanix.smarthome.Rainbow;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.SeekBar;

import com.lansanix.smarthome.GlobalData;
import com.lansanix.smarthome.R;

/**
 * Rainbow scene: while the seek bar is dragged, its position picks a hue (0..360 over the bar)
 * that goes to the target as a colour.
 */
public class Rainbow extends Activity {
    GlobalData globalData;
    boolean touch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rainbow);

        globalData = GlobalData.getInstance();

        SeekBar seekBar = findViewById(R.id.seekbarRainbow);
        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (touch) {
                            // With a max of 100, progress 25 gives hue 360 * 25 / 100 = 90, a
                            // yellow-green; progress equal to max gives 360, which the % 360 below
                            // folds back to 0, red, so both ends of the bar send the same colour.
                            float hue = 360f * progress / seekBar.getMax();
                            globalData.sendColorToTarget(Color.HSVToColor(new float[]{hue % 360, 1f, 1f}));
                        }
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
