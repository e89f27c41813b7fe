package net.jalvinor.daifugo.basegame;

import static net.jalvinor.daifugo.basegame.AndroidServerTest.cards;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import net.jalvinor.daifugo.GameProtocol;
import net.jalvinor.daifugo.util.Index;

/**
 * Which cards the hand shows as playable (CheckSubmitAbleCards), and where a joker played with
 * other cards can stand (JokerCombination).
 */
public class PlayableCardsTest {
    private static boolean[][] selected(int... cells) {
        boolean[][] grid = new boolean[5][15];
        for (int k = 0; k < cells.length; k += 2) {
            grid[cells[k]][cells[k + 1]] = true;
        }
        return grid;
    }

    private static int[][] withJoker(int[][] cards) {
        cards[0][0] = 2;
        return cards;
    }

    @Test
    public void withoutTheJoker() {
        // ♠4 ♥4 ♠5 on an empty field: all playable; once ♠4 is picked, its pair ♥4 still is, but
        // ♠5 is not, two cards being no run.
        int[][] hand = cards(0, 2, 1, 2, 0, 3);
        boolean[][] flags = new CheckSubmitAbleCards(null, new int[8][15], hand).checkSubmitCards(selected());
        assertTrue(flags[0][2] && flags[1][2] && flags[0][3]);
        flags = new CheckSubmitAbleCards(null, new int[8][15], hand).checkSubmitCards(selected(0, 2));
        assertTrue(flags[1][2]);
        assertFalse(flags[0][3]);

        // On a single ♠6 only stronger singles; under revolution only weaker ones.
        int[][] field = cards(0, 4);
        hand = cards(1, 1, 1, 7);
        flags = new CheckSubmitAbleCards(null, field, hand).checkSubmitCards(selected());
        assertFalse(flags[1][1]);
        assertTrue(flags[1][7]);
        field[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] = 1;
        flags = new CheckSubmitAbleCards(null, field, hand).checkSubmitCards(selected());
        assertTrue(flags[1][1]);
        assertFalse(flags[1][7]);
    }

    @Test
    public void withTheJoker() {
        // ♠4 ♠5 and the joker make a run, so ♠5 stays playable once ♠4 is picked.
        int[][] hand = withJoker(cards(0, 2, 0, 3));
        boolean[][] flags = new CheckSubmitAbleCards(null, new int[8][15], hand).checkSubmitCards(selected(0, 2));
        assertTrue(flags[0][3]);
        assertTrue(flags[0][0]);
        // A joker held at column 14 of a suit row is offered there.
        hand = cards(0, 2);
        hand[1][14] = 2;
        flags = new CheckSubmitAbleCards(null, new int[8][15], hand).checkSubmitCards(selected());
        assertTrue(flags[1][14]);

        // A lone joker on the field: only the spade 3.
        int[][] field = new int[8][15];
        field[0][0] = 2;
        flags = new CheckSubmitAbleCards(null, field, cards(0, 1, 1, 13)).checkSubmitCards(selected());
        assertTrue(flags[0][1]);
        assertFalse(flags[1][13]);
    }

    private static void assertPlaces(ArrayList<Index> places, int... cells) {
        int[] found = new int[places.size() * 2];
        for (int k = 0; k < places.size(); k++) {
            found[2 * k] = places.get(k).i;
            found[2 * k + 1] = places.get(k).j;
        }
        assertArrayEquals(cells, found);
    }

    @Test
    public void whereTheJokerCanStand() {
        assertPlaces(JokerCombination.getJokerCombination(withJoker(new int[8][15])), 0, 0);
        // With one card: the other suits of its rank.
        assertPlaces(JokerCombination.getJokerCombination(withJoker(cards(0, 5))), 1, 5, 2, 5, 3, 5);
        // With a pair of three suits: the fourth.
        assertPlaces(JokerCombination.getJokerCombination(withJoker(cards(0, 5, 1, 5, 3, 5))), 2, 5);
        // A run with a gap: the gap; without one: either end.
        assertPlaces(JokerCombination.getJokerCombination(withJoker(cards(1, 5, 1, 7))), 1, 6);
        assertPlaces(JokerCombination.getJokerCombination(withJoker(cards(1, 5, 1, 6))), 1, 4, 1, 7);
        assertEquals(0, JokerCombination.getJokerCombination(cards(1, 5, 1, 6)).size());
    }
}
