/*
 * Puts SettingsFragment in place of the whole content view, android.R.id.content, so no layout is
 * set, and titles the action bar from R.string.title_settings.
 */
package net.jalvinor.daifugo.activities;

import android.os.Bundle;

import net.jalvinor.daifugo.BaseActivity;
import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.fragments.SettingsFragment;

public class SettingsActivity extends BaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getFragmentManager().beginTransaction()
        .replace(android.R.id.content, new SettingsFragment())
        .commit();
    setupActionBar(getString(R.string.title_settings));
  }
}
