/*
 * Reads the photo that a screen should open on from its intent; the gallery's tap sets this value
 * as "index_position".
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import android.app.Activity;

public final class PhotoIndexResolver {

    /**
     * The "index_position" extra of the activity's intent, -1 when there is none.
     */
    public static int resolve(Activity activity) {
        return activity.getIntent().getIntExtra("index_position", -1);
    }
}
