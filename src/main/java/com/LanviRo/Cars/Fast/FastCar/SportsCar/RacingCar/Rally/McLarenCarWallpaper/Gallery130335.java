/*
 * Shows bundled asset photos as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. Each menu item
 * carries the photo's adapter position as its item id and a group id (1 for wallpaper, 3 for
 * share), which onContextItemSelected routes. The wallpaper path first needs storage-write
 * permission; if a request is needed, onRequestPermissionsResult finishes the job using the index
 * kept in pendingItemId. setPhotoAsWallpaper copies the asset into the public Pictures folder via
 * prepareImageUri, finds or inserts its MediaStore row and offers it to a "set as" chooser,
 * falling back to streaming the asset into WallpaperManager, in which case the shared
 * wallpaperInProgress flag lets WallpaperReceiver report success.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery130335 extends AndromoActivity implements PhotoSelectListener {

    /**
     * Static so the static nested PhotoViewHolder can read it when deciding whether to attach a
     * context menu and add the share item.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads; it gates the wallpaper menu item and every wallpaper
     * branch below.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isRestricted();
    private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means not yet resolved; onCreate resolves it only while it still holds -1.
     */
    int sourceIndex = -1;
    private int unusedIndex = -1;
    /**
     * Set just before a direct WallpaperManager stream write and cleared on IOException or by the
     * receiver after its toast, so only changes this screen started are reported.
     */
    private boolean wallpaperInProgress = false;
    /**
     * Final so the instance registered in onCreate is the same one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Thumbnail edge in pixels, computed in onCreate from the display size and handed to the
     * adapter.
     */
    private int itemSize = 0;
    private int spanCount = 0; //only used for grid layout

    //layout type applies to the recycler view
    private int layoutType = 1; // 0 - linear, 1 - grid

    /**
     * The permission result arrives in a later callback, so the photo index chosen from the menu
     * is kept here until then.
     */
    private int pendingItemId; //to work around asynchrony of permission checks
    /**
     * Set to 2 before any request; the rationale dialog's listener reads it when it finally calls
     * requestPermissions.
     */
    int permissionRequestCode;

    @Override
    protected final boolean isAdEnabled() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery130335_activity_title);
    }

    @Override
    protected final boolean isFullscreen() {
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // Registered before the rest of setup so any wallpaper change during this activity's life
        // reaches the receiver; unregistered in onDestroy.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (sourceIndex == -1)
            sourceIndex = PhotoIndexResolver.resolve(this);

        setUpActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            //noinspection ConstantConditions, deprecation
            Display display = wm.getDefaultDisplay(); //API 13 method not available prior to that
            // A thumbnail starts at a third of the shorter side, then the column count is rounded
            // up and the size shrunk to fill the width exactly; for a 1000x700 display: min(333,
            // 233) = 233, 1000 / 233 = 4, but 1000 / 233.0 is about 4.29, so spanCount becomes 5
            // and itemSize becomes 1000 / 5 = 200.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            // The double division catches a fractional remainder that the integer division
            // dropped; on 1080x1920, 1080 / 360 = 3 exactly, so spanCount stays 3 and itemSize
            // stays 360.
            if (spanCount < (double) display.getWidth() / itemSize)
                spanCount++;
            itemSize = display.getWidth() / spanCount;

            // can improve performance, as our changes in content cannot change the layout size:
            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1, so a grid with spanCount columns is used; 0 or any other
            // value gives a single-column list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the square edge for every cell and this activity as the listener
            // that receives taps.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // Spacing is only added between grid cells; the list layout has none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Load the content ad
        AdManager.loadAds(this,
                findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a second unregister of the same receiver would
        // throw IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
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
    public final void refreshAds() {
        // Refreshes the base ads and then reloads the content ad slot in this layout.
        super.refreshAds();
        // Replace the content ad
        AdManager.loadAds(this,
                findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group id names the action as added in onCreateContextMenu (1 wallpaper, 3 share) and
        // the item id is the adapter position.
        int groupId = item.getGroupId();
        int photoIndex = item.getItemId();
        Intent shareIntent;
        // getAdapterPosition gives -1 when the holder was not bound, so such items skip this
        // switch and go to the superclass.
        if (photoIndex != -1) {
            switch (groupId) {
                case 1: { //wallpaper
                    if (wallpaperEnabled) {
                        //start with issuing permission requests
                        permissionRequestCode = 2;
                        pendingItemId = photoIndex;
                        // If write access is already granted, the wallpaper is set at once;
                        // otherwise it waits for the user and onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Explain to user why we need to write to the storage
                                String prompt = getString(R.string.file_save_permission_request);
                                // Both dialog buttons share this listener; only the positive
                                // button goes on to request permission, so cancelling leaves the
                                // wallpaper unchanged.
                                DialogInterface.OnClickListener requestListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery130335.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(prompt)
                                        .setPositiveButton(android.R.string.ok, requestListener)
                                        .setNegativeButton(android.R.string.cancel, requestListener)
                                        .create()
                                        .show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else
                            setPhotoAsWallpaper(pendingItemId); //permission is already there
                    }
                    // Returns true even when wallpaper is disabled, so the menu event is consumed
                    // either way.
                    return true;
                }
                case 2: {
                    // Group 2 is consumed with no action; onCreateContextMenu never adds items in
                    // this group.
                    return true;
                }
                case 3: { //share tapped
                    if (shareEnabled) {
                        if (shareEnabled) {
                            shareIntent = null;
                            // A send intent typed image/jpeg whatever the asset's extension.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");

                            //we need a content URI here
                            String photoFilePath = getPhotoPath(photoIndex);
                            // An empty path leaves shareIntent null, so nothing is started.
                            if (photoFilePath != "") {
                                // The relative asset path is appended to a content URI so the
                                // receiving app reads the image through a content provider instead
                                // of a file path.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper.provider.FileAssetProvider/" + photoFilePath));
                                shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        } else
                            shareIntent = null;

                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    return true;
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int permissionRequestCode, String[] permissions, int[] grantResults) {
        // handle permission results
        switch (permissionRequestCode) {
            // Code 2 is the wallpaper request; an empty grantResults array, as when the request is
            // interrupted, or a denial leaves the wallpaper unchanged.
            case 2: { // = Permission for wallpaper
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAsWallpaper(pendingItemId);
                }
                // Returns without calling the superclass, which only sees other request codes.
                return;
            }
        }
        super.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
    }

    /**
     * Builds a path relative to the assets folder from the photo_files array; photoIndex must lie
     * inside that array or the lookup throws, and positions come from the adapter's separate
     * photo_index_files array, so the two arrays must stay parallel.
     */
    private String getPhotoPath(int photoIndex) { //returns an empty string if there is no photo file at the index
        String photoPath = "";
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery130335_photo_files);

        if (photoFiles[photoIndex] != "")
            photoPath = "Gallery130335/" + "gallery_751749_627311_130335" + "/" + photoFiles[photoIndex];

        return photoPath;
    }

    private void setPhotoAsWallpaper(int photoIndex) {
        // API 9 and up, or a device for which DeviceQuirks.prefersChooser is true, goes through
        // the copy-and-chooser route; older devices stream the asset straight into
        // WallpaperManager in the else branch.
        if (wallpaperEnabled) if (Build.VERSION.SDK_INT >= 9 || DeviceQuirks.prefersChooser()) {
            if (wallpaperEnabled) {
                final String photoFilePath = getPhotoPath(photoIndex);
                if (photoFilePath != "") {
                    Uri wallpaperUri = prepareImageUri(photoIndex, wallpaperEnabled);

                    File newWallpaperFile = new File(wallpaperUri.getPath());
                    String fileName = newWallpaperFile.getAbsolutePath();
                    // Looks up an existing MediaStore row whose DATA column equals the copied
                    // file's path.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{fileName}, null);
                    // A found row yields a content URI ending in its id, e.g. id 42 gives the
                    // external images URI plus "/42".
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (newWallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, fileName);
                        wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else
                        wallpaperUri = null;
                    // Closed on every branch once the id has been read.
                    if (cursor != null)
                        cursor.close();

                    // Null here means the copy is missing or the insert returned nothing, so no
                    // chooser is shown.
                    if (wallpaperUri != null) {

                        // ATTACH_DATA with an image type lists apps that can use the image; the
                        // type is sent both as the intent type and as a "mimeType" extra.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(wallpaperUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets whichever app the user picks read the content URI without holding
                        // storage permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // ActivityNotFoundException means no app handled the chooser, which
                        // triggers the fallbacks below.
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException ex) {
                            //if proper wallpaper setting failed using the new code, try to do it the old way
                            if (DeviceQuirks.hasWallpaperHandler()) {
                                DeviceQuirks.launchWallpaperHandler(this);
                            } else {

                                try {
                                    if (photoFilePath != "") {
                                        try {
                                            // Raised before setStream so the
                                            // ACTION_WALLPAPER_CHANGED broadcast that follows
                                            // makes the receiver toast success; lowered on failure
                                            // so a later unrelated change is not reported.
                                            wallpaperInProgress = true;
                                            // try-with-resources closes the asset stream whether
                                            // or not setStream succeeds.
                                            try (InputStream wallpaper = getResources().getAssets().open(photoFilePath)) {
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                wm.setStream(wallpaper);
                                            }
                                        } catch (IOException e) {
                                            wallpaperInProgress = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex1) {
                                    //ignore
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Direct route: the asset is streamed into WallpaperManager with no copy to storage
            // and no MediaStore entry.
            final String photoFilePath = getPhotoPath(photoIndex);
            if (photoFilePath != "") {
                try {
                    wallpaperInProgress = true;
                    try (InputStream wallpaper = getResources().getAssets().open(photoFilePath)) {
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(wallpaper);
                    }
                } catch (IOException e) {
                    wallpaperInProgress = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private Uri prepareImageUri(int photoIndex, final boolean wallpaper) {

        String photoFilePath = getPhotoPath(photoIndex);
        if (photoFilePath != "") {
            Uri fileAssetUri = Uri.parse(photoFilePath);
            Uri outputUri = null;

            if (fileAssetUri != null) {
                File source = null;

                //prepare the wallpaper file name (assume jpg or png)
                String filename = fileAssetUri.getLastPathSegment();
                // The extension keeps its dot; every asset name must contain a dot or
                // substring(-1) throws StringIndexOutOfBoundsException.
                String extension = filename.substring(filename.lastIndexOf("."));
                if (wallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    extension = ".jpg";
                }

                File dir;
                // API 8 and up asks the platform for the public Pictures directory; older builds
                // assemble the same location under the external storage root.
                if (Build.VERSION.SDK_INT >= 8)
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "McLaren Car Wallpaper");
                else
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "McLaren Car Wallpaper");

                //see if the folder exists; if not, create it
                if (!dir.exists())
                    dir.mkdirs();
                // mkdirs may fail silently here; a missing folder then shows up as an IOException
                // from the copy.
                String outputPath = dir.getAbsolutePath();

                //then get an unique filename we can save to
                if (outputPath != null)
                    outputPath = uniqueFileName(outputPath, filename, extension);
                if (outputPath != null) {
                    outputUri = Uri.parse(outputPath);
                    if (outputUri != null)
                        source = new File(outputUri.getPath());
                } else outputUri = null;

                // got the files, now get the source file and copy the contents into the output file
                if (source != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws FileNotFoundException, which the catch below handles
                        // like any other IOException.
                        copyAssetToFile(getResources().getAssets().openFd(photoFilePath), source);
                        //needed for the newly written file to be visible in the Android image gallery
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                        // Asks the media scanner to index the new file so the gallery app can show
                        // it.
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the caller finds no file and offers nothing.
                        source.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            return outputUri;

        }
        return null;
    }

    private static String uniqueFileName(final String folderName, final String contentTitle, final String extension) {
        String outputFilePath;
        int i = 0;
        String filename = contentTitle + extension;
        File file = new File(folderName, filename);
        while (file.exists()) {
            i++;
            filename = contentTitle + i + extension;
            file = new File(folderName, filename);
        }
        outputFilePath = "file://" + folderName + File.separator + filename;
        return outputFilePath;
    }

    /**
     * Copies the asset's bytes to outputFile in 8 KB chunks; any IOException is logged and
     * rethrown so the caller can delete the partial file, and both streams are closed in the
     * finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile) throws IOException {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            int read;
            // read returns -1 at end of stream, and only the count actually read is written, so
            // the last short chunk carries no stale bytes from the buffer.
            while ((read = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, read);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;

        } finally {
            // An IOException from close is rethrown and replaces any exception already in flight
            // from the copy.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public final void onPhotoSelected(int photoIndex) {
        //grid entry selected - start the photo activity
        try {
            // The detail activity is looked up by name at run time; if the class is absent the tap
            // is silently ignored.
            final Class<?> activityClass = Class.forName("com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper.Gallery130335_Content");
            Intent startItemIntent = new Intent(this, activityClass);
            // CLEAR_TOP reuses an instance already on the back stack, and "index_position" tells
            // it which photo to show.
            startItemIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startItemIntent.putExtra("index_position", photoIndex);
            ActivityLauncher.start(this, startItemIntent);
        } catch (ClassNotFoundException e) {
            //ignore
        }
    }

    /**
     * Inner, not static, so it reads and resets this activity's flag; a wallpaper change not
     * started by a direct stream write gives no toast, and resetting the flag limits it to one
     * toast per write.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperInProgress = false;
            }
        }
    }

    /**
     * Static adapter whose item count is the length of the photo_index_files array; each position
     * is an index into that array and is also passed on, through the listener or the context menu,
     * as an index into the photo_files array.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Created from the context in the constructor and asked for a thumbnail drawable on every
         * bind.
         */
        private PhotoSettings imageLoader = null;
        String[] photoPaths;
        int photoFilesArrayId = R.array.Gallery130335_photo_index_files;
        Resources resources;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private PhotoSelectListener listener;

        public PhotoAdapter(Context context, int itemSize, PhotoSelectListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = PhotoSettings.create(context);
            resources = context.getResources();
            photoPaths = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = itemSize;
            this.listener = listener;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int photoIndex) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // Uses the same asset folder prefix as getPhotoPath, but with the thumbnail
                // array's entry.
                String photoPath = "Gallery130335/" + "gallery_751749_627311_130335" + "/" + photoPaths[photoIndex];
                ThumbnailTask task = new ThumbnailTask(viewHolder.thumbnail, photoPath);
                // The tag records which path this recycled view now expects; the loader receives a
                // task built for this view and path.
                viewHolder.thumbnail.setTag(photoPath);
                BitmapDrawable preset = imageLoader.getDrawable(photoPath, task);

                // A drawable that is ready at once is shown straight away and the tag cleared;
                // otherwise the view keeps its tag and the task handed to getDrawable.
                if (preset != null) {
                    viewHolder.thumbnail.setImageDrawable(preset);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // One cell per entry of the thumbnail array.
            return photoPaths.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create a new view
            Context context = parent.getContext();
            LayoutInflater li = LayoutInflater.from(context);

            // attachToRoot is false because RecyclerView adds the view itself.
            View gridEntry = li.inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(gridEntry, thumbnailSize, listener);
        }

        /**
         * Holds one cell's thumbnail and forwards taps and long presses using the holder's current
         * adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoSelectListener clickListener;

            public PhotoViewHolder(View view, int thumbnailSize, PhotoSelectListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                // With both actions disabled no context menu listener is attached, so a long press
                // shows nothing.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                // Every thumbnail is made a square of the size computed in onCreate.
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View anchor, ContextMenu.ContextMenuInfo extraInfo) {
                // The position at the moment the menu is built becomes each item's id; it is -1
                // when the holder is not bound, which onContextItemSelected passes to the
                // superclass.
                int photoId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group ids 1 and 3 must match the cases in onContextItemSelected.
                if (wallpaperEnabled)
                    menu.add(1, photoId, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, photoId, 0, R.string.photo_context_menu_share);
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // May be -1 during a layout change; it is forwarded unchanged to
                    // onPhotoSelected.
                    int itemPosition = getAdapterPosition();
                    clickListener.onPhotoSelected(itemPosition);
                }
            }
        }
    }
}
