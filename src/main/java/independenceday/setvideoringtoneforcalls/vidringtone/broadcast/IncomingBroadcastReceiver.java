/*
 * When a call starts ringing and the "cs" preference is on (default true), it loads the
 * per-contact rows from DataBaseHelper into static arrays. It then starts Display_Service with the
 * caller's number after a 100 ms delay. Preferences supply the video URI and a stored position,
 * which go into the statics Harry_Utils.video_url and pos. The public static arrays contactnums,
 * contacturl and positions keep their contents after onReceive returns, until the next ringing
 * broadcast refills them. The two lookup helpers turn a number into a contact name or photo
 * through the contacts provider.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import independenceday.setvideoringtoneforcalls.R;
import independenceday.setvideoringtoneforcalls.vidringtone.callservice.Display_Service;
import independenceday.setvideoringtoneforcalls.vidringtone.db.DataBaseHelper;
import independenceday.setvideoringtoneforcalls.vidringtone.incomingcall.Harry_Utils;

import java.io.IOException;
import java.io.InputStream;

public class IncomingBroadcastReceiver extends BroadcastReceiver {
    boolean cs_b;
    public static int pos;
    SharedPreferences sharedpreferences;
    static Cursor cursor;
    public static String[] contactnums;
    public static String[] contacturl;
    static DataBaseHelper mydb;
    static int contactIndex;
    static String contactnum;
    String calling_number;
    static String position;
    public static String[] positions;

    @Override
    public void onReceive(final Context context, Intent intent) {

        sharedpreferences = context.getSharedPreferences("VideoRingTone", Context.MODE_PRIVATE);
        cs_b = sharedpreferences.getBoolean("cs", true);
        pos = sharedpreferences.getInt("pos", 0);
        Harry_Utils.video_url = sharedpreferences.getString("video_url", "android.resource://" + context.getPackageName() + "/" + R.raw.default_video);

        // createDataBase and openDataBase have to succeed before getdata runs, because getdata
        // queries mydb directly.
        mydb = new DataBaseHelper(context);
        try {
            mydb.createDataBase();
            try {
                mydb.openDataBase();
                if (cs_b) {
                    // The state extra may be missing, so it is checked for null before the ringing
                    // comparison.
                    if(intent.getStringExtra(TelephonyManager.EXTRA_STATE)!=null) {
                        if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                            getdata();
                            calling_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                            // The Handler is created on the thread running onReceive. The posted
                            // run therefore happens after onReceive has returned and mydb is
                            // closed. It reads calling_number from the field at that later moment.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    context.startService(new Intent(context, Display_Service.class).putExtra(Display_Service.EXTRA_NUMBER, calling_number));
                                }
                            }, 100);
                        }
                    }
                }
                // The close is reached only on the path without exceptions.
                mydb.close();

            } catch (Exception s) {
                throw s;
            }
        } catch (Exception e) {
            // Any failure while creating or opening the database, including the rethrown inner
            // one, leaves onReceive as an Error.
            throw new Error("Unable to connect");
        }
    }

    /**
     * Returns the display name of the first PhoneLookup match for the number. If the cursor is
     * null or has no rows, it returns the R.string.unknown text.
     */
    public String getContactName(String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        String contactName = context.getResources().getString(R.string.unknown);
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
     * The loop keeps the _ID of the last matching row, and that contact's photo stream is then
     * decoded. The bundled R.mipmap.contact bitmap is returned when nothing matches, when the
     * contact has no photo stream, or when reading throws IOException.
     */
    public static Bitmap retrieveContactPhoto(Context context, String number) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

        String[] PROJECTION = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID};

        Cursor cursor = contentResolver.query(contactUri, PROJECTION, null, null, null);
        String contactId = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            cursor.close();
        }

        Bitmap photo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.contact);
        if (contactId != null) {
            try {
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId).longValue()));
                if (inputStream != null) {
                    photo = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return photo;
    }

    /**
     * Fills the three arrays in step from the getSetScreen cursor: column 1 goes to contactnums, 2
     * to positions and 3 to contacturl. Index i in each array therefore describes the same row.
     * With zero rows all three arrays are empty. Any exception is swallowed, which can leave the
     * arrays partly filled or holding earlier contents.
     */
    void getdata() {
        try {
            cursor = mydb.getSetScreen();
            contactnums = new String[cursor.getCount()];
            contacturl = new String[cursor.getCount()];
            positions = new String[cursor.getCount()];
            if (cursor.getCount() > 0) {
                contactIndex = 0;
                if (cursor.moveToFirst()) {
                    do {
                        contactnum = cursor.getString(1);
                        position = cursor.getString(2);
                        contacturl[contactIndex] = cursor.getString(3);

                        contactnums[contactIndex] = contactnum;
                        positions[contactIndex] = position;

                        contactIndex++;

                    } while (cursor.moveToNext());
                }

            }
            cursor.close();

        } catch (Exception e) {
            e.toString();
        }
    }
}
