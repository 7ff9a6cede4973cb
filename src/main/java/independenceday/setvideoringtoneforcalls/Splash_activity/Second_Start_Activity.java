/*
 * Start screen with buttons to start, view the developer's other apps, share, open the privacy
 * page and rate, plus either a native ad or a fallback banner and a one-row horizontal strip of
 * promoted apps. The strip uses the same cache scheme as BackActivity, but with the keys
 * splash1_json and time_of_get_app_splash and the splash_43 endpoint, and the cached JSON can also
 * replace Glob.acc_link and Glob.privacy_link. setAppInList chooses between cache and network, and
 * showMoreApps parses the cache into the static lists and sets the adapter. A successful fetch
 * stores the JSON and the stamp, then reruns setAppInList. Back shows a Facebook interstitial and
 * then opens BackActivity.
 */
package independenceday.setvideoringtoneforcalls.Splash_activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pesonal.adsdk.AppManage;

import independenceday.setvideoringtoneforcalls.Adapter.AppList_Adapter_splash2;
import independenceday.setvideoringtoneforcalls.Glob;
import independenceday.setvideoringtoneforcalls.Harry_Start_Activity;
import independenceday.setvideoringtoneforcalls.R;
import independenceday.setvideoringtoneforcalls.TokanData.CallAPI;
import independenceday.setvideoringtoneforcalls.TokanData.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Second_Start_Activity extends AppCompatActivity {
    ImageView Start_btn, more_btn, share_btn, privacy_btn, rate_btn;
    LinearLayout banner_layout;
    private RecyclerView grid_More_Apps;
    /**
     * Request code sent with the storage permission request from the share button.
     */
    private static final int MY_REQUEST_CODE = 100;
    /**
     * Whole hours since the strip was last fetched, set by setAppInList.
     */
    private int totalHours;
    private PreferencesUtils pref;
    /**
     * Turns true after a successful fetch, so an empty data array does not start fetch after
     * fetch.
     */
    private boolean isAlreadyCall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second__start_);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // mResults is static and survives across instances, so it is emptied each time the screen
        // is created.
        mResults.clear();
        // pref and the grid must exist before setAppInList runs, because showMoreApps reads
        // preferences and sets the grid's adapter.
        pref = PreferencesUtils.getInstance(this);
        bindview();
        setAppInList();
        // Requests a Facebook interstitial, which the Start button and the back key later show.
        AppManage.getInstance(Second_Start_Activity.this).loadintertialads(Second_Start_Activity.this, "", AppManage.FACEBOOK_I1);
        banner_layout = findViewById(R.id.banner_layout);
        // Online: the banner is hidden with INVISIBLE, which keeps its space in the layout, and a
        // native ad fills native_container. Offline: the banner is shown.
        if (isOnline()) {
            banner_layout.setVisibility(View.INVISIBLE);
            AppManage.getInstance(Second_Start_Activity.this).show_NATIVE(findViewById(R.id.native_container), "", AppManage.FACEBOOK_N1);
        } else {
            banner_layout.setVisibility(View.VISIBLE);
        }
    }

    private void bindview() {
        grid_More_Apps = findViewById(R.id.grid_More_Apps);
        // One row, scrolling horizontally, so the promoted apps form a strip.
        GridLayoutManager eventGridLayoutManager = new GridLayoutManager(Second_Start_Activity.this, 1, LinearLayoutManager.HORIZONTAL, false);
        grid_More_Apps.setLayoutManager(eventGridLayoutManager);
        Start_btn = findViewById(R.id.Start_btn);
        Start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Harry_Start_Activity is opened only from the ad library's callback, after the
                // interstitial step.
                AppManage.getInstance(Second_Start_Activity.this).show_INTERSTIAL(Second_Start_Activity.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Intent cd = new Intent(Second_Start_Activity.this, Harry_Start_Activity.class);
                        startActivity(cd);
                    }
                }, AppManage.FACEBOOK);
            }
        });
        more_btn = findViewById(R.id.more_btn);
        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The developer page needs a connection; offline, a short toast is shown instead.
                if (isOnline()) {
                    moreapp();
                } else {
                    Toast.makeText(Second_Start_Activity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        share_btn = findViewById(R.id.share_btn);
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android M, storage access is a runtime permission; on older versions it is
                // granted at install, so sharing goes ahead directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        share();
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Only the request is made here; sharing is not started in this branch.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
                    }
                } else {
                    share();
                }
            }
        });
        privacy_btn = findViewById(R.id.privacy_btn);
        privacy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy page opens in WebActivity only when a network is active.
                if (isOnline()) {
                    startActivity(new Intent(getApplicationContext(), WebActivity.class));
                } else {
                    Toast.makeText(Second_Start_Activity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rate_btn = findViewById(R.id.rate_btn);
        rate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStore();
            }
        });
    }

    /**
     * Opens Glob.app_link; NEW_TASK together with CLEAR_TASK starts the viewer in a fresh task.
     */
    public void gotoStore() {
        Uri uri = Uri.parse(Glob.app_link);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shares text and the banner image. The drawable is decoded and inserted into MediaStore, and
     * the returned content URI string becomes the stream extra.
     */
    private void share() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By :" + Glob.app_link);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), icon, null, null);
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        // A chooser makes the user pick the target app for the share each time.
        startActivity(Intent.createChooser(i, "share Image using"));
    }

    /**
     * Glob.acc_link may have been replaced by ac_link from the cached JSON in showMoreApps.
     */
    private void moreapp() {
        Uri uri = Uri.parse(Glob.acc_link);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static lists shared with the adapter by reference; showMoreApps clears and refills them.
     */
    public static ArrayList<String> listName = new ArrayList<>();
    public static ArrayList<String> listUrl = new ArrayList<>();
    public static ArrayList<String> listIcon = new ArrayList<>();
    public static ArrayList<String> mResults = new ArrayList<>();
    /**
     * Raw age in milliseconds from the last setAppInList call.
     */
    private long diffMills = 0;

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void setAppInList() {
        Calendar c = Calendar.getInstance();
        // The same pattern as setTimeForApp; the current time is formatted and parsed back so both
        // stamps have second precision.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        String lastFetchDate = pref.getPrefString("time_of_get_app_splash");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = df.parse(formattedDate);
            d2 = df.parse(lastFetchDate);
            long diff = d1.getTime() - d2.getTime();
            diffMills = diff;
            // Division floors: 5 h 59 min is 21,540,000 ms / 3,600,000 = 5, so the cache is still
            // used; at 6 h the value reaches 6 and a fetch starts.
            totalHours = (int) (diff / (3600 * 1000));
        } catch (Exception e) {
            // A stored stamp that cannot be parsed ends up here and counts as zero hours, so the
            // cache path runs, and it fetches when the cache is empty.
            e.printStackTrace();
            totalHours = 0;
        }
        // the cached list is reused for six hours before it is fetched again
        if (totalHours >= 0 && totalHours < 6) {
            showMoreApps();
        } else {
            // Reached when the age is six or more hours or negative; offline, the stale cache is
            // shown rather than nothing.
            if (isOnline()) {
                callApiForApplist();
            } else {
                showMoreApps();
            }
        }
    }

    private void showMoreApps() {
        String moreList = pref.getPrefString("splash1_json");
        if (!TextUtils.isEmpty(moreList)) {
            try {
                JSONObject jsonObjectData = new JSONObject(moreList);
                // optString returns an empty string for a missing key, so only a non-empty ac_link
                // replaces the Glob value.
                if (jsonObjectData.optString("ac_link") != null && !TextUtils.isEmpty(jsonObjectData.optString("ac_link"))) {
                    Glob.acc_link = jsonObjectData.optString("ac_link");
                }
                if (jsonObjectData.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObjectData.optString("privacy_link"))) {
                    Glob.privacy_link = jsonObjectData.optString("privacy_link");
                }
                // getJSONArray throws when data is missing, after the two links above have already
                // been applied.
                JSONArray mJsonArrayDat = jsonObjectData.getJSONArray("data");
                // An empty array triggers a fetch, but only if no fetch has succeeded yet.
                if (mJsonArrayDat.length() != 0) {
                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();
                    for (int i = 0; i < mJsonArrayDat.length(); i++) {
                        JSONObject c = mJsonArrayDat.getJSONObject(i);
                        String application_name = c.getString("application_name");
                        String application_link = c.getString("application_link");
                        String application_icon = c.getString("icon");
                        System.out.println("application_name -" + application_name);
                        System.out.println("application_link -" + application_link);
                        System.out.println("application_icon -" + application_icon);
                        Log.e(" data ", "application_name -" + application_name);
                        Log.e(" data ", "application_link -" + application_link);
                        Log.e(" data ", "application_icon -" + application_icon);
                        // The icon field holds only a name, which is prefixed with Glob.image_link
                        // to make a loadable URL.
                        listIcon.add(Glob.image_link + application_icon);
                        listName.add(application_name);
                        listUrl.add(application_link);
                    }
                    final AppList_Adapter_splash2 adapterApp = new AppList_Adapter_splash2(Second_Start_Activity.this, listUrl, listIcon, listName);
                    // After a fetch this code runs on the network thread, so the adapter is set on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            grid_More_Apps.setAdapter(adapterApp);
                        }
                    });
                } else {
                    if (!isAlreadyCall) {
                        callApiForApplist();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // No cached JSON at all always starts a fetch.
            callApiForApplist();
        }
    }

    /**
     * The request runs on its own thread because network access is not allowed on the UI thread;
     * the result callbacks may run on that thread as well.
     */
    private void callApiForApplist() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CallAPI.callGet("",
                        "splash_43/" + Glob.appID,
                        false, new CallAPI.ResultCallBack() {


                            @Override
                            public void onCancelled() {
                            }

                            @Override
                            public void onSuccess(int nStatusCode, String strReponseJson) {
                                // Marked before reparsing so that an empty data array in the
                                // response does not lead to a second fetch.
                                isAlreadyCall = true;
                                System.out.println("Response-" + strReponseJson);
                                System.out.println("Code-" + nStatusCode);
                                // The JSON and the stamp are saved first, so the rerun of
                                // setAppInList sees an age of zero and takes the cache path.
                                pref.setPrefString("splash1_json", strReponseJson);
                                setTimeForApp();
                                setAppInList();
                            }

                            // Cancellations and failures change nothing; the strip keeps what it
                            // had.
                            @Override
                            public void onFailure(int nStatusCode, String strErrorJson) {
                            }
                        });
            }
        });
        thread.start();

    }

    /**
     * The pattern must match the one in setAppInList, or parsing fails and the age falls back to
     * zero.
     */
    void setTimeForApp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        pref.setPrefString("time_of_get_app_splash", formattedDate);
    }

    /**
     * super is not called, so back never simply closes this screen; it shows a Facebook
     * interstitial, then opens BackActivity from the callback.
     */
    @Override
    public void onBackPressed() {
        AppManage.getInstance(Second_Start_Activity.this).show_INTERSTIAL(Second_Start_Activity.this, new AppManage.MyCallback() {
            @Override
            public void callbackCall() {
                startActivity(new Intent(Second_Start_Activity.this, BackActivity.class));
            }
        }, AppManage.FACEBOOK);
    }
}
