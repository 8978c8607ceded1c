/*
 * Square SurfaceView that hands all drawing to a LevelRenderer it owns. The renderer exists only
 * between surfaceCreated and surfaceDestroyed. Angle, level, status and hint setters, width
 * changes, focus pauses and presses reach it only in that window and are dropped otherwise. The
 * view sits above the window on a translucent surface and consumes every touch.
 */
package com.prisario.levelcompass.activity.custom;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;

public class LevelView extends SurfaceView implements SurfaceHolder.Callback, OnTouchListener {
    /**
     * Null before the first surfaceCreated and after each surfaceDestroyed; every forwarding
     * method checks it.
     */
    private LevelRenderer delegate;

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public LevelView(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
        // Registers for surface lifecycle callbacks, which create and release the renderer.
        getHolder().addCallback(this);
        setFocusable(true);
        setOnTouchListener(this);
        // Draws this surface above the window; together with the translucent format set in
        // surfaceCreated, content behind it shows through.
        setZOrderOnTop(true);
    }

    // Uses the given size for AT_MOST and EXACTLY, otherwise 70
    private static int measureSize(int spec) {
        int mode = View.MeasureSpec.getMode(spec);
        int size = View.MeasureSpec.getSize(spec);
        if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
            return size;
        }
        return 70;
    }

    /**
     * While no renderer exists, values passed here and in the other setters are lost, not queued
     * for when the surface appears.
     */
    public final void setAngle(float angle) {
        if (this.delegate != null) {
            this.delegate.setAngle(angle);
        }
    }

    public final void setLevel(Orientation orientation, float roll, float pitch, float balance) {
        if (this.delegate != null) {
            this.delegate.setLevel(orientation, roll, pitch, balance);
        }
    }

    public final void setStatus(String status) {
        if (this.delegate != null) {
            this.delegate.setStatus(status);
        }
    }

    public final void setHint(String hint) {
        if (this.delegate != null) {
            this.delegate.setHint(hint);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Compares the raw encoded specs, mode bits included, and measures both sides from the
        // kept one, so the view is square. For example, EXACTLY 480 by EXACTLY 800 yields 480 by
        // 480.
        if (widthMeasureSpec > heightMeasureSpec) {
            widthMeasureSpec = heightMeasureSpec;
        }
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(widthMeasureSpec));
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Only presses reach the renderer. Returning true consumes every event.
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.delegate != null) {
            this.delegate.handleTouch((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (this.delegate != null) {
            // Losing window focus pauses the renderer, and regaining it resumes rendering.
            this.delegate.setPaused(!hasWindowFocus);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (this.delegate != null) {
            // Only the new width is forwarded; height and format are not passed on.
            this.delegate.setWidth(width);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Reuses an existing renderer, otherwise creates one with a Handler on the calling thread.
        // Because surfaceDestroyed clears the field, each new surface gets a fresh renderer.
        if (this.delegate == null) {
            this.delegate = new LevelRenderer(getContext(), new Handler());
        }
        this.delegate.setSurfaceHolder(holder);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (this.delegate != null) {
            // Pauses before release so the renderer stops working before its resources go, then
            // drops it so later calls are ignored.
            this.delegate.setPaused(true);
            this.delegate.release();
            this.delegate = null;
        }
        System.gc();
    }
}
