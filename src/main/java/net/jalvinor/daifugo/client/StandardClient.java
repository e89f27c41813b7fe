/*
 * Each call of selectSubmitCards first refreshes the shared state from the status matrix. It then
 * finds the first occupied field cell and picks a helper by the field's shape: lead for an empty
 * field, single, run for KAIDAN or group for PAIR. The helpers column and beats put every rank
 * comparison behind the revolution flag. Every result is an 8x15 matrix with 1 for a chosen card
 * and 2 for a joker, and an all-zero matrix means pass.
 */
package net.jalvinor.daifugo.client;

import net.jalvinor.daifugo.GameProtocol;
import net.jalvinor.daifugo.basegame.DaifugoUtility;
import net.jalvinor.daifugo.util.Index;

/**
 * 標準のCPUクライアント
 * Plays the weakest play of the field's form that beats it (all of the weakest rank on an empty
 * field), or passes. "Weakest" is the lowest column, or the highest under revolution.
 */
public class StandardClient extends BaseClient {
    public StandardClient(int myPlayerNum){
        super(myPlayerNum);
    }

    /** ゲーム状態を受け取る */
    @Override
    public void notifyChangedStatus(int[][] status, int[][] cards) {
        readStatus(status);
    }

    /** 提出するカードを選択する（空の配列ならパス） */
    @Override
    public int[][] selectSubmitCards(int[][] cards, int[][] status) {
        readStatus(status);
        Index first = firstIndex(status);
        int[][] ret = new int[8][15];

        // readStatus counts positive cells in rows 0–4, so zero here means nothing is on the
        // field.
        if(state.qty == 0){
            ret = lead(cards);
        } else if(state.qty == 1 && state.joker > 0){
            // 単独のジョーカーにはスペードの3だけ
            if(cards[GameProtocol.SPADE3.i][GameProtocol.SPADE3.j] > 0)
                ret[GameProtocol.SPADE3.i][GameProtocol.SPADE3.j] = 1;
        } else if(state.qty == 1){
            ret = single(cards, first);
        } else if(status[GameProtocol.KAIDAN.i][GameProtocol.KAIDAN.j] > 0){
            ret = run(cards, first);
        } else if(status[GameProtocol.PAIR.i][GameProtocol.PAIR.j] > 0){
            ret = group(cards, status, first);
        }
        return ret;
    }

    /** 交換するカードを選択する（弱い順にnum枚、ジョーカーは除く） */
    @Override
    public int[][] selectChangeCards(int[][] cards, int[][] status, int num) {
        int[][] ret = new int[8][15];
        // Columns form the outer loop, so every suit of column 1 is taken before column 2. For
        // example, with num 2 and cards at [0][1], [2][1] and [1][2], it picks [0][1] and [2][1].
        // Only rows 0–3 and columns 1–13 are scanned.
        for(int j = 1; j < 14; j++)
            for(int i = 0; i < 4; i++)
                if(cards[i][j] > 0 && num > 0){
                    ret[i][j] = 1;
                    num--;
                }
        return ret;
    }

    /** 場の状態をstateに読み込む */
    private void readStatus(int[][] status){
        // The state is rebuilt from scratch on every call, so nothing from the previous turn
        // carries over.
        state.qty = 0;
        state.joker = DaifugoUtility.checkJokerExistence(status) ? 1 : 0;
        // The same index i reads one of five players from an offset inside the NUM_OF_CARDS,
        // HIERARCHY and SEAT rows. A substituted joker, stored as 2, also counts toward qty.
        for(int i = 0; i < 5; i++){
            for(int j = 0; j < 15; j++){
                if(status[i][j] > 0)
                    state.qty++;
                // 代用されたジョーカーはそのカードの位置に2で置かれる
                if(status[i][j] == 2)
                    state.joker = 1;
            }
            state.player_qty[i] = status[GameProtocol.NUM_OF_CARDS.i][GameProtocol.NUM_OF_CARDS.j + i];
            state.player_rank[i] = status[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j + i];
            state.seat[i] = status[GameProtocol.SEAT.i][GameProtocol.SEAT.j + i];
        }
        state.rev = status[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j];
        state.lock = status[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j];
    }

    /** 場の先頭のカード（AndroidServerと同じく行0-4、列0-14の順に探す） */
    private Index firstIndex(int[][] status){
        for(int i = 0; i < 5; i++)
            for(int j = 0; j < 15; j++)
                if(status[i][j] > 0)
                    return new Index(i, j);
        // This is only reached on an empty field, and in that case only lead runs, so the -1
        // values are never used as indexes.
        return new Index(-1, -1);
    }

    /** 弱い方からk番目の列（革命中は逆順） */
    private int column(int k){
        // For example, k=0 gives column 1 normally and column 13 under revolution, while k=12
        // gives 13 or 1.
        return state.rev > 0 ? 13 - k : 1 + k;
    }

    /** 列jが場の列fieldJより強いか */
    private boolean beats(int j, int fieldJ){
        // Under revolution a lower column is the stronger one.
        return state.rev > 0 ? j < fieldJ : j > fieldJ;
    }

    /** 場が空: 一番弱い数字を全部、なければジョーカー */
    private int[][] lead(int[][] cards){
        int[][] ret = new int[8][15];
        for(int k = 0; k < 13; k++){
            int j = column(k);
            for(int i = 0; i < 4; i++)
                if(cards[i][j] > 0)
                    ret[i][j] = 1;
            // It returns at the first column where any card is held, so a rank held in two suits
            // is played as a pair.
            if(DaifugoUtility.getNumOfCards(ret) > 0)
                return ret;
        }
        // The joker is reached only when no card in columns 1–13 is held.
        if(cards[GameProtocol.JOKER.i][GameProtocol.JOKER.j] > 0)
            ret[GameProtocol.JOKER.i][GameProtocol.JOKER.j] = 2;
        return ret;
    }

    /** 単数: 場より強い一番弱いカード（縛りなら同じスート）、なければジョーカー */
    private int[][] single(int[][] cards, Index first){
        int[][] ret = new int[8][15];
        for(int k = 0; k < 13; k++){
            int j = column(k);
            // Under a lock only the row of the field card, which is the same suit, is accepted.
            if(!beats(j, first.j))
                continue;
            for(int i = 0; i < 4; i++)
                if(cards[i][j] > 0 && (state.lock == 0 || i == first.i)){
                    ret[i][j] = 1;
                    return ret;
                }
        }
        if(cards[GameProtocol.JOKER.i][GameProtocol.JOKER.j] > 0)
            ret[GameProtocol.JOKER.i][GameProtocol.JOKER.j] = 2;
        return ret;
    }

    /** ペア: 同じ枚数の一番弱い組（縛りなら場と同じスート） */
    private int[][] group(int[][] cards, int[][] status, Index first){
        for(int k = 0; k < 13; k++){
            int j = column(k);
            if(!beats(j, first.j))
                continue;
            int[][] ret = new int[8][15];
            int count = 0;
            // The count stops at the field's size. Under a lock, row i counts only if the field
            // holds that suit. For example, a field pair in rows 0 and 2 allows only rows 0 and 2.
            for(int i = 0; i < 4 && count < state.qty; i++)
                if(cards[i][j] > 0 && (state.lock == 0 || status[i][first.j] > 0)){
                    ret[i][j] = 1;
                    count++;
                }
            // A partial set is dropped and the next column is tried.
            if(count == state.qty)
                return ret;
        }
        return new int[8][15];
    }

    /** 階段: 場と重ならない同じ長さの一番弱い同じスートの階段（縛りなら同じ行） */
    private int[][] run(int[][] cards, Index first){
        int n = state.qty;
        for(int k = 0; k < 13; k++){
            int s = column(k);
            // The run must end by column 13 and lie wholly beyond the field run. For example, a
            // field run at 5–7 with n=3 needs s≥8 normally, or s≤2 under revolution.
            if(s + n - 1 > 13 || (state.rev > 0 ? s > first.j - n : s < first.j + n))
                continue;
            for(int i = 0; i < 4; i++){
                if(state.lock > 0 && i != first.i)
                    continue;
                int len = 0;
                // This counts consecutive held cards from s in row i and stops at the first gap.
                while(len < n && cards[i][s + len] > 0)
                    len++;
                if(len == n){
                    int[][] ret = new int[8][15];
                    for(int j = s; j < s + n; j++)
                        ret[i][j] = 1;
                    return ret;
                }
            }
        }
        return new int[8][15];
    }
}
