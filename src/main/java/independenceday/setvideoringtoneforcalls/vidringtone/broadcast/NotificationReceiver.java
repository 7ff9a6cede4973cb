/*
 * Handles phone-state broadcasts for call blocking and flash alerts. Each broadcast first releases
 * any camera held from an earlier broadcast and tries to open it again. If the "nots" preference
 * is on, the state then decides the action. Ringing loads the stored numbers and either ends the
 * call by reflection or starts a 500 ms flash blink loop. Off-hook stops the blinking and releases
 * the camera, and idle stops Display_Service. The camera and blinking flag are static and shared
 * with EndDetectReceiver through stop_camera. Unless blinking is still on, the camera is released
 * before onReceive returns.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import independenceday.setvideoringtoneforcalls.vidringtone.callservice.Display_Service;
import independenceday.setvideoringtoneforcalls.vidringtone.db.DataBaseHelper;
import independenceday.setvideoringtoneforcalls.vidringtone.incomingcall.Harry_Utils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class NotificationReceiver extends BroadcastReceiver {
    boolean nots_b;
    SharedPreferences sharedpreferences;
    static Cursor cursor;
    public static String[] contactnums;
    static DataBaseHelper mydb;
    static int contactIndex;
    static String contactnum;
    String calling_number;
    private static boolean ring, callReceived, block_number;
    long currentTimeStamp;
    public static Camera camera;
    Camera.Parameters p;
    Handler handler = new Handler();
    boolean bf_b;
    static boolean blinking;
    private boolean isLightOn = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The camera field is static and may still be held by an earlier broadcast. Camera.open
        // fails while the camera is in use, so that earlier handle is released first.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        try {
            // If opening fails, camera stays null. The flash branch checks for that before it
            // blinks.
            camera = Camera.open();
            p = camera.getParameters();
        } catch (Exception e) {
            e.toString();
        }
        mydb = new DataBaseHelper(context);
        try {
            mydb.createDataBase();
            try {
                sharedpreferences = context.getSharedPreferences("VideoRingTone", Context.MODE_PRIVATE);
                nots_b = sharedpreferences.getBoolean("nots", true);

                if (nots_b) {

                    String phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    // Every state records the broadcast time, for example 14:05 as "02:05 PM", in
                    // Harry_Utils.time.
                    currentTimeStamp = Calendar.getInstance().getTimeInMillis();
                    Harry_Utils.time = formatDate(currentTimeStamp);
                    if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        ring = true;
                        calling_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        getdata();
                        // A call from a number on the block list is ended; any other blinks the
                        // flash while "bf" is on and the camera opened.
                        bf_b = sharedpreferences.getBoolean("bf", true);
                        // The incoming number passes through Harry_Utils.cleanNumber and must then
                        // equal a stored entry exactly. A null number never counts as blocked.
                        if (calling_number != null && Arrays.asList(contactnums).contains(Harry_Utils.cleanNumber(calling_number))) {
                            block_number = true;
                            CallEnd(context);
                        } else if (bf_b && camera != null) {
                            blinking = true;
                            Blink_Flash();
                        }
                    } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        // Clearing blinking makes the next posted blink run do nothing, so the
                        // loop ends before the camera is released just below.
                        callReceived = true;
                        blinking = false;
                        if (camera != null) {
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                    } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        context.stopService(new Intent(context, Display_Service.class));
                    }

                }
                // A camera that this broadcast did not set blinking is not held from other apps.
                if (!blinking) {
                    stop_camera();
                }
                mydb.close();

            } catch (Exception s) {
                throw s;
            }
        } catch (Exception e) {
            Log.e("error123", "onReceive: " + e);
            // The failure is logged under the tag "error123" and then raised as an Error, so it
            // leaves onReceive.
            throw new Error("Unable to connect");
        }
    }

    /**
     * "hh:mm a" pairs a 12-hour hour with an AM/PM marker, so 14:05 becomes "02:05 PM". The
     * default locale decides the marker text.
     */
    public static String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        Date date = new Date(time);
        return format.format(date).toUpperCase();
    }


    /**
     * Calls TelephonyManager's non-public getITelephony method by reflection, then calls endCall
     * on the returned object. If any step fails, for example because a method is not present on
     * this platform version, the stack trace is printed and the call is not ended.
     */
    void CallEnd(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm);
            c = Class.forName(telephonyService.getClass().getName());
            m = c.getDeclaredMethod("endCall");
            m.invoke(telephonyService);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same PhoneLookup query as in IncomingBroadcastReceiver, except that the fallback name is the
     * literal "Unknown".
     */
    public String getContactName(String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        String contactName = "Unknown";
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }
            cursor.close();
        }
        return contactName;
    }


    /**
     * Each run toggles the torch and reposts itself, so the flash changes state every 500 ms, one
     * on-off cycle per second, while blinking is true. Setting blinking to false ends the chain at
     * the next run. The repost sits inside the try block, so an exception, such as using a camera
     * released in the meantime, also ends the chain.
     */
    void Blink_Flash() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (blinking) {
                    try {
                        if (isLightOn) {
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(p);
                            camera.stopPreview();
                            isLightOn = false;
                        } else {
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(p);
                            camera.startPreview();
                            isLightOn = true;
                        }
                        Blink_Flash();
                    } catch (Exception e) {
                        e.toString();
                    }


                }

            }
        }, 500);

    }

    /**
     * Copies column 1 of each getNumber row into contactnums. Zero rows give an empty array, so
     * the block check finds no match. Unlike the other receiver's getdata, exceptions here reach
     * onReceive.
     */
    void getdata() {
        cursor = mydb.getNumber();
        contactnums = new String[cursor.getCount()];
        if (cursor.getCount() > 0) {
            contactIndex = 0;
            if (cursor.moveToFirst()) {
                do {
                    contactnum = cursor.getString(1);
                    contactnums[contactIndex] = contactnum;
                    contactIndex++;
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * Static so EndDetectReceiver can call it. Clearing blinking stops any pending blink run. When
     * no camera is held, the method does nothing and blinking is left as it was.
     */
    public static void stop_camera() {
        if (camera != null) {
            blinking = false;
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
