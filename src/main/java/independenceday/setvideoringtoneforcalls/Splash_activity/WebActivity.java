package independenceday.setvideoringtoneforcalls.Splash_activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import independenceday.setvideoringtoneforcalls.Glob;

/**
 * Shows the privacy policy at Glob.privacy_link, which the home list's answer may have replaced.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links on the page open here too, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Glob.privacy_link);
        setContentView(webView);
    }
}
