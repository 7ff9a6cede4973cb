/*
 * Exercises the home screen and the exit screen against a local catalog HTTP server that is
 * started before each test on a free port and stopped after it, with Glob's API and image links
 * pointed at that server. Activities are built with Robolectric, and filledList and iconsLoaded
 * block in Wait.until, which idles the main looper while the background loads finish, so a test
 * calls them before it reads any rows. next pops the intents the activity started, one per click
 * and in click order. The tests cover the server list and its links, the cache, each button's link
 * and offline behaviour, and the back-to-exit flow.
 */
package independenceday.setvideoringtoneforcalls.Splash_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import catalog.CatalogServer;

import independenceday.setvideoringtoneforcalls.Glob;
import independenceday.setvideoringtoneforcalls.Harry_Start_Activity;
import independenceday.setvideoringtoneforcalls.PhoneProvider;
import independenceday.setvideoringtoneforcalls.R;
import independenceday.setvideoringtoneforcalls.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Assigned in startCatalog and stopped in stopCatalog; its answered counter shows how many
     * list requests actually reached the server.
     */
    CatalogServer server;

    @Before
    public void startCatalog() throws Exception {
        // Port 0 lets the operating system pick a free port, so the real port is read back through
        // port() to build the links; the data path is relative to the working directory.
        server = new CatalogServer(0, Paths.get("stubs/server/catalog/apps.tsv"));
        // Glob's links are static, so they must be rewritten before any activity is built; an
        // activity built earlier would send its request to whatever link was set last.
        Glob.api_link = "http://127.0.0.1:" + server.port() + "/";
        Glob.image_link = Glob.api_link + "media/images/";
    }

    @After
    public void stopCatalog() {
        // Each test gets its own server on a new port, so stopping it here keeps ports and
        // counters from carrying over between tests.
        server.stop();
    }

    static RecyclerView filledList(android.app.Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.grid_More_Apps);
        // Both conditions are needed: the adapter can be set before any row is laid out, and a
        // list that never fills fails with Wait's timeout after 200 rounds of 25 ms.
        Wait.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** Waits until each row of the list shows its app's icon in place of the launcher placeholder. */
    public static void iconsLoaded(RecyclerView list) throws InterruptedException {
        // The placeholder's constant state is compared by identity below, which tells a row still
        // showing the launcher icon apart from one showing a loaded icon.
        Drawable.ConstantState placeholder = list.getContext().getDrawable(R.mipmap.ic_launcher).getConstantState();
        Wait.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                Drawable icon = ((ImageView) list.getChildAt(i).findViewById(R.id.img_thumbnail)).getDrawable();
                // A row with no drawable yet also counts as not loaded, so the wait goes on.
                if (icon == null || icon.getConstantState() == placeholder) {
                    return false;
                }
            }
            return true;
        });
    }

    static Intent next(android.app.Activity activity) {
        // The shadow removes the intent it returns, so each call yields the next started activity,
        // or null when nothing more was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeStripFillsFromTheServerAndStartOpensTheMainScreen() throws Exception {
        Second_Start_Activity home = Robolectric.buildActivity(Second_Start_Activity.class).setup().get();
        // The splash list from the server must yield three rows here.
        assertEquals(3, filledList(home).getAdapter().getItemCount());
        iconsLoaded(filledList(home));
        // These links are set only as a side effect of reading the splash response, which carries
        // ac_link and privacy_link.
        assertEquals("https://play.google.com/store/apps/developer?id=Catalog+Stand-in", Glob.acc_link);
        assertEquals("https://privacy-policy.example/catalog", Glob.privacy_link);

        home.findViewById(R.id.Start_btn).performClick();
        assertEquals(Harry_Start_Activity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void aSecondOpenWithinSixHoursUsesTheCache() throws Exception {
        filledList(Robolectric.buildActivity(Second_Start_Activity.class).setup().get());
        // Both screens are built back to back in one test, so almost no time passes between them;
        // an answered count of 1 shows the second screen filled its list without a new request.
        assertEquals(3, filledList(Robolectric.buildActivity(Second_Start_Activity.class).setup().get()).getAdapter().getItemCount());
        assertEquals(1, server.answered.get());
    }

    @Test
    public void buttonsOpenTheirLinksAndOfflineToasts() throws Exception {
        Second_Start_Activity home = Robolectric.buildActivity(Second_Start_Activity.class).setup().get();
        // Child 1 is the second app row; tapping it opens that app's store page.
        filledList(home).getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=example.callername", next(home).getDataString());
        home.findViewById(R.id.more_btn).performClick();
        assertEquals(Glob.acc_link, next(home).getDataString());
        home.findViewById(R.id.rate_btn).performClick();
        assertEquals(Glob.app_link, next(home).getDataString());
        PhoneProvider.register("media");
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.share_btn).performClick();
        // The share click starts a chooser, and the share intent itself travels inside it as
        // EXTRA_INTENT.
        Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Glob.app_link));
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));
        home.findViewById(R.id.privacy_btn).performClick();
        Intent privacy = next(home);
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy intent is replayed into a new WebActivity to see which page its WebView
        // loads.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        // The WebView is taken as the first child of the content frame.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://privacy-policy.example/catalog", shadowOf(web).getLastLoadedUrl());

        // With no active network the app's connectivity check reports offline.
        shadowOf((ConnectivityManager) home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home.findViewById(R.id.privacy_btn).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.more_btn).performClick();
        // Null here also shows that the offline privacy tap started nothing, since any intent it
        // queued would have been returned first.
        assertEquals(null, next(home));
    }

    @Test
    public void backOpensTheExitGridWhereNoReturnsHomeAndYesClosesTheApp() throws Exception {
        Second_Start_Activity home = Robolectric.buildActivity(Second_Start_Activity.class).setup().get();
        // Back starts the exit screen instead of simply closing.
        home.onBackPressed();
        Intent exit = next(home);
        // The exit screen fills its grid from the exit list, which has the same three rows.
        BackActivity back = Robolectric.buildActivity(BackActivity.class, exit).setup().get();
        assertEquals(3, filledList(back).getAdapter().getItemCount());
        back.findViewById(R.id.iv_no).performClick();
        assertEquals(Second_Start_Activity.class.getName(), next(back).getComponent().getClassName());
        back.findViewById(R.id.iv_yes).performClick();
        Intent yes = next(back);
        // Yes starts Exit_Activity, which finishes itself during create.
        assertTrue(Robolectric.buildActivity(Exit_Activity.class, yes).create().get().isFinishing());
    }
}
