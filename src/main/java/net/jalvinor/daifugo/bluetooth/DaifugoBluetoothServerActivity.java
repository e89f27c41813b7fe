/*
 * Host-side game screen for one Bluetooth guest. On creation it builds the local game server,
 * seats the host, keeps seat 1 for the guest and fills the other seats with CPUs, then starts the
 * game. Every second a timer task on the UI thread reads the host's cards and the game status.
 * When the status has changed, it redraws and sends each guest that guest's cards plus the status
 * as JSON, and on every tick it then advances the server. A separate thread reads the guest's
 * submissions and applies each one on the UI thread as a play or an exchange.
 */
package net.jalvinor.daifugo.bluetooth;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.Daifugo;
import net.jalvinor.daifugo.GameProtocol;
import net.jalvinor.daifugo.basegame.AndroidServer;
import net.jalvinor.daifugo.basegame.BaseGameActivity;
import net.jalvinor.daifugo.basegame.DaifugoUtility;
import net.jalvinor.daifugo.client.ClientManager;
import net.jalvinor.daifugo.util.Arrays;
import net.jalvinor.daifugo.util.JsonUtility;
import net.jalvinor.daifugo.util.RandUtility;

public class DaifugoBluetoothServerActivity extends BaseGameActivity {
	/**
	 * Starts as 8 by 15 zeros, so the first status that differs from that is drawn and sent.
	 */
	protected int[][] preMyStatus = new int[8][15];

	protected final int serverFirstTime = 0;
	protected final int serverUpdateTime = 1000;
	protected Timer serverTimer = new Timer();
	protected Handler serverHandler = new Handler();

	/**
	 * Read once, when the activity object is created, so it counts the guests that connected
	 * before the game screen opened.
	 */
	private int numOfClient = Daifugo.bluetoothClientSockets.size();
	private ArrayList<Integer> clientPlayerNum = new ArrayList<Integer>();
	private ArrayList<BluetoothReadWrite> clientReadWrite = new ArrayList<BluetoothReadWrite>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViewIds();

		// 初期化処理
		server = new AndroidServer(this);
		myPlayerNum = server.joinGame("");

		/** 1プレイヤーのみBluetoothクライアントにする */
		clientPlayerNum.add(1);
		// Index i of clientPlayerNum and index i of clientReadWrite belong to the same guest: its
		// seat and its connection.
		clientReadWrite.add(new BluetoothReadWrite(this, Daifugo.bluetoothClientSockets.get(0)));

		// プレイヤー1はBluetoothクライアント用に空け(CPUなしのコード4)、2~4にCPUを追加
		server.addCPU(4);
		for (int i = 0; i < 3; i++) {
			server.addCPU(ClientManager.NABETA);
		}
		// プレイヤーのキャラクタ設定
		int [] playerCharacter = RandUtility.generateUniqueRand(5);
		// One character number per seat, five in all.
		for (int i = 0; i < 5; i++) {
			playerCharacterNums[i] = playerCharacter[i];
		}

		// The game is set up only after every seat has been filled.
		server.initGame();
		serverTimer.schedule(new TimerTask(){
			public void run(){
				serverHandler.post(new Runnable(){
					public void run(){
						myCards = server.getCards(myPlayerNum);
						int[][] tempMyStatus = server.getStatus();
						if(!DaifugoUtility.compareCards(preMyStatus,tempMyStatus)){
							preMyStatus = Arrays.copy(tempMyStatus);
							uiLinkedList.offer(tempMyStatus);
							myStatus = uiLinkedList.poll();

							/** *************** client側へのデータ送信 **********************/
							for(int i=0;i<numOfClient;i++){
								/** Jsonオブジェクトに追加 */
								HashMap<String, String> json = new HashMap<String, String>();
								json.put(Constants.JSON_CARDS, DaifugoUtility.cardsToCommaString(server.getCards(clientPlayerNum.get(i))));
								// Each guest gets its own hand but the same status the host is
								// drawing, so a guest's cards reach it only together with a status
								// change.
								json.put(Constants.JSON_STATUS, DaifugoUtility.cardsToCommaString(myStatus));

								/** jsonの文字列を送信 */
								clientReadWrite.get(i).write(JsonUtility.convertJsonString(json));
							}
							renewView();
						}
						// Runs every tick: after an 8 the flow comes on a later tick, with no change to send.
						server.renewAndroidServer();
					}
				});
			}
		}, serverFirstTime, serverUpdateTime);

		/** *************** client側からの提出の受信 **********************/
		// read blocks, so it waits on its own thread; the play is applied to the server on the UI
		// thread, for the client's player.
		new Thread(new Runnable(){
			public void run(){
				while(true){
					final String jsonString = clientReadWrite.get(0).read();
					// "" means the read failed, so reading ends.
					if(jsonString.equals("")) return;
					serverHandler.post(new Runnable(){
						public void run(){
							HashMap<String, String> json = JsonUtility.convertHashMap(jsonString, Constants.JSON_SUBMIT_CARDS);
							int[][] cards = DaifugoUtility.commaStringToCards(json.get(Constants.JSON_SUBMIT_CARDS));
							// A positive value in the exchange cell marks the cards as an
							// exchange. For example, a value of 1 sends them to submitChangeCards
							// for seat 1, while 0 sends them to submitCards.
							if(server.getStatus()[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] > 0){
								server.submitChangeCards(clientPlayerNum.get(0), cards);
							}else{
								server.submitCards(clientPlayerNum.get(0), cards);
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * The host's own plays go straight to the local server under the host's seat number.
	 */
	protected boolean submitCards(int playerNum, int[][] status) {
		return server.submitCards(playerNum, status);
	}

	protected boolean submitChangeCards(int playerNum, int[][] status) {
		return server.submitChangeCards(playerNum, status);
	}

    protected void onDestroy() {
        super.onDestroy();
		uiThreadTimer.cancel();
		serverTimer.cancel();
    }
}
