package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK, which is not part of this project: it loads and shows no ad. An
 * interstitial runs its callback at once, as the real one does once its ad is closed, and the
 * native ads leave their container as it is.
 */
public class AppManage {
    public static final String ADMOB = "admob";
    public static final String ADMOB_I1 = "admob_i1";
    public static final String ADMOB_N1 = "admob_n1";
    public static final String FACEBOOK = "facebook";
    public static final String FACEBOOK_I1 = "facebook_i1";
    public static final String FACEBOOK_I2 = "facebook_i2";
    public static final String FACEBOOK_N1 = "facebook_n1";

    public interface MyCallback {
        void callbackCall();
    }

    public static AppManage getInstance(Context context) {
        return new AppManage();
    }

    public void loadintertialads(Activity activity, String admobId, String facebookId) {
    }

    public void show_INTERSTIAL(Activity activity, MyCallback callback, String network) {
        callback.callbackCall();
    }

    public void show_NATIVE(ViewGroup container, String admobId, String facebookId) {
    }

    public void show_NATIVE1(ViewGroup container, String admobId, String facebookId) {
    }
}
