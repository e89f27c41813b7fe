/*
 * Guest-side game screen. A timer task reads each state message the host sends and decodes its
 * JSON into this player's cards and the shared game status. It redraws only when the status
 * differs from the last one drawn. The player's plays and exchanges go back to the host as a JSON
 * message under the submit-cards key, and the host decides which kind each one is from its own
 * status.
 */
package net.jalvinor.daifugo.bluetooth;

import android.os.Bundle;
import android.os.Handler;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.Daifugo;
import net.jalvinor.daifugo.basegame.BaseGameActivity;
import net.jalvinor.daifugo.basegame.DaifugoUtility;
import net.jalvinor.daifugo.util.Arrays;
import net.jalvinor.daifugo.util.JsonUtility;

public class DaifugoBluetoothClientActivity extends BaseGameActivity{
	/**
	 * 前回のデバイス上のカード状態
	 */
	protected int[][] preMyStatus = new int[8][15];
	private BluetoothReadWrite bluetoothReadWrite;

	private Timer clientTimer = new Timer();
	private Handler clientHandler = new Handler();

	private boolean drawFlag = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViewIds();
		// BaseGameActivity's own field: seat 1, which the server activity keeps for the Bluetooth player.
		myPlayerNum = 1;
		bluetoothReadWrite = new BluetoothReadWrite(this, Daifugo.bluetoothServerSocket);

		/** スレッド生成*/
		clientTimer.schedule(new TimerTask(){
			public void run(){
				// Blocks until the server sends, so each tick waits for the next message here on the
				// timer's thread, leaving the UI thread free for the player's moves.
				final String jsonString = bluetoothReadWrite.read();
				// read returns an empty string when it fails, and then the tick ends without
				// touching the screen.
				if(jsonString.equals("")) return;
				clientHandler.post(new Runnable(){
					public void run(){
						/** ***************** server側との通信 ******************* */
						/** 非同期にデータ更新 */
						HashMap<String, String> json = JsonUtility.convertHashMap(jsonString, Constants.JSON_KEY_LIST);

						/** 表示するクライアントのカードの更新　*/
						myCards = DaifugoUtility.commaStringToCards(json.get(Constants.JSON_CARDS));

						/** ステータスの更新 */
						int[][] tempMyStatus = DaifugoUtility.commaStringToCards(json.get(Constants.JSON_STATUS));

						// Cards are replaced on every message, but the screen is redrawn only on a
						// status change. preMyStatus starts as 8 by 15 zeros, so the first status
						// that differs from that is drawn.
						if(!DaifugoUtility.compareCards(preMyStatus,tempMyStatus)){
							preMyStatus = Arrays.copy(tempMyStatus);

							uiLinkedList.offer(tempMyStatus);
							myStatus = uiLinkedList.poll();

							renewView();
						}
					}
				});

			}
		}, 0, 1000);
	}

	protected boolean submitCards(int playerNum, int[][] status) {
		HashMap<String,String> hashMap = new HashMap<String,String>();
		hashMap.put(Constants.JSON_SUBMIT_CARDS, DaifugoUtility.cardsToCommaString(status));
		bluetoothReadWrite.write(JsonUtility.convertJsonString(hashMap));
		drawFlag = true;
		// Returns true as soon as the message is written, without waiting for the host to accept
		// the play.
		return true;
	}

	protected boolean submitChangeCards(int playerNum, int[][] status) {
		HashMap<String,String> hashMap = new HashMap<String,String>();
		// Sends the same payload as submitCards; the host tells the two apart by its exchange
		// status.
		hashMap.put(Constants.JSON_SUBMIT_CARDS, DaifugoUtility.cardsToCommaString(status));
		bluetoothReadWrite.write(JsonUtility.convertJsonString(hashMap));
		drawFlag = true;
		return true;
	}

    protected void onDestroy() {
        super.onDestroy();
		uiThreadTimer.cancel();
		// Cancelling the timer does not end a read that is already blocked.
		clientTimer.cancel();
    }
}
