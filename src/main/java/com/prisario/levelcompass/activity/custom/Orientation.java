/*
 * Five constants, each carrying the rotation in degrees that LevelRenderer applies to the bar and
 * LevelSensorListener subtracts from the balance angle.
 */
package com.prisario.levelcompass.activity.custom;

/**
 * How the device is held: lying flat, or standing on one of its edges. rotation is how far the
 * screen is turned, clockwise, from the edge that is down to the screen's bottom.
 */
public enum Orientation {
    FLAT(0.0F), BOTTOM(0.0F), LEFT(90.0F), TOP(180.0F), RIGHT(-90.0F);

    final float rotation;

    Orientation(float rotation) {
        this.rotation = rotation;
    }
}
