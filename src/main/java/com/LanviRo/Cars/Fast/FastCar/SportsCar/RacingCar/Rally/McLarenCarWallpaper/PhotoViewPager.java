/*
 * A ViewPager with one extra field that holds the page view last shown.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {

    /**
     * The page view last shown; the viewer clears it when another page is selected.
     */
    View currentView;

    /**
     * This two-argument constructor is the one LayoutInflater calls when the pager is declared in
     * a layout file.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
