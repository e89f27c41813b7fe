/*
 * Extends the ad binding so it also binds a required RecyclerView into CharacterSelectActivity,
 * and releases that view after the ad binding is released.
 */
package net.jalvinor.daifugo.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import net.jalvinor.daifugo.R;

public class CharacterSelectActivity_ViewBinding<T extends CharacterSelectActivity> extends AdActivity_ViewBinding<T> {
  @UiThread
  public CharacterSelectActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.character_select_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // target is read before super.unbind() because the parent sets this.target to null, and the
    // local copy is still needed to clear mRecyclerView.
    T target = this.target;
    super.unbind();

    target.mRecyclerView = null;
  }
}
