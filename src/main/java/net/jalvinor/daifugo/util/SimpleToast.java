/*
 * Thin Toast subclass whose static helpers show a text message for the short or long platform
 * duration.
 */
package net.jalvinor.daifugo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 簡易メッセージを表示するToastです
 * 
 * ライフサイクルに関係なくいつでもメッセージを表示したい場合などに使用します
 */
public class SimpleToast extends Toast
{

    /**
     * コンストラクタ
     * 
     * @param context
     */
    public SimpleToast(Context context)
    {
        super(context);
    }
    
    /**
     * 短い時間のメッセージを設定して表示させます
     */
    public static void showShort(Context context, String message)
    {
        // makeText returns a plain Toast, so these helpers never create a SimpleToast instance.
        makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 長い時間のメッセージを設定して表示させます
     */    
    public static void showLong(Context context, String message)
    {
        makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
