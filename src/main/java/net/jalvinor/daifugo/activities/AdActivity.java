package net.jalvinor.daifugo.activities;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import net.jalvinor.daifugo.BaseActivity;

/**
 * 広告バナーを持つ画面の親クラス．mAdView is bound by AdActivity_ViewBinding and stays null on a
 * layout without R.id.ad_view.
 */
public class AdActivity extends BaseActivity {
    AdView mAdView;

    protected void setupAd() {
        if (mAdView != null) {
            mAdView.loadAd(new AdRequest.Builder().build());
        }
    }
}
