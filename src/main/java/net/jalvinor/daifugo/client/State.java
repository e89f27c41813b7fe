/*
 * Holds a client's local copy of the game state as public mutable fields. The constructor gives
 * each of the four arrays five slots, and every scalar field starts at zero.
 */
package net.jalvinor.daifugo.client;

/**
 * クライアントプログラムが持つ、ローカルのゲーム状態
 */
public class State {
    public int sequence;
    /** 場のカードの枚数 */
    public int qty;
    /** 革命フラグ */
    public int rev;
    /** 11バックフラグ */
    public int b11;
    public int onset;
    public int lock;
    public int ord;
    public int joker;
    /** スートごとの値 */
    public int[] suit;
    /** 各プレイヤーがいくつカードを持っているか */
    public int[] player_qty;
    /** 各プレイヤーの順位 */
    public int[] player_rank;
    /** 各プレイヤーの席 */
    public int[] seat;

    public State(){
        suit = new int[5];
        player_qty = new int[5];
        player_rank = new int[5];
        seat = new int[5];
    }
}
