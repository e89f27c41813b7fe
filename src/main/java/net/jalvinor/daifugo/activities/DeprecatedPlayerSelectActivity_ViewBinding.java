/*
 * Connects DeprecatedPlayerSelectActivity to its layout. The grid goes into mPlayerGrid, and
 * start-button taps call gameStartButtonClicked. unbind clears the field, detaches the listener
 * and marks the binding as cleared.
 */
package net.jalvinor.daifugo.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.jalvinor.daifugo.R;

public class DeprecatedPlayerSelectActivity_ViewBinding<T extends DeprecatedPlayerSelectActivity> implements Unbinder {
  protected T target;

  private View view2131427344;

  @UiThread
  public DeprecatedPlayerSelectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mPlayerGrid = Utils.findRequiredViewAsType(source, R.id.player_grid, "field 'mPlayerGrid'", GridView.class);
    // Both lookups are required, so a layout missing player_grid or game_start_button fails here
    // at bind time rather than later with a null field.
    view2131427344 = Utils.findRequiredView(source, R.id.game_start_button, "method 'gameStartButtonClicked'");
    view2131427344.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gameStartButtonClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new java.lang.IllegalStateException("Bindings already cleared.");

    target.mPlayerGrid = null;

    view2131427344.setOnClickListener(null);
    view2131427344 = null;

    // After this, any further unbind call throws IllegalStateException instead of touching fields
    // that are already null.
    this.target = null;
  }
}
