/*
 * Drives the photo viewer under Robolectric, opening it on a given index through the same extra
 * the gallery sets. Helpers build the activity, take a page's view from the pager's adapter,
 * inflate the options menu into a plain Menu and select items from it. The tests cover the theme,
 * fullscreen mode and paging, the caption toggle across recreation, the menu items,
 * set-as-wallpaper and share from both the menu and the long-press, and the restricted device.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private ActivityController<Gallery130335_Content> controller;
    private Gallery130335_Content activity;
    private String[] files;

    @Before
    public void setUp() {
        // Runs each thumbnail decode inline, so pages have their drawables as soon as the looper
        // is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        files = Photos.files(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    private void open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery130335_Content.class).putExtra("index_position", index);
        // setup takes the activity to resumed, and the controller is kept so that tests can call
        // recreate.
        controller = Robolectric.buildActivity(Gallery130335_Content.class, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View page(int index) {
        // Asks the adapter for the position and returns the view of the fragment it gives back.
        // That view is null until the fragment's onCreateView has run.
        return ((Fragment) activity.pagerAdapter.instantiateItem(activity.viewPager, index)).getView();
    }

    private Menu optionsMenu() {
        // The PopupMenu only supplies an empty Menu to inflate into; it is never shown.
        Menu menu = new PopupMenu(activity, activity.viewPager).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private void select(int itemId) {
        activity.onOptionsItemSelected(optionsMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int captions(View page) {
        return page.findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void opensOnTheGivenPhotoInThePinnedThemeAndPagesThroughAll() {
        open(2);
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResId());
        // Masks the window flags down to the fullscreen bit, which onCreate sets because
        // isFullscreen returns true.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
        assertEquals(2, activity.viewPager.getCurrentItem());
        String[] titles = activity.getResources().getStringArray(R.array.Gallery130335_photo_titles);
        String[] captions = activity.getResources().getStringArray(R.array.Gallery130335_photo_captions);
        for (int i = 0; i < files.length; i++) {
            // Jumps without animation, then idles so the pager builds the page and its neighbours
            // before they are read.
            activity.viewPager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            View page = page(i);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
            assertEquals(captions[i], ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
            assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
        }
    }

    @Test
    public void captionsToggleOnTheLivePagesAndSurviveRecreation() {
        open(1);
        select(R.id.captions);
        // Page 2 is the neighbour of the current page and is already built, so the toggle reaches
        // live pages beside the one shown.
        assertEquals(View.GONE, captions(page(1)));
        assertEquals(View.GONE, captions(page(2)));

        // After recreation the pages still start with captions hidden, because the flag is kept in
        // each fragment's arguments, which survive recreation.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captions(page(1)));
        select(R.id.captions);
        assertEquals(View.VISIBLE, captions(page(1)));
        // Page 0 was not checked before; finding it visible shows that the second toggle reached
        // it as well.
        assertEquals(View.VISIBLE, captions(page(0)));
    }

    @Test
    public void optionsMenuHoldsCaptionsWallpaperAndShareInTheActionBar() {
        open(0);
        Menu menu = optionsMenu();
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        MenuItemImpl share = (MenuItemImpl) menu.findItem(R.id.share);
        assertNotNull(share.getIcon());
        // requiresActionButton means the item is always shown in the action bar.
        assertTrue(share.requiresActionButton());
    }

    @Test
    public void setAsWallpaperFromTheMenuCopiesThePageShown() throws Exception {
        open(3);
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With the permission granted, the menu path copies the photo of the current page, index 3
        // here.
        select(R.id.set_as_wallpaper);
        assertArrayEquals(Photos.asset(activity, files[3]), Files.readAllBytes(Photos.wallpaperCopy("wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_ATTACH_DATA, Photos.chosen(shadowOf(activity).getNextStartedActivity()).getAction());
    }

    @Test
    public void shareFromTheActionBarAndFromALongPressOnThePhotoSendsThePageShown() {
        open(4);
        select(R.id.share);
        assertEquals(Photos.shareUri(files[4]), Photos.chosen(shadowOf(activity).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM));

        // Long-press entry 1 on the photo of the current page does the same share as the
        // action-bar item.
        Photos.longPressAndPick(page(4).findViewById(R.id.photo), 1);
        Intent send = Photos.chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Photos.shareUri(files[4]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aDeviceThatMayNotSetTheWallpaperHasNoWallpaperItems() {
        // Sets the manufacturer that DeviceCheck.isRestricted matches before the activity opens,
        // so the menus are built for a restricted device.
        ShadowBuild.setManufacturer("Amazon");
        open(0);
        assertNull(optionsMenu().findItem(R.id.set_as_wallpaper));
        page(0).findViewById(R.id.photo).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only one entry is left in the long-press list, because the wallpaper item is gone.
        assertEquals(1, ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().getCount());
    }
}
