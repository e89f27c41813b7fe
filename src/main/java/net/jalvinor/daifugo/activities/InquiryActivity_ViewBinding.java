/*
 * Binds InquiryActivity's feedback EditText. It also attaches debounced click listeners to the
 * feedback and inquiry buttons, which call feedback() and inquery(). unbind clears the field and
 * detaches both listeners.
 */
package net.jalvinor.daifugo.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.jalvinor.daifugo.R;

public class InquiryActivity_ViewBinding<T extends InquiryActivity> implements Unbinder {
  protected T target;

  private View view2131427341;
  private View view2131427342;

  @UiThread
  public InquiryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mFeedbackForm = Utils.findRequiredViewAsType(source, R.id.feedbackForm, "field 'mFeedbackForm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.feedbackButton, "method 'feedback'");
    view2131427341 = view;
    // The listeners hold the final target parameter, so they would keep calling the activity after
    // this.target is cleared. For that reason unbind also removes them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.inqueryButton, "method 'inquery'");
    view2131427342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inquery();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The guard makes a repeated unbind fail fast instead of dereferencing view fields that are
    // already null.
    if (target == null) throw new java.lang.IllegalStateException("Bindings already cleared.");

    target.mFeedbackForm = null;

    view2131427341.setOnClickListener(null);
    view2131427341 = null;
    view2131427342.setOnClickListener(null);
    view2131427342 = null;

    this.target = null;
  }
}
