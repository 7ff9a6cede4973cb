/*
 * Tests the phone-state receivers and the call display service. Before each test, a contact lookup
 * row, a per-number video in DataBaseHelper and a fallback video preference are stored. phone()
 * sends the system's phone-state broadcast to the manifest receivers. ring() then builds the
 * Display_Service that the ringing started and checks the overlay it adds through the window
 * manager. hangUp() checks that an ending state stops the service, removes the overlay and
 * restores brightness. The blocking and flash tests call receivers directly, using a
 * NotificationReceiver subclass that counts CallEnd, and read the static camera field.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;


import independenceday.setvideoringtoneforcalls.PhoneProvider;
import independenceday.setvideoringtoneforcalls.R;
import independenceday.setvideoringtoneforcalls.vidringtone.callservice.Display_Service;
import independenceday.setvideoringtoneforcalls.vidringtone.db.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storeAContactsVideo() {
        // The lookup row is keyed by the number exactly as it arrives in the broadcast, so the
        // service finds the name Asha for it.
        PhoneProvider.register(ContactsContract.AUTHORITY).put(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode("+91 98765 43210")), "display_name", "Asha", "_id", "1");
        // The video is stored under bare digits while the call arrives as "+91 98765 43210"; the
        // first test expects that formatted number to reach this row.
        new DataBaseHelper(app).InsertSetScreen("9876543210", "100", "/sdcard/Movies/asha.mp4");
        // A number with no row of its own gets this video, as the second ring of the first test
        // expects.
        app.getSharedPreferences("VideoRingTone", 0).edit().putString("video_url", "/sdcard/Movies/party.mp4").commit();
    }

    static Intent state(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    /** Sends the phone's broadcast to the receivers in the manifest and lets 100 ms pass. */
    void phone(String state, String number) {
        app.sendBroadcast(state(state, number));
        // idleFor runs main-looper tasks due within 100 ms, so work the receivers post runs before
        // the test checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    /** Rings, runs the service that the ringing started, and checks the call screen it shows. */
    ServiceController<Display_Service> ring(String number, String video, String name) {
        phone(TelephonyManager.EXTRA_STATE_RINGING, number);
        // The intent the receiver started is taken from the shadow and fed to a real service;
        // startCommand(0, 1) passes flags 0 and start id 1.
        ServiceController<Display_Service> service = Robolectric.buildService(Display_Service.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The first view held by the shadow window manager is the call screen the service added.
        View screen = overlays().get(0);
        assertEquals(video, shadowOf((VideoView) screen.findViewById(R.id.video)).getVideoURIString());
        assertEquals(name, ((TextView) screen.findViewById(R.id.name)).getText().toString());
        return service;
    }

    void hangUp(String state, ServiceController<Display_Service> service) {
        phone(state, null);
        // The receiver only asks for a stop; destroy() is what runs onDestroy, which must remove
        // the overlay and restore brightness.
        assertEquals(Display_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(overlays().isEmpty());
        // 80 is the value set before the first ring, and the second hangUp in the same test still
        // expects 80, so each ring raises brightness and each end puts back the saved value.
        assertEquals(80, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void ringingShowsTheCallersOwnVideoOrTheChosenOneUntilAnsweredOrEnded() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 80);
        ServiceController<Display_Service> service = ring("+91 98765 43210", "/sdcard/Movies/asha.mp4", "Asha");
        // A ring raises brightness from 80 to the full 255.
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        hangUp(TelephonyManager.EXTRA_STATE_OFFHOOK, service);
        // 5550000000 has neither a contact nor a video row, so the service falls back to the
        // preference video and shows the name "Unknown".
        hangUp(TelephonyManager.EXTRA_STATE_IDLE, ring("5550000000", "/sdcard/Movies/party.mp4", "Unknown"));
    }

    @Test
    public void withTheCallingScreenOffNothingStarts() {
        // With cs false the receiver starts no service at all.
        app.getSharedPreferences("VideoRingTone", 0).edit().putBoolean("cs", false).commit();
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+91 98765 43210");
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * JUnit builds a new test object for every test, so this count starts at 0 each time.
     */
    int ended;

    NotificationReceiver receiver() {
        // CallEnd is overridden so that ending a call only bumps the counter; it is
        // package-private, which is why this test sits in the receiver's package.
        return new NotificationReceiver() {
            @Override
            void CallEnd(Context context) {
                ended++;
            }
        };
    }

    @Test
    public void aCallFromAListedNumberIsEndedAndAnotherIsNot() {
        new DataBaseHelper(app).InsertNumber("5550102030");
        // The list holds "5550102030" while the call arrives as "+1 (555) 010-2030", and one end
        // is expected, so formatting and the leading country digit must not block the match.
        receiver().onReceive(app, state(TelephonyManager.EXTRA_STATE_RINGING, "+1 (555) 010-2030"));
        assertEquals(1, ended);
        receiver().onReceive(app, state(TelephonyManager.EXTRA_STATE_RINGING, "+91 98765 43210"));
        assertEquals(1, ended);
    }

    String torchAfter(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The camera is a static field on NotificationReceiver, so its flash mode shows what the
        // blink task has done so far.
        return NotificationReceiver.camera.getParameters().getFlashMode();
    }

    @Test
    public void theFlashBlinksWhileBfIsOnAndNotWhenItIsOff() {
        receiver().onReceive(app, state(TelephonyManager.EXTRA_STATE_RINGING, "5550000000"));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torchAfter(500));
        // Steps of 500 ms see torch and then off, so the flash alternates at that period while
        // ringing.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torchAfter(500));
        // Going off-hook must release the camera and clear the static field.
        new EndDetectReceiver().onReceive(app, state(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
        assertNull(NotificationReceiver.camera);
        // No other broadcast keeps the camera from other apps.
        receiver().onReceive(app, state(TelephonyManager.EXTRA_STATE_IDLE, null));
        assertNull(NotificationReceiver.camera);

        app.getSharedPreferences("VideoRingTone", 0).edit().putBoolean("bf", false).commit();
        receiver().onReceive(app, state(TelephonyManager.EXTRA_STATE_RINGING, "5550000000"));
        // With bf false, ringing opens no camera.
        assertNull(NotificationReceiver.camera);
    }
}
