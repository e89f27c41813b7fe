/*
 * Asks whether to leave the game. Confirming stores SAVE as TRUE in Preferences and finishes the
 * calling activity, while declining only closes the dialog.
 */
package net.jalvinor.daifugo.freegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.util.Preferences;

public class EndGameDialog {
	
    /**
     * context must be an Activity, because the positive handler casts it in order to call
     * finish().
     */
    public static void show(final Context context) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(context.getString(R.string.end_game_title));
        
        ad.setPositiveButton(context.getString(R.string.end_game_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	Preferences.writeKeyValue(context, Preferences.SAVE, Preferences.TRUE);
            	((Activity)context).finish();
            }
        });
        ad.setNegativeButton(context.getString(R.string.end_game_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ad.show(); // 表示
    }
}
