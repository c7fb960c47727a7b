/*
 * Drives the gallery screen under Robolectric with native graphics, so thumbnails decode real
 * pixels. The tests check the grid's layout and thumbnails, the tap into the viewer, and the
 * set-as-wallpaper, permission and share paths of the long-press menu. They also read a shared
 * photo back through FileAssetProvider. Each test starts from a fresh activity, and
 * LegacyMediaStore takes the inserts that the wallpaper copy makes.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    private Gallery130335 activity;
    private RecyclerView grid;
    private String[] files;

    @Before
    public void start() {
        // Thumbnails decode at once, so that each test sees them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setupActivity takes the activity through create, start and resume. Idling the main
        // looper afterwards runs whatever was posted to the main thread, such as the thumbnail
        // results.
        activity = Robolectric.setupActivity(Gallery130335.class);
        shadowOf(Looper.getMainLooper()).idle();
        grid = activity.findViewById(R.id.recycler);
        files = Photos.files(activity);
        // Registered under the real MediaStore authority, so the app's inserts reach
        // LegacyMediaStore and get row ids 1, 2 and so on within this test.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    @Test
    public void startShowsEveryPhotoAsASquareThumbnailDecodedFromItsAsset() throws Exception {
        assertEquals(activity.getString(R.string.Gallery130335_activity_title), activity.getTitle());
        // GONE because this screen's ads are off, so AdManager collapses the area.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
        // These are equal only while every photo fits on the screen, since the grid holds child
        // views only for the cells that are laid out.
        assertEquals(files.length, grid.getChildCount());
        // Robolectric's 320 px wide screen: a third of it rounds up to 4 columns of 80 px, 4 px apart.
        assertEquals(4, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(80, thumbnail.getWidth());
            assertEquals(80, thumbnail.getHeight());
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            byte[] asset = Photos.asset(activity, files[i]);
            Bitmap photo = BitmapFactory.decodeByteArray(asset, 0, asset.length);
            assertEquals(photo.getPixel(10, 10), shown.getPixel(10, 10));
            // Decoded at half size: a quarter would be less than the cell's 80 px high.
            assertEquals(photo.getWidth() / 2, shown.getWidth());
        }
    }

    @Test
    public void tapOpensTheViewerOnThatPhoto() {
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery130335_Content.class.getName(), started.getComponent().getClassName());
        // This is the same extra that PhotoIndexResolver reads, where -1 stands for absent.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItToSetAs() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Item 0 of the long-press list is set-as-wallpaper. With the permission already granted,
        // the copy happens at once.
        Photos.longPressAndPick(grid.getChildAt(1), 0);
        assertArrayEquals(Photos.asset(activity, files[1]), Files.readAllBytes(Photos.wallpaperCopy("wallpaper.jpg").toPath()));
        // The copy is announced to the media scanner.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        Intent setAs = Photos.chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Row 1 of LegacyMediaStore, that is, the first insert of this test.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), setAs.getData());

        // A second pick writes wallpaper1.jpg next to wallpaper.jpg rather than over it.
        Photos.longPressAndPick(grid.getChildAt(1), 0);
        assertTrue(Photos.wallpaperCopy("wallpaper1.jpg").exists());
    }

    @Test
    public void permissionAskedAfterTheRationaleAndRefusedSetsNothing() {
        // Makes the app show its rationale dialog first. Its positive button then asks for the
        // permission with request code 2.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Photos.longPressAndPick(grid.getChildAt(0), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears any activity already started, so the null check below sees only what the refusal
        // starts.
        shadowOf(activity).getNextStartedActivity();

        // The refusal is delivered by hand, with the same request code.
        activity.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Photos.wallpaperCopy("wallpaper.jpg").exists());
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetFromThePhotoAndToastedOnce() {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With checkActivities(true), startActivity fails when no app resolves the intent. The
        // set-as path then has no taker, and the test expects the app to set the wallpaper itself.
        shadowOf(activity.getApplication()).checkActivities(true);
        Photos.longPressAndPick(grid.getChildAt(2), 0);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The first pixel of the system wallpaper must equal the value expected for this photo.
        assertEquals(0xff1ea03c, wallpaper.getPixel(0, 0));

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts produce one toast: the app shows the success message once per set,
        // not once per broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(activity.getApplication()).getShownToasts().size());
    }

    @Test
    public void shareOffersThePhotoAsTheProvidersContentUri() {
        // Item 1 of the long-press list is share.
        Photos.longPressAndPick(grid.getChildAt(3), 1);
        Intent send = Photos.chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is the provider's URI for the asset, not a file copy.
        assertEquals(Photos.shareUri(files[3]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerOpensTheSharedPhotoForAnotherApp() throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = Photos.shareUri(files[4]);
        assertEquals("image/jpeg", resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            // The bytes must match the packaged asset exactly.
            assertArrayEquals(Photos.asset(activity, files[4]), in.readAllBytes());
        }
        try {
            resolver.openInputStream(Photos.shareUri("missing.jpg"));
            // This AssertionError is not a FileNotFoundException, so the catch below lets it
            // through, and the test fails if the open succeeds.
            throw new AssertionError("opened a missing photo");
        } catch (FileNotFoundException expected) {
        }
    }
}
