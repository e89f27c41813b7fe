package net.jalvinor.daifugo.util;

import android.util.Log;

/**
 * ログ処理用Utilityクラス
 *
 */
public final class LogCat 
{
    /**
     * Every message goes out under this one tag, so filter logcat by it.
     */
    private static final String APP_NAME = "TouhouDaifugo";

    /**

     * Log const.tag をDEBUGレベルで出力します

     * @param log 出力する文字列

     */

    public static void d(String log)
    {
        Log.d(APP_NAME, log);
    }

    /**

     * Log const.tag をDEBUGレベルで出力します

     * @param log 出力するlog

     */

    public static void d(int log)
    {
        d(String.valueOf(log));
    }
}
