/*
 * Runs the app under Robolectric from its launcher intent and follows each activity that the
 * current one starts, until none starts another. It then waits for the home list to fill, prints
 * the texts on screen and saves a PNG of the window. The last activity launched is treated as the
 * home screen.
 */
package com.telmerio.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.telmerio.player.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app as a device would, follows each started activity, waits for
 * the home data, prints the texts on screen and writes target/screenshot-home.png. Run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppHarness {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = null;
        while (intent != null) {
            System.out.println("started: " + intent.getComponent().getClassName());
            // Idling 1.5 s after each launch gives the new activity time to start the next one
            // before getNextStartedActivity reads it.
            current = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            idleFor(1500);
            intent = shadowOf(app).getNextStartedActivity();
        }
        // This cast throws if the chain ends on any activity but HomeActivity.
        final ListView home = ((HomeActivity) current).findViewById(R.id.list);
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() > 1);
        // 25 rounds of 40 ms add about one second after the list has more than one item.
        for (int i = 0; i < 25; i++) {
            waitFor(() -> true);
            Thread.sleep(40);
        }
        View root = current.getWindow().getDecorView();
        System.out.println("on screen: " + texts(root));
        // At xhdpi (2 px per dp), the 360dp-wide screen gives a bitmap 720 px wide.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot-home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot-home.png");
    }
}
