package net.jalvinor.daifugo.about;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import net.jalvinor.daifugo.R;

public class CopyRightWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        WebView webview = findViewById(R.id.webview);
        // Shares the web view layout with the other asset pages; content comes from bundled
        // assets.
        webview.loadUrl("file:///android_asset/copyright.html");
    }

}
