/*
 * Static helpers over the 8x15 card table: finding and counting cards, checking for and clearing
 * joker cells, converting a table to and from a comma-separated string, and comparing two tables.
 */
package net.jalvinor.daifugo.basegame;

import net.jalvinor.daifugo.util.Index;

public class DaifugoUtility
{
    /**
     * Returns the first regular card in row-major order, skipping joker columns and row 4, or
     * (-1,-1) when there is none.
     */
    public static Index getFirstIndex(int[][] cards)
    {
        for(int i=0; i<4; i++)
        {
            for(int j=1; j<14; j++)
            {
                if(cards[i][j] > 0)
                    return new Index(i ,j);
            }
        }
        return new Index(-1, -1);
    }

    /**
     * Counts rows 0-4 only; rows 5-7 are not counted.
     */
    public static int getNumOfCards(int[][] cards)
    {
        int num = 0;
        for(int i=0; i<5; i++)
            for(int j=0; j<15; j++)
                if(cards[i][j]>0)
                    num++;
        return num;
    }

    public static boolean checkJokerExistence(int[][] cards)
    {
        for(int i=0; i<4; i++)
        {
            if(cards[i][0] > 0)
                return true;
            else if(cards[i][14] > 0)
                return true;
        }
        for(int j=0; j<15; j++)
        {
            if(cards[4][j] > 0)
                return true;
        }

        return false;
    }

    /**
     * Clears, in place, the same cells that checkJokerExistence checks.
     */
    public static void eraseJoker(int[][] cards)
    {
        for(int i = 0; i<4; i++)
        {
            cards[i][0] = 0;
            cards[i][14] = 0;
        }
        for(int j=0; j<15; j++)
            cards[4][j] = 0;
    }

    /**
     * Reads value i*15+j into row i, column j. Fewer than 120 values gives null, values past 120
     * are ignored, and a non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    public static int[][] commaStringToCards(String commaString)
    {
        int[][] cards = new int[8][15];
        String[] numbers = commaString.split(",");
        if(numbers.length < 120)    // 要素数がカード配列の大きさに満たない場合
            cards = null;
        else
        {
            for(int i=0; i<8; i++)
                for(int j=0; j<15; j++)
                    cards[i][j] = Integer.valueOf(numbers[i*15 + j]);	//文字列を数値に変換
        }

        return cards;
    }

    /**
     * Inverse of commaStringToCards: writes 120 values in row-major order with no trailing comma.
     */
    public static String cardsToCommaString(int[][] cards)
    {
        String commaString = "";
        boolean firstFlag = true;
        for(int i=0; i<8; i++)
        {
            for(int j=0; j<15; j++)
            {
                if(firstFlag)
                {
                    firstFlag = false;
                }
                else
                {
                    commaString += ",";
                }
                commaString += String.valueOf(cards[i][j]);
            }
        }
        return commaString;
    }

    /**
     * The loops follow cards1's size, so cards2 must be at least as large.
     */
    public static boolean compareCards(int[][] cards1, int[][] cards2)
    {
        for(int i=0; i<cards1.length; i++)
            for(int j=0; j<cards1[i].length; j++)
                if(cards1[i][j] != cards2[i][j])
                    return false;

        return true;
    }
}
