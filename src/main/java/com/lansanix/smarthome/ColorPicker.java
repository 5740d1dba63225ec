/*
 * Draws a hue wheel with a white radial fade over it and a centre disc in the picked colour, and
 * turns a touch into an HSV colour whose hue is the touch angle and whose saturation is the
 * distance from the centre over the wheel radius. A pick from onTouchEvent (direct true) or from
 * setColor (direct false) goes through show, which repaints the disc and hands the colour to every
 * listener in one static list shared by all instances. onSizeChanged builds the shaders that
 * onDraw paints with.
 */
package com.lansanix.smarthome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A hue wheel: the angle picks the hue, the distance from the centre the saturation. The picked
 * colour shows in the middle, and every registered listener is told of it.
 */
public class ColorPicker extends View {

    /**
     * Static, so a listener added once hears every ColorPicker; addlisterner skips a listener
     * already in the list.
     */
    private static final List<colorChangerEvent> listeners = new ArrayList<>();

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.RED;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(color);
    }

    public static void addlisterner(colorChangerEvent listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Shows clr and tells the listeners, with direct false. */
    public void setColor(int clr) {
        show(clr, false);
    }

    private void show(int clr, boolean direct) {
        color = clr;
        centerPaint.setColor(clr);
        invalidate();
        for (colorChangerEvent listener : listeners) {
            listener.sendColor(clr, direct);
        }
    }

    private float radius() {
        // Half the shorter side, so the wheel fits a view that is not square; it is 0 before
        // layout, which onTouchEvent checks before dividing by it.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cx = w / 2f, cy = h / 2f;
        // The sweep starts on the positive x axis and runs clockwise on screen, the same way atan2
        // measures the touch angle with y pointing down, so red sits at 0°, yellow at 60° and so
        // on, matching HSV hues.
        wheelPaint.setShader(new SweepGradient(cx, cy, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
        if (radius() > 0) {
            // White at the centre fading to transparent at the radius shows the same saturation
            // that distance/radius gives a touch.
            whitePaint.setShader(new RadialGradient(cx, cy, radius(), Color.WHITE, Color.TRANSPARENT,
                    Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius(), wheelPaint);
        canvas.drawCircle(cx, cy, radius(), whitePaint);
        // Drawn last so the picked-colour disc, a fifth of the radius, covers the wheel's middle.
        canvas.drawCircle(cx, cy, radius() / 5, centerPaint);
    }

    /** A touch on the wheel picks the colour under the finger, with direct true. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float distance = (float) Math.hypot(dx, dy);
        // A touch outside the wheel is not consumed, so the gesture can pass to views behind.
        if (radius() <= 0 || distance > radius()) {
            return false;
        }
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        // Example: a touch straight below the centre gives 90°, between yellow and green; one
        // above gives −90°, moved to 270°; at the rim the saturation is 1, at the centre 0
        // (white); brightness is always 1.
        show(Color.HSVToColor(new float[]{hue < 0 ? hue + 360 : hue, distance / radius(), 1f}), true);
        return true;
    }
}
