package net.jalvinor.daifugo.client;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.GameProtocol;

/**
 * クライアントの親クラス
 */
public abstract class BaseClient {
	/** サーバーから通知されるゲームの状態 */
    protected State state;
    /** 自分のプレイヤー番地 */
    protected int myPlayerNum;

    /**
     * The state starts empty. myPlayerNum decides which TURN value and which HIERARCHY column
     * belong to this client.
     */
    public BaseClient(int myPlayerNum){
    	state = new State();
    	this.myPlayerNum = myPlayerNum;
    }

    /** ゲーム状態を通知するメソッド */
    abstract public void notifyChangedStatus(int[][] status, int[][] cards);
    /** 提出するカードを選択するメソッド */
    abstract public int[][] selectSubmitCards(int[][] cards, int[][] status);
    /** 交換するカードを選択するメソッド */
    abstract public int[][] selectChangeCards(int[][] cards, int[][] status, int num);
    /**
     * サーバーから送られてきている状況に合わせて操作を変える
     * @param cards
     * @param status
     * @return
     */
    public int[][] renewAndroidClient(int[][] cards, int[][] status){
        int[][] ret;

        // 交換中だったら交換処理
        if(status[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] > 0){
            ret = changeCards(cards, status);
        } else {
            ret = submitCards(cards, status);
        }

        return ret;
    }

    /**
     * カード提出
     * @param cards
     * @param status
     * @return
     */
    private int[][] submitCards(int[][] cards, int[][] status) {
        int[][] ret;

        // カード提出
        // 自分の順番であれば提出、パスの場合も。空の配列ならパス
        if(status[GameProtocol.TURN.i][GameProtocol.TURN.j] == myPlayerNum
                && status[GameProtocol.FLOW.i][GameProtocol.FLOW.j] != GameProtocol.EIGHT_FLOW){
            ret = selectSubmitCards(cards, status);
        } else {
            // 空の配列を返す
            ret = new int[8][15];
        }

        return ret;
    }

    /**
     * カード交換処理
     *
     * @param cards
     * @param status
     * @return
     */
    private int[][] changeCards(int[][] cards, int[][] status) {
        int[][] ret;

        // HIERARCHY holds one entry per player from column j. DAIFUGO asks for two cards and FUGO
        // for one. Any other value gives an empty array.
        switch (status[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j + myPlayerNum]){
            case Constants.DAIFUGO:
                // 2枚交換
                ret = selectChangeCards(cards, status, 2);
                break;
            case Constants.FUGO:
                // 1枚交換
                ret = selectChangeCards(cards, status, 1);
                break;
            default:
                // どちらでもない場合
                ret = new int[8][15];
        }

        return ret;
    }
}
