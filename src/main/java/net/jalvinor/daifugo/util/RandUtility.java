/*
 * Produces random orderings of indices. Each index gets a distinct random key in a TreeMap, and
 * the indices are then read back in ascending key order.
 */
package net.jalvinor.daifugo.util;

import java.util.Iterator;
import java.util.Random;
import java.util.TreeMap;

public class RandUtility
{
    /**
     * Returns a permutation of 0 to numOfData-1; for example, numOfData = 3 may give [2, 0, 1].
     */
    public static int[] generateUniqueRand(int numOfData)
    {
        int[] rand = new int[numOfData];
        
        TreeMap<Integer, Integer> treeMap = new TreeMap<Integer, Integer>();
        
        Random random = new Random();
        
        for (int i = 0; i < numOfData; i++)
        {
            // 乱数キーが重複すると値が上書きされるため，未使用のキーを引き直す
            int randKey;
            do
            {
                randKey = random.nextInt(10000000);
            } while (treeMap.containsKey(randKey));
            treeMap.put(randKey, i);
        }
        
        Iterator<Integer> iterator = treeMap.keySet().iterator();
        int count = 0;
        while(iterator.hasNext())
        {
        	Object key = iterator.next();
        	rand[count] = treeMap.get(key);
        	count++;
        }
        
        return rand;
    }
    
    /**
     * Returns numOfData distinct values drawn from 0 to range-1 with exist left out, and an exist
     * outside that range removes nothing. numOfData must not exceed the count of remaining values,
     * or iterator.next throws NoSuchElementException. Example: range 4, exist 2 and numOfData 2
     * picks two of {0, 1, 3}.
     */
    public static int[] generateUniqueRand(int numOfData, int range, int exist)
    {
        int[] rand = new int[numOfData];
        
        TreeMap<Integer, Integer> treeMap = new TreeMap<Integer, Integer>();
        
        Random random = new Random();
        
        for (int i = 0; i < range; i++)
        {
        	if(i != exist)
        	{
        		int randKey;
        		do
        		{
        			randKey = random.nextInt(10000000);
        		} while (treeMap.containsKey(randKey));
        		treeMap.put(randKey, i);	
        	}
        }
        
        Iterator<Integer> iterator = treeMap.keySet().iterator();
        
        for(int i = 0; i < numOfData; i++)
        {
        	Object key = iterator.next();
        	rand[i] = treeMap.get(key);
        }
        
        return rand;
    }    
}
