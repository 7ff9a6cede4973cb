/*
 * A started, unbound service that holds the static attached flag true while it exists and keeps a
 * Handler chain of empty runnables posted. START_STICKY asks the system to recreate it after it is
 * killed, and onTaskRemoved starts it again when the app's task is removed.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.callservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class Always_On extends Service {
    Handler handler = new Handler();
    public static boolean attached;
    public Always_On() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        attached = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        always_on();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        attached = false;
        // Removing with a null token drops every posted runnable, so all chains started by
        // always_on end together.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        startService(new Intent(getApplicationContext(), Always_On.class));
    }
    /**
     * Reposts an empty runnable every 12 s until the service is destroyed. Each onStartCommand adds
     * another such chain.
     */
    void always_on() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 12000);
            }
        }, 12000);
    }
}
