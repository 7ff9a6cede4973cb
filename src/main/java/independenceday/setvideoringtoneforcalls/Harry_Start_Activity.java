/*
 * Main screen for choosing the video played on incoming calls, either one video for all calls or
 * one per contact. onCreate loads ads, starts the Always_On service, opens the DataBaseHelper
 * database, reads the saved video_url and wires six image buttons, then asks for write-settings,
 * overlay, runtime and notification-listener access. Results come back through onActivityResult. A
 * general video is saved under "video_url" in the "VideoRingTone" preferences and the screen
 * restarts. A contact pick runs retrieveContactNumber and trims the number to ten digits, then
 * starts a second video pick, then insert, which uses getdata to choose between adding a row and
 * updating one. The static editor, selectedVideoUri and contactnums carry state between these
 * steps, and Harry_Utils.video_url carries the chosen path.
 */
package independenceday.setvideoringtoneforcalls;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pesonal.adsdk.AppManage;

import independenceday.setvideoringtoneforcalls.Splash_activity.Second_Start_Activity;
import independenceday.setvideoringtoneforcalls.vidringtone.callservice.Always_On;
import independenceday.setvideoringtoneforcalls.vidringtone.db.DataBaseHelper;
import independenceday.setvideoringtoneforcalls.vidringtone.incomingcall.Harry_MainActivity;
import independenceday.setvideoringtoneforcalls.vidringtone.incomingcall.Harry_Music_List;
import independenceday.setvideoringtoneforcalls.vidringtone.incomingcall.Harry_Preview;
import independenceday.setvideoringtoneforcalls.vidringtone.incomingcall.Harry_Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Harry_Start_Activity extends AppCompatActivity {
    /**
     * Request code of the overlay settings screen; when that screen returns and the permission is
     * still missing, onActivityResult asks again.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
    /**
     * Set true when this screen is created and false when back is pressed.
     */
    public static boolean attached;
    /**
     * Numbers already stored, one per row of getSetScreen; getdata refills it on each call to
     * insert.
     */
    public static String[] contactnums;
    /**
     * Assigned in onCreate and used by onActivityResult, so saving a picked video depends on
     * onCreate having run first.
     */
    public static SharedPreferences.Editor editor;
    /**
     * Set to the camera's output file before capture, or to the Uri returned by a gallery pick.
     */
    public static Uri selectedVideoUri;
    AudioManager audioManager;
    ImageView change_video;
    ImageView contact_video;
    String contactID;
    String contactnum;
    Typeface font;
    int index;
    ImageView music;
    String num;
    ImageView preview;
    ImageView setting;
    SharedPreferences sharedpreferences;
    ImageView theme;
    Uri uriContact;
    String video_url;
    /**
     * Each request code marks which result onActivityResult is handling: VIDEO_CAPTURE and
     * SELECT_VIDEO set the general video, while PICK_CONTACT followed by CON_SELECT_VIDEO sets a
     * video for one contact.
     */
    int VIDEO_CAPTURE = 5555;
    int SELECT_VIDEO = 1111;
    int PICK_CONTACT = 222;
    int CON_SELECT_VIDEO = 2222;
    /**
     * Requested as a whole, with code 100, when any of the nine permissions checked in onCreate is
     * not granted.
     */
    String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE};
    /**
     * Cleared by insert when the number is already stored, which selects an update, and set back
     * to true after that update.
     */
    boolean firsttime = true;
    DataBaseHelper mydb;
    Cursor c = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harry__start_);
        // Fullscreen is applied after the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Preloads the interstitial that the music, theme and setting buttons show before opening
        // their screens.
        AppManage.getInstance(this).loadintertialads(this, AppManage.ADMOB_I1, "");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        Log.e("size1", "onCreate: " + height + "====" + width);
        if (isOnline()) {
            Log.e("size1", "onCreate: " + height + "====" + width);
            // Native ad layout depends on screen height: a 1280x720 screen (height 1280) gets
            // show_NATIVE, and a 1920x1080 screen gets show_NATIVE1. No ad is requested while
            // offline.
            if (height <= 1280) {
                AppManage.getInstance(this).show_NATIVE(findViewById(R.id.native_container), AppManage.ADMOB_N1, "");
            } else {
                AppManage.getInstance(this).show_NATIVE1(findViewById(R.id.native_container), AppManage.ADMOB_N1, "");
            }
        }
        attached = true;
        // The service is started every time this screen is created.
        startService(new Intent(this, Always_On.class));
        this.mydb = new DataBaseHelper(this);
        // createDataBase must succeed before openDataBase. Any exception in either, or in the
        // font, preferences or view setup, is rethrown as an Error that ends the activity.
        try {
            this.mydb.createDataBase();
            try {
                this.mydb.openDataBase();
                this.font = Typeface.createFromAsset(getAssets(), "montserrat.regular.ttf");
                this.sharedpreferences = getSharedPreferences("VideoRingTone", MODE_PRIVATE);
                editor = this.sharedpreferences.edit();
                // Defaults to "" when no video has been saved yet.
                this.video_url = this.sharedpreferences.getString("video_url", "");
                // Must run before the listeners below are attached, since it fills the view fields
                // they use.
                bindview();
                this.change_video.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Harry_Start_Activity.this.chooseVideo();
                    }
                });
                this.contact_video.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The picked contact returns to onActivityResult with PICK_CONTACT.
                        Harry_Start_Activity.this.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), Harry_Start_Activity.this.PICK_CONTACT);
                    }
                });
                this.preview.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Harry_Start_Activity.this.startActivity(new Intent(Harry_Start_Activity.this, Harry_Preview.class));
                    }
                });
                this.music.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Music, theme and setting each show an interstitial first; their screen
                        // opens only when AppManage calls the callback.
                        AppManage.getInstance(Harry_Start_Activity.this).show_INTERSTIAL(Harry_Start_Activity.this, new AppManage.MyCallback() {
                            public void callbackCall() {
                                Harry_Start_Activity.this.startActivity(new Intent(Harry_Start_Activity.this, Harry_Music_List.class));
                            }
                        }, AppManage.ADMOB);
                    }
                });
                this.theme.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        AppManage.getInstance(Harry_Start_Activity.this).show_INTERSTIAL(Harry_Start_Activity.this, new AppManage.MyCallback() {
                            public void callbackCall() {
                                Harry_Start_Activity.this.startActivity(new Intent(Harry_Start_Activity.this, SetThemeActivity.class));
                            }
                        }, AppManage.ADMOB);
                    }
                });
                this.setting.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        AppManage.getInstance(Harry_Start_Activity.this).show_INTERSTIAL(Harry_Start_Activity.this, new AppManage.MyCallback() {
                            public void callbackCall() {
                                Harry_Start_Activity.this.startActivity(new Intent(Harry_Start_Activity.this, Harry_MainActivity.class));
                            }
                        }, AppManage.ADMOB);
                    }
                });
                // Runtime checks apply only from API 23 on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The write-settings screen is opened without waiting for a result, and the
                    // overlay request from checkPermission is started right after it.
                    if (!Settings.System.canWrite(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                    checkPermission();
                    // If even one permission is missing, the whole list is requested again.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(this.permissions, 100);
                    }
                }
            } catch (Exception e) {
                throw new Error("Unable to connect");
            }
            // Failures of the notification-listener check are ignored
            try {
                // Called after the database block, so a failure there never reaches this check.
                getPermission();
            } catch (Exception e2) {
                e2.toString();
            }
        } catch (Exception e) {
            throw new Error("Unable to connect");
        }
    }

    private void chooseVideo() {
        // Dialog that offers camera or gallery as the source of the general video.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_gallery);
        // Sized against a 1080x1920 reference. On a 720x1280 screen the width is 720*960/1080 =
        // 640 and the height is 1280*388/1920 = 258, since integer division truncates 258.67.
        dialog.findViewById(R.id.main_lay).setLayoutParams(new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 960) / 1080, (getResources().getDisplayMetrics().heightPixels * 388) / 1920));
        ImageView cam = dialog.findViewById(R.id.cam);
        ImageView gallery = dialog.findViewById(R.id.gall);
        cam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Target is <external storage>/<app_name>/vid_<formatDate>.mp4; the folder is not
                // created here.
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Harry_Start_Activity.this.getResources().getString(R.string.app_name) + "/vid_" + Harry_Start_Activity.formatDate(System.currentTimeMillis()) + ".mp4");
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Kept for a camera app that saves there and hands back no data.
                selectedVideoUri = Uri.fromFile(mediaStorageDir);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedVideoUri);
                // The dialog is dismissed before either launch.
                dialog.dismiss();
                Harry_Start_Activity.this.startActivityForResult(intent, Harry_Start_Activity.this.VIDEO_CAPTURE);
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The gallery pick returns with SELECT_VIDEO.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                dialog.dismiss();
                Harry_Start_Activity.this.startActivityForResult(intent, Harry_Start_Activity.this.SELECT_VIDEO);
            }
        });
        dialog.show();
    }


    private void bindview() {
        this.setting = findViewById(R.id.setting);
        this.preview = findViewById(R.id.preview);
        this.music = findViewById(R.id.music);
        this.change_video = findViewById(R.id.change_video);
        this.contact_video = findViewById(R.id.contact_video);
        this.theme = findViewById(R.id.theme);
    }

    @Override
    public void onBackPressed() {
        // Cleared before finishing, and Second_Start_Activity is then opened in place of this
        // screen.
        attached = false;
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), Second_Start_Activity.class));
    }

    /**
     * Shows the receive_msg toast and opens notification-listener settings as a new task when this
     * package is not listed.
     */
    void getPermission() {
        // This is a substring test of the package name against the colon-separated list of enabled
        // listener components, which is null until some listener has been enabled.
        String listeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (listeners == null || !listeners.contains(getPackageName())) {
            Toast.makeText(getApplicationContext(), getString(R.string.receive_msg), Toast.LENGTH_SHORT).show();
            Intent viewIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(viewIntent);
        }
    }

    /**
     * Maps a MediaStore Uri to a file path through its "_data" column. Returns null when the query
     * gives no cursor, and expects the cursor to hold at least one row.
     */
    public String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * Day, short month name, year and 24-hour time with no separators, uppercased, in the default
     * locale.
     */
    public static String formatDate(long milliseconds) {
        return new SimpleDateFormat("ddMMMyyyyHHmmss").format(new Date(milliseconds)).toUpperCase();
    }

    /**
     * Opens overlay settings for a result; with the matching check in onActivityResult, this
     * repeats until overlay permission is granted.
     */
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Goes on to normal handling unless this is the overlay result on API 23+ with the
        // permission still missing; that case falls through to checkPermission at the end.
        if (requestCode != ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            // Cancelled picks and cancelled captures are ignored.
            if (resultCode == RESULT_OK) {
                // Gallery pick: the stored value is a file path resolved by getPath.
                if (requestCode == this.SELECT_VIDEO) {
                    selectedVideoUri = data.getData();
                    Harry_Utils.video_url = getPath(selectedVideoUri);
                    editor.putString("video_url", Harry_Utils.video_url);
                    editor.commit();
                    // Starts this screen again as a new task so that onCreate reads the saved
                    // video_url afresh, in place of this one.
                    Intent intent = new Intent(getApplicationContext(), Harry_Start_Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // The new instance is started before this one finishes; the toast is still
                    // shown through this activity.
                    finish();
                    Toast.makeText(this, "Successfully Added", Toast.LENGTH_SHORT).show();
                }
                if (requestCode == this.VIDEO_CAPTURE) {
                    Harry_Utils.video_url = (data != null && data.getData() != null ? data.getData() : selectedVideoUri).toString();
                    editor.putString("video_url", Harry_Utils.video_url);
                    editor.commit();
                    Intent intent = new Intent(getApplicationContext(), Harry_Start_Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    Toast.makeText(this, "Successfully Added", Toast.LENGTH_SHORT).show();
                }
            }
            // Contact pick: retrieveContactNumber sets num, then spaces, dashes and parentheses
            // are removed.
            if (requestCode == this.PICK_CONTACT && resultCode == RESULT_OK) {
                this.uriContact = data.getData();
                retrieveContactNumber();
                this.num = this.num.replace(" ", "");
                this.num = this.num.replace("-", "");
                this.num = this.num.replace("(", "");
                this.num = this.num.replace(")", "");
                // Keeps the last ten characters, so "+1 (555) 123-4567" becomes "+15551234567" (12
                // characters) and then "5551234567". A number shorter than ten is rejected with a
                // toast.
                if (this.num.length() == 10) {
                    Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent2.setType("video/*");
                    startActivityForResult(intent2, this.CON_SELECT_VIDEO);
                } else if (this.num.length() > 10) {
                    this.num = this.num.substring(this.num.length() - 10);
                    Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent2.setType("video/*");
                    startActivityForResult(intent2, this.CON_SELECT_VIDEO);
                } else {
                    Toast.makeText(this, "Invalid Number", Toast.LENGTH_SHORT).show();
                }
            }
            // The second pick for a contact. num still holds the number from the PICK_CONTACT step
            // because both results reach the same instance.
            if (requestCode == this.CON_SELECT_VIDEO && resultCode == RESULT_OK) {
                selectedVideoUri = data.getData();
                Harry_Utils.video_url = getPath(selectedVideoUri);
                insert();
                return;
            }
            return;
        }
        // Reached only when overlay permission was refused, so the settings screen opens again.
        checkPermission();
    }

    /**
     * Runs two queries. The first reads the picked contact's _id. The second finds phone rows for
     * that id whose data2 type is 2 (Phone.TYPE_MOBILE) and takes the first row's number, so num
     * stays null when there is none.
     */
    private void retrieveContactNumber() {
        String contactNumber = null;
        Cursor cursorID = getContentResolver().query(this.uriContact, new String[]{"_id"}, null, null, null);
        if (cursorID.moveToFirst()) {
            this.contactID = cursorID.getString(cursorID.getColumnIndex("_id"));
        }
        cursorID.close();
        Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"data1"}, "contact_id = ? AND data2 = 2", new String[]{this.contactID}, null);
        if (cursorPhone.moveToFirst()) {
            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex("data1"));
        }
        cursorPhone.close();
        this.num = contactNumber;
    }

    /**
     * Compares num with every stored number; any match makes the row an update, otherwise a new
     * row is inserted. Both use "100" as the second value and Harry_Utils.video_url as the video.
     */
    void insert() {
        getdata();
        int i = 0;
        while (i < contactnums.length) {
            try {
                if (this.num.equals(contactnums[i])) {
                    this.firsttime = false;
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Invalid Number", Toast.LENGTH_SHORT).show();
                return;
            }
            i++;
        }
        // With an empty table there is nothing to match, and firsttime stays true.
        if (contactnums.length == 0) {
            this.mydb.InsertSetScreen(this.num, "100", Harry_Utils.video_url);
        } else if (this.firsttime) {
            this.mydb.InsertSetScreen(this.num, "100", Harry_Utils.video_url);
        } else {
            this.mydb.UpdateSetScreen(this.num, "100", Harry_Utils.video_url);
            this.firsttime = true;
        }
    }

    /**
     * Copies column 1 of each getSetScreen row into a new array sized to the row count. An
     * exception is swallowed, which leaves contactnums as it was before the call.
     */
    void getdata() {
        try {
            this.c = this.mydb.getSetScreen();
            contactnums = new String[this.c.getCount()];
            if (this.c.getCount() > 0) {
                this.index = 0;
                if (this.c.moveToFirst()) {
                    do {
                        this.contactnum = this.c.getString(1);
                        contactnums[this.index] = this.contactnum;
                        this.index++;
                    } while (this.c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    public boolean isOnline() {
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }
}
