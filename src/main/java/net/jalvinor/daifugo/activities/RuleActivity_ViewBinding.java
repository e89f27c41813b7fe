/*
 * Binds RuleActivity's WebView from the inflated layout after the parent binding has run, and on
 * unbind clears that field once the parent has released its own.
 */
package net.jalvinor.daifugo.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import net.jalvinor.daifugo.R;

public class RuleActivity_ViewBinding<T extends RuleActivity> extends AdActivity_ViewBinding<T> {
  @UiThread
  public RuleActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Butter Knife throws here if the layout has no R.id.webview.
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind(), which sets this.target to null.
    T target = this.target;
    super.unbind();

    target.mWebview = null;
  }
}
