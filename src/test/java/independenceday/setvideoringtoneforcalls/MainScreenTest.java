/*
 * Drives the main screen end to end under Robolectric. Fake media and contacts providers are
 * registered before the activity is built. Clicks are simulated, and each activity main starts for
 * a result is answered in turn. The checks read the saved prefs, the setscreen table, toasts,
 * started services and activities, and the theme and preview screens. pickContact chains a contact
 * answer and an optional video answer. changeVideo goes through the change-video dialog and then
 * rebuilds main from the intent it started, so later checks see the reopened screen.
 */
package independenceday.setvideoringtoneforcalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.VideoView;

import independenceday.setvideoringtoneforcalls.Splash_activity.Second_Start_Activity;
import independenceday.setvideoringtoneforcalls.vidringtone.callservice.Always_On;
import independenceday.setvideoringtoneforcalls.vidringtone.db.DataBaseHelper;
import independenceday.setvideoringtoneforcalls.vidringtone.incomingcall.Harry_Preview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Media Uris whose _data rows, registered before each test, map them to file paths.
     */
    static final Uri PARTY = Uri.parse("content://media/external/video/media/7");
    static final Uri BEACH = Uri.parse("content://media/external/video/media/8");
    PhoneProvider contacts;
    Harry_Start_Activity main;

    @Before
    public void openMainScreen() {
        // The providers are registered before main is built, so main's first queries already reach
        // them.
        PhoneProvider.register("media").put(PARTY, "_data", "/sdcard/Movies/party.mp4").put(BEACH, "_data", "/sdcard/Movies/beach.mp4");
        // The contacts provider is kept so each test can add contact and phone rows.
        contacts = PhoneProvider.register(ContactsContract.AUTHORITY);
        // setup() takes main through create, start and resume, so the start service and permission
        // request have already run.
        main = Robolectric.buildActivity(Harry_Start_Activity.class).setup().get();
    }

    SharedPreferences prefs() {
        return main.getSharedPreferences("VideoRingTone", 0);
    }

    /** Answers the activity that main last started for a result, and returns what started it. */
    Intent answer(Intent data) {
        // Each call takes the next queued request, so repeated calls answer main's requests in the
        // order it made them.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, data);
        return started;
    }

    void pickContact(String number, Uri video) {
        // Rows pile up across calls, so a second pick adds another identical phone row that the
        // provider also returns.
        contacts.put(Uri.parse("content://com.android.contacts/contacts/1"), "_id", "1");
        // "data1" is the column behind Phone.NUMBER.
        contacts.put(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "data1", number);
        main.findViewById(R.id.contact_video).performClick();
        // The first answer is the contact picker's; the second, if any, is the video picker's.
        answer(new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        if (video != null) {
            answer(new Intent().setData(video));
        }
    }

    /** Chooses in the change-video dialog and answers; the screen reopens with the saved video. */
    Intent changeVideo(int choice, Intent data) {
        main.findViewById(R.id.change_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        Intent chooser = answer(data);
        // main is replaced by the activity built from the intent it started after saving.
        main = Robolectric.buildActivity(Harry_Start_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        return chooser;
    }

    @Test
    public void opensWithItsPermissionsAndAlwaysOnAndBackReturnsHome() {
        // Opening the screen starts Always_On and asks for permissions with request code 100.
        assertEquals(Always_On.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(Second_Start_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryAndCameraChoicesSaveTheVideo() {
        changeVideo(R.id.gall, new Intent().setData(PARTY));
        // A gallery Uri is saved as the file path its _data row gives.
        assertEquals("/sdcard/Movies/party.mp4", prefs().getString("video_url", ""));
        changeVideo(R.id.cam, new Intent().setData(BEACH));
        // A camera answer with data is saved as the Uri string itself.
        assertEquals(BEACH.toString(), prefs().getString("video_url", ""));
        // A camera app that writes to the file it was given may hand back no data.
        Intent capture = changeVideo(R.id.cam, null);
        // "output" is the key of MediaStore.EXTRA_OUTPUT, the Uri main handed the camera, and with
        // no data that Uri is saved.
        assertEquals(capture.getParcelableExtra("output").toString(), prefs().getString("video_url", ""));
    }

    @Test
    public void aContactAndAVideoInsertARowAndTheSameContactAgainUpdatesIt() {
        // "+91 98765-43210" cleans to "9876543210"; picking it again updates that row instead of
        // adding one, so there is one row with beach's path.
        pickContact("+91 98765-43210", PARTY);
        pickContact("+91 98765-43210", BEACH);
        Cursor rows = new DataBaseHelper(main).getSetScreen();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("9876543210", rows.getString(1));
        assertEquals("/sdcard/Movies/beach.mp4", rows.getString(3));
    }

    @Test
    public void aNumberUnderTenDigitsToasts() {
        // "98765 432" cleans to eight digits, so no video is asked for.
        pickContact("98765 432", null);
        assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());
        // After the toast, the next request main started is not a pick.
        assertFalse(Intent.ACTION_PICK.equals(shadowOf(main).getNextStartedActivityForResult().intent.getAction()));
    }

    @Test
    public void previewPlaysTheSavedVideoInTheChosenTheme() {
        prefs().edit().putString("video_url", "/sdcard/Movies/party.mp4").commit();
        main.findViewById(R.id.theme).performClick();
        SetThemeActivity themes = Robolectric.buildActivity(SetThemeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Tapping theme2 saves index 2 and marks only that view as selected.
        themes.findViewById(R.id.theme2).performClick();
        assertEquals(2, prefs().getInt("pos", 0));
        assertTrue(themes.findViewById(R.id.theme2).isSelected());
        assertFalse(themes.findViewById(R.id.theme0).isSelected());

        main.findViewById(R.id.preview).performClick();
        Harry_Preview preview = Robolectric.buildActivity(Harry_Preview.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("/sdcard/Movies/party.mp4", shadowOf((VideoView) preview.findViewById(R.id.video)).getVideoURIString());
        assertEquals(R.drawable.theme2, shadowOf(preview.findViewById(R.id.caller).getBackground()).getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void getCroppedBitmapLeavesTheCornersClear() {
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        Bitmap round = Harry_Preview.getCroppedBitmap(square);
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(39, 39)));
        assertEquals(Color.RED, round.getPixel(20, 20));
    }
}
