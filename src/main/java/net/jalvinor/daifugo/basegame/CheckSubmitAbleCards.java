/*
 * Works out, for one hand against the current field, which cards can be played and which cards to
 * highlight as the player selects. The constructor mirrors rank columns when the revolution flag
 * is set, so a higher column always beats a lower one. It then marks each hand card above the
 * field's top card, drops suits ruled out by the shibari flag, and reduces submitAbleCards to
 * groups or to run lengths. checkSubmitCards is then called for each selection: it reads that
 * shared table, fills flags through setPairFlags and setKaidanFlags, adds the joker and mirrors
 * the result back. Rows 0-3, columns 1-13 hold regular cards; columns 0 and 14 of those rows and
 * all of row 4 count as a joker.
 */
package net.jalvinor.daifugo.basegame;

import android.content.Context;

import net.jalvinor.daifugo.GameProtocol;
import net.jalvinor.daifugo.util.Index;

public class CheckSubmitAbleCards
{
	private Context context;
	private int[][] fieldCards = new int[8][15];
	private int[][] myCards = new int[8][15];
	/**
	 * Per card cell: 1 for a playable card after setSubmitAbleCards, later replaced by run lengths
	 * in makeKaidan or makeJKaidan, or cleared by the group and shibari filters; every later flag
	 * helper reads it.
	 */
	private int[][] submitAbleCards = new int[5][15];
	private boolean[][] selectedCards = new boolean[5][15];
	private boolean isMyJoker = false;
	/**
	 * Cell of the first joker found by checkMyJoker; checkSubmitCards flags this cell when the
	 * joker may be played.
	 */
	private Index myJokerIndex = new Index();
	private Index fieldCardLastIndex = new Index();
	/**
	 * Set by the flag helpers whenever they mark a card, so checkSubmitCards can tell whether the
	 * joker may join a multi-card play.
	 */
	private boolean isSubmitAbleCards = false;
    int numOfFieldCards = 0;

	public CheckSubmitAbleCards(Context context, int[][] fieldCards, int[][] myCards)
    {
		this.context = context;

        // Under revolution both tables are mirrored, so every later step can treat a higher column
        // as a stronger rank and the same comparisons work in both modes.
        if(fieldCards[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] > 0)
        {
            this.fieldCards = reverseCards(fieldCards);
            this.myCards = reverseCards(myCards);
        }
        else
        {
            this.fieldCards = fieldCards;
            this.myCards = myCards;
        }

        // Counts rows 0-4 only, so rows 5-7, which reverseCards copies unchanged, never add to the
        // field size.
        numOfFieldCards = getNumOfCards(this.fieldCards);

		checkMyJoker();
        // With an empty field numOfFieldCards is 0, so makeKaidan and makeJKaidan clear no run and
        // only record run lengths.
        if(numOfFieldCards == 0)
		{
			setSubmitAbleCards();
			if(isMyJoker)
				makeJKaidan();
			else
				makeKaidan();
		}
		else
		{
            // getLastIndex returns the last filled cell in row-major order; for a pair or a run,
            // whose cards share a column or a row, that is the top card.
            fieldCardLastIndex = getLastIndex(this.fieldCards);   //場にあるカードの最高位のインデックスを取得
            setSubmitAbleCards();
			// Shibari filters run before grouping so that makeGroup and makeJGroup count only
			// cards of the allowed suits.
			if(this.fieldCards[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] > 0) //しばりの場合
			{
				if(this.fieldCards[GameProtocol.PAIR.i][GameProtocol.PAIR.j] > 0)
				{
					removeShibariPair();
				}
				else
				{
					removeShibari();
				}
			}
			// 自分の有利な状態に変更
			if(isMyJoker)
			{
				if(this.fieldCards[GameProtocol.PAIR.i][GameProtocol.PAIR.j] > 0)
					makeJGroup();
				else if(this.fieldCards[GameProtocol.KAIDAN.i][GameProtocol.KAIDAN.j] > 0)
					makeJKaidan();
			}
			else
			{
				if(this.fieldCards[GameProtocol.PAIR.i][GameProtocol.PAIR.j] > 0)
					makeGroup();
				else if(this.fieldCards[GameProtocol.KAIDAN.i][GameProtocol.KAIDAN.j] > 0)
					makeKaidan();
			}			
		}
	}

    /**
     * Mirrors rank columns 1-13 by j -> 14-j, so column 13 becomes 1 and 12 becomes 2, and every
     * kept value becomes 1. The JOKER cell is kept and rows 5-7 are copied as they are. Every
     * other cell in columns 0 and 14 or in row 4 is dropped.
     */
    private int[][] reverseCards(int[][] original)
    {
        int[][] changed = new int[8][15];

        if(original[GameProtocol.JOKER.i][GameProtocol.JOKER.j] > 0)
            changed[GameProtocol.JOKER.i][GameProtocol.JOKER.j] = 1;

        for(int i=0; i<4; i++)
        {
            for(int j=1; j<14; j++)
                if(original[i][14 - j] > 0)
                    changed[i][j] = 1;
        }

        for(int i=5; i<8; i++)
        {
            for(int j=0; j<15; j++)
                changed[i][j] = original[i][j];
        }
        return changed;
    }

    /**
     * Same mirror for 5x15 selection or flag tables. Applying it twice restores the rank cells,
     * which checkSubmitCards relies on when it mirrors its result back.
     */
    private boolean[][] reverseCards(boolean[][] original)
    {
        boolean[][] changed = new boolean[5][15];
        if(original[GameProtocol.JOKER.i][GameProtocol.JOKER.j])
            changed[GameProtocol.JOKER.i][GameProtocol.JOKER.j] = true;

        for(int i=0; i<4; i++)
        {
            for(int j=1; j<14; j++)
                if(original[i][14 - j])
                    changed[i][j] = true;
        }
        return changed;
    }

    // 自分の手札にJOKERがあるか調べる
    private void checkMyJoker()
    {
        // Checks columns 0 and 14 of the suit rows first, then row 4, and keeps only the first
        // joker found.
        for(int i=0; i<4; i++)
        {
            if(myCards[i][0] > 0)
            {
                isMyJoker = true;
                myJokerIndex = new Index(i, 0);
                return;
            }
            else if(myCards[i][14] > 0)
            {
                isMyJoker = true;
                myJokerIndex = new Index(i, 14);
                return;
            }
        }

        for(int j=0; j<15; j++)
        {
            if(myCards[4][j] > 0)
            {
                isMyJoker = true;
                myJokerIndex = new Index(4, j);
                return;
            }
        }
    }

    /**
     * Same scan as checkMyJoker, applied to the field cards.
     */
    private boolean getFieldJoker()
    {
        for(int i=0; i<4; i++)
        {
            if(fieldCards[i][0] > 0)
                return true;
            else if(fieldCards[i][14] > 0)
                return true;
        }
        for(int j=0; j<15; j++)
        {
            if(fieldCards[4][j] > 0)
                return true;
        }

        return false;
    }

	//カードの枚数を取得
	private int getNumOfCards(int[][] cards)
	{
		int num = 0;
		for(int i=0; i<5; i++)
			for(int j=0; j<15; j++)
				if(cards[i][j]>0)
					num++;
		return num;
	}

	//選択されたカードの枚数を取得
	private int getNumOfSelectedCards(boolean[][] selectedCards)
	{
		int num = 0;
		for(int i=0; i<5; i++)
			for(int j=0; j<15; j++)
				if(selectedCards[i][j])
					num++;
		return num;
	}

	/**
	 * Scans every cell row by row, joker cells included; (-1,-1) means nothing is selected.
	 */
	private Index getFirstIndex(boolean[][] cards)
	{
        for(int i=0; i < 5; i++)
        {
            for(int j=0; j < 15; j++)
            {
                if(cards[i][j])
                    return new Index(i, j);
            }
        }
		return new Index(-1, -1);
	}

	/**
	 * Unlike the boolean version, this one skips the joker columns and row 4.
	 */
	private Index getFirstIndex(int[][] cards)
	{
		for(int i=0; i < 4; i++)
		{
			for(int j=1; j < 14; j++)
			{
				if(cards[i][j] > 0)
					return new Index(i ,j);
			}
		}
		return new Index(-1, -1);
	}

	
	// カードの一番大きい位置を探す
	private Index getLastIndex(int[][] cards)
	{
		// Later cells overwrite earlier ones, so any card in row 4 wins over all cards in rows
		// 0-3.
		Index lastIndex = new Index();
		for(int i=0; i < 5; i++)
		{
			for(int j=0; j < 15; j++)
			{
				if(cards[i][j] > 0)
					lastIndex.set(i, j);
			}
		}
		return lastIndex;
	}

	/**
	 * firstIndex gets the first selected regular card in row-major order. lastIndex gets the last
	 * one, found by scanning rows 4 down to 0 and columns 13 down to 1. Columns 0 and 14 are never
	 * taken, so a joker at [0][0] moves neither index. An index is left as passed in when no cell
	 * qualifies.
	 */
	private void setFirstAndLastIndex(boolean[][] selectedCards, Index firstIndex, Index lastIndex)
	{
		// 手札の中で最小のインデックスを抽出
        boolean getFlag = false;
        for(int i=0; i<4; i++)
        {
            for(int j=1; j<14; j++)
            {
                if(selectedCards[i][j])
                {
                    firstIndex.set(i, j);
                    getFlag = true;
                    break;
                }
            }
            if(getFlag)
                break;
        }

        for(int i=4; i>=0; i--)
        {
            for(int j=13; j>0; j--)
            {
                if(selectedCards[i][j])
                {
                    lastIndex.set(i, j);
                    return;
                }
            }
        }
	}

	// 場のカードより強いカード全てを計算
	public void setSubmitAbleCards()
	{
		// Marks with 1 only hand cards in suit rows 0-3 whose column lies above the field's top
		// card, up to column 13; jokers are never marked here.
		for(int i=0; i<4; i++)
		{
			for(int j=fieldCardLastIndex.j+1; j<14; j++)
            {
				if(myCards[i][j] > 0)
                    submitAbleCards[i][j] = 1;
            }
		}
	}

	// ジョーカーが手札にある場合
	// 場のカードより大きく、ジョーカーで補完ができる階段をインデックスに設定
	public void makeJKaidan()
	{
		// Walking down from column 13, count is the current run of playable cards and countNoJ is
		// that run plus one gap the joker fills. Example with cards at columns 10 and 12 and a
		// field of 3: column 12 gives 2, the gap at 11 gives 2 and column 10 gives 3. Only column
		// 10 keeps a value, 3, meaning columns 10-12 form a run with the joker at 11.
		for(int i=0; i<4; i++)
		{
			int countNoJ = 1;
			int count = 0;
			for(int j=13; j>=0; j--)
			{
				if(submitAbleCards[i][j] > 0)
				{
					countNoJ++;
					count++;
				}
                else
                {
					countNoJ = count + 1;
					count = 0;
				}
				if(countNoJ >= numOfFieldCards)
                    submitAbleCards[i][j] = countNoJ;
				else
                    submitAbleCards[i][j] = 0;
			}
		}

        // 階段の途中のカードにも残りの長さを設定する。
		for(int i=0; i<4; i++)
		{
			// Gives each cell after a run start the remaining length. In the example above,
			// columns 10, 11 and 12 end as 3, 2 and 1, so every card inside a run records how far
			// the run reaches.
			for(int j=0; j<14; j++)
			{
				if(submitAbleCards[i][j] != 0 && submitAbleCards[i][j+1] < submitAbleCards[i][j])
					submitAbleCards[i][j+1] = submitAbleCards[i][j] - 1;
			}
		}
	}

	// 場のカードより大きく階段になっている場合をインデックスに設定
	public void makeKaidan()
	{
        // Counts cards of value 1 upward from each gap. A run shorter than the field size is
        // cleared above the gap; otherwise each cell keeps the length of the run from it to the
        // top. Example with cards at columns 5, 6 and 7 and a field of 3: the cells end as 3, 2
        // and 1. It tests for exactly 1, so it must run before any other step rewrites
        // submitAbleCards.
        for(int i=0; i<4; i++)
		{
            int count = 0;
            for(int j=13; j>0; j--)
			{
				if(submitAbleCards[i][j] == 1)
                {
                    count++;
                }
                else
                {
                    if(count < numOfFieldCards)
                    {
                        for(int k=1; k <= count; k++)
                            submitAbleCards[i][j+k] = 0;
                    }
                    count = 0;
                }
                submitAbleCards[i][j] = count;
			}
		}
	}

	/**
	 * Merges two tables cell by cell, taking the larger value wherever either is positive. The
	 * result has array1's size, but only the first 5x15 cells are visited.
	 */
	private int[][] or(int[][] array1, int[][] array2)
	{
		int[][] orArray = new int[array1.length][array1[0].length];
		for(int i=0; i<5; i++)
		{
			for(int j=0; j<15; j++)
			{
				if(array1[i][j] > 0 || array2[i][j] > 0)
				{
					if(array1[i][j] > array2[i][j])
						orArray[i][j] = array1[i][j];
					else
						orArray[i][j] = array2[i][j];
				}

			}
		}
		return orArray;
	}
	
	// 3枚未満の階段を取り除く。
	private void removeKaidan(int[][] cards)
	{
		// Leaves only cells whose value is 3 or more.
		for(int i=0; i<5; i++)
			for(int j=0; j<15; j++)
				if(cards[i][j] < 3)
					cards[i][j] = 0;
	}
    
    // グループを作る。
	public void makeGroup()
	{
		// For each rank column, adds the 0/1 marks of the four suits and clears the column if it
		// holds fewer cards than the field. For example, against a field pair, a column with a
		// single hand card is removed.
		for(int j=1; j<14; j++)
        {
			int numOfPair = submitAbleCards[0][j] + submitAbleCards[1][j] + submitAbleCards[2][j] + submitAbleCards[3][j];
			if(numOfPair < numOfFieldCards)
            {
				for(int i=0; i<4; i++)
				{
					submitAbleCards[i][j] = 0;
				}
			}
		}
	}

	public void makeJGroup()
	{
		// As makeGroup, but the joker counts as one more card, so one card of a rank is enough
		// against a field pair.
		for(int j=1; j<14; j++)
        {
			int numOfPair = submitAbleCards[0][j] + submitAbleCards[1][j] + submitAbleCards[2][j] + submitAbleCards[3][j] + 1;
			if(numOfPair < numOfFieldCards)
            {
				for(int i=0; i<4; i++)
                    submitAbleCards[i][j] = 0;
			}
		}
	}

    /**
     * Marks every playable regular card; checkSubmitCards uses this when nothing is selected or
     * only [0][0] is selected.
     */
    public void setDefaultFlags(boolean[][] submitCardFlags)
    {
        for(int i=0; i<4; i++)
        {
            for(int j=1; j<14; j++)
            {
                if(submitAbleCards[i][j] > 0)
                {
                    submitCardFlags[i][j] = true;
                    isSubmitAbleCards = true;
                }
            }
        }
    }

	// しばりの場合、場のカードと異なるスートのカードを削除
	private void removeShibari()
	{
		// Keeps only the suit row of the field's top card.
		for(int i=0; i<4; i++)
			if(i != fieldCardLastIndex.i)
				for(int j=1; j<14; j++)
					submitAbleCards[i][j] = 0;
	}

	// しばりペアの場合、場のペアに含まれないスートのカードを削除
	private void removeShibariPair()
	{
        // Rows above fieldCardLastIndex.i hold no field cards, since getLastIndex took the last
        // filled row. Walking down from that row therefore finds every suit of the field pair at
        // that column.
        int[] shibariSuits = new int[5];
		for(int i=fieldCardLastIndex.i; i>=0; i--)
		{
			if(fieldCards[i][fieldCardLastIndex.j] > 0)
				shibariSuits[i] = 1;
		}
		
		for(int i=0; i<4; i++)
			if(shibariSuits[i] == 0)
				for(int j=1; j<14; j++)
					submitAbleCards[i][j] = 0;
	}

	private void removeKaidan()
	{
		// A cell below 3 is cleared. A cell holding a length L of at least 3 makes the loop skip
		// L-1 columns, so the cells inside that run keep their values.
		for(int i=0; i<4; i++)
		{
			for(int j=1; j<14; j++)
			{
				if(submitAbleCards[i][j] < 3)
					submitAbleCards[i][j] = 0;
                else
                    j = j + submitAbleCards[i][j] - 1;
			}
		}
	}

	private void removePair()
	{
		// Applies the same pruning as removeKaidan, and only when the hand has no joker.
		if(!isMyJoker)
		{
			for(int i=0; i<4; i++)
			{
				for(int j=1; j<14; j++)
				{
					if(submitAbleCards[i][j] < 3)
						submitAbleCards[i][j] = 0;
                    else
                        j = j + submitAbleCards[i][j] - 1;
				}
			}
		}
	}

	private void setPairFlags(boolean[][] submitCardFlags, Index selectedCardIndex)
	{
		// At the selected card's column, marks every row where a playable card lies, row 4
		// included.
		for(int i=0; i<5; i++)
        {
			if(submitAbleCards[i][selectedCardIndex.j] > 0)
            {
				submitCardFlags[i][selectedCardIndex.j] = true;
                isSubmitAbleCards = true;
            }
        }
	}

	private void setKaidanFlags(boolean[][] submitCardFlags, Index selectedFirstIndex, Index selectedLastIndex)
	{
		Index maxIndex = new Index();

		// Runs must hold at least 3 cards, or the field size if that is larger. Against a field of
		// N cards, with N at least 3, the walk back is capped at N columns; otherwise it may go up
		// to 14.
		int minSequences = 3;
        if(numOfFieldCards > 3)
            minSequences = numOfFieldCards;
		int maxSequences = 14;
		if(numOfFieldCards >= 3)
			maxSequences = numOfFieldCards;

		int distance = 0;
		// Walks left from the last selected card while the run starting at column j still reaches
		// back to it, meaning its length is at least the distance. maxIndex ends at the lowest
		// such start. Example: a hand run 5-7 stored as 3, 2, 1 with column 6 selected. Column 6
		// passes, column 5 has 3 >= 1, and column 4 has 0 < 2 and stops the walk, so maxIndex is
		// 5.
		for(int j=selectedLastIndex.j; j>=0; j--, distance++)
		{
			if(submitAbleCards[selectedLastIndex.i][j] >= distance && distance< maxSequences)
				maxIndex.set(selectedLastIndex.i, j);
			else
				break;
		}

		// For every start column from maxIndex up to the first selected card whose run is long
		// enough, the whole run is flagged. In the example, column 5 flags 5, 6 and 7, while
		// column 6 with 2 is too short.
		for(int j=maxIndex.j; j<=selectedFirstIndex.j; j++)
		{
			if(submitAbleCards[maxIndex.i][j] >= minSequences)
            {
                for(int k=j; k<j + submitAbleCards[maxIndex.i][j]; k++)
                {
                    submitCardFlags[maxIndex.i][k] = true;
                    isSubmitAbleCards = true;
                }
            }
		}
	}

	private void and(boolean[][] submitCardFlags)
	{
		// Keeps a flag only where the card is also playable, and clears everything else in rows
		// 0-3, columns 1-13.
		for(int i=0; i<4; i++)
		{
			for(int j=1; j<14; j++)
			{
				if(submitAbleCards[i][j] > 0 && submitCardFlags[i][j])
					submitCardFlags[i][j] = true;
				else
					submitCardFlags[i][j] = false;
			}
		}
	}


	public boolean[][] checkSubmitCards(boolean[][] selectedCards)
	{
		// Reset on every call, because the helpers set it again as they mark cards.
		isSubmitAbleCards = false;
		boolean[][] submitCardFlags = new boolean[5][15];

        // The selection is mirrored the same way as the hand, so its indexes line up with
        // submitAbleCards.
        if(fieldCards[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] > 0)
            this.selectedCards = reverseCards(selectedCards);
        else
            this.selectedCards = selectedCards;

		int numOfSelectedCards = getNumOfSelectedCards(this.selectedCards);

		if(numOfSelectedCards >= numOfFieldCards && numOfFieldCards >= 1) //選択されたカード数が場のカード枚数以上の場合
		{
			// The caller's own selection array is returned as the flags, so only the chosen cards
			// stay marked.
			submitCardFlags = selectedCards;
		}
		else if(getFieldJoker() && numOfFieldCards == 1) // ジョーカーが場にあるとき
		{
			submitCardFlags[GameProtocol.SPADE3.i][GameProtocol.SPADE3.j] = true;   //スペードの3しか出せない。
		}
        else
        {
            // 未選択の場合
	        if(numOfSelectedCards == 0)
            {
                setDefaultFlags(submitCardFlags);
    		}
            else if(numOfSelectedCards == 1) // 選択されたカードが1枚の場合
    		{
                Index selectedCardIndex = getFirstIndex(this.selectedCards);
                // Only the [0][0] cell counts as a selected joker here; selecting it alone shows
                // all playable cards.
                if(this.selectedCards[0][0]) // JOKERが選択された場合
                {
                    setDefaultFlags(submitCardFlags);
                }
                else // ジョーカー以外のとき
                {
                    setPairFlags(submitCardFlags, selectedCardIndex);
                    setKaidanFlags(submitCardFlags, selectedCardIndex, selectedCardIndex);	//選択されたカード数が1なのでStartとEndが同じ　距離は0
                }
    		}
            else	// 選択されたカードが2枚以上のとき
    		{
                Index selectedLastIndex = new Index();
                Index selectedFirstIndex = new Index();
                // Both indexes skip column 0. So with [0][0] and one other card selected, both
                // point at that card, and the two-card joker case is handled like a single
                // selection.
                setFirstAndLastIndex(this.selectedCards, selectedFirstIndex, selectedLastIndex);
                if(this.selectedCards[0][0])
                {
                    if(numOfSelectedCards == 2)	//JOKER選択時ペア作成可能
                    {
                        setPairFlags(submitCardFlags, selectedLastIndex);
                        setKaidanFlags(submitCardFlags, selectedFirstIndex, selectedLastIndex);
                    }
                    else
                    {
                      if(selectedFirstIndex.j == selectedLastIndex.j) // ペアの場合
                          setPairFlags(submitCardFlags, selectedLastIndex); //Joker以外の数を取得

                      if(selectedFirstIndex.i == selectedLastIndex.i) // 階段の場合
                         setKaidanFlags(submitCardFlags, selectedFirstIndex, selectedLastIndex); //StartからEndを対象にする
                    }
                }
                else
                {
                    if(selectedFirstIndex.j == selectedLastIndex.j) // ペアの場合
                        setPairFlags(submitCardFlags, selectedLastIndex); //Joker以外の数を取得
                    if(selectedFirstIndex.i == selectedLastIndex.i) // 階段の場合
                        setKaidanFlags(submitCardFlags, selectedFirstIndex, selectedLastIndex); //StartからEndを対象にする
                }
    		}

        	// The joker is offered whenever the field holds at most one card; otherwise it is
        	// offered only when a helper flagged some other card.
        	if(isMyJoker) //自分の手札にジョーカーがあるとき
            {
                if(numOfFieldCards <= 1) //場のカードが1枚以下の場合
                {
                   submitCardFlags[myJokerIndex.i][myJokerIndex.j] = true;
                }
                else //場のカードが2枚以上の時
                {
                    if(isSubmitAbleCards)
                       submitCardFlags[myJokerIndex.i][myJokerIndex.j] = true;
                }
            }

            // Mirrors the flags back so the caller sees the hand's real columns.
            if(fieldCards[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] > 0)
                submitCardFlags = reverseCards(submitCardFlags);
       }
		return submitCardFlags;
	}
}
