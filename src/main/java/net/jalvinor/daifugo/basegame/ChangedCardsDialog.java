/*
 * Fills a layout with up to two card images for the winning side and two for the losing side,
 * shows them in an alert dialog, and sets changeCardsFlag on the given server once OK is pressed.
 * Both lists must hold at least one resource id, because the first entry of each is always shown.
 */
package net.jalvinor.daifugo.basegame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import net.jalvinor.daifugo.R;

public class ChangedCardsDialog
{
    public static void show_dialog(final AndroidServer server, final Context context, ArrayList<Integer> win_srcs, ArrayList<Integer> lose_srcs)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.changed_cards_dialog, null);
        ImageView win1_iv = view.findViewById(R.id.winnerCard1);
        ImageView win2_iv = view.findViewById(R.id.winnerCard2);

        ImageView lose1_iv = view.findViewById(R.id.loserCard1);
        ImageView lose2_iv = view.findViewById(R.id.loserCard2);
        win1_iv.setImageResource(win_srcs.get(0));
        lose1_iv.setImageResource(lose_srcs.get(0));
        // Only the size of win_srcs decides whether the second pair is shown, so lose_srcs needs a
        // second entry whenever win_srcs has one, or get(1) throws.
        if(win_srcs.size() > 1)
        {
            win2_iv.setImageResource(win_srcs.get(1));
            lose2_iv.setImageResource(lose_srcs.get(1));
        }

        new AlertDialog.Builder(context)
                .setTitle("カード交換").setView(view)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        server.changeCardsFlag = true;
                    }
                })
                .show();
    }
}
