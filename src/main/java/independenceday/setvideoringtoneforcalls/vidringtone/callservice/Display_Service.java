package independenceday.setvideoringtoneforcalls.vidringtone.callservice;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import independenceday.setvideoringtoneforcalls.R;
import independenceday.setvideoringtoneforcalls.vidringtone.broadcast.IncomingBroadcastReceiver;
import independenceday.setvideoringtoneforcalls.vidringtone.incomingcall.Harry_Preview;
import independenceday.setvideoringtoneforcalls.vidringtone.incomingcall.Harry_Utils;

/**
 * Shows the video call screen over the phone's own while a call rings. The window takes neither
 * keys nor touches and leaves the bottom quarter free, so the phone's answer and decline stay
 * usable. It is removed when the service stops.
 */
public class Display_Service extends Service {
    /** The incoming number, as IncomingBroadcastReceiver hands it on. */
    public static final String EXTRA_NUMBER = "number";
    WindowManager windowManager;
    View screen;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (screen == null) {
            String number = intent.getStringExtra(EXTRA_NUMBER);
            if (number == null) {
                number = "";
            }
            // The caller's own video where the database has one for the number, else the chosen one.
            String url = Harry_Utils.video_url;
            String cleaned = Harry_Utils.cleanNumber(number);
            for (int i = 0; i < IncomingBroadcastReceiver.contactnums.length; i++) {
                if (cleaned.equals(IncomingBroadcastReceiver.contactnums[i])) {
                    url = IncomingBroadcastReceiver.contacturl[i];
                }
            }
            screen = LayoutInflater.from(this).inflate(R.layout.harry_call_screen, null);
            Harry_Preview.showCallScreen(screen, url, Harry_Preview.getCroppedBitmap(IncomingBroadcastReceiver.retrieveContactPhoto(this, number)),
                    new IncomingBroadcastReceiver().getContactName(number, this), number, Harry_Utils.time, IncomingBroadcastReceiver.pos);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    getResources().getDisplayMetrics().heightPixels * 3 / 4,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(screen, params);
            // EndDetectReceiver puts this brightness back when the call is answered or ends.
            Harry_Utils.brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
            try {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
            } catch (Exception e) {
                e.toString();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (screen != null) {
            windowManager.removeView(screen);
            screen = null;
        }
        super.onDestroy();
    }
}
