/*
 * Wires CreditActivity to its layout. The version TextView goes into mCreditVersion, and taps on
 * the open-source link call ossLinkTextClicked. unbind reverses both, releasing the activity's
 * view and the listener.
 */
package net.jalvinor.daifugo.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.jalvinor.daifugo.R;

public class CreditActivity_ViewBinding<T extends CreditActivity> implements Unbinder {
  protected T target;

  private View view2131427339;

  @UiThread
  public CreditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mCreditVersion = Utils.findRequiredViewAsType(source, R.id.credit_version_text, "field 'mCreditVersion'", TextView.class);
    // The clicked view is kept in a field only so unbind can detach its listener later.
    view2131427339 = Utils.findRequiredView(source, R.id.oss_link_text, "method 'ossLinkTextClicked'");
    // DebouncingOnClickListener filters rapid repeat taps before calling doClick, so a burst of
    // taps does not start the license screen several times.
    view2131427339.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ossLinkTextClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new java.lang.IllegalStateException("Bindings already cleared.");

    target.mCreditVersion = null;

    view2131427339.setOnClickListener(null);
    view2131427339 = null;

    this.target = null;
  }
}
