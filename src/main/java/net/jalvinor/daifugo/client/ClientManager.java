/*
 * Keeps the CPU clients of a game in one list per client type, while clientCodes records each
 * client's type in registration order. Every lookup takes a registration number and reads its type
 * from clientCodes. getClientIndex turns that number into a position in the type's list, and the
 * method then calls the client found there. Codes other than DEFAULT and NABETA are still
 * recorded, which keeps later registration numbers aligned, but no client stands behind them.
 * clientCodes must only grow through addClient, or the per-type lists and the registration numbers
 * fall out of step.
 */
package net.jalvinor.daifugo.client;

import java.util.ArrayList;

/**
 * クライアントプログラムの管理
 */
public class ClientManager {
	/** クライアントの種類 */
	public static final int DEFAULT = 1;
	public static final int NABETA = 2;

	/** クライアントリスト */
	private final ArrayList<StandardClient> androidClients = new ArrayList<>();
	private final ArrayList<NabetaClient> nabetaClients = new ArrayList<>();
    /** 登録順のクライアントの種類 */
    public ArrayList<Integer> clientCodes = new ArrayList<>();

	/**
	 * クライアントの追加
	 * @param clientCode クライアントコード
	 * @param player クライアントの参加順
	 * @param selfStatus 自分の手札
	 * @param status ゲームの状態
	 */
	public void addClient(int clientCode, int player, int[][] selfStatus,
			int[][] status) {

		// selfStatus and status are not used here; a client is built from its player number alone.
		switch (clientCode) {
			case DEFAULT:
				androidClients.add(new StandardClient(player));
				break;
			case NABETA:
				nabetaClients.add(new NabetaClient(player));
				break;
			default:
				break;
		}

		clientCodes.add(clientCode);
	}

	/**
	 * CPUの種類ごとに配列でindexを管理しているので、numberに対応するindexを返す
	 * @param num
	 * @return
	 */
	private int getClientIndex(int num){
        // Example: with clientCodes [2, 1, 2, 2] and num 3, the code is 2 and two earlier entries
        // (0 and 2) share it, so the index is 2 in nabetaClients. The == compares an Integer with
        // an int, so the Integer is unboxed and the values are compared.
        int code = clientCodes.get(num);
        int index = 0;

        for(int i = 0; i < num; i++){
            if(clientCodes.get(i) == code){
                index ++;
            }
        }

        return index;
    }

	/**
	 * 登録時の番号からプレイヤー番号を得るメソッド
	 * 
	 * @param num
	 *            登録時の番号
	 */
	public int getPlayerNum(int num) {
		// -1 is what comes back for a registration whose code has no client list.
		int ret = -1;

		switch (clientCodes.get(num)) {
            case DEFAULT:
                ret = androidClients.get(getClientIndex(num)).myPlayerNum;
                break;
            case NABETA:
            	ret = nabetaClients.get(getClientIndex(num)).myPlayerNum;
                break;
            default:
                break;
		}

		return ret;
	}

	/**
	 * モードに応じた提出カードの選定
	 * @param num 登録時の番号
	 * @param cards 自分の手札
	 * @param status ゲームの状態
	 */
	public int[][] getClientSubmitCards(int num, int[][] cards, int[][] status) {
        int[][] ret;

        switch (clientCodes.get(num)) {
            case DEFAULT:
                ret = androidClients.get(getClientIndex(num)).renewAndroidClient(cards, status);
                break;
            case NABETA:
                ret = nabetaClients.get(getClientIndex(num)).renewAndroidClient(cards, status);
                break;
            default:
                ret = new int[8][15];
                break;
        }

        return ret;
    }

    /**
     * ゲームに変化があったことを通知
     * @param status
     * @param cards
     */
    public void notifyChangedStatus(int[][] status, int[][] cards) {
        for(int i = 0; i < clientCodes.size(); i++){
            switch (clientCodes.get(i)){
                case DEFAULT:
                    androidClients.get(getClientIndex(i)).notifyChangedStatus(status, cards);
                    break;
                case NABETA:
                    nabetaClients.get(getClientIndex(i)).notifyChangedStatus(status, cards);
                    break;
                default:
                    break;
            }
        }
    }
}
