/*
 * Shows the bundled licenses.html asset in a WebView and titles the action bar from
 * R.string.title_licenses.
 */
package net.jalvinor.daifugo.activities;

import android.os.Bundle;
import android.webkit.WebView;

import net.jalvinor.daifugo.BaseActivity;
import net.jalvinor.daifugo.R;

public class LicenseActivity extends BaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webview_activity);

    WebView webview = findViewById(R.id.webview);
    webview.loadUrl("file:///android_asset/licenses.html");
    setupActionBar(getString(R.string.title_licenses));
  }
}
