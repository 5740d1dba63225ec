/*
 * Asks for a name and returns it to the caller. Enter with text finishes with RESULT_CODE_OK and
 * the text as the result intent's data URI. Empty text shows a toast and keeps the dialog open.
 * Cancel finishes with RESULT_CODE_CACEL and no data.
 */
package com.lansanix.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class DialogInputActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_input);
        setTitle("Alert");

        // Buttons and name field of the input dialog
        Button btnEnter = findViewById(R.id.btnDialogEnter);
        Button btnCancel = findViewById(R.id.btnDialogCancel);
        EditText editTextName = findViewById(R.id.editTextDialogName);

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( editTextName.getText() == null || editTextName.getText().toString().equals("") ) {
                    Toast.makeText(getApplicationContext(), "Oww !!! Enter Something", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent data = new Intent();
                    // The caller gets the text back as typed through getData().toString().
                    data.setData(Uri.parse(editTextName.getText().toString()));
                    setResult(ConstantClass.RESULT_CODE_OK, data);
                    finish();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(ConstantClass.RESULT_CODE_CACEL);
                finish();
            }
        });
    }
}
