/*
 * Test helpers that rebuild the locations the app uses: the asset folder of the gallery photos,
 * the provider URI for one of them, and the copy location under the public Pictures directory.
 * longPressAndPick idles the main looper after the long-press and again after the pick, so the
 * dialog and then its effects are in place before the caller checks them.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * What the tests share: the photos, the share URI, the wallpaper copies, and a long-press that picks a
 * context-menu item as a user would.
 */
final class Photos {

    static final String DIR = "Gallery130335/gallery_751749_627311_130335/";
    /**
     * The scheme and authority of FileAssetProvider, ending in a slash. Appending DIR and a file
     * name then gives a path that the provider maps back to DIR plus that name.
     */
    static final String AUTHORITY = "content://com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper.provider.FileAssetProvider/";

    static String[] files(Context context) {
        return context.getResources().getStringArray(R.array.Gallery130335_photo_files);
    }

    static byte[] asset(Context context, String file) throws IOException {
        try (InputStream in = context.getAssets().open(DIR + file)) {
            return in.readAllBytes();
        }
    }

    static File wallpaperCopy(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "McLaren Car Wallpaper"), name);
    }

    static Uri shareUri(String file) {
        return Uri.parse(AUTHORITY + DIR + file);
    }

    /** The intent that a started chooser wraps. */
    static Intent chosen(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void longPressAndPick(View view, int item) {
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The long-press list is expected in a framework AlertDialog, whereas GalleryTest reads
        // the rationale dialog as the support one.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
