package independenceday.setvideoringtoneforcalls;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lets the user choose the call screen's theme, the image behind the caller's name, photo and
 * time. A tap saves its index as "pos" in the VideoRingTone prefs, and the saved one shows as
 * chosen.
 */
public class SetThemeActivity extends AppCompatActivity {
    public static final int[] THEMES = {R.drawable.theme0, R.drawable.theme1, R.drawable.theme2, R.drawable.theme3};
    static final int[] VIEWS = {R.id.theme0, R.id.theme1, R.id.theme2, R.id.theme3};
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_theme);
        sharedpreferences = getSharedPreferences("VideoRingTone", MODE_PRIVATE);
        for (int i = 0; i < VIEWS.length; i++) {
            final int index = i;
            ImageView theme = findViewById(VIEWS[i]);
            theme.setImageResource(THEMES[i]);
            theme.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sharedpreferences.edit().putInt("pos", index).commit();
                    showChosen();
                }
            });
        }
        showChosen();
    }

    void showChosen() {
        int pos = sharedpreferences.getInt("pos", 0);
        for (int i = 0; i < VIEWS.length; i++) {
            findViewById(VIEWS[i]).setSelected(i == pos);
        }
    }
}
