package net.jalvinor.daifugo.bluetooth;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.jalvinor.daifugo.Daifugo;
import net.jalvinor.daifugo.basegame.AndroidServer;
import net.jalvinor.daifugo.basegame.BaseGameActivity;
import net.jalvinor.daifugo.basegame.DaifugoUtility;
import net.jalvinor.daifugo.util.Arrays;
import net.jalvinor.daifugo.util.JsonUtility;
import net.jalvinor.daifugo.util.RandUtility;

public class DaifugoBluetoothServerActivity extends BaseGameActivity {
	protected int[][] preMyStatus = new int[8][15];

	protected final int serverFirstTime = 0;
	protected final int serverUpdateTime = 1000;
	protected Timer serverTimer = new Timer();
	protected Handler serverHandler = new Handler();

	/**
	 * Read once, when the activity is created, from the list filled in CreateRoomActivity.
	 */
	private int numOfClient = Daifugo.bluetoothClientSockets.size();
	private ArrayList<Integer> clientPlayerNum = new ArrayList<Integer>();
	private ArrayList<BluetoothReadWrite> clientReadWrite = new ArrayList<BluetoothReadWrite>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初期化処理
		server = new AndroidServer(this);
		// The host joins first; the returned number is the host's own seat.
		myPlayerNum = server.joinGame("");

		/** 1プレイヤーのみBluetoothクライアントにする */
		clientPlayerNum.add(1);
		clientReadWrite.add(new BluetoothReadWrite(this, Daifugo.bluetoothClientSockets.get(0)));

		// CPUの追加
		server.addCPU(4);
		// プレイヤーのキャラクタ設定
		int [] playerCharacter = RandUtility.generateUniqueRand(5);
		for (int i = 0; i < 5; i++) {
			playerCharacterNums[i] = playerCharacter[i];
		}

		server.initGame();
		// Runs every serverUpdateTime ms (1000) from the start, posted to the UI thread.
		serverTimer.schedule(new TimerTask(){
			public void run(){
				serverHandler.post(new Runnable(){
					public void run(){
						myCards = server.getCards(myPlayerNum);
						int[][] tempMyStatus = server.getStatus();
						// Clients receive a message only when the status has changed.
						if(!DaifugoUtility.compareCards(preMyStatus,tempMyStatus)){
							preMyStatus = Arrays.copy(tempMyStatus);
							uiLinkedList.offer(tempMyStatus);
							myStatus = uiLinkedList.poll();

							/** *************** client側へのデータ送信 **********************/
							for(int i=0;i<numOfClient;i++){
								/** Jsonオブジェクトに追加 */
								HashMap<String, String> json = new HashMap<String, String>();
								// Each client gets its own hand but the shared status, under the
								// keys the client activity reads.
								json.put("json_cards", DaifugoUtility.cardsToCommaString(server.getCards(clientPlayerNum.get(i))));
								json.put("json_status", DaifugoUtility.cardsToCommaString(myStatus));

								/** jsonの文字列を送信 */
								clientReadWrite.get(i).write(JsonUtility.convertJsonString(json));
							}
							server.renewAndroidServer();
							renewView();
						}
					}
				});
			}
		}, serverFirstTime, serverUpdateTime);
	}

	/**
	 * The host's own moves go straight to the local server object.
	 */
	protected boolean submitCards(int playerNum, int[][] status) {
		return server.submitCards(playerNum, status);
	}

	protected boolean submitChangeCards(int playerNum, int[][] status) {
		return server.submitChangeCards(playerNum, status);
	}

    protected void onDestroy() {
        super.onDestroy();
		uiThreadTimer.purge();
		serverTimer.purge();
    }
}
