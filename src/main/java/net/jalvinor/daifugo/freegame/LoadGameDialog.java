/*
 * Asks whether to resume a saved game with a two-button dialog. The positive button opens
 * FreeGameActivity directly. The negative button first sets the SAVE flag to FALSE in the default
 * preferences file and then opens CharacterSelectActivity. No cancel listener is set, so closing
 * the dialog any other way starts neither activity.
 */
package net.jalvinor.daifugo.freegame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.activities.CharacterSelectActivity;
import net.jalvinor.daifugo.util.Preferences;

/**
 * ゲームロード確認ダイアログ表示．
 */
public class LoadGameDialog
{
    /**
     * 表示処理．
     *
     * @param context コンテキスト．
     */
    public static void show(final Context context)
    {
        // The title and both button labels come from string resources through the given context,
        // and the same context is used to launch whichever activity is chosen.
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.load_game_title))
            .setPositiveButton(context.getString(R.string.load_game_ok), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    Intent intent = new Intent();
                    intent.setClass(context, FreeGameActivity.class);
                    context.startActivity(intent);
                }
            })
            .setNegativeButton(context.getString(R.string.load_game_no), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    Preferences.writeKeyValue(context, Preferences.SAVE, Preferences.FALSE);
                    Intent intent = new Intent();
                    intent.setClass(context, CharacterSelectActivity.class);
                    context.startActivity(intent);
                }
            })
            .show();
    }
}
