/*
 * Adds three required buttons to the ad binding. Their debounced clicks call
 * cpuBattleButtonClicked, settingsButtonClicked and ruleButtonClicked on HomeActivity. Each button
 * is kept in its own field so unbind can detach its listener.
 */
package net.jalvinor.daifugo.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.jalvinor.daifugo.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> extends AdActivity_ViewBinding<T> {
  private View view2131427459;
  private View view2131427461;
  private View view2131427460;

  @UiThread
  public HomeActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // One local variable is reused for each lookup, and each result is copied into its matching
    // field.
    View view;
    view = Utils.findRequiredView(source, R.id.cpu_battle_button, "method 'cpuBattleButtonClicked'");
    view2131427459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cpuBattleButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_button, "method 'settingsButtonClicked'");
    view2131427461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rule_button, "method 'ruleButtonClicked'");
    view2131427460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ruleButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // super.unbind runs first and throws on a second call, so the listener cleanup below is
    // skipped once the binding is already cleared.
    super.unbind();

    view2131427459.setOnClickListener(null);
    view2131427459 = null;
    view2131427461.setOnClickListener(null);
    view2131427461 = null;
    view2131427460.setOnClickListener(null);
    view2131427460 = null;
  }
}
