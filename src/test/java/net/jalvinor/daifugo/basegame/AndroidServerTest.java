/*
 * Tests the play rules of AndroidServer by building a fresh five-player game and then working
 * directly on the server's own status grid. newGame fetches that grid by reflection, so status and
 * the server share one array, and a write into it changes which player owns which card. play
 * writes the chosen cards as the current player's and then commits them with submitCards, while
 * checkSubmitCards only asks whether a play would be accepted. lead starts each case on an empty
 * field, and everyonePasses passes for every player until the field flows back to the leader.
 */
package net.jalvinor.daifugo.basegame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import net.jalvinor.daifugo.GameProtocol;
import net.jalvinor.daifugo.util.Preferences;

/**
 * The rules AndroidServer enforces. Hands are dealt at random, so each case gives the cards it
 * plays to the player who plays them.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidServerTest {
    /**
     * Replaced by every newGame, so a case that calls lead twice plays its second part in a new
     * game.
     */
    private AndroidServer server;
    /**
     * The same array object the server holds, not a copy, so cells written here are what the
     * server sees on its next check.
     */
    private int[][] status;

    /** Cells given as row, column pairs, each marked 1. */
    static int[][] cards(int... cells) {
        // The cells must come in row, column pairs; an odd count makes cells[k + 1] run past the
        // end and throw.
        int[][] grid = new int[8][15];
        for (int k = 0; k < cells.length; k += 2) {
            // For example cards(0, 3, 1, 3) marks [0][3] and [1][3], two rows in one column, which
            // the server reads as a pair.
            grid[cells[k]][cells[k + 1]] = 1;
        }
        return grid;
    }

    static int[][] joker() {
        int[][] grid = new int[8][15];
        // The joker is the value 2 at [0][0], which is the form play() and the server both look
        // for.
        grid[0][0] = 2;
        return grid;
    }

    private void newGame() throws Exception {
        server = new AndroidServer(RuntimeEnvironment.getApplication());
        for (int p = 0; p < 5; p++) {
            server.joinGame("");
        }
        server.initGame();
        // Taken after initGame and used by every helper until the next newGame replaces it.
        status = fieldStatus(server);
    }

    /** The server's own status grid, so that a case can deal the cards it needs. */
    static int[][] fieldStatus(AndroidServer server) {
        return ReflectionHelpers.getField(server, "fieldStatus");
    }

    private int turn() {
        return status[GameProtocol.TURN.i][GameProtocol.TURN.j];
    }

    private int flag(net.jalvinor.daifugo.util.Index index) {
        // Reads through getStatus, unlike turn(), which reads the shared status array.
        return server.getStatus()[index.i][index.j];
    }

    /** The player whose turn it is gets these cards and plays them. */
    private boolean play(int[][] play) {
        // Read before any cell changes, so the cards go to the player whose turn it is now.
        int player = turn();
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 15; j++) {
                // In status a card cell holds the number of the player who owns it, so writing the
                // player number hands that card to them and the server accepts it as theirs.
                if (play[i][j] == 1) {
                    status[i][j] = player;
                } else if (play[i][j] == 2) {
                    // A 2 anywhere in the play stands for the joker, so only its own cell [0][0]
                    // is given to the player.
                    status[0][0] = player;
                }
            }
        }
        return server.submitCards(player, play);
    }

    private int lead(int[][] play) throws Exception {
        newGame();
        int leader = turn();
        assertTrue(play(play));
        return leader;
    }

    private void everyonePasses(int leader) {
        // An all-zero grid is a pass, and submitCards answers false for it. The loop stops only
        // when the turn is back with the leader and FLOW is 1, so it does not end if the field
        // never flows.
        while (turn() != leader || flag(GameProtocol.FLOW) != 1) {
            assertFalse(server.submitCards(turn(), new int[8][15]));
        }
    }

    @Test
    public void aSingleNeedsAStrongerSingleOrTheJoker() throws Exception {
        lead(cards(0, 5));
        // On the single [0][5], the higher column [1][6] is accepted and the equal or lower
        // columns are refused, whatever the suit. The joker is also accepted, and a pair is
        // refused because the number of cards differs.
        assertTrue(server.checkSubmitCards(cards(1, 6)));
        assertFalse(server.checkSubmitCards(cards(1, 5)));
        assertFalse(server.checkSubmitCards(cards(1, 4)));
        assertTrue(server.checkSubmitCards(joker()));
        assertFalse(server.checkSubmitCards(cards(1, 9, 2, 9)));
    }

    @Test
    public void groupsAndRunsNeedTheSameFormAndSize() throws Exception {
        lead(cards(0, 3, 1, 3));
        assertEquals(1, flag(GameProtocol.PAIR));
        // On the pair in column 3, only a pair in a higher column is accepted. A triple, a single
        // and a three-card run are all refused.
        assertTrue(server.checkSubmitCards(cards(2, 4, 3, 4)));
        assertFalse(server.checkSubmitCards(cards(2, 2, 3, 2)));
        assertFalse(server.checkSubmitCards(cards(0, 4, 1, 4, 2, 4)));
        assertFalse(server.checkSubmitCards(cards(0, 9)));
        assertFalse(server.checkSubmitCards(cards(1, 5, 1, 6, 1, 7)));

        lead(cards(0, 2, 0, 3, 0, 4));
        assertEquals(1, flag(GameProtocol.KAIDAN));
        // On the run [0][2..4], the run [1][5..7] is accepted because it starts above the field's
        // top column 4. The run [1][4..6] overlaps that column and is refused, and a four-card run
        // differs in size and is refused too.
        assertTrue(server.checkSubmitCards(cards(1, 5, 1, 6, 1, 7)));
        assertFalse(server.checkSubmitCards(cards(1, 4, 1, 5, 1, 6)));
        assertFalse(server.checkSubmitCards(cards(1, 5, 1, 6, 1, 7, 1, 8)));
        assertFalse(server.checkSubmitCards(cards(1, 9, 2, 9)));
        assertFalse(server.checkSubmitCards(cards(1, 5, 1, 6)));
    }

    @Test
    public void fourOfAKindOrARunOfFiveTurnsTheOrder() throws Exception {
        int leader = lead(cards(0, 3, 1, 3, 2, 3, 3, 3));
        // Four of a kind sets REVOLUTION. After that, four of the lower column 2 are accepted and
        // four of the higher column 4 are refused.
        assertEquals(1, flag(GameProtocol.REVOLUTION));
        assertTrue(server.checkSubmitCards(cards(0, 2, 1, 2, 2, 2, 3, 2)));
        assertFalse(server.checkSubmitCards(cards(0, 4, 1, 4, 2, 4, 3, 4)));
        // Once the field flows, the leader's fresh single [0][7] is answered by the lower [1][6]
        // and not by [1][8], so the reversed order lasts after the flow.
        everyonePasses(leader);
        assertTrue(play(cards(0, 7)));
        assertTrue(server.checkSubmitCards(cards(1, 6)));
        assertFalse(server.checkSubmitCards(cards(1, 8)));

        lead(cards(2, 2, 2, 3, 2, 4, 2, 5));
        // Each lead starts a new game, so REVOLUTION here reflects only this run. A four-card run
        // leaves it at 0, and a five-card run in the same suit sets it.
        assertEquals(0, flag(GameProtocol.REVOLUTION));
        lead(cards(2, 2, 2, 3, 2, 4, 2, 5, 2, 6));
        assertEquals(1, flag(GameProtocol.REVOLUTION));
    }

    @Test
    public void aSecondCardOfTheSameSuitLocksIt() throws Exception {
        lead(cards(0, 5));
        // Following the spade [0][5] with the spade [0][7] sets SHIBARI, and after that only row 0
        // is accepted.
        assertTrue(play(cards(0, 7)));
        assertEquals(1, flag(GameProtocol.SHIBARI));
        assertTrue(server.checkSubmitCards(cards(0, 9)));
        assertFalse(server.checkSubmitCards(cards(1, 9)));

        lead(cards(0, 5));
        // A different suit in reply leaves SHIBARI at 0, so any suit may follow.
        assertTrue(play(cards(1, 7)));
        assertEquals(0, flag(GameProtocol.SHIBARI));
        assertTrue(server.checkSubmitCards(cards(3, 9)));

        // A pair locks both its suits, the spade row left empty too.
        lead(cards(1, 3, 2, 3));
        assertTrue(play(cards(1, 4, 2, 4)));
        assertEquals(1, flag(GameProtocol.SHIBARI));
        assertFalse(server.checkSubmitCards(cards(2, 5, 3, 5)));
        assertTrue(server.checkSubmitCards(cards(1, 5, 2, 5)));
    }

    @Test
    public void onlyTheSpadeThreeBeatsALoneJokerAndThenTheFieldFlows() throws Exception {
        lead(joker());
        // On a lone joker, an ordinary high single and a pair that includes the spade 3 are both
        // refused; only the single [0][1] is accepted.
        assertFalse(server.checkSubmitCards(cards(1, 13)));
        assertFalse(server.checkSubmitCards(cards(0, 1, 1, 1)));
        assertTrue(server.checkSubmitCards(cards(0, 1)));
        int player = turn();
        assertTrue(play(cards(0, 1)));
        // Playing the spade 3 sets eightFlag and leaves the turn with the same player, so they
        // lead again.
        assertTrue(server.eightFlag);
        assertEquals(player, turn());
    }

    @Test
    public void anEightOrEveryonePassingFlowsTheField() throws Exception {
        // [1][6] is an 8, which sets eightFlag. The flow waits: the first renewAndroidServer right
        // away leaves FLOW at 0, and one after the game-speed interval plus 100 ms sets it and
        // gives the lead back to the player of the 8.
        int leader = lead(cards(1, 6));
        assertTrue(server.eightFlag);
        server.renewAndroidServer();
        assertEquals(0, flag(GameProtocol.FLOW));
        Thread.sleep(Preferences.getGameSpeed(RuntimeEnvironment.getApplication()) + 100);
        server.renewAndroidServer();
        assertEquals(1, flag(GameProtocol.FLOW));
        assertEquals(leader, turn());

        leader = lead(cards(1, 5));
        int next = turn();
        assertFalse(server.submitCards(next, new int[8][15]));
        // A pass marks the passer's cell [5][10 + player] with 2, and the flow resets it to 0.
        assertEquals(2, flag(new net.jalvinor.daifugo.util.Index(5, 10 + next)));
        everyonePasses(leader);
        assertEquals(0, flag(new net.jalvinor.daifugo.util.Index(5, 10 + next)));
        // After the flow the field is empty, so any single, such as [3][1], is accepted.
        assertTrue(server.checkSubmitCards(cards(3, 1)));
    }

    @Test
    public void theNextGameStartsWithTheExchange() throws Exception {
        newGame();
        // One card each, stronger seat by seat, so the players finish in seat order.
        for (int i = 0; i < 5; i++) {
            // With every card cell set to -1, no player owns any card, so each player holds only
            // the one card play() gives them.
            java.util.Arrays.fill(status[i], -1);
        }
        int[] order = new int[5];
        for (int seat = 0; seat < 5; seat++) {
            order[seat] = status[GameProtocol.SEAT.i][GameProtocol.SEAT.j + seat];
        }
        // Seat 0's player moves first, and each seat plays column seat + 1, higher than the seat
        // before. Each player empties their hand with that one card, so four players finish in
        // seat order and the fifth is left with status 3.
        status[GameProtocol.TURN.i][GameProtocol.TURN.j] = order[0];
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(order[seat], turn());
            assertTrue(play(cards(0, seat + 1)));
        }
        assertEquals(3, flag(new net.jalvinor.daifugo.util.Index(5, 10 + order[4])));
        assertEquals(order[0], server.getGoalPlayers()[0]);

        server.gameStart();
        // Taken again after gameStart, so turn() and the DIAMOND3 read below use the grid the
        // server holds now.
        status = fieldStatus(server);
        assertEquals(1, flag(GameProtocol.EXCHANGE));
        // The roles follow finishing order: first, second, fourth and fifth.
        int daifugo = order[0], fugo = order[1], hinmin = order[3], daihinmin = order[4];
        // The poorer two have given theirs already: two cards to the 大富豪, one to the 富豪.
        assertEquals(2, count(server.getReceivedCards(daifugo)));
        assertEquals(1, count(server.getReceivedCards(fugo)));
        // and once only: a second gift from the 貧民 moves nothing.
        int[][] hinminHand = server.getCards(hinmin);
        server.submitChangeCards(hinmin, firstCards(hinminHand, 1));
        // The return value of the second gift is ignored here; only the unchanged hand is checked.
        assertArrayEquals(hinminHand, server.getCards(hinmin));

        int[][] daifugoHand = server.getCards(daifugo);
        // The 大富豪 must give exactly two cards: one is refused, two are accepted, and a second set
        // of two is refused. The 富豪 gives exactly one.
        assertFalse(server.submitChangeCards(daifugo, firstCards(daifugoHand, 1)));
        assertTrue(server.submitChangeCards(daifugo, firstCards(daifugoHand, 2)));
        assertFalse(server.submitChangeCards(daifugo, firstCards(daifugoHand, 2)));
        assertFalse(server.submitChangeCards(fugo, firstCards(server.getCards(fugo), 2)));
        int[][] fugoGives = firstCards(server.getCards(fugo), 1);
        assertTrue(server.submitChangeCards(fugo, fugoGives));

        server.renewAndroidServer();
        // The tick that follows both gifts ends the exchange. The poorer players receive two cards
        // and one card, and each card the 富豪 gave shows as 1 in the 貧民's hand.
        assertEquals(0, flag(GameProtocol.EXCHANGE));
        assertEquals(2, count(server.getReceivedCards(daihinmin)));
        assertEquals(1, count(server.getReceivedCards(hinmin)));
        for (int i = 0; i < 4; i++) {
            for (int j = 1; j < 14; j++) {
                if (fugoGives[i][j] > 0) {
                    assertEquals(1, server.getCards(hinmin)[i][j]);
                }
            }
        }
        // After the exchange, the turn goes to the player whose number is in the DIAMOND3 cell.
        assertEquals(status[GameProtocol.DIAMOND3.i][GameProtocol.DIAMOND3.j], turn());
    }

    private static int count(int[][] received) {
        int n = 0;
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 15; j++) {
                // Only cells at zero or above count, so unreceived cells must be negative. Two
                // received cards give 2, and a grid left all zero would count 75.
                if (received[i][j] >= 0) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The player's n weakest cards, the joker left out. */
    static int[][] firstCards(int[][] hand, int n) {
        int[][] grid = new int[8][15];
        // Columns 1 to 13 are scanned in the outer loop and suits in the inner one, so the weakest
        // rank comes first, then the lower suit row. Columns 0 and 14 are never read, which leaves
        // out the joker. For example, a hand holding [2][1], [0][2] and [1][2] with n = 2 gives
        // [2][1] and [0][2]. A hand with fewer than n cards gives all it has.
        for (int j = 1; j < 14 && n > 0; j++) {
            for (int i = 0; i < 4 && n > 0; i++) {
                if (hand[i][j] > 0) {
                    grid[i][j] = 1;
                    n--;
                }
            }
        }
        return grid;
    }
}
