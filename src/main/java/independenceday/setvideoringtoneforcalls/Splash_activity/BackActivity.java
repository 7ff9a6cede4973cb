/*
 * Exit screen with two choices: iv_yes shows an AdMob interstitial and then opens Exit_Activity,
 * and iv_no opens Second_Start_Activity. It also fills a three-column grid with promoted apps from
 * JSON cached in preferences under exit_json, refreshed from the exit_43 endpoint. setAppInList
 * decides between cache and network by the age of the time_of_get_app_EXIT stamp. showMoreApps
 * parses the cache into the static lists and sets the adapter. A successful fetch stores the JSON
 * and a new stamp, then reruns setAppInList, which then takes the cache path.
 */
package independenceday.setvideoringtoneforcalls.Splash_activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pesonal.adsdk.AppManage;

import independenceday.setvideoringtoneforcalls.Adapter.AppList_Adapter_splash1;
import independenceday.setvideoringtoneforcalls.Glob;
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

public class BackActivity extends AppCompatActivity {
    TextView iv_yes, iv_no;

    /**
     * The GET runs on a new thread so the network call stays off the UI thread; its callbacks may
     * therefore run off the UI thread too, which is why showMoreApps posts setAdapter through
     * runOnUiThread.
     */
    private void callApiForApplist() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                CallAPI.callGet("",
                        "exit_43/" + Glob.appID,
                        false, new CallAPI.ResultCallBack() {


                            @Override
                            public void onCancelled() {
                            }

                            @Override
                            public void onSuccess(int nStatusCode, String strReponseJson) {
                                // Set before reparsing so that, if the fetched JSON has an empty
                                // data array, showMoreApps does not start another fetch, which
                                // would otherwise repeat.
                                isAlreadyCall = true;
                                System.out.println("Response-" + strReponseJson);
                                System.out.println("Code-" + nStatusCode);
                                // The JSON and the stamp are stored before setAppInList runs
                                // again, so the age works out to zero hours and the cache path is
                                // taken instead of another fetch.
                                pref.setPrefString("exit_json", strReponseJson);
                                setTimeForApp();
                                setAppInList();
                            }

                            // Failures and cancellations do nothing, so the grid keeps its current
                            // adapter, or stays empty if none was set.
                            @Override
                            public void onFailure(int nStatusCode, String strErrorJson) {
                            }
                        });
            }
        });
        thread.start();
    }

    /**
     * A network that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    RecyclerView grid_More_Apps;
    /**
     * Age of the cached list in whole hours, recomputed by each setAppInList call.
     */
    private int totalHours;
    private PreferencesUtils pref;
    /**
     * Becomes true after the first successful fetch and stops the empty-data branch of
     * showMoreApps from fetching again.
     */
    private boolean isAlreadyCall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Requests an AdMob interstitial up front so the iv_yes handler has one to show.
        AppManage.getInstance(BackActivity.this).loadintertialads(BackActivity.this, AppManage.ADMOB_I1, "");
        pref = PreferencesUtils.getInstance(this);
        grid_More_Apps = findViewById(R.id.grid_More_Apps);
        // Three columns, scrolling vertically.
        GridLayoutManager eventGridLayoutManager = new GridLayoutManager(BackActivity.this, 3, LinearLayoutManager.VERTICAL, false);
        grid_More_Apps.setLayoutManager(eventGridLayoutManager);
        setAppInList();
        iv_yes = findViewById(R.id.iv_yes);
        iv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exit_Activity is started only from the ad library's callback, so navigation
                // waits until that callback runs.
                AppManage.getInstance(BackActivity.this).show_INTERSTIAL(BackActivity.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(BackActivity.this, Exit_Activity.class));
                    }
                }, AppManage.ADMOB);
            }
        });
        iv_no = findViewById(R.id.iv_no);
        iv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BackActivity.this, Second_Start_Activity.class));
            }
        });
    }

    /**
     * Static, so these lists outlive the activity and are the very lists the adapter holds;
     * showMoreApps clears and refills them in place.
     */
    public static ArrayList<String> listName = new ArrayList<>();
    public static ArrayList<String> listUrl = new ArrayList<>();
    public static ArrayList<String> listIcon = new ArrayList<>();

    private void setAppInList() {
        Calendar c = Calendar.getInstance();
        // The stored stamp uses this same pattern; formatting the current time and parsing it back
        // drops milliseconds so both sides have second precision.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        String lastFetchDate = pref.getPrefString("time_of_get_app_EXIT");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = df.parse(formattedDate);
            d2 = df.parse(lastFetchDate);
            // Integer division floors the age; a stamp seven hours old gives 25,200,000 ms /
            // 3,600,000 = 7, which triggers a refetch.
            long diff = d1.getTime() - d2.getTime();
            totalHours = (int) (diff / (3600 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            totalHours = 0;
        }

        // the cached list is reused for six hours before it is fetched again
        if (totalHours >= 0 && totalHours < 6) {
            showMoreApps();
        } else {
            // A negative age, from a stamp later than the current time, also arrives here; when
            // offline, the stale cache is shown instead of nothing.
            if (isOnline()) {
                callApiForApplist();
            } else {
                showMoreApps();
            }
        }
    }

    private void showMoreApps() {
        String moreList = pref.getPrefString("exit_json");
        if (!TextUtils.isEmpty(moreList)) {
            try {
                JSONObject jsonObjectData = new JSONObject(moreList);
                JSONArray mJsonArrayDat = jsonObjectData.getJSONArray("data");
                // An empty data array triggers one fetch, unless a fetch has already succeeded.
                if (mJsonArrayDat.length() > 0) {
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
                        // The JSON gives only the icon's name; Glob.image_link is prefixed to it
                        // to form the URL Glide loads.
                        listIcon.add(Glob.image_link + application_icon);
                        listName.add(application_name);
                        listUrl.add(application_link);
                    }
                    final AppList_Adapter_splash1 adapterApp = new AppList_Adapter_splash1(BackActivity.this, listUrl, listIcon, listName);
                    // This method can run on the fetch thread, and RecyclerView must be changed on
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
            // An empty or absent cache always triggers a fetch, without checking isAlreadyCall.
            callApiForApplist();
        }
    }

    /**
     * With an empty body the back key does nothing, so leaving this screen requires one of the two
     * buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The pattern must match the one used in setAppInList, or parsing the stamp there fails and
     * the age falls back to zero.
     */
    void setTimeForApp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        pref.setPrefString("time_of_get_app_EXIT", formattedDate);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
