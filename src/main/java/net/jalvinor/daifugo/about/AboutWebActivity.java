/*
 * Shows the bundled about.html asset in a WebView laid out by webview_activity.
 */
package net.jalvinor.daifugo.about;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import net.jalvinor.daifugo.R;

public class AboutWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        WebView webview = findViewById(R.id.webview);
        webview.loadUrl("file:///android_asset/about.html");
    }

}
