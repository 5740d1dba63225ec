/*
 * Keeps the latest waveform bytes given to updateVisualizer and draws them as connected line
 * segments across the full width, sample level mapped to height.
 */
package com.lansanix.smarthome.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the last waveform capture as a line across the view.
 */
public class VisualizerView extends View {

    private byte[] bytes;
    /**
     * Reused between draws and only grown, so equal-sized captures do not allocate each frame.
     */
    private float[] points;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.rgb(0, 128, 255));
    }

    public void updateVisualizer(byte[] bytes) {
        this.bytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At least two samples are needed for one segment.
        if (bytes == null || bytes.length < 2) {
            return;
        }
        if (points == null || points.length < bytes.length * 4) {
            points = new float[bytes.length * 4];
        }
        // Samples are unsigned 8-bit levels with 128 as silence; adding 128 to the signed byte
        // centres them on 0.
        for (int i = 0; i < bytes.length - 1; i++) {
            // Each segment takes four floats, x0, y0, x1, y1; n samples give n−1 segments spread
            // evenly over the width.
            points[i * 4] = getWidth() * i / (float) (bytes.length - 1);
            // Example: byte 0x80 becomes 0 and sits at mid-height; 0x00 becomes −128 and reaches
            // the top; 0xFF becomes 127, just above the bottom.
            points[i * 4 + 1] = getHeight() / 2f + ((byte) (bytes[i] + 128)) * (getHeight() / 2f) / 128;
            points[i * 4 + 2] = getWidth() * (i + 1) / (float) (bytes.length - 1);
            points[i * 4 + 3] = getHeight() / 2f + ((byte) (bytes[i + 1] + 128)) * (getHeight() / 2f) / 128;
        }
        canvas.drawLines(points, 0, (bytes.length - 1) * 4, paint);
    }
}
