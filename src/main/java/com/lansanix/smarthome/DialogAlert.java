/*
 * Shows a fixed alert layout titled Alert, which btnClose_Click closes.
 */
package com.lansanix.smarthome;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class DialogAlert extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_alert);
        setTitle("Alert");
    }

    public void btnClose_Click(View v) {
        finish();
    }
}
