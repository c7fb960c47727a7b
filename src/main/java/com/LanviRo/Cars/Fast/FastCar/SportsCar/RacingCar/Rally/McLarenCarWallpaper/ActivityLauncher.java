/*
 * Starts the given intent as a new activity, by way of the activity that is passed in.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
