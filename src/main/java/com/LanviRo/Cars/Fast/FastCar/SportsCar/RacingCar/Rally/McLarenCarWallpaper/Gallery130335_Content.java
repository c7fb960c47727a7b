/*
 * Shows the photos of one gallery, bundled as app assets and listed by string-array resources, as
 * a full-screen swipeable pager with menus to toggle captions, share the current photo or set it
 * as wallpaper. onCreate builds a PhotoPagerAdapter whose fragments come from the file, title and
 * caption arrays at the same index. The page listener and the menu handlers push the activity-wide
 * captionsVisible flag into those fragments. Setting a wallpaper first checks the external-storage
 * write permission, then either streams the asset straight to WallpaperManager or copies it to the
 * public Pictures folder, registers it in MediaStore and offers an attach-data chooser. A receiver
 * registered in onCreate and removed in onDestroy shows a success toast only after a direct stream
 * write.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery130335_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this screen shares one helper; isAdEnabled asks it with the key
     * "none".
     */
    private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int initialIndex = -1;
    private boolean useIntentIndex = true;
    /**
     * Evaluated once per instance at construction; when false, the wallpaper menu and context
     * items are never offered and applyWallpaper does nothing.
     */
    private boolean canSetWallpaper = !DeviceCheck.isRestricted();
    private boolean canShare = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before a direct WallpaperManager write and cleared on IOException or by
     * WallpaperSetReceiver. Wallpaper changes made by chooser apps therefore produce no toast from
     * here.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Current caption state, distinct from captionsEnabled, which only decides whether the
     * captions menu item exists at all.
     */
    private boolean captionsVisible;
    private PhotoSettings photoSettings;
    /**
     * Always set to 2 in setAsWallpaper; onRequestPermissionsResult only reacts to code 2.
     */
    private int permissionRequestCode;

    public Gallery130335_Content() {
        // Starting value only; onCreate overwrites it from the saved state or from captionsEnabled
        // again.
        this.captionsVisible = this.captionsEnabled;
        this.photoSettings = null;
    }

    @Override
    protected final boolean isAdEnabled() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    public final int getThemeResId() {
        // Maps the two unpinned theme variants to their pinned counterparts; any other theme id
        // passes through unchanged.
        int themeResId = super.getThemeResId();
        if(themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(themeResId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return themeResId;
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery130335_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setUpActivity();
        if(savedInstanceState != null) {
            // A bundle without the "CaptionState" key yields true, so captions show after such a
            // restore.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsEnabled;
        }

        // Must be assigned before the adapter is attached, because getItem passes photoSettings
        // into each new fragment.
        this.photoSettings = PhotoSettings.create(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registration here is paired with unregisterReceiver in onDestroy; unregistering a
        // receiver that was never registered throws IllegalArgumentException, so the two must stay
        // symmetric.
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.viewPager = this.findViewById(R.id.pager);
        // A 16dp gap between pages, for example 32px at density 2.0.
        this.viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        // The start page comes from the "index_position" extra; a missing extra or value leaves -1
        // and the pager stays on page 0. The jump is made without animation.
        if(this.useIntentIndex) {
            Bundle extras = this.getIntent().getExtras();
            int startIndex = -1;
            if(extras != null) {
                startIndex = extras.getInt("index_position", -1);
            }

            if(startIndex != -1) {
                this.viewPager.setCurrentItem(startIndex, false);
            }
        }

        // refreshAds repeats this same call, so both target the contentAdLayout view with the
        // CONTENT placement.
        AdManager.loadAds(this, this.findViewById(R.id.contentAdLayout),
                AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdManager.loadAds(this, this.findViewById(R.id.contentAdLayout),
                AdSettings.Placement.CONTENT);
    }

    /**
     * Returns null when sharing is off or the index has no photo path; otherwise an ACTION_SEND
     * for a JPEG whose stream URI is the asset provider's authority followed by the relative asset
     * path, wrapped in a chooser.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;
        if(this.canShare) {
            if(this.canShare) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String path = this.getPhotoPath(index);
                if(path != "") {
                    intent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper.provider.FileAssetProvider/" + path));
                    shareIntent = intent;
                }
            }

            if(shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Builds the asset-relative path of a photo. An index outside the array yields the empty
     * string, e.g. index 5 with a 5-entry array, which callers treat as "no photo".
     */
    private String getPhotoPath(int index) {
        String path = "";
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery130335_photo_files);
        if(index >= 0 && index < photoFiles.length && photoFiles[index] != "") {
            path = "Gallery130335/gallery_751749_627311_130335/" + photoFiles[index];
        }

        return path;
    }

    /**
     * instantiateItem returns the fragment already attached at that position or creates one
     * through getItem. The range check lets callers pass position + 1 on the last page without
     * effect.
     */
    private void updateFragmentState(int index, boolean captions, boolean setUserEnabled) {
        if(index >= 0 && index < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, index);
            if(fragment != null) {
                fragment.setCaptionsVisible(captions, setUserEnabled);
            }
        }

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both the page being left and the one sliding in are updated, so the incoming page
        // already shows the current caption state while it is dragged into view.
        this.updateFragmentState(position, this.captionsVisible, false);
        this.updateFragmentState(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.viewPager.currentView = null;
        this.updateFragmentState(position, this.captionsVisible, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The XML menu holds the captions and wallpaper items, which are removed when disabled;
        // share is added in code under R.id.share, so onOptionsItemSelected handles it like an XML
        // item.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if(!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.canShare) {
            MenuItem actionItem = menu.add(0,
                    R.id.share,
                    0,
                    R.string.options_menu_share);
            if(actionItem != null) {
                // Share always sits in the action bar.
                actionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(actionItem != null) {
                    actionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    actionItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case R.id.captions:
            // Only the visible page gets setUserEnabled true. Other pages are reached through
            // fragmentRefs rather than instantiateItem, so no fragment is created just to toggle
            // it; positions whose reference was cleared in destroyItem return null and are
            // skipped.
            this.captionsVisible = !this.captionsVisible;
            int currentItem = this.viewPager.getCurrentItem();
            this.updateFragmentState(currentItem, this.captionsVisible, true);

            for(int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                Fragment cached = null;
                WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(i);
                if(reference != null) {
                    cached = reference.get();
                }
                PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
                if(i != currentItem && fragment != null) {
                    fragment.setCaptionsVisible(this.captionsVisible, false);
                }
            }

            return true;
        case R.id.set_as_wallpaper:
            this.setAsWallpaper();
            return true;
        case R.id.share:
            // Shares the page shown at the moment the menu item is tapped.
            this.startActivity(this.createShareIntent(this.viewPager.getCurrentItem()));
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Three outcomes: permission held, apply now; rationale needed, show a dialog whose OK button
     * requests it; otherwise request directly. A granted request comes back through
     * onRequestPermissionsResult, which then applies the current page.
     */
    private void setAsWallpaper() {
        permissionRequestCode = 2;
        // If the permission is already held, the wallpaper is applied at once.
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener requestListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The same listener serves both buttons, so only the positive one
                        // requests the permission.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery130335_Content.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }

                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, requestListener).setNegativeButton(android.R.string.cancel, requestListener).create().show();
            } else {
                // The literal 2 here and permissionRequestCode must both stay equal to the case 2
                // in onRequestPermissionsResult, or a grant would never apply the wallpaper.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            this.applyWallpaper(this.viewPager.getCurrentItem());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
        case 2:
            // grantResults is empty when the request is interrupted, so its length is checked
            // before reading index 0.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the page current when the result arrives, which may differ from the page
                // shown when the request started.
                this.applyWallpaper(this.viewPager.getCurrentItem());
            }
            break;
        default:
            // Codes other than 2 go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Wallpaper and share entries use group ids 1 and 3, both with item id 0, so
        // onContextItemSelected tells them apart by group id, not item id.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.canSetWallpaper) {
            menu.add(1,
                    0,
                    0,
                    R.string.photo_context_menu_wallpaper);
        }

        if(this.canShare) {
            menu.add(3,
                    0,
                    0,
                    R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group 1 sets the wallpaper, group 3 shares (a null intent is ignored), group 2 is
        // consumed without action and any other group goes to the superclass. The default case
        // breaks, so it never falls into case 3.
        boolean dispatchResult = true;
        int currentItem = this.viewPager.getCurrentItem();
        if(currentItem != -1) {
            switch(item.getGroupId()) {
            case 1:
                if(this.canSetWallpaper) {
                    this.setAsWallpaper();
                }
                break;
            case 2:
                break;
            default:
                dispatchResult = super.onContextItemSelected(item);
                break;
            case 3:
                if(this.canShare) {
                    Intent intent = this.createShareIntent(currentItem);
                    if(intent != null) {
                        this.startActivity(intent);
                    }
                }
            }

            return dispatchResult;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Below SDK 9, unless DeviceQuirks prefers a chooser, the asset is streamed straight to
     * WallpaperManager. Otherwise the asset is copied to Pictures, a MediaStore content URI for
     * the copy is found or created, and an ACTION_ATTACH_DATA chooser is launched.
     */
    private void applyWallpaper(int currentItem) {
        if(this.canSetWallpaper) {
            if(Build.VERSION.SDK_INT < 9 && !DeviceQuirks.prefersChooser()) {
                String path = this.getPhotoPath(currentItem);
                if(path != "") {
                    try {
                        this.wallpaperSetPending = true;
                        // try-with-resources closes the asset stream even when setStream throws.
                        try(InputStream stream = this.getResources().getAssets().open(path)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                    } catch (IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if(this.canSetWallpaper) {
                String path = this.getPhotoPath(currentItem);
                if(path != "") {
                    Uri wallpaperUri = this.saveToPictures(currentItem, this.canSetWallpaper);
                    File f = new File(wallpaperUri.getPath());
                    String absolutePath = f.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path, so a file the media scanner already indexed is reused rather
                    // than inserted twice.
                    Cursor cur = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                    // The variable is reused for the content URI; it stays null when there is
                    // neither a row nor a file, and then nothing is launched.
                    wallpaperUri = null;
                    if(cur != null && cur.moveToFirst()) {
                        int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                        // For example, a row with _ID 42 gives EXTERNAL_CONTENT_URI followed by
                        // "/42".
                        wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if(f.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, absolutePath);
                        wallpaperUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if(cur != null) {
                        cur.close();
                    }

                    if(wallpaperUri != null) {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        // The grants let the chosen app open the MediaStore URI.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(wallpaperIntent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app start in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            this.startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException notFound) {
                            // Fallback order when no app accepts the chooser: a device-specific
                            // wallpaper handler first, then a direct stream write of the asset.
                            if(DeviceQuirks.hasWallpaperHandler()) {
                                DeviceQuirks.launchWallpaperHandler(this);
                                return;
                            }

                            // No activity can handle the chooser: set the wallpaper directly
                            try {
                                if(path != "") {
                                    try {
                                        this.wallpaperSetPending = true;
                                        try(InputStream stream = this.getResources().getAssets().open(path)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        return;
                                    } catch (IOException e) {
                                        this.wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }

    }

    private Uri saveToPictures(int index, boolean wallpaper) {
        String path = this.getPhotoPath(index);
        Uri uri = null;
        if(path != "" && (uri = Uri.parse(path)) != null) {
            File file = null;
            String lastSegment = uri.getLastPathSegment();
            // The extension runs from the last dot, so "car.jpg" gives ".jpg".
            String ext = lastSegment.substring(lastSegment.lastIndexOf("."));
            String prefix;
            if(wallpaper) {
                if(lastSegment != null && !"".equals(lastSegment)) {
                    prefix = "wallpaper";
                    ext = lastSegment.substring(lastSegment.lastIndexOf("."));
                } else {
                    prefix = "wallpaper";
                    ext = ".jpg";
                }
            } else if(lastSegment != null && !"".equals(lastSegment)) {
                prefix = lastSegment;
            } else {
                prefix = "image";
                ext = ".jpg";
            }

            File dir;
            // From SDK 8 the public Pictures directory is used; older versions build the same path
            // by hand under the external storage root.
            if(Build.VERSION.SDK_INT >= 8) {
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "McLaren Car Wallpaper");
            } else {
                dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "McLaren Car Wallpaper");
            }

            if(!dir.exists()) {
                dir.mkdirs();
            }

            String targetPath = dir.getAbsolutePath();
            if(targetPath != null) {
                targetPath = uniqueFilePath(targetPath, prefix, ext);
            }

            uri = null;
            if(targetPath != null && (uri = Uri.parse(targetPath)) != null) {
                file = new File(uri.getPath());
            }

            if(file != null) {
                try {
                    AssetFileDescriptor descriptor = this.getResources().getAssets().openFd(path);
                    copyAsset(descriptor, file);
                    // The scan broadcast makes the media store index the new file, which
                    // applyWallpaper then looks up by its path.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    this.sendBroadcast(mediaScanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial copy is removed, so applyWallpaper finds no file and offers nothing.
                    file.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

        return uri;
    }

    private static String uniqueFilePath(String path, String prefix, String ext) {
        String retval = prefix + ext;
        File f = new File(path, retval);

        for(int i = 0; f.exists(); f = new File(path, retval)) {
            ++i;
            retval = prefix + i + ext;
        }

        return "file://" + path + File.separator + retval;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Errors are printed and rethrown so
     * saveToPictures can delete the partial file. Both streams are closed in finally; an exception
     * from close is also rethrown and takes the place of any earlier one.
     */
    private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            for(int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }

                if(out != null) {
                    out.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
                throw closeError;
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Written under "CaptionState", the same key read in onCreate and
            // onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Assigned before calling super, with the same true default as onCreate.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final boolean isFullscreen() {
        return true;
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and shows the success toast only while a direct write
     * of this activity is pending, then clears the flag so one write gives one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery130335_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery130335_Content.this.wallpaperSetPending = false;
            }

        }
    }

    /**
     * The page count comes from the file array; getItem reads titles and captions at the same
     * index, so those arrays need at least as many entries as the file array.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keyed by page position let the caption toggle reach live fragments
         * without keeping fragments alive after the state adapter drops them.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            return Gallery130335_Content.this.getResources().getStringArray(R.array.Gallery130335_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i) {
            // Returns null when resources or any of the three arrays are unavailable.
            Fragment retval = null;
            Resources res = Gallery130335_Content.this.getResources();
            if(res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery130335_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery130335_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery130335_photo_captions);
                if(photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Uses the same folder prefix as getPhotoPath, so the displayed image, the
                    // shared stream and the wallpaper all refer to the same asset.
                    retval = PhotoViewerFragment.newInstance("Gallery130335/gallery_751749_627311_130335/" + photoFiles[i],
                            photoTitles[i],
                            photoCaptions[i],
                            Gallery130335_Content.this.captionsVisible,
                            Gallery130335_Content.this.photoSettings);
                }
            }

            return retval;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but its map entry stays, so later lookups at that position
            // get a reference whose get() returns null.
            WeakReference<Fragment> refPhotoFragment = this.fragmentRefs.get(position);
            if(refPhotoFragment != null) {
                refPhotoFragment.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the existing fragment for the position or a new one from getItem; the
            // cast assumes every page is a PhotoViewerFragment.
            Object result = super.instantiateItem(container, position);
            if(result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)result;
                WeakReference<Fragment> refFragment = this.fragmentRefs.get(position);
                // Any earlier reference for this position is cleared before being replaced, so a
                // stale fragment is not reachable through an old reference.
                if(refFragment != null) {
                    refFragment.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return result;
        }
    }
}
