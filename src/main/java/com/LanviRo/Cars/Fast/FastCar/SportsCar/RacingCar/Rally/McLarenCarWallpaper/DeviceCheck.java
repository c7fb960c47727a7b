/*
 * Compares the device's manufacturer, ignoring case, with the one value for which the app leaves
 * out its wallpaper actions.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import android.os.Build;

public final class DeviceCheck {

    /**
     * True on a device on which apps may not set the wallpaper: Amazon's Fire devices.
     */
    public static boolean isRestricted() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
