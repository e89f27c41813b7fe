/*
 * A mutable row i and column j into a card or status matrix; set overwrites both.
 */
package net.jalvinor.daifugo.util;

/**
 * カード配列の位置（行 i，列 j）
 */
public class Index
{
    public int i;
    public int j;

    /**
     * Both start at 0.
     */
    public Index()
    {
    }

    public Index(int i, int j)
    {
        set(i, j);
    }

    public void set(int i, int j)
    {
        this.i = i;
        this.j = j;
    }
}
