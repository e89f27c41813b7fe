/*
 * Checks StandardClient's card choices against fixed boards, then runs whole games with it. Boards
 * are 8×15 grids built from "row:col" strings. check puts a field into a fresh AndroidServer
 * through its private fields and derives the pair and run flags from the cards. It then asks the
 * client for a play from the server's status and has the server accept the answer.
 * cpusFinishTwoGames drives the server loop through two games, passing for the human seat, and
 * follows the exchanged cards into that seat's hand.
 */
package net.jalvinor.daifugo.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import net.jalvinor.daifugo.GameProtocol;
import net.jalvinor.daifugo.basegame.AndroidServer;
import net.jalvinor.daifugo.util.Index;

@RunWith(RobolectricTestRunner.class)
public class StandardClientTest {
    /** Cells "row:col", "J" is the joker (2 at [0][0]). */
    private static int[][] cards(String cells) {
        // "1:4 2:4" sets g[1][4] and g[2][4] to 1. An empty string splits to one empty cell, which
        // is skipped, so the grid stays all zero.
        int[][] g = new int[8][15];
        for (String c : cells.split(" ")) {
            if (c.equals("J")) g[0][0] = 2;
            else if (!c.isEmpty()) g[Integer.parseInt(c.split(":")[0])][Integer.parseInt(c.split(":")[1])] = 1;
        }
        return g;
    }

    /** The answer must be expected and pass checkSubmitCards; the field is set by reflection. */
    private static void check(String field, int rev, int lock, String hand, String expected) throws Exception {
        AndroidServer server = new AndroidServer(RuntimeEnvironment.getApplication());
        int[][] f = cards(field), status = new int[8][15];
        Index first = null;
        int n = 0, sameColumn = 0;
        // Rows 0-4 are scanned in row-major order, so first is the top-left card and sameColumn
        // counts the cards in its column. "0:5 3:5" gives n=2 and sameColumn=2, a pair. "1:3 1:4
        // 1:5" gives n=3 and sameColumn=1, a run. A lone card or "J" sets neither flag.
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 15; j++)
                if (f[i][j] > 0) {
                    if (first == null) first = new Index(i, j);
                    n++;
                    if (j == first.j) sameColumn++;
                }
        // Every other status cell stays zero.
        status[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] = rev;
        status[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] = lock;
        status[GameProtocol.PAIR.i][GameProtocol.PAIR.j] = n > 1 && sameColumn == n ? 1 : 0;
        status[GameProtocol.KAIDAN.i][GameProtocol.KAIDAN.j] = n > 1 && sameColumn == 1 ? 1 : 0;
        ReflectionHelpers.setField(server, "fieldStatus", status);
        ReflectionHelpers.setField(server, "fieldCards", f);
        // An empty field has no first card, so a default Index is stored instead of null.
        ReflectionHelpers.setField(server, "fieldCardFirstIndex", first == null ? new Index() : first);

        // Seat 0's client chooses from the status read after all three fields are set.
        int[][] play = new StandardClient(0).selectSubmitCards(cards(hand), server.getStatus());
        assertArrayEquals(field + " / " + hand, cards(expected), play);
        // An all-zero answer is a pass; it is only compared and never sent to checkSubmitCards.
        if (!expected.isEmpty()) assertTrue(field + " / " + hand, server.checkSubmitCards(play));
    }

    @Test
    public void playsTheWeakestLegalPlayOrPasses() throws Exception {
        // lead: all of the weakest rank, the highest column under revolution, the joker last
        check("", 0, 0, "1:4 2:4 0:7 3:9 J", "1:4 2:4");
        // Under revolution the lead is the highest column, 9, instead of the pair of 4s.
        check("", 1, 0, "1:4 2:4 0:7 3:9 J", "3:9");
        check("", 0, 0, "J", "J");
        // singles: above, below under revolution, same suit under the lock
        check("2:5", 0, 0, "0:3 3:5 1:8 0:9", "1:8");
        // Both 0:3 and 1:4 are below 5; under revolution the higher column, 4, is the weaker.
        check("2:5", 1, 0, "0:3 1:4 3:8", "1:4");
        check("2:5", 0, 1, "1:6 0:7 2:9", "2:9");
        // joker alone when nothing beats a single, spade 3 only on a lone joker, else pass
        check("0:13", 0, 0, "1:3 2:12 J", "J");
        check("0:13", 0, 0, "1:3 2:12", "");
        check("J", 0, 0, "1:1 0:1 0:13", "0:1");
        check("J", 0, 0, "1:1 0:13", "");
        // groups of the same size; under the lock of the same suits
        check("0:5 3:5", 0, 0, "1:4 2:4 1:7 0:8 2:8 3:8 J", "0:8 2:8");
        check("1:5 3:5", 0, 1, "0:8 2:8 3:8 1:9 3:9", "1:9 3:9");
        check("0:5 3:5", 0, 1, "1:7 2:7 0:9 3:9", "0:9 3:9");
        check("0:5 3:5", 1, 0, "1:2 2:2 1:3 3:3 1:7 2:7", "1:3 3:3");
        check("0:5 3:5", 0, 0, "1:4 2:4 1:7 J", "");
        // runs of the same length past the field's run
        check("1:3 1:4 1:5", 0, 0, "2:4 2:5 2:6 2:7 0:9 0:10 0:11", "0:9 0:10 0:11");
        // Under revolution the run must lie below 7, and of the two held runs the higher one,
        // 2-3-4, is chosen.
        check("1:7 1:8 1:9", 1, 0, "0:1 0:2 0:3 3:2 3:3 3:4", "3:2 3:3 3:4");
        check("1:3 1:4 1:5", 0, 1, "0:9 0:10 0:11 1:10 1:11 1:12", "1:10 1:11 1:12");
    }

    @Test
    public void givesTheWeakestCardsButNeverTheJoker() {
        int[][] hand = cards("J 0:3 1:3 2:1 3:9");
        // Column 1 comes before column 3, and within column 3 row 0 comes before row 1; the joker
        // at [0][0] is skipped even when it is the only other card.
        assertArrayEquals(cards("2:1 0:3"), new StandardClient(0).selectChangeCards(hand, null, 2));
        assertArrayEquals(cards("2:1"), new StandardClient(0).selectChangeCards(hand, null, 1));
        assertArrayEquals(cards("3:9"), new StandardClient(0).selectChangeCards(cards("J 3:9"), null, 1));
    }

    /** Four CPUs and one seat that always passes play two games, the second after the exchange. */
    @Test
    public void cpusFinishTwoGames() throws Exception {
        AndroidServer server = new AndroidServer(RuntimeEnvironment.getApplication());
        int human = server.joinGame("");
        for (int i = 0; i < 4; i++) server.addCPU(ClientManager.NABETA);
        server.gameStart();
        play(server, human);

        // The first seat in getGoalPlayers is the daifugo of the next exchange.
        int daifugo = server.getGoalPlayers()[0];
        server.gameStart();
        // Set the way the dialog's OK button sets it in DialogsTest, so play goes on with no
        // dialog.
        server.changeCardsFlag = true;
        // the daifugo's two weakest go to the human, who keeps them as it never plays
        int[][] given = new StandardClient(0).selectChangeCards(server.getCards(daifugo), null, 2);
        play(server, human);
        int[][] hand = server.getCards(human);
        int n = 0;
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 15; j++)
                if (given[i][j] > 0) { n++; assertEquals(1, hand[i][j]); }
        assertEquals(2, n);
    }

    private static void play(AndroidServer server, int human) throws Exception {
        // The 60-second deadline turns a game that never ends into a failure instead of a hang.
        long end = System.currentTimeMillis() + 60000;
        while (server.getStartGameFlag()) {
            assertTrue("the game got stuck", System.currentTimeMillis() < end);
            int[][] st = server.getStatus();
            // The human seat passes with an all-zero grid only on its own turn, outside the
            // exchange and while eightFlag is clear; renewAndroidServer makes every other move.
            if (st[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] == 0 && !server.eightFlag
                    && st[GameProtocol.TURN.i][GameProtocol.TURN.j] == human)
                server.submitCards(human, new int[8][15]);
            server.renewAndroidServer();
            if (server.eightFlag) Thread.sleep(20);
        }
        int[][] st = server.getStatus();
        // After a game the human seat's user status is 3 and every CPU seat's is 1.
        for (int p = 0; p < 5; p++)
            assertEquals(p == human ? 3 : 1, st[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j + p]);
    }
}
