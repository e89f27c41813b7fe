/*
 * Tests the free game screen under Robolectric. It starts FreeGameActivity, waits for the
 * background deal, and then reaches into the activity's server grid by reflection. Before the
 * first tick it rewrites that grid so the user holds known cards. Each test then clicks card
 * views, discard and pass, advances time with Host.runFor, and passes started screens' results
 * back with receiveResult to cover joker choice, the result screen, the card exchange and leaving.
 * startGame sets controller, game and status, and myLead relies on status being set first.
 */
package net.jalvinor.daifugo.basegame;

import static net.jalvinor.daifugo.basegame.AndroidServerTest.cards;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import net.jalvinor.daifugo.GameProtocol;
import net.jalvinor.daifugo.Host;
import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.activities.CharacterSelectActivity;
import net.jalvinor.daifugo.freegame.FreeGameActivity;
import net.jalvinor.daifugo.freegame.GameResultActivity;
import net.jalvinor.daifugo.util.Preferences;

/**
 * The free game against four CPU players, from character select on. Where a case needs a known
 * hand, it deals it into the game's own server before the first tick.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeGameTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<FreeGameActivity> controller;
    private FreeGameActivity game;
    private int[][] status;

    @Before
    public void setUp() {
        Host.knowAllMedia();
        // Character 3 is the index whose name the result test expects for the user, taken from
        // R.array.players.
        Preferences.writeKeyValue(app, Preferences.CHARACTER, 3);
    }

    private void startGame(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(FreeGameActivity.class, intent).setup();
        game = controller.get();
        // The deal and the first tick happen only after this; the test code shows no other
        // trigger.
        controller.windowFocusChanged(true);
        // The loader deals on a background thread; the server's first tick comes 3 s after it.
        Host.runFor(500);
        // The server's own grid, so edits here reach the game before its first tick.
        status = AndroidServerTest.fieldStatus(game.server);
    }

    /** The user holds just these cards and leads; the first tick shows them. */
    private void myLead(int[][] hand) throws Exception {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 15; j++) {
                // Each card the user (player 0) was dealt goes to player 1. Then each card in hand
                // becomes the user's, even one another player held. Cells set to -1 by a test are
                // left alone.
                if (status[i][j] == 0) {
                    status[i][j] = 1;
                }
                if (hand[i][j] > 0) {
                    status[i][j] = 0;
                }
            }
        }
        // The user is given the lead, and the 3000 ms run reaches the first tick that shows the
        // hand.
        status[GameProtocol.TURN.i][GameProtocol.TURN.j] = 0;
        Host.runFor(3000);
    }

    private int turn() {
        return game.server.getStatus()[GameProtocol.TURN.i][GameProtocol.TURN.j];
    }

    private boolean greyed(int slot) {
        View overlay = game.myCardDisableImages[slot];
        // A slot counts as greyed only when its overlay shows the disable_card drawable; an empty
        // overlay does not.
        return ((android.widget.ImageView) overlay).getDrawable() != null
                && shadowOf(((android.widget.ImageView) overlay).getDrawable()).getCreatedFromResId() == R.drawable.disable_card;
    }

    @Test
    public void theChosenCharacterPlaysFourOthersWithTheDeckDealt() throws Exception {
        CharacterSelectActivity select = Robolectric.buildActivity(CharacterSelectActivity.class).setup().get();
        // Runs the pending main-looper work so the list is laid out before its view holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = select.findViewById(R.id.character_select_recycler_view);
        // Position 5 is the character stored in preferences. The click also starts the game screen
        // and finishes the select screen.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(5, Preferences.readKeyIntValue(app, Preferences.CHARACTER));
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(FreeGameActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(select.isFinishing());

        startGame(intent);
        assertEquals(5, game.playerCharacterNums[0]);
        HashSet<Integer> characters = new HashSet<Integer>();
        int dealt = 0;
        for (int p = 0; p < 5; p++) {
            characters.add(game.playerCharacterNums[p]);
            dealt += game.server.getStatus()[GameProtocol.NUM_OF_CARDS.i][GameProtocol.NUM_OF_CARDS.j + p];
        }
        assertEquals(5, characters.size());
        // The five players' counts add up to 53, the 52 cards plus the joker.
        assertEquals(53, dealt);
        int shown = 0;
        for (View card : game.myCardImages) {
            shown += card.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // The visible card views match the user's count in NUM_OF_CARDS, which is the count at
        // seat offset 0.
        assertEquals(game.server.getStatus()[GameProtocol.NUM_OF_CARDS.i][GameProtocol.NUM_OF_CARDS.j], shown);
    }

    @Test
    public void theServerTicksOnlyOnceTheDealIsDone() throws Exception {
        ArrayList<Runnable> held = new ArrayList<Runnable>();
        // Every AsyncTask is held in the list instead of running, so the deal waits until the test
        // runs it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        game = Robolectric.buildActivity(FreeGameActivity.class).setup().get();
        Host.runFor(3500);                       // past the 3 s, the deal still held
        // The deal runs only now, and the next 3500 ms let a tick show the hand.
        held.get(0).run();
        Host.runFor(3500);
        int shown = 0;
        for (View card : game.myCardImages) {
            shown += card.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(game.server.getStatus()[GameProtocol.NUM_OF_CARDS.i][GameProtocol.NUM_OF_CARDS.j], shown);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFirstCardsOnTheFieldDimNothing() {
        // Drawn with the native graphics mode, so the bitmap holds real pixels. The cell [0][5] is
        // played by player 0 on an empty field, and the point (200, 300) stays fully transparent.
        FieldView field = new FieldView(app, 800, 1200);
        field.reDraw(cards(0, 5), 0);
        Bitmap drawn = Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888);
        field.drawFieldCards(new Canvas(drawn));
        assertEquals(0, Color.alpha(drawn.getPixel(200, 300)));
    }

    @Test
    public void aLegalPlayGoesToTheFieldARefusedOneStaysInHand() throws Exception {
        startGame(new Intent());
        myLead(cards(0, 1, 0, 2, 0, 3, 1, 7));    // ♠3 ♠4 ♠5 ♥9
        // The hand shows in weakest-first order, ♠3 ♠4 ♠5 ♥9, so slot 3 is ♥9.
        assertFalse(greyed(3));
        game.myCardImages[0].performClick();
        assertTrue(greyed(3));                   // ♥9 makes nothing with ♠3
        game.myCardImages[2].performClick();     // ♠3 ♠5: not a run
        game.discard.performClick();
        // The refusal shows this toast and leaves ♠5 in the hand and the turn with the user.
        assertEquals("提出できないカードです", ShadowToast.getTextOfLatestToast());
        assertEquals(1, game.server.getCards(0)[0][3]);
        assertEquals(0, turn());

        game.myCardImages[1].performClick();     // ♠3 ♠4 ♠5
        game.discard.performClick();
        int[][] field = game.server.getStatus();
        // The accepted run is on the field and ♠4 has left the hand.
        assertTrue(field[0][1] == 1 && field[0][2] == 1 && field[0][3] == 1);
        assertEquals(0, game.server.getCards(0)[0][2]);
        assertNotEquals(0, turn());
        Host.runFor(1000);
        assertTrue(greyed(0));                   // not the user's turn
    }

    @Test
    public void passHandsTheTurnOn() throws Exception {
        startGame(new Intent());
        myLead(cards(0, 1, 1, 7));
        game.pass.performClick();
        // A pass sets the user's USER_STATUS cell to 2 and moves the turn on, and ♠3 stays in
        // hand.
        assertEquals(2, game.server.getStatus()[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j]);
        assertNotEquals(0, turn());
        assertEquals(1, game.server.getCards(0)[0][1]);
    }

    @Test
    public void aJokerWithTwoOrMorePlacesAsksWhereItStands() throws Exception {
        startGame(new Intent());
        int[][] hand = cards(0, 3, 2, 7);         // ♠5 ♦9 and the joker
        // The joker is held as 2 at [0][0], as the server grid holds it.
        hand[0][0] = 2;
        myLead(hand);
        game.myCardImages[0].performClick();
        game.myCardImages[1].performClick();

        game.discard.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        // The selected ♠5 and the joker make a pair, and a joker beside a single card can stand
        // for the three other suits of that rank, hence 3.
        assertEquals(3, asked.intent.getIntExtra("joker_num_of_combination", 0));
        JokerSelectActivity choice = Robolectric.buildActivity(JokerSelectActivity.class, asked.intent).setup().get();
        choice.findViewById(R.id.cancel).performClick();
        shadowOf(game).receiveResult(asked.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        // Cancelling leaves the field empty and the joker in hand.
        assertEquals(0, DaifugoUtility.getNumOfCards(game.server.getStatus()));
        assertEquals(2, game.server.getCards(0)[0][0]);

        game.discard.performClick();
        asked = shadowOf(game).getNextStartedActivityForResult();
        choice = Robolectric.buildActivity(JokerSelectActivity.class, asked.intent).setup().get();
        choice.findViewById(R.id.decision).performClick();
        shadowOf(game).receiveResult(asked.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        int[][] field = game.server.getStatus();
        assertEquals(1, field[0][3]);
        // Confirming plays ♠5 at [0][3] and shows the joker as 2 in the cell it stands for.
        assertEquals(2, field[1][3]);           // the first place offered: the heart 5
        assertEquals(0, game.server.getCards(0)[0][0]);
    }

    @Test
    public void theCpusPlayToTheEndThenTheResultAndTheNextGameWithTheExchange() throws Exception {
        startGame(new Intent());
        // One card each, stronger seat by seat from the user's: the user finishes first.
        for (int i = 0; i < 5; i++) {
            // No card cell has an owner, so each player holds only what is given next.
            java.util.Arrays.fill(status[i], -1);
        }
        int seat = 0;
        // Finds the user's seat number by looking for player 0 in the SEAT cells.
        while (status[GameProtocol.SEAT.i][GameProtocol.SEAT.j + seat] != 0) {
            seat++;
        }
        for (int k = 1; k < 5; k++) {
            // The k-th player after the user gets the spade at column k + 1, one above the
            // previous player's card. The user gets ♠3, the weakest, so the user finishes first
            // and each CPU in seat order plays a higher single and finishes.
            status[0][k + 1] = status[GameProtocol.SEAT.i][GameProtocol.SEAT.j + (seat + k) % 5];
        }
        myLead(cards(0, 1));
        game.myCardImages[0].performClick();
        game.discard.performClick();
        Host.runFor(5000);

        ShadowActivity.IntentForResult shown = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GameResultActivity.class.getName(), shown.intent.getComponent().getClassName());
        // The fourth seat after the user finishes last and is marked 3, as in AndroidServerTest.
        int last = status[GameProtocol.SEAT.i][GameProtocol.SEAT.j + (seat + 4) % 5];
        assertEquals(3, game.server.getStatus()[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j + last]);
        String me = app.getResources().getStringArray(R.array.players)[3];
        GameResultActivity result = Robolectric.buildActivity(GameResultActivity.class, shown.intent).setup().get();
        // The first name shown is the user's, since setUp chose character 3.
        assertEquals(me, ((TextView) result.findViewById(R.id.resultPlayerName1)).getText().toString());
        assertTrue(((ImageView) result.findViewById(R.id.resultPlayerImage5)).getDrawable() instanceof BitmapDrawable);

        result.findViewById(R.id.resultNextGame).performClick();
        shadowOf(game).receiveResult(shown.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        Host.runFor(1000);
        // After the next game starts, EXCHANGE is 1, a toast asks for two cards, and discard takes
        // the exchange label.
        assertEquals(1, game.server.getStatus()[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j]);
        assertEquals("交換するカードを2枚選択して下さい", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.exchange), game.discard.getText().toString());
        game.myCardImages[0].performClick();
        game.myCardImages[1].performClick();
        // The user, who finished first, gives two cards, and the 1500 ms run completes the
        // exchange.
        game.discard.performClick();
        Host.runFor(1500);
        assertEquals(0, game.server.getStatus()[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j]);
        AlertDialog exchanged = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("カード交換", shadowOf(exchanged).getTitle());
        assertTrue(((ImageView) exchanged.findViewById(R.id.loserCard2)).getDrawable() != null);
        // changeCardsFlag stays false while the exchange dialog is open and turns true once OK is
        // pressed.
        assertFalse(game.server.changeCardsFlag);
        exchanged.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.server.changeCardsFlag);

        // Back on the result screen asks, and then leaves the game too.
        result = Robolectric.buildActivity(GameResultActivity.class, shown.intent).setup().get();
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming the dialog finishes the result screen, and passing its result back finishes
        // the game as well.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.isFinishing());
        shadowOf(game).receiveResult(shown.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        assertTrue(game.isFinishing());
    }

    @Test
    public void backAsksAndOkSavesAndLeaves() throws Exception {
        startGame(new Intent());
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog keeps the game open.
        assertFalse(game.isFinishing());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK writes SAVE as TRUE and finishes the activity.
        assertEquals(Preferences.TRUE, Preferences.readKeyValue(app, Preferences.SAVE));
        assertTrue(game.isFinishing());
        // Closed, the field's animation timer is stopped.
        controller.pause().stop().destroy();
        Timer animation = ReflectionHelpers.getField(game.fieldView, "animationTimer");
        // java.util.Timer throws IllegalStateException when a task is scheduled after it was
        // cancelled, so this check proves destroy cancelled the field's timer.
        assertThrows(IllegalStateException.class, () -> animation.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }
}
