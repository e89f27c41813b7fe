/*
 * Static typed accessors over the private "daifugo" SharedPreferences file. Keys come from string
 * resources, reads fall back to defaults, and the volume setter checks its range before
 * committing.
 */
package net.jalvinor.daifugo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference をアプリケーション単位でアクセスするためのクラスです。本クラスを用いて SharedPreference
 * へアクセスすると IllegalArgumentException,
 * ClassCastException などの可能性が低くなるはずです。
 *
 */
public class DaifugoPreferences {
	// プリファレンスファイル名
	public static final String FILE_NAME = "daifugo";

	// 文字列リソースを取得するためのコンテキスト
	private static Context context = Daifugo.getContext();

	// キー情報
	private static final String IS_PLAY_SOUND_EFFECT = context.getString(R.string.key_is_play_sound_effect);
	/**
	 * Static initializers run in text order, so context must be assigned above these key lookups,
	 * and Daifugo.getContext() must be non-null when this class first loads.
	 */
	private static final String VOLUME_OF_BGM = context.getString(R.string.key_volume_of_bgm);
	
	private static final SharedPreferences sPreferences = Daifugo.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    private static final SharedPreferences.Editor sEditor = sPreferences.edit();
	
	public static boolean isPlaySoundEffect() {
		return sPreferences.getBoolean(IS_PLAY_SOUND_EFFECT, true);
	}
	
	public static int getVolumeOfBGM() {
		return sPreferences.getInt(VOLUME_OF_BGM, 50);
	}
	
	public static boolean setVolumeOfBGM(int newValue) {
		// Accepts 0 to 100 inclusive; for example, 101 or -1 throws before anything is written.
		if (newValue < 0 || 100 < newValue) {
			throw new IllegalArgumentException();
		}
		
		return sEditor.putInt(VOLUME_OF_BGM, newValue).commit();
	}
}
