/*
 * Stores settings in SharedPreferences and keeps every value as a String. Instance methods work on
 * the file chosen at construction, while the static methods always open the default file NAME, so
 * the two share data only when an instance uses NAME. Integers are written as decimal text and
 * parsed back by readKeyIntValue, and addValue and addIntValue grow comma-separated lists.
 * getGameSpeed turns a stored speed setting into one of the SPEED_ constants, and every write is
 * committed before its method returns.
 */
package net.jalvinor.daifugo.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * プロフレンスを保存するクラス．
 * 
 */
public class Preferences
{
    // デフォルトのプロフレンス名．
    public static final String NAME = "daifugo";

    /**
     * Speed values: a larger number is used for a slower setting, and getGameSpeed picks among
     * them.
     */
    public static final int SPEED_FAST = 400;

    public static final int SPEED_NORMAL = 700;

    public static final int SPEED_SLOW = 1000;

    // SpeedValueリスト
    public static final String SPEED = "SPEED";

    // 効果音Flag．
    public static final String SOUND_EFFECT = "SOUND_EFFECT";

    // BGM再生Flag．
    public static final String BGM = "BGM";

    // 途中からゲーム再開．
    public static final String SAVE = "SAVE";

    // 守護キャラクター．
    public static final String CHARACTER = "CHARACTER";

    public static final String ONE_GAME_ID = "ONE_GAME_ID";

    public static final String USER_HASH = "HASH";

    // デフォルト値．
    public static final String DEFAULT_VALUE_STR = "";

    
    // デフォルト値．
    public static final String DEFAULT_VALUE_INT = "-1";

    // TRUEとFALSE．
    public static final String TRUE = "TRUE";
    /**
     * Boolean flags are stored as these strings; for example, LoadGameDialog writes FALSE under
     * SAVE.
     */
    public static final String FALSE = "FALSE";

    // コンテキスト．
    Context context;

    // プロフレンス．
    private SharedPreferences preferences;

    /**
     * 引数付きコンストラクター．
     * 
     * @param sharedPrefName プロフレンス名．
     * @param context コンテキスト．
     */
    public Preferences(Context context, String sharedPrefName)
    {
        this.context = context;
        // MODE_PRIVATE keeps the file to this app, and each sharedPrefName is a separate store.
        preferences = this.context.getSharedPreferences(sharedPrefName,
                Activity.MODE_PRIVATE);
    }

    /**
     * コンストラクター．
     * 
     * @param context コンテキスト．
     */
    public Preferences(Context context)
    {
        this.context = context;
        // Uses NAME, the same file the static methods open, so data written through this instance
        // is visible to them.
        preferences = this.context.getSharedPreferences(NAME,
                Activity.MODE_PRIVATE);
    }

    /**
     * プロフレンスに値を書き込みます．
     * 
     * @param key キー．
     * @param value 値．
     */
    public void writeKeyValue(String key, String value)
    {
        SharedPreferences.Editor preference_editor = preferences.edit();
        preference_editor.putString(key, value);
        // commit writes synchronously before returning, and its success result is ignored.
        preference_editor.commit();
    }

    /**
     * プロフレンスに値を書き込みます．
     * 
     * @param key キー．
     * @param value 値．
     */
    public static void writeKeyValue(Context context, String key, String value)
    {
        // Each static call looks the file up again by NAME instead of holding a reference.
        SharedPreferences preferences = context.getSharedPreferences(NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor preference_editor = preferences.edit();
        preference_editor.putString(key, value);
        preference_editor.commit();
    }

    /**
     * プロフレンスに値を書き込みます．
     * 
     * @param key キー．
     * @param value 値．
     */
    public void writeKeyValue(String key, int value)
    {
        SharedPreferences.Editor preference_editor = preferences.edit();
        // The int is stored as a string, so 2 is saved as "2", which readKeyIntValue parses back.
        preference_editor.putString(key, String.valueOf(value));
        preference_editor.commit();
    }

    /**
     * プロフレンスに値を書き込みます．
     * 
     * @param key キー．
     * @param value 値．
     */
    public static void writeKeyValue(Context context, String key, int value)
    {
        SharedPreferences preferences = context.getSharedPreferences(NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor preference_editor = preferences.edit();
        preference_editor.putString(key, String.valueOf(value));
        preference_editor.commit();
    }

    /**
     * プロフレンスに複数値を書き込みます．
     * 
     * @param hashmap キーとバリューのHashMap．
     */
    public void writeKeyValues(HashMap<String, String> hashmap)
    {
        // All pairs go through one editor and one commit, so they are written together.
        SharedPreferences.Editor preference_editor = preferences.edit();

        Set<String> key_set = hashmap.keySet();
        Iterator<String> key_iterator = key_set.iterator();

        // The loop runs size times and advances the iterator once per step. A null value makes
        // toString throw NullPointerException.
        for (int i = 0; i < hashmap.size(); i++)
        {
            String current_key = key_iterator.next().toString();
            String current_value = hashmap.get(current_key).toString();
            preference_editor.putString(current_key, current_value);
        }
        preference_editor.commit();
    }

    /**
     * プロフレンスから値を取得します．
     * 
     * @param key キー．
     * @return プロフレンスから取得した値．
     */
    public String readKeyValue(String key)
    {
        return preferences.getString(key, DEFAULT_VALUE_STR);
    }

    /**
     * プロフレンスから値を取得します．
     * 
     * @param key キー．
     * @return プロフレンスから取得した値．
     */
    public static String readKeyValue(Context context, String key)
    {
        SharedPreferences preferences = context.getSharedPreferences(NAME,
                Activity.MODE_PRIVATE);
        return preferences.getString(key, DEFAULT_VALUE_STR);
    }

    /**
     * プロフレンスから値を取得してInt型に変換して返します．
     * 
     * @param key キー．
     * @return プロフレンスから取得した値．
     */
    public int readKeyIntValue(String key)
    {
        // A missing key yields "-1" and so returns -1. Stored text that is not an integer, such as
        // "TRUE" or an empty string, makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(preferences.getString(key, DEFAULT_VALUE_INT));
    }

    /**
     * プロフレンスから値を取得してInt型に変換して返します．
     * 
     * @param key キー．
     * @return プロフレンスから取得した値．
     */
    public static int readKeyIntValue(Context context, String key)
    {
        SharedPreferences preferences = context.getSharedPreferences(NAME,
                Activity.MODE_PRIVATE);
        return Integer.valueOf(preferences.getString(key, DEFAULT_VALUE_INT));
    }

    /**
     * プロフレンスから複数値を取得します．
     * 
     * @param keys キーのString[]．
     * @return プロフレンスから取得した値．
     */
    public HashMap<String, String> readKeyValues(String[] keys)
    {
        // Every requested key appears in the result, and keys that are not stored map to
        // DEFAULT_VALUE_STR. A repeated key is simply written twice.
        HashMap<String, String> hashmap = new HashMap<String, String>();

        for (int i = 0; i < keys.length; i++)
        {
            hashmap.put(keys[i], preferences.getString(keys[i],
                    DEFAULT_VALUE_STR));
        }

        return hashmap;
    }

    /**
     * プロフレンスに追加します．
     * 
     * @param context コンテキスト．
     * @param key キー．
     * @param value 値．
     */
    public static void addValue(Context context, String key, String value)
    {
        SharedPreferences preferences = context.getSharedPreferences(NAME,
                Activity.MODE_PRIVATE);

        String preValue = preferences.getString(key, "");

        SharedPreferences.Editor preference_editor = preferences.edit();

        // Appends to a comma-separated list: a stored "3" plus "5" gives "3,5", while an unset or
        // empty value is replaced by "5" alone. Duplicates are kept.
        if (!"".equals(preValue))
        {
            preference_editor.putString(key, preValue + "," + value);
        }
        else
        {
            preference_editor.putString(key, value);
        }
        preference_editor.commit();
    }

    /**
     * プロフレンスに追加します．
     * 
     * @param context コンテキスト．
     * @param key キー．
     * @param value 値．
     */
    public static void addIntValue(Context context, String key, int value)
    {
        SharedPreferences preferences = context.getSharedPreferences(NAME,
                Activity.MODE_PRIVATE);

        String preValue = preferences.getString(key, "");

        SharedPreferences.Editor preference_editor = preferences.edit();

        // Builds the list the same way as addValue, with the int turned into text first, so "1,4"
        // plus 7 gives "1,4,7".
        if (!"".equals(preValue))
        {
            preference_editor.putString(key, preValue + "," + String.valueOf(value));
        }
        else
        {
            preference_editor.putString(key, String.valueOf(value));
        }
        preference_editor.commit();
    }
    
    /**
     * 現在に設定されているゲームスピードを取得します．
     * 
     * @param context　コンテキスト．
     * @return ゲームスピード．
     */
    public static int getGameSpeed(Context context)
    {
        // An unset SPEED reads as -1 and falls through to the default branch.
        int gameSpeed = Preferences.readKeyIntValue(context, Preferences.SPEED);
        switch (gameSpeed)
        {
        // Example: a stored "0" gives SPEED_SLOW, which is 1000.
        case 0:
            gameSpeed = SPEED_SLOW;
            break;

        case 1:
            gameSpeed = SPEED_NORMAL;
            break;

        case 2:
            gameSpeed = SPEED_FAST;
            break;

        // Any other value, including -1, gives SPEED_NORMAL, which is 700.
        default:
            gameSpeed = SPEED_NORMAL;
            break;
        }
        return gameSpeed;
    }
}
