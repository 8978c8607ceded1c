/*
 * Keeps one shared instance that writes a level zero point into the preferences. calibrate stores
 * the latest raw pitch, roll and balance that LevelSensorListener left in MyApplication; reset
 * stores zeros. The listener subtracts these stored values from every later reading.
 */
package com.prisario.levelcompass.activity.custom;

import com.prisario.levelcompass.utils.MyApplication;

/**
 * Stores the zero of the level: calibrate takes the current raw tilt, reset takes none.
 */
public final class LevelCalibrator {
    private static LevelCalibrator instance = new LevelCalibrator();

    public static LevelCalibrator getInstance() {
        return instance;
    }

    public final void calibrate() {
        save(MyApplication.rawPitch, MyApplication.rawRoll, MyApplication.balance);
    }

    public final void reset() {
        save(0.0F, 0.0F, 0.0F);
    }

    /**
     * All three values are always written together, so the zero never mixes old and new parts.
     */
    private void save(float pitch, float roll, float balance) {
        MyApplication.preferences.savePitch(pitch);
        MyApplication.preferences.saveRoll(roll);
        MyApplication.preferences.saveBalance(balance);
    }
}
