package independenceday.setvideoringtoneforcalls.TokanData;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the more-apps lists: their cached answers and the times they were fetched.
 */
public class PreferencesUtils {
    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences("TokanData", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    /** A key never set reads as empty. */
    public String getPrefString(String key) {
        return preferences.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
