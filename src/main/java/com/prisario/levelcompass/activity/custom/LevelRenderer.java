/*
 * Paints for a LevelView: setters store the angle, level, hint and status, and each frame repaints
 * from them. run draws into the holder's canvas and reposts itself, so a single post keeps frames
 * going. setPaused and setSurfaceHolder always remove pending posts before posting again, so at
 * most one chain runs; pausing or release ends it. Both centre coordinates come from width.
 */
package com.prisario.levelcompass.activity.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.prisario.levelcompass.activity.MainActivity;

/**
 * Draws the level compass on a LevelView's surface, one frame every FRAME_DELAY ms through the
 * given Handler while not paused: the dial turned by the angle, the bubble, the hint and status.
 */
final class LevelRenderer implements Runnable {
    /**
     * About 33 frames a second.
     */
    private static final long FRAME_DELAY = 30L;
    // A tilt of this many degrees puts the bubble at the end of its way.
    private static final float MAX_TILT = 30.0F;
    /**
     * Drawn a quarter turn apart, clockwise from the top, starting with N.
     */
    private static final String[] POINTS = {"N", "E", "S", "W"};

    private final Context context;
    private final Handler handler;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until a surface exists and again after release; frames are only posted while it is set.
     */
    private SurfaceHolder holder;
    private boolean paused;
    private int width;
    /**
     * Degrees the dial turns clockwise through canvas.rotate.
     */
    private float angle;
    private Orientation orientation = Orientation.FLAT;
    private float roll;
    private float pitch;
    /**
     * Sideways tilt in degrees, used only while standing.
     */
    private float balance;
    private String hint = "";
    private String status = "";

    LevelRenderer(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    final void setAngle(float angle) {
        this.angle = angle;
    }

    final void setLevel(Orientation orientation, float roll, float pitch, float balance) {
        this.orientation = orientation;
        this.roll = roll;
        this.pitch = pitch;
        this.balance = balance;
    }

    final void setStatus(String status) {
        this.status = status;
    }

    final void setHint(String hint) {
        this.hint = hint;
    }

    final void setWidth(int width) {
        this.width = width;
    }

    final void setSurfaceHolder(SurfaceHolder holder) {
        this.holder = holder;
        // Reapplying the current paused state makes a new holder start frames when not paused,
        // while a null holder only removes them.
        setPaused(paused);
    }

    final void setPaused(boolean paused) {
        this.paused = paused;
        // Removing first keeps a single pending post, so repeated calls never double the frame
        // rate.
        handler.removeCallbacks(this);
        if (!paused && holder != null) {
            handler.post(this);
        }
    }

    final void release() {
        handler.removeCallbacks(this);
        // With the holder cleared, a later setPaused(false) posts nothing.
        holder = null;
    }

    // A press inside the dial locks or unlocks the reading, as the lock button does.
    final void handleTouch(int x, int y) {
        // The dial is the circle of radius 0.45 × width around (width/2, width/2); at width 400, a
        // press counts within 180 px of (200, 200).
        float centre = width / 2.0F;
        // Only a MainActivity context has the lock button to click.
        if (Math.hypot(x - centre, y - centre) <= width * 0.45F && context instanceof MainActivity) {
            ((MainActivity) context).lockButton.performClick();
        }
    }

    public final void run() {
        // lockCanvas can return null, e.g. while the surface is not ready; that frame is skipped
        // but the next one is still scheduled.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            draw(canvas);
            holder.unlockCanvasAndPost(canvas);
        }
        // Rescheduling happens whether or not a frame was drawn, so frames continue until the
        // callbacks are removed.
        handler.postDelayed(this, FRAME_DELAY);
    }

    private void draw(Canvas canvas) {
        float centre = width / 2.0F;
        // At width 400: radius 180, bubble radius 24, stroke 4, text size 32, and the letters sit
        // 40 px inside the ring.
        float radius = width * 0.45F;
        float bubble = width * 0.06F;
        // Clearing every pixel to transparent means nothing of the previous frame remains.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Only the ring and letters turn with angle; save and restore keep the bubble and texts
        // upright.
        canvas.save();
        canvas.rotate(angle, centre, centre);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width * 0.01F);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(centre, centre, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(width * 0.08F);
        for (String point : POINTS) {
            paint.setColor(point.equals("N") ? Color.RED : Color.WHITE);
            canvas.drawText(point, centre, centre - radius + width * 0.1F, paint);
            // Each letter is drawn at the top and the canvas then turns 90° clockwise, so N, E, S
            // and W land at top, right, bottom and left before angle applies.
            canvas.rotate(90.0F, centre, centre);
        }
        canvas.restore();

        // The bubble can travel 0.6 × radius = 0.27 × width, which is 108 px at width 400.
        float way = radius * 0.6F;
        if (orientation == Orientation.FLAT) {
            // Roll moves the bubble right and pitch moves it up, linearly: at width 400, roll 10°
            // gives dx = 10 / 30 × 108 = 36 px.
            float dx = roll / MAX_TILT * way;
            float dy = -pitch / MAX_TILT * way;
            // Keeps the bubble within a circle of radius way. With dx = dy = 108, the length is
            // 152.7, so scale 0.707 brings it back to the edge. At dx = dy = 0 the division gives
            // infinity and min keeps the scale at 1.
            float scale = Math.min(1.0F, way / (float) Math.hypot(dx, dy));
            paint.setStyle(Paint.Style.STROKE);
            // A ring of 1.3 × the bubble radius marks the centre, in the white left over from the
            // last letter.
            canvas.drawCircle(centre, centre, bubble * 1.3F, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GREEN);
            canvas.drawCircle(centre + dx * scale, centre + dy * scale, bubble, paint);
        } else {
            canvas.save();
            // Turned by orientation.rotation, so the bar sits half a radius from the centre toward
            // the edge that is down.
            canvas.rotate(orientation.rotation, centre, centre);
            float barY = centre + radius * 0.5F;
            paint.setColor(Color.GRAY);
            // The bar spans the bubble's whole travel plus one bubble radius at each end.
            canvas.drawRect(centre - way - bubble, barY - bubble, centre + way + bubble, barY + bubble, paint);
            paint.setColor(Color.GREEN);
            // Balance is clamped to ±30°, so the bubble stops at the ends of the bar; balance 5°
            // moves it 5/30, a sixth of the way.
            float dx = Math.max(-1.0F, Math.min(1.0F, balance / MAX_TILT)) * way;
            canvas.drawCircle(centre + dx, barY, bubble, paint);
            canvas.restore();
        }

        paint.setColor(Color.WHITE);
        // Hint above the centre and status below, drawn outside any rotation so they stay upright.
        canvas.drawText(hint, centre, centre - radius * 0.3F, paint);
        canvas.drawText(status, centre, centre + radius * 0.35F, paint);
    }
}
