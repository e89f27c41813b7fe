/*
 * Drives two dialog helpers under Robolectric by clicking the buttons of the latest alert dialog.
 * It then checks what followed: the activity started, the saved-game preference, the images shown
 * and a flag on an AndroidServer.
 */
package net.jalvinor.daifugo.freegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.activities.CharacterSelectActivity;
import net.jalvinor.daifugo.basegame.AndroidServer;
import net.jalvinor.daifugo.basegame.ChangedCardsDialog;
import net.jalvinor.daifugo.util.Preferences;

/**
 * LoadGameDialog.show and ChangedCardsDialog.show_dialog, the helpers nothing in the app calls
 * yet: each button does what its code says.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Built through setup, so the activity is created and resumed before any dialog is shown.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Acts on the most recently shown dialog, then idles the main looper so work posted by the
     * click runs before the asserts.
     */
    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadGameResumesOrStartsAfresh() {
        LoadGameDialog.show(activity);
        // The positive button starts FreeGameActivity.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(FreeGameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The save flag is set to TRUE first, so the negative button's reset to FALSE can be seen.
        Preferences.writeKeyValue(activity, Preferences.SAVE, Preferences.TRUE);
        LoadGameDialog.show(activity);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Preferences.FALSE, Preferences.readKeyValue(activity, Preferences.SAVE));
        assertEquals(CharacterSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changedCardsShowsBothSidesAndOkLetsTheServerGoOn() {
        AndroidServer server = new AndroidServer(activity);
        // Cleared first, so a true value afterwards can only come from the OK click.
        server.changeCardsFlag = false;
        ChangedCardsDialog.show_dialog(server, activity,
                new ArrayList<Integer>(Arrays.asList(R.drawable.spade3, R.drawable.spade4)),
                new ArrayList<Integer>(Arrays.asList(R.drawable.heart1, R.drawable.heart2)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first list fills the winner images and the second the loser images: winnerCard2
        // shows the second winner card, and loserCard1 shows the first loser card.
        assertEquals(R.drawable.spade4, shown(dialog, R.id.winnerCard2));
        assertEquals(R.drawable.heart1, shown(dialog, R.id.loserCard1));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(server.changeCardsFlag);
    }

    private static int shown(AlertDialog dialog, int id) {
        // Reads the resource id that the ImageView's drawable was created from.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
