package android.app.wallpaper;

/**
 * Stand-in, for the tests alone, for a class of Android 16 that Robolectric 4.18.1's WallpaperManager
 * shadow names in a method that it has for that version: without it, WallpaperManager can't load on
 * Android 15 (SDK 35). Nothing uses it.
 */
public final class WallpaperDescription {
}
