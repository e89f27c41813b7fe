/*
 * Shows the bundled rule.html page from the app's assets in a WebView, with an ad and an
 * action-bar title.
 */
package net.jalvinor.daifugo.activities;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.jalvinor.daifugo.R;

public class RuleActivity extends AdActivity {
  @BindView(R.id.webview) WebView mWebview;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webview_activity);
    // bind must run before loadUrl, since mWebview stays null until binding sets it.
    ButterKnife.bind(this);

    mWebview.loadUrl("file:///android_asset/rule.html");
    setupAd();
    setupActionBar(getString(R.string.title_rule));
  }
}
