/*
 * getDrawable hands a cache miss to the ThumbnailTask it is given. When that task is done, it
 * writes the decoded photo into the package-visible cache field, so later calls find it.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Loads the photos from the assets off the main thread, and keeps the decoded ones in a memory cache
 * keyed by asset path. Each screen has its own, as each decodes its photos to the size it shows.
 */
public final class PhotoSettings {

    /**
     * The budget is in bytes, the same unit as sizeOf: an eighth of the heap's limit, for example
     * 32 MB of a 256 MB heap. When the cache is full, the least recently used photos are evicted
     * first.
     */
    final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String assetPath, BitmapDrawable drawable) {
            return drawable.getBitmap().getByteCount();
        }
    };

    public static PhotoSettings create(Context context) {
        return new PhotoSettings();
    }

    /**
     * Gives the cached drawable at once, or starts the task, which decodes and shows it later, and gives null.
     */
    public BitmapDrawable getDrawable(String assetPath, ThumbnailTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        // An AsyncTask can be executed only once, so every call needs a fresh ThumbnailTask. On a
        // miss the caller gets null, and the image appears when the task finishes.
        if (drawable == null)
            task.execute(this);
        return drawable;
    }
}
