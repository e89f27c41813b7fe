/*
 * Builds the settings screen from R.xml.settings against the app's own preferences file. It shows
 * the stored sound effect and BGM volume values and writes BGM volume changes back through
 * DaifugoPreferences.
 */
package net.jalvinor.daifugo.fragments;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import net.jalvinor.daifugo.DaifugoPreferences;
import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.views.SeekBarPreference;

/**
 *
 * 設定画面のFragmentクラス。
 * 設定画面を描画する
 */
public class SettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before addPreferencesFromResource, so that the inflated preferences read
		// and write the DaifugoPreferences file instead of the default one.
		getPreferenceManager().setSharedPreferencesName(DaifugoPreferences.FILE_NAME);
		// xmlを読み込む
		addPreferencesFromResource(R.xml.settings);

		// 効果音設定
		final CheckBoxPreference playSoundEffect = (CheckBoxPreference) findPreference(getString(R.string.key_is_play_sound_effect));
		playSoundEffect.setChecked(DaifugoPreferences.isPlaySoundEffect());

		// BGM音量設定
		final SeekBarPreference volumeOfBGM = (SeekBarPreference) findPreference(getString(R.string.key_volume_of_bgm));
		volumeOfBGM.setMax(100);
		volumeOfBGM.setProgress(DaifugoPreferences.getVolumeOfBGM());
		volumeOfBGM.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(final Preference preference, final Object newValue) {
				// The cast assumes the new value arrives as an Integer. Returning true lets the
				// preference keep the value.
				DaifugoPreferences.setVolumeOfBGM((int)newValue);
				return true;
			}
		});
	}
}
