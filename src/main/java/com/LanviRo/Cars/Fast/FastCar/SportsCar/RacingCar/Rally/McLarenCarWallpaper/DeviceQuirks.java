/*
 * Both checks are true only below API 5 (ECLAIR). launchWallpaperHandler then offers the system's
 * wallpaper pickers through a chooser.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Wallpaper quirks of the device. Before API 5 there is no WallpaperManager: the photo goes through
 * the "Set as" chooser, and the system's wallpaper picker stands in when nothing takes it.
 */
public final class DeviceQuirks {

    public static boolean prefersChooser() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    public static boolean hasWallpaperHandler() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    public static void launchWallpaperHandler(Activity activity) {
        // A null title leaves the chooser with its default heading.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
    }
}
