/*
 * Lets the player pick a character from a grid, then starts a free game. The adapter builds
 * players from three parallel resource arrays. Tapping a cell stores its position and redraws the
 * grid, so the chosen cell shows its happy icon and a focus background. The start button saves
 * that position under the CHARACTER preference key, opens FreeGameActivity and closes this screen.
 */
package net.jalvinor.daifugo.activities;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.jalvinor.daifugo.BaseActivity;
import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.freegame.FreeGameActivity;
import net.jalvinor.daifugo.util.Preferences;

public class DeprecatedPlayerSelectActivity extends BaseActivity {
  @BindView(R.id.player_grid) GridView mPlayerGrid;
  /**
   * Grid position of the chosen player. It starts at 0, so the first player is saved if the user
   * never taps a cell.
   */
  private int mSelectedPlayer = 0;
  private PlayerAdapter mAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.activity_player_select);
    ButterKnife.bind(this);
    setupPlayerGrid();
  }

  private void setupPlayerGrid() {
    mAdapter = new PlayerAdapter(this);
    mPlayerGrid.setAdapter(mAdapter);
    mPlayerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mSelectedPlayer = position;
        // The redraw is needed because getView reads mSelectedPlayer. Without it, the old cell
        // would keep its highlight and the new one would not gain it.
        mAdapter.notifyDataSetChanged();
      }
    });
  }

  @OnClick(R.id.game_start_button)
  public void gameStartButtonClicked() {
    // The stored value is a grid position, so it only identifies a character while the resource
    // arrays keep their order.
    Preferences.writeKeyValue(this, Preferences.CHARACTER, mSelectedPlayer);
    startActivity(FreeGameActivity.class);
    finish();
  }

  private class PlayerAdapter extends BaseAdapter {
    private List<Player> players;

    /**
     * Keeps the context that getView uses for inflating. init reads resources through the
     * enclosing activity instead.
     */
    public PlayerAdapter(Context context) {
      mContext = context;
      init();
    }

    private void init() {
      players = new ArrayList<>();

      Resources res = getResources();
      String[] names = res.getStringArray(R.array.player_names);
      TypedArray normalIcons = res.obtainTypedArray(R.array.player_normal_icons);
      TypedArray happyIcons = res.obtainTypedArray(R.array.player_happy_icons);

      // The loop length comes from names, so each icon array needs at least as many entries as
      // player_names.
      for (int i = 0; i < names.length; i++) {
        players.add(new Player(
          names[i],
          normalIcons.getDrawable(i),
          happyIcons.getDrawable(i)
        ));
      }
      // All drawables are fetched before recycle, since a recycled TypedArray must not be read
      // again.
      normalIcons.recycle();
      happyIcons.recycle();
    }

    @Override
    public int getCount() {
      return players.size();
    }

    @Override
    public Player getItem(int position) {
      return players.get(position);
    }

    @Override
    public long getItemId(int i) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A cell the grid offers for reuse is kept, and a new one is inflated only otherwise. Every
      // field is set below, so reused cells show no stale content.
      View view = (convertView == null)
        ? LayoutInflater.from(mContext).inflate(R.layout.grid_item_player_select, parent, false)
        : convertView;

      Player player = players.get(position);

      TextView playerName = view.findViewById(R.id.player_name);
      playerName.setText(player.name);

      ImageView playerImage = view.findViewById(R.id.player_icon);
      playerImage.setImageDrawable(
        (position == mSelectedPlayer)
        ? player.happyIcon
        : player.normalIcon
      );

      View playerContainer = view.findViewById(R.id.player_container);
      // Background resource 0 removes the focus background. This matters because a recycled cell
      // may have been the selected one.
      playerContainer.setBackgroundResource(
        (position == mSelectedPlayer)
        ? R.drawable.focus_background
        : 0
      );

      return view;
    }

    public class Player {
      public String name;
      public Drawable normalIcon;
      public Drawable happyIcon;

      public Player (String name, Drawable normalIcon, Drawable happyIcon) {
        this.name = name;
        this.normalIcon = normalIcon;
        this.happyIcon = happyIcon;
      }
    }

    private Context mContext;
  }
}
