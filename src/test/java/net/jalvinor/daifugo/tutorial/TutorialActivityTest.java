/*
 * Runs the tutorial activity under Robolectric, moving time on the main looper and through
 * Host.runFor so the balloon typing and the server poll advance. Some tests tap through the script
 * to the stop word, then tap cards, discard and pass on screen. Others call the
 * TutorialAndroidServer directly and write its private state by reflection to stage a locked pair
 * or a card exchange. Each test starts from a fresh activity built in startTutorial, and leave
 * tears it down unless the test already did.
 */
package net.jalvinor.daifugo.tutorial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import net.jalvinor.daifugo.GameProtocol;
import net.jalvinor.daifugo.Host;
import net.jalvinor.daifugo.R;

/**
 * The tutorial from its start: the balloon types its lines, taps reveal and advance them, and at
 * the stop word the scripted play (the spade 6 alone) is the only one the screen lets through.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    private ActivityController<TutorialActivity> controller;
    private TutorialActivity tutorial;

    @Before
    public void startTutorial() throws Exception {
        // Called before the activity is built.
        Host.knowAllMedia();
        controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        // Gives the started activity window focus.
        controller.windowFocusChanged(true);
        tutorial = controller.get();
    }

    @After
    public void leave() {
        // leavingStopsTheServerPoll destroys the activity itself, so it is torn down here only if
        // still alive.
        if (!tutorial.isDestroyed()) controller.pause().stop().destroy();
    }

    /** Taps through every line, checking the typing, and returns once the stop word is reached. */
    private void readTheScript() throws Exception {
        String[] words = tutorial.getResources().getStringArray(R.array.tutorial_words);
        TextView ballon = tutorial.findViewById(R.id.ballon);
        View container = tutorial.findViewById(R.id.tutorialContainer);
        // The loop needs the stop word in tutorial_words, or it runs past the end of the array.
        for (int k = 0; !words[k].equals(tutorial.getString(R.string.stop)); k++) {
            // At 50 ms a letter, 60 ms types only a strict prefix, so every line before the stop
            // word must be longer than what that time types.
            type(60);
            String typed = ballon.getText().toString();
            assertTrue(typed, typed.length() < words[k].length() && words[k].startsWith(typed));
            container.performClick(); // during typing: the whole line
            type(120); // a tick shows it whole, the next ends the typing
            assertEquals(words[k], ballon.getText().toString());
            assertEquals(View.VISIBLE, container.getVisibility());
            container.performClick(); // after it: the next line
        }
        // At the stop word the balloon container is hidden and the first tutorial_infos string is
        // shown in its place.
        assertEquals(View.GONE, container.getVisibility());
        TextView info = tutorial.findViewById(R.id.info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(tutorial.getResources().getStringArray(R.array.tutorial_infos)[0], info.getText().toString());
        Host.runFor(1200); // the server poll has drawn the hand
        assertEquals(View.VISIBLE, tutorial.myCardImages[1].getVisibility());
        // Slot 1 is identified by the resource its drawable was created from.
        assertEquals(R.drawable.spade6, shadowOf(tutorial.myCardImages[1].getDrawable()).getCreatedFromResId());
    }

    /** The balloon types on the looper's own clock, 50 ms a letter. */
    private static void type(long millis) {
        // idleFor moves the main looper's clock forward and runs each task that falls due, so
        // typing advances in fixed steps of time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void play(int slot) throws Exception {
        // Selects the card, discards it, then waits 1200 ms for the poll to bring the server's
        // answer into the activity.
        tutorial.myCardImages[slot].performClick();
        tutorial.discard.performClick();
        Host.runFor(1200);
    }

    @Test
    public void scriptThenSpadeSixGoesToTheField() throws Exception {
        readTheScript();
        play(1); // slot 1: the spade 6
        // The spade 6 cell [0][4] now holds 1 in both the server's status and the activity's copy.
        // The card has also left player 0's hand on both sides.
        assertEquals(1, tutorial.server.getStatus()[0][4]);
        assertEquals(1, tutorial.myStatus[0][4]);
        assertEquals(0, tutorial.server.getCards(0)[0][4]);
        assertEquals(0, tutorial.myCards[0][4]);
    }

    @Test
    public void leavingStopsTheServerPoll() throws Exception {
        // Lets the poll run once, so myStatus holds a status array.
        Host.runFor(1200);
        int[][] shown = tutorial.myStatus;
        controller.pause().stop().destroy();
        // Changes the server after the activity is gone, so a poll still running would fetch a new
        // status.
        tutorial.server.pass(0);
        Host.runFor(1200);
        // Identity, not equality: myStatus must still be the very same array.
        assertSame(shown, tutorial.myStatus);
    }

    /** The player whose turn it is gets these cells and plays them. */
    private boolean serverPlay(int... cells) {
        // getField returns the server's own status array, so the writes below change the server
        // directly.
        int[][] fieldStatus = ReflectionHelpers.getField(tutorial.server, "fieldStatus"), grid = new int[8][15];
        for (int k = 0; k < cells.length; k += 2) {
            // The cells come as row, column pairs. Each one takes the value of the turn cell and
            // also goes into the grid the turn player submits.
            fieldStatus[cells[k]][cells[k + 1]] = fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j];
            grid[cells[k]][cells[k + 1]] = 1;
        }
        return tutorial.server.submitCards(fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j], grid);
    }

    @Test
    public void aPairLocksBothItsSuits() {
        assertTrue(serverPlay(1, 3, 2, 3));      // ♥5 ♦5
        assertTrue(serverPlay(1, 4, 2, 4));      // ♥6 ♦6
        // Two pairs in a row on rows 1 and 2 set the lock, so the next pair must again use rows 1
        // and 2.
        assertEquals(1, tutorial.server.getStatus()[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j]);
        assertFalse(serverPlay(2, 5, 3, 5));     // ♦7 ♣7
        assertTrue(serverPlay(1, 5, 2, 5));      // ♥7 ♦7
    }

    @Test
    public void theNextGameExchangeEndsOnceBothGiftsAreIn() {
        TutorialAndroidServer server = tutorial.server;
        // With the finishing order 0 to 4, seat 0 gives to seat 4 and seat 1 gives to seat 3 once
        // initGame deals the next game.
        ReflectionHelpers.setField(server, "goalPlayers", new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4)));
        server.initGame();
        assertEquals(1, server.getStatus()[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j]);
        // The 貧民 has given its card already; a second gift moves nothing.
        int[][] hinminHand = server.getCards(3), again = new int[8][15];
        again[3][8] = 1;
        server.submitChangeCards(3, again);
        assertArrayEquals(hinminHand, server.getCards(3));
        int[][] daifugoGives = new int[8][15], fugoGives = new int[8][15];
        // Seat 0 gives two cards and seat 1 gives one.
        daifugoGives[0][4] = daifugoGives[1][7] = fugoGives[2][5] = 1;
        assertTrue(server.submitChangeCards(0, daifugoGives));
        assertTrue(server.submitChangeCards(1, fugoGives));
        int[][] status = server.getStatus();
        // The exchange flag drops to 0 only once both gifts are in.
        assertEquals(0, status[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j]);
        // The & of the three cells is 1 only when all three are 1: seat 4 holds both of seat 0's
        // cards and seat 3 holds seat 1's card.
        assertEquals(1, server.getCards(4)[0][4] & server.getCards(4)[1][7] & server.getCards(3)[2][5]);
        assertEquals(0, status[GameProtocol.TURN.i][GameProtocol.TURN.j]);
        int[][] diamond3 = new int[8][15];
        diamond3[2][1] = 1;
        // Seat 0 gets the turn, and its diamond 3 at [2][1] is accepted as the first play.
        assertTrue(server.submitCards(0, diamond3));
    }

    @Test
    public void anotherCardOrAPassIsNotPlayed() throws Exception {
        readTheScript();
        play(0); // slot 0: the diamond 3
        tutorial.pass.performClick();
        Host.runFor(1200);
        int[][] status = tutorial.server.getStatus();
        // Rows 0 to 4 hold the field's cards and are all still zero, so neither the diamond 3 nor
        // the pass reached the server.
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 15; j++) {
                assertEquals(0, status[i][j]);
            }
        }
        // The diamond 3 stays in player 0's hand, both on the server and on screen.
        assertEquals(1, tutorial.server.getCards(0)[2][1]);
        assertEquals(1, tutorial.myCards[2][1]);
        assertEquals(0, tutorial.myStatus[5][3]); // still player 0's turn
    }
}
