/*
 * Works in three steps. The constructor fixes the target size on the calling thread.
 * doInBackground reads the image bounds, decodes at a power-of-two reduction and stores the result
 * in the cache of the PhotoSettings it is given. onPostExecute shows the result. Any read or
 * decode failure yields null and leaves the view as it was.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, scaled down to the view's width (or the display's, where the
 * view has none of its own), puts it in the cache and shows it if the view's tag still names that path.
 */
public class ThumbnailTask extends AsyncTask<PhotoSettings, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String assetPath;
    private final Resources resources;
    private final int size;

    public ThumbnailTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        resources = imageView.getResources();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so only a fixed pixel width counts; in every
        // other case the target is the full display width.
        size = params != null && params.width > 0 ? params.width : resources.getDisplayMetrics().widthPixels;
    }

    @Override
    protected BitmapDrawable doInBackground(PhotoSettings... photoSettings) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
            // allocated. That is why the asset is opened twice.
            decode(options);
            // Halve while both sides stay at least the size shown.
            options.inSampleSize = 1;
            // For example, a 640 by 480 asset with size 80 goes from 1 to 2 (320 by 240) to 4 (160
            // by 120). It stops there because 480 / 8 is 60, so neither side is shrunk below the
            // size.
            while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            if (bitmap == null)
                return null;
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // photoSettings[0] is the instance whose getDrawable executed this task.
            photoSettings[0].cache.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = resources.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetPath.equals(imageView.getTag()))
            imageView.setImageDrawable(drawable);
    }
}
