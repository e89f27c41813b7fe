/*
 * Shows the bundled html5_template.html asset in a WebView from the shared webview_activity
 * layout; it is not one of the tabs AboutTabActivity builds.
 */
package net.jalvinor.daifugo.about;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import net.jalvinor.daifugo.R;

public class UpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/html5_template.html");
    }

}
