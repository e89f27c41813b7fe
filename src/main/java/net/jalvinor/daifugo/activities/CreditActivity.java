/*
 * Shows the credit screen with an action-bar title and a version line, and opens the license
 * screen when the open-source link is tapped.
 */
package net.jalvinor.daifugo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.jalvinor.daifugo.BaseActivity;
import net.jalvinor.daifugo.R;

public class CreditActivity extends BaseActivity {
  @BindView(R.id.credit_version_text) TextView mCreditVersion;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_credit);
    // bind must follow setContentView, since it looks up the views in the layout that
    // setContentView inflates.
    ButterKnife.bind(this);
    setupActionBar(getString(R.string.title_credit));

    // The credit_version string serves as a format pattern, and a fixed version string is
    // substituted into it.
    mCreditVersion.setText(String.format(
        getString(R.string.credit_version), "0.9.0"));
  }

  @OnClick(R.id.oss_link_text)
  public void ossLinkTextClicked() {
    startActivity(new Intent(this, LicenseActivity.class));
  }
}
