/*
 * Shows the characters in a four-column grid whose names and icons come from resource arrays. A
 * tap travels from the row's ViewHolder to characterSelected. That method plays a sound, stores
 * the tapped position, opens FreeGameActivity and finishes this screen, so it leaves the back
 * stack.
 */
package net.jalvinor.daifugo.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.freegame.FreeGameActivity;
import net.jalvinor.daifugo.util.Preferences;

/**
 * List of the characters; the tapped position is saved under "CHARACTER" before the free game
 * starts.
 */
public class CharacterSelectActivity extends AdActivity {
  @BindView(R.id.character_select_recycler_view) RecyclerView mRecyclerView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.character_select_activity);
    // Binding has to come before setupAd and the recycler setup, because both use fields that
    // ButterKnife fills.
    ButterKnife.bind(this);
    setupAd();

    // The span count of 4 sets the number of characters shown in each row.
    mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    mRecyclerView.setAdapter(new CharacterAdapter());
  }

  private void characterSelected(int position) {
    soundEffectPool.play(Constants.SOUND_SELECT_CHARACTER);
    Preferences.writeKeyValue(this, Preferences.CHARACTER, position);
    startActivity(new Intent(this, FreeGameActivity.class));
    finish();
  }

  /**
   * It is an inner class rather than a static one, so it can read the activity's resources and
   * call characterSelected.
   */
  private class CharacterAdapter extends RecyclerView.Adapter<CharacterAdapter.ViewHolder> {
    /**
     * Names and icons are read by the same index, in the order of R.array.player_names.
     */
    private final String[] names = getResources().getStringArray(R.array.player_names);
    private final TypedArray icons = getResources().obtainTypedArray(R.array.player_normal_icons);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_character_select, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      holder.name.setText(names[position]);
      holder.icon.setImageDrawable(icons.getDrawable(position));
    }

    @Override
    public int getItemCount() {
      // The count comes from the names, so the icon array needs an entry at every index that a
      // name has.
      return names.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      final ImageView icon;
      final TextView name;

      ViewHolder(View view) {
        super(view);
        icon = view.findViewById(R.id.image_view);
        name = view.findViewById(R.id.text_view);
        view.setOnClickListener(this);
      }

      @Override
      public void onClick(View view) {
        characterSelected(getAdapterPosition());
      }
    }
  }
}
