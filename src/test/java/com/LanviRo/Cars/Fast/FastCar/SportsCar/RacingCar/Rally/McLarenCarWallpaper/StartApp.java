/*
 * Finds the launcher activity through the package manager instead of naming it, and builds it with
 * the launcher intent. It then waits for the thumbnails, prints the screen's name and title, and
 * renders the decor view into a PNG. No AsyncTask executor is overridden here, so thumbnails
 * decode on background threads and the test has to poll for them.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its host, Robolectric, would: the activity that the manifest marks LAUNCHER, laid
 * out, its thumbnails loaded; prints what the screen shows and writes it to target/screen.png.
 * Not part of the test suite: `mvn test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        int shown = 0;
        // Polls up to 100 times at 50 ms, about 5 s in all, idling the main looper so that
        // finished tasks can show their drawables. It ends early once every adapter item has a
        // drawable. If fewer cells are laid out than the adapter holds, shown never reaches the
        // count and the wait runs its full length.
        for (int wait = 0; wait < 100 && shown < grid.getAdapter().getItemCount(); wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++)
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null)
                    shown++;
        }
        System.out.println("Screen: " + name + "\nTitle: " + activity.getTitle() + "\nThumbnails shown: " + shown + " of " + grid.getAdapter().getItemCount());

        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create a
        // missing target directory.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screen.png");
    }
}
