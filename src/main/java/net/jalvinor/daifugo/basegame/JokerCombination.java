/*
 * Finds grid cells where a joker could go to complete the cards in inputCards, read relative to
 * the index from DaifugoUtility.getFirstIndex. Without a joker the list is empty, and with one
 * card it holds only (0,0). Otherwise the cards are treated as a pair in one column or a run in
 * one row, and the free cells for that shape are returned.
 */
package net.jalvinor.daifugo.basegame;

import java.util.ArrayList;

import net.jalvinor.daifugo.util.Index;

/**
 * 手持ちのカードにジョーカーがある場合、その可能な組み合わせを出すクラス
 *
 */
public class JokerCombination {



    /**
     * ジョーカーが入り得る位置の候補を求める。
     *
     * @param inputCards 手持ちカード + 場のカード
     * @return joker の組み合わせの candidates
     */
    public static ArrayList<Index> getJokerCombination(int[][] inputCards) {
        Index firstIndex = DaifugoUtility.getFirstIndex(inputCards);
        ArrayList<Index> jokerIndexs = new ArrayList<Index>();
        boolean pairFlag = false;
        // JOKERがあるか判定する。
        if (DaifugoUtility.checkJokerExistence(inputCards)) {
            // カードの数（JOKER含む）を取得する。
            int numOfCards = DaifugoUtility.getNumOfCards(inputCards);
            if (numOfCards == 1) {
                //一枚だけの場合は左上
                jokerIndexs.add(new Index(0, 0));
            } else {
                if (numOfCards == 2) {
                    //枚数が2枚の場合はペアとして判定
                    pairFlag = true;
                } else {
                    // Three or more cards count as a pair if any lower row holds a card in
                    // firstIndex's column.
                    for (int i = firstIndex.i + 1; i < 4; i++) {
                        // カードが存在するかどうか
                        if (inputCards[i][firstIndex.j] > 0) {
                            //カードが存在した場合、ペアとして判定する。
                            pairFlag = true;
                            break;
                        }
                    }
                }
                // The count includes the joker, so a run spans numOfCards - 1 cells from
                // firstIndex, and the first empty one is the only gap. With 3 cards, cards at
                // columns 5 and 7 give only column 6, while cards at 5 and 6 give 4 and 7.
                if (!pairFlag) {
                    // 階段ジョーカーの判定
                    for (int j = 0; j < numOfCards - 1; j++) {
                        //変数jを使って要素が0のインデックスを取得する。
                        if (inputCards[firstIndex.i][firstIndex.j + j] == 0) {
                            //インデックスを1つのみ格納し、処理を抜ける。
                            jokerIndexs.add(new Index(firstIndex.i, firstIndex.j + j));
                            return jokerIndexs;
                        }
                    }
                    // 最初のカードの一つ前を格納
                    jokerIndexs.add(new Index(firstIndex.i, firstIndex.j - 1));
                    // 最後のカードの一つ後を格納
                    jokerIndexs.add(new Index(firstIndex.i, firstIndex.j + numOfCards - 1));
                    return jokerIndexs;
                } else {
                    // ペアジョーカーの判定
                    for (int i = 0; i < 4; i++) {
                        // カードが存在しない位置をすべて格納する。
                        if (inputCards[i][firstIndex.j] == 0) {
                            jokerIndexs.add(new Index(i, firstIndex.j ));
                        }
                    }
                    // When all four suit rows of the column are filled, row 4 of that column is
                    // the only candidate.
                    if(jokerIndexs.size() == 0){
                        jokerIndexs.add(new Index(4, firstIndex.j ));
                    }
                    return jokerIndexs;
                }
            }
        }

        //JOKERがない場合、もしくは一枚だけの場合
        return jokerIndexs;
    }

}
