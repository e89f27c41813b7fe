/*
 * Binds an optional ad view from the inflated layout into an AdActivity's mAdView field and clears
 * it again on unbind. Screen-specific bindings extend this class to add their own fields and
 * listeners.
 */
package net.jalvinor.daifugo.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import net.jalvinor.daifugo.R;

public class AdActivity_ViewBinding<T extends AdActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AdActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The optional lookup leaves mAdView null when the layout has no ad_view, so code using the ad
    // must handle a missing view.
    target.mAdView = Utils.findOptionalViewAsType(source, R.id.ad_view, "field 'mAdView'", AdView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new java.lang.IllegalStateException("Bindings already cleared.");

    target.mAdView = null;

    // Setting target to null makes any later unbind call throw.
    this.target = null;
  }
}
