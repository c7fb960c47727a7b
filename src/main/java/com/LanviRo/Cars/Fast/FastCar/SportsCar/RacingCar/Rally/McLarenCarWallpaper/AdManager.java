/*
 * Empties a screen's ad area, then shows it or collapses it according to the activity's own ad
 * setting.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it loads no ad. The ad area stays empty,
 * and takes no space when the activity's ads are off (ad type "none").
 */
public final class AdManager {

    /**
     * A null layout is left alone. isAdEnabled is protected in AndromoActivity and is reachable
     * here only because both classes share a package.
     */
    public static void loadAds(AndromoActivity activity, LinearLayout adLayout, AdSettings.Placement placement) {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(activity.isAdEnabled() ? View.VISIBLE : View.GONE);
        }
    }
}
