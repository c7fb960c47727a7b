/*
 * Lists the ad placements. CONTENT is the only one, and it is what AdManager.loadAds receives.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

public final class AdSettings {

    public enum Placement {
        CONTENT
    }
}
