/*
 * Helpers for rectangular two-dimensional int and boolean arrays: filling every cell with one
 * value, copying into newly allocated arrays, and converting between a grid and a flat row-major
 * vector. The allocating fill overloads build on the in-place fill, and arrayToVector and
 * vectorToArray undo each other for the same rows and clms.
 */
package net.jalvinor.daifugo.util;

public class Arrays
{
    /**
     * 二次元配列を指定した値で初期化します
     * 
     * @param rows 行数
     * @param clms 列数
     * @param value  初期値
     * @return 初期化した配列を返します
     */
    public static int[][] fill(int rows, int clms, int value)
    {
        int[][] temp = new int[rows][clms];

        fill(temp, rows, clms, value);
        
        return temp;
    }
    
    /**
     * The default fill value is -1, so fill(2, 3) gives two rows of {-1, -1, -1}.
     */
    public static int[][] fill(int rows, int clms)
    {
    	return fill(rows, clms, -1);
    }    

    /**
     * Writes only the top-left block of rows by clms cells, and the array must be at least that
     * large or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static void fill(int[][] array, int rows, int clms, int value)
    {
        for(int i=0; i<rows; i++)
        {
            for(int j=0; j<clms; j++)
            {
                array[i][j] = value;
            }
        }        
    }    
    /**
     * 二次元配列を複製します
     * 
     * @param array コピー元の配列
     * @return コピーされた配列
     */
    public static int[][] copy(int[][] array)
    {
        // Needs at least one row, since the column count is read from row 0. Every row of the copy
        // gets that length, and the copy shares no rows with the source.
        int[][] copyArray = new int[array.length][array[0].length];
        
        for(int i=0; i<copyArray.length; i++)
        {
            for(int j=0; j<copyArray[i].length; j++)
            {
                copyArray[i][j] = array[i][j];
            }
        }
        
        return copyArray;
    }
    
    /**
     * 二次元配列を複製します
     * 
     * @param array コピー元の配列
     * @return コピーされた配列
     */
    public static boolean[][] copy(boolean[][] array)
    {
        boolean[][] copyArray = new boolean[array.length][array[0].length];
        
        for(int i=0; i<copyArray.length; i++)
        {
            for(int j=0; j<copyArray[i].length; j++)
            {
                copyArray[i][j] = array[i][j];
            }
        }
        
        return copyArray;
    }    

    /**
     * 二次元配列を一次元配列に変換します
     * 
     * @param array 変換元の二次元配列
     * @param rows 変換元の行数
     * @param clms 変換元の列数
     * @return 一次元配列   
     */
    public static int[] arrayToVector(int[][] array, int rows, int clms)
    {
        int[] vector = new int[rows * clms];
        
        for(int i=0; i<rows; i++)
        {
            for(int j=0; j<clms; j++)
            {
                // Row-major index: with clms = 3, cell [1][2] lands at 1*3+2 = 5.
                vector[i*clms+j] = array[i][j];
            }
        }
        
        return vector;
    }
    
    /**
     * Reverses arrayToVector. The vector must hold at least rows*clms values, and any values
     * beyond that are ignored.
     */
    public static int[][] vectorToArray(int[] vector, int rows, int clms)
    {
        int[][] array = new int[rows][clms];
        
        for(int i=0; i<rows; i++)
        {
            for(int j=0; j<clms; j++)
            {
                array[i][j] = vector[i*clms+j];
            }
        }
        
        return array;     
    }
}
