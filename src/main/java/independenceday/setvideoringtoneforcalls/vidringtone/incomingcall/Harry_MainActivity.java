/*
 * Runs a settings screen. Two sliders drive the ring and music stream volumes through
 * AudioManager. Two rows flip the boolean flags "cs" and "bf", kept in the "VideoRingTone"
 * preferences, and a third row opens Harry_Contact_Block. Ads load in onCreate, a native ad is
 * shown only when a network is connected, and back passes through an interstitial before
 * Harry_Start_Activity opens. The preferences editor is a public static field, so other code can
 * write through the same editor.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.incomingcall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AppManage;

import independenceday.setvideoringtoneforcalls.Harry_Start_Activity;
import independenceday.setvideoringtoneforcalls.R;

public class Harry_MainActivity extends AppCompatActivity {

    LinearLayout lay1,lay6,lay7,head_lay;
    ImageView cs,bf,back,icon1,icon6,icon7,icon8;
    Typeface font;
    boolean cs_b,bf_b;
    SharedPreferences sharedpreferences;
    /**
     * Static, so it holds the editor made by the most recent onCreate of this activity.
     */
    public static SharedPreferences.Editor editor;
    TextView calling_scr,flash_scr,block_scr,title;
    SeekBar ring_seek,music_seek;
    AudioManager audioManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harry__main);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppManage.getInstance(this).loadintertialads(Harry_MainActivity.this, "", AppManage.FACEBOOK_I2);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        Log.e("size1", "onCreate: "+height+"===="+width );
        if (isOnline()) {
            Log.e("size1", "onCreate: "+height+"===="+width );
            // Screens up to 1280 pixels tall use show_NATIVE and taller ones use show_NATIVE1; for
            // example, 720x1280 takes the first and 1080x1920 the second.
            if (height <= 1280) {
                AppManage.getInstance(this).show_NATIVE(findViewById(R.id.native_container), AppManage.ADMOB_N1, "");
            } else {
                AppManage.getInstance(this).show_NATIVE1(findViewById(R.id.native_container), AppManage.ADMOB_N1, "");
            }
        }



        lay1 = findViewById(R.id.lay1);
        lay6 = findViewById(R.id.lay6);
        lay7 = findViewById(R.id.lay7);
        head_lay = findViewById(R.id.head_lay);
        calling_scr = findViewById(R.id.calling_scr);
        flash_scr = findViewById(R.id.flash_scr);
        block_scr = findViewById(R.id.block_scr);
        title = findViewById(R.id.title);
        cs = findViewById(R.id.cs);
        bf = findViewById(R.id.bf);

        icon1 = findViewById(R.id.icon1);
        icon6 = findViewById(R.id.icon6);
        icon7 = findViewById(R.id.icon7);
        icon8 = findViewById(R.id.icon8);
        back = findViewById(R.id.back);
        ring_seek = findViewById(R.id.ring_seek);
        music_seek = findViewById(R.id.music_seek);

        audioManager=(AudioManager) getSystemService(AUDIO_SERVICE);
        // Max and progress come from the stream itself, so each slider position is one of the
        // stream's own volume steps. Both are set before the listeners are attached, so this
        // initial setProgress does not write a volume back.
        ring_seek.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        ring_seek.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));

        music_seek.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        music_seek.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        ring_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Ring volume 0 would change the ringer mode, which Android 7 and later refuse
                // without Do Not Disturb access; the bar then goes back to the volume kept.
                try {
                    // Flag 0 changes the volume without showing the system volume panel. The
                    // listener also runs for programmatic changes, such as the setProgress in the
                    // catch below.
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, i, 0);
                } catch (SecurityException e) {
                    seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        music_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sharedpreferences = getSharedPreferences("VideoRingTone", MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // Both flags count as true until a value has been written.
        cs_b = sharedpreferences.getBoolean("cs", true);
        bf_b = sharedpreferences.getBoolean("bf", true);

        if (cs_b)
            cs.setImageResource(R.mipmap.toggle1_on);
        else
            cs.setImageResource(R.mipmap.toggle1_off);

        if (bf_b)
            bf.setImageResource(R.mipmap.toggle1_on);
        else
            bf.setImageResource(R.mipmap.toggle1_off);

        lay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored value rather than the cs_b field, so each click flips whatever
                // was last committed. commit writes synchronously before the icon changes; for
                // example, a stored true is written as false and the off icon is shown.
                cs_b = sharedpreferences.getBoolean("cs", true);
                if (cs_b)
                {
                    editor.putBoolean("cs", false);
                    editor.commit();
                    cs.setImageResource(R.mipmap.toggle1_off);
                }
                else
                {
                    editor.putBoolean("cs", true);
                    editor.commit();
                    cs.setImageResource(R.mipmap.toggle1_on);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        lay6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flip as the "cs" row, for the "bf" key and its icon.
                bf_b = sharedpreferences.getBoolean("bf", true);
                if (bf_b)
                {
                    editor.putBoolean("bf", false);
                    editor.commit();
                    bf.setImageResource(R.mipmap.toggle1_off);
                }
                else
                {
                    editor.putBoolean("bf", true);
                    editor.commit();
                    bf.setImageResource(R.mipmap.toggle1_on);
                }

            }
        });

        lay7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Harry_Contact_Block .class));
            }
        });

         title.setTypeface(font);
         calling_scr.setTypeface(font);
         flash_scr.setTypeface(font);
         block_scr.setTypeface(font);
    }

    @Override
    public void onBackPressed() {

        // The screen is left only through the callback, which starts Harry_Start_Activity.
        // super.onBackPressed is not called, so this activity is not finished here.
        AppManage.getInstance(this).show_INTERSTIAL(this, new AppManage.MyCallback() {
            @Override
            public void callbackCall() {
                startActivity(new Intent(getApplicationContext(), Harry_Start_Activity.class));
            }
        }, AppManage.FACEBOOK);
    }
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active. A connection still being set
        // up counts as online, so the native ad may be requested before the link is usable.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
