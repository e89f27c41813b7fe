/*
 * Named positions for game protocol data, each an Index built from two integers and grouped by the
 * first one (5, 6 and 7), as the bracket comments show. Two plain int constants sit alongside
 * them.
 */
package net.jalvinor.daifugo;

import net.jalvinor.daifugo.util.Index;

public class GameProtocol {
    public static final Index JOKER = new Index(0, 0);

    public static final Index SPADE3 = new Index(0, 1);
    public static final Index DIAMOND3 = new Index(2, 1);

    // [5]
    public static final int EIGHT_FLOW = 2;
    public static final Index EXCHANGE = new Index(5, 0);
    public static final Index FLOW = new Index(5, 4);
    public static final Index TURN = new Index(5, 3);
    public static final Index REVOLUTION = new Index(5, 6);
    public static final Index SHIBARI = new Index(5, 7);
    public static final Index KAIDAN = new Index(5, 8);
    public static final Index PAIR = new Index(5, 9);
    public static final Index USER_STATUS = new Index(5, 10);

    public static final int EIGHT = 6;

    // [6]
    public static final Index NUM_OF_CARDS = new Index(6, 0);
    public static final Index HIERARCHY = new Index(6, 5);
    public static final Index SEAT = new Index(6, 10);

    // [7]
    public static final Index NUM_OF_TURNS = new Index(7, 0);
    public static final Index LAST_PLAYER = new Index(7, 1);
}
