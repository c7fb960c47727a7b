/*
 * Common base of the app's screens. onCreate applies the theme from the manifest and the
 * fullscreen flag before the window exists. setUpActivity then fills the layout and the title from
 * what each subclass reports. AdManager reads isAdEnabled to show or collapse each screen's ad
 * area.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * Base of the app's screens: each one gives its theme, fullscreen mode, layout, title and ad type.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Read by AdManager.loadAds: true shows the ad layout, and false sets it GONE so that it takes
     * no space.
     */
    protected abstract boolean isAdEnabled();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract boolean isFullscreen();

    protected abstract String getScreenName();

    protected abstract void setContentLayout();

    /**
     * The theme that the manifest gives this activity, or the application's. Public, as the hidden
     * Context.getThemeResId() that it overrides.
     */
    public int getThemeResId() {
        try {
            // getThemeResource gives 0 when neither the activity nor the application declares a
            // theme, and onCreate then keeps the default theme.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the window flags must be set before the window is made.
        int themeResId = getThemeResId();
        if (themeResId != 0)
            setTheme(themeResId);
        if (isFullscreen())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    protected void setUpActivity() {
        setContentLayout();
        setTitle(getActivityTitle());
    }

    public void refreshAds() {
    }

    public static final class AdHelper {
        /**
         * Any ad type other than the exact, case-sensitive "none" counts as enabled, and that
         * includes null.
         */
        public boolean isEnabled(Activity activity, String adType) {
            return !"none".equals(adType);
        }
    }
}
