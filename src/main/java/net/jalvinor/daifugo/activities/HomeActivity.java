/*
 * Home screen with a banner ad and three buttons, which open the character select, settings and
 * rules screens.
 */
package net.jalvinor.daifugo.activities;

import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import net.jalvinor.daifugo.R;

public class HomeActivity extends AdActivity {
  @Override
  public void onCreate(Bundle onSavedInstanceState) {
    super.onCreate(onSavedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.home_activity);
    // bind must follow setContentView, because it looks up the buttons in the layout that was just
    // inflated.
    ButterKnife.bind(this);
    setupAd();
  }

  @OnClick(R.id.cpu_battle_button)
  public void cpuBattleButtonClicked() {
    startActivity(CharacterSelectActivity.class);
  }

  @OnClick(R.id.settings_button)
  public void settingsButtonClicked() {
    startActivity(SettingsActivity.class);
  }

  @OnClick(R.id.rule_button)
  public void ruleButtonClicked() {
    startActivity(RuleActivity.class);
  }
}
