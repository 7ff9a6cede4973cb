/*
 * Shows the song lists as swipeable tabs. A Harry_ViewPagerAdapter feeds the ViewPager, and the
 * TabLayout follows page swipes while tab taps move the pager. Each tab gets an inflated custom
 * TextView. Header and back icon sizes are scaled from a 1080x1920 reference. A preview keeps
 * playing only while this screen is in front, and back passes through an interstitial, then resets
 * the player and finishes.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.incomingcall;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pesonal.adsdk.AppManage;

import independenceday.setvideoringtoneforcalls.R;
import independenceday.setvideoringtoneforcalls.vidringtone.adapter.Harry_ViewPagerAdapter;

/**
 * Hosts the song tabs and owns the static MediaPlayer that the list fragments use for previews. A
 * new player replaces the old one on every onCreate, and onDestroy releases it.
 */
public class Harry_Music_List extends AppCompatActivity {
    ViewPager viewPager;
    Typeface font;
    TabLayout tabLayout;
    Harry_ViewPagerAdapter pagerAdapter;
    public static MediaPlayer player;
    boolean paused;
    LinearLayout head_lay,head_lay2;
    TextView title;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harry__music__list);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppManage.getInstance(this).loadintertialads(Harry_Music_List.this, "", AppManage.FACEBOOK_I2);
        font = Typeface.createFromAsset(getAssets(), "montserrat.regular.ttf");
        // The list fragments reach this player only through the static field, which each onCreate
        // points at a fresh instance.
        player = new MediaPlayer();

        viewPager = findViewById(R.id.viewpager);

        pagerAdapter = new Harry_ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);

        head_lay = findViewById(R.id.head_lay);
        head_lay2 = findViewById(R.id.head_lay2);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Must follow setupWithViewPager, which builds one tab for each pager page; the loop then
        // gives each of those tabs an inflated TextView as its custom view.
        for (int i = 0; i < tabLayout.getTabCount(); i++)
        {
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.harry_custom_tab, null);
            tabLayout.getTabAt(i).setCustomView(tab);
        }

        title.setTypeface(font);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager to the same index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Toast.makeText(this,getString(R.string.set_ring_msg),Toast.LENGTH_SHORT).show();

        setLayout();
    }
    void setLayout()
    {
        // The header height is 175/1920 of the screen, for example 116 pixels on a 1280-tall
        // screen, and both headers share one params object. On 720x1280 the back icon comes out at
        // 44x43 with a 26 pixel left margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (getResources().getDisplayMetrics().heightPixels * 175 / 1920));
        head_lay.setLayoutParams(lp);
        head_lay2.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 67 / 1080), (getResources().getDisplayMetrics().heightPixels * 65 / 1920));
        lp4.addRule(RelativeLayout.CENTER_VERTICAL);
        lp4.setMargins((getResources().getDisplayMetrics().widthPixels * 40 / 1080), 0, 0, 0);
        back.setLayoutParams(lp4);

    }
    @Override
    public void onBackPressed() {
        AppManage.getInstance(this).show_INTERSTIAL(this, new AppManage.MyCallback() {
            @Override
            public void callbackCall() {
                // Reset stops a running preview once the interstitial step finishes, then the
                // screen is left.
                if(player != null){
                    player.reset(); }
                finish();

            }
        }, AppManage.FACEBOOK);
    }
    @Override
    protected void onResume() {
        // Resumes only the preview that onPause paused, so playback stops while the screen is in
        // the background.
        if(paused)
        {player.start();}
        super.onResume();
    }

    @Override
    protected void onPause() {
        // True only when a preview was actually playing, so onResume never starts a player that
        // was idle or never prepared. paused can be true only if player is non-null.
        paused = player != null && player.isPlaying();
        if(paused)
        {player.pause();}
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // After release the player cannot be used, and the static field still refers to it until
        // the next onCreate assigns a new one.
        player.release();
        super.onDestroy();
    }
}
