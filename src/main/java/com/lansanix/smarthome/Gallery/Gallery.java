/*
 * Lets the user pick a picture from the device's images, shows it, and turns a touch on it into
 * that pixel's colour, which GlobalData sends to its target. The pick result arrives in
 * onActivityResult, which decodes the picture into the bitmap field that the touch listener reads.
 */
package com.lansanix.smarthome.Gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lansanix.smarthome.GlobalData;
import com.lansanix.smarthome.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gallery scene: the user picks a picture from the device's images; touching it sends the
 * touched pixel's colour to the target.
 */
public class Gallery extends Activity {
    /**
     * Ties the pick request to its answer in onActivityResult.
     */
    private static final int REQ_CODE_PICK = 1;

    private ImageView imageView;
    /**
     * Null until a picture decodes; touches are ignored while it is.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        imageView = findViewById(R.id.imageViewGallery);
        findViewById(R.id.btnGalleryPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_CODE_PICK);
            }
        });
        // The picture fills the view (fitXY), so view coordinates scale straight to pixels.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A zero-sized view would divide by zero in the scaling below.
                if (bitmap == null || v.getWidth() == 0 || v.getHeight() == 0) return false;
                // Example: a 1000×500 view showing a 2000×1000 bitmap maps a touch at (250, 100)
                // to pixel (500, 200).
                int x = (int) (event.getX() * bitmap.getWidth() / v.getWidth());
                int y = (int) (event.getY() * bitmap.getHeight() / v.getHeight());
                // Moves can report points outside the view, and getPixel throws for them, so they
                // are consumed but send nothing.
                if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) return true;
                GlobalData.getInstance().sendColorToTarget(bitmap.getPixel(x, y));
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled pick or an answer without a Uri leave the current picture in
        // place.
        if (requestCode != REQ_CODE_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // decodeStream returns null for data it cannot decode, which leaves touches ignored
            // until a good picture is picked.
            bitmap = BitmapFactory.decodeStream(in);
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
