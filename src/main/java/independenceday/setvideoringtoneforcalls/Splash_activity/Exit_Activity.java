package independenceday.setvideoringtoneforcalls.Splash_activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Closes the app: this activity and every activity below it in the task end.
 */
public class Exit_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
