// The start command's host part (README "Start"): runs the launcher, MainActivity, under
// Robolectric against the web server's stand-in (which ServerListener starts), waits for its lists,
// prints what the screen shows, list by list, and saves a picture of it to target/home.png.
package com.zalrarex.soodah.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalrarex.soodah.R;
import com.zalrarex.soodah.Screens;
import com.zalrarex.soodah.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes root.draw below paint real pixels, and the qualifiers fix a 360 by
 * 640 dp screen for the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HomeScreen {

    @Test
    public void run() throws Exception {
        MainActivity home = Screens.start(MainActivity.class);
        RecyclerView recipes = home.findViewById(R.id.main_list_recipe);
        // The recipe list's adapter is the one wait, so the teas and recommendations lists are
        // printed without waiting on their own.
        Screens.waitUntil(() -> recipes.getAdapter() != null);
        // Prints the address ServerListener set, or null when no server address was set for this
        // JVM.
        System.out.println("server: " + System.getProperty("soodah.server"));
        System.out.println("toolbar: " + Screens.texts(home.findViewById(R.id.main_toolbar)));
        print("today's teas", home.findViewById(R.id.main_list_tea));
        print("recommendations", home.findViewById(R.id.main_list_recommend));
        print("recipes", recipes);

        // Forty rounds give about two seconds of real time and two seconds of looper time for
        // those images to be posted and drawn.
        for (int i = 0; i < 40; i++) { // images arrive from Glide's threads
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so its size follows the qualifiers
        // above.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory; if target is missing there,
        // FileOutputStream throws and the run fails after the lists are printed.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/home.png");
    }

    private static void print(String name, RecyclerView list) throws Exception {
        System.out.println(name + ":");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row's texts are joined with " / " and its line breaks are flattened, so each row
            // prints on one line; a row with no visible text prints as (more).
            String row = String.join(" / ", Screens.texts(Screens.row(list, i))).replace("\n", " ");
            System.out.println("  " + (row.isEmpty() ? "(more)" : row));
        }
        // Screens.row has scrolled the list down to its last row, so scrolling back puts the top
        // rows in view for the picture.
        list.scrollToPosition(0);
    }
}
