/*
 * Reacts to phone-state broadcasts when a call is answered (off-hook) or ends (idle). In both
 * cases it stops Display_Service, releases the camera flash held by NotificationReceiver, and
 * writes the brightness value kept in Harry_Utils back to the system setting. A broadcast with no
 * state extra, or with the ringing state, does nothing.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import independenceday.setvideoringtoneforcalls.vidringtone.callservice.Display_Service;
import independenceday.setvideoringtoneforcalls.vidringtone.incomingcall.Harry_Utils;

public class EndDetectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // The state extra can be absent, and calling equals on a null state would throw, so it is
        // checked first.
        if (phone_state != null) {
            if (phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                context.stopService(new Intent(context, Display_Service.class));
                NotificationReceiver.stop_camera();
                try {
                    // Writing the system brightness can throw. The catch keeps that failure inside
                    // onReceive, and by then the service and camera have already been stopped.
                    android.provider.Settings.System.putInt(context.getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Harry_Utils.brightness);
                } catch (Exception e) {
                    e.toString();
                }
            }
            // Idle runs the same three steps as off-hook, so a call that is never answered still
            // tears down the display and flash.
            if (phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                context.stopService(new Intent(context, Display_Service.class));
                NotificationReceiver.stop_camera();
                try {
                    android.provider.Settings.System.putInt(context.getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Harry_Utils.brightness);
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
    }
}
