/*
 * Starts whichever activity the manifest marks as MAIN/LAUNCHER, as a launcher would, after
 * pointing Glob's links at a catalog server on a free port. If that screen has the app grid, it
 * waits for rows and icons, then draws the window's decor view into a bitmap and writes it as PNG.
 * The qualifiers fix a 360x640 dp screen, and native graphics mode lets drawing produce real
 * pixels.
 */
package independenceday.setvideoringtoneforcalls;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import catalog.CatalogServer;

import independenceday.setvideoringtoneforcalls.Splash_activity.HomeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * Starts the app as a launcher would, with the catalog stand-in running: the activity that the
 * manifest names MAIN/LAUNCHER, whose screen it writes to target/home.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        CatalogServer server = new CatalogServer(0, Paths.get("stubs/server/catalog/apps.tsv"));
        Glob.api_link = "http://127.0.0.1:" + server.port() + "/";
        Glob.image_link = Glob.api_link + "media/images/";
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView apps = activity.findViewById(R.id.grid_More_Apps);
        // A launcher screen without the grid is drawn as it stands, without waiting.
        if (apps != null) {
            Wait.until(() -> apps.getChildCount() > 0);
            HomeTest.iconsLoaded(apps);
        }
        View screen = activity.getWindow().getDecorView();
        // Width and height come from the decor view as laid out for w360dp-h640dp; ARGB_8888 keeps
        // transparency.
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The server stays up until after drawing, so icon requests made during the wait can still
        // be answered.
        server.stop();
        System.out.println(launcher.getName() + " started; its screen is in target/home.png");
    }
}
