/*
 * Runs a one-device game against four CPU players. An AsyncTask builds the local AndroidServer,
 * joins the user, adds the CPUs, assigns characters and starts the game, and only then does a
 * Timer begin ticking at the configured interval. Each tick runs on the main thread: it reads the
 * user's cards and the server status, redraws and prompts for exchange when the status changed,
 * and opens GameResultActivity after a player reaches MAKE. It also switches to fast speed once
 * the user is out, then advances the server. The result screen's reply either restarts the game at
 * normal speed or closes this activity.
 */
package net.jalvinor.daifugo.freegame;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.GameProtocol;
import net.jalvinor.daifugo.basegame.AndroidServer;
import net.jalvinor.daifugo.basegame.BaseGameActivity;
import net.jalvinor.daifugo.basegame.DaifugoUtility;
import net.jalvinor.daifugo.client.ClientManager;
import net.jalvinor.daifugo.util.Arrays;
import net.jalvinor.daifugo.util.Preferences;
import net.jalvinor.daifugo.util.RandUtility;

/**
 *
 * サーバーと、GUIクライアントを実装したActivity （フリーゲーム用）
 *
 */
public class FreeGameActivity extends BaseGameActivity {
    /**
     * Together with the user this makes five players, which matches the five USER_STATUS columns
     * checked each tick. cpuPlayerNum holds the player number the server returns for each CPU.
     */
    private int NUM_OF_CPU = 4; //CPUの数
    private int cpuPlayerNum[] = new int[NUM_OF_CPU];

    protected Timer serverTimer; //サーバー用のタイマー
    /**
     * Holds the last status that was drawn. Each tick compares the new status with it and redraws
     * only when they differ.
     */
    protected int[][] preMyStatus = new int[8][15]; //変化チェック用の前のステータス

    /**
     * The first server tick runs 3000 ms after the timer starts, once the game is set up.
     */
    protected final int serverFirstTime = 3 * 1000;
    protected int serverUpdateTime; //サーバーの更新間隔
    /**
     * This Handler is created on the main thread during construction, so everything posted to it
     * runs there, where views and toasts may be used.
     */
    protected Handler serverHandler = new Handler();
    Handler initViewHandler = new Handler();

    /**
     * Set when the result screen opens, so later ticks cannot open it again until onActivityResult
     * clears the flag.
     */
    private boolean isResultActivity = false;
    boolean endGameFlag = false;

    /**
     * True while the timer runs at the fast interval, which limits the switch to once per game.
     */
    boolean speedUpFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new InitGameLoader(this).execute();

        // This is read after execute() and is still set in time. onPostExecute, which starts the
        // timer with this interval, is delivered to the main thread and cannot run before onCreate
        // returns.
        serverUpdateTime = Preferences.getGameSpeed(FreeGameActivity.this);
    }

    /**
     * サーバー用タイマーとスケジュール定義
     *
     * @param serverFirstTime 実行までの時間
     * @param serverUpdateTime 実行のスケジュール間隔
     */
    private void setTimer(final int serverFirstTime, final int serverUpdateTime) {
        // Each call makes a new Timer. Callers that change speed cancel the previous Timer first,
        // so only one schedule feeds the handler.
        serverTimer = new Timer();
        serverTimer.schedule(new TimerTask() {
            public void run() {
                // The Timer thread only posts; the whole tick runs on the main thread.
                serverHandler.post(new Runnable() {
                    public void run() {
                        //ローカルサーバーと通信して、状態を変化させる
                        //変化を適応
                        myCards = server.getCards(myPlayerNum);
                        int[][] tempMyStatus = server.getStatus();

                        //前回のステータスと今回のステータスを比較して、変化があるか見て
                        //変化があったときにUIスレッドの描画リストに追加する。
                        if(!DaifugoUtility.compareCards(preMyStatus, tempMyStatus)){
                            //セーブ
                            preMyStatus = Arrays.copy(tempMyStatus);
                            uiLinkedList.offer(tempMyStatus);
                            // myStatus is taken from the queue here. The exchange prompts,
                            // renewView, the end check and the speed check below all read it, and
                            // the last two read it even when no change was found.
                            myStatus = uiLinkedList.poll();
                            // A HIERARCHY value of FUGO asks for one card and DAIFUGO for two.
                            // HEIMIN means nothing to exchange, so the exchange flags are set
                            // without asking the player.
                            if(myStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] != 0){
                                //1枚交換する場合
                                if(myStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j + myPlayerNum] == Constants.FUGO){
                                    Toast.makeText(getBaseContext(), "交換するカードを1枚選択して下さい", Toast.LENGTH_LONG).show();
                                    //2枚交換する場合
                                } else if(myStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j + myPlayerNum] == Constants.DAIFUGO) {
                                    Toast.makeText(getBaseContext(), "交換するカードを2枚選択して下さい", Toast.LENGTH_LONG).show();
                                    //どちらでもない場合
                                } else if(myStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j + myPlayerNum] == Constants.HEIMIN) {
                                    //交換するカードがない場合に交換フラグを下げる
                                    server.changeCardsFlag = true;
                                    changedCardsFlag = false;
                                }
                            }

                            //ビューを更新する
                            renewView();
                        }

                        //ゲームの終了処理
                        if (endGameFlag && !isResultActivity) {
                            endGameFlag = false;
                            isResultActivity = true;

                            //結果画面のアクティビティ起動処理
                            Intent intent = new Intent(FreeGameActivity.this, GameResultActivity.class);
                            // Index 0 counts as the winner for the win streak below, and the array
                            // order is the order shown on the result screen.
                            int[] goalPlayers = server.getGoalPlayers();

                            //連勝数の処理
                            if(goalPlayers[0] == myPlayerNum){
                                continuityCount++;
                            } else {
                                continuityCount = 0;
                            }

                            //結果画面のImageViewの画像をセット
                            int[] goalPlayerResourceIds = new int[goalPlayers.length];
                            for (int i = 0; i < goalPlayers.length; i++) {
                                int characterFace = 0;
                                // Offsets added to the character number pick the image. Places 0
                                // and 1 add 8, place 2 adds 0, and places 3 and later add 16. For
                                // example, character 4 in place 3 reads entry 20 of charaImages.
                                if(i < 2){
                                    characterFace = 8;
                                } else if(i > 2){
                                    characterFace = 16;
                                }
                                goalPlayerResourceIds[i] = charaImages.getResourceId(playerCharacterNums[goalPlayers[i]] + characterFace, 0);
                            }
                            intent.putExtra(Constants.KEY_RESULT_PLAYER_IMAGES, goalPlayerResourceIds);

                            //結果画面のTextViewの名前をセット
                            String[] goalPlayerNames = new String[goalPlayers.length];
                            for (int i = 0; i < goalPlayers.length; i++) {
                                goalPlayerNames[i] = playerNames[playerCharacterNums[goalPlayers[i]]];
                            }
                            intent.putExtra(Constants.KEY_RESULT_PLAYER_NAMES, goalPlayerNames);
                            // Ticks keep running while the result screen is up, and the reply
                            // arrives in onActivityResult.
                            startActivityForResult(intent, Constants.REQUEST_CODE_GAME_RESULT);//ユーザを待つ
                        }

                        //終了フラグの処理
                        for(int i =0; i < 5; i++){
                            // endGameFlag is set after the check above, so the result screen opens
                            // on the following tick. USER_STATUS MAKE in any of the five columns
                            // triggers it.
                            if (myStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j + i] == Constants.MAKE) {
                                endGameFlag = true;
                            }
                        }

                        //早送りへの切り替え判定
                        reScheduleGameSpeed();

                        //サーバーを更新する
                        server.renewAndroidServer();
                    }
                });
            }
        }, serverFirstTime, serverUpdateTime);
    }

    /**
     * 自分のユーザー状態が1になった場合に、早送りモードに切り替え
     */
    private void reScheduleGameSpeed() {
        // This runs every tick, but speedUpFlag limits the switch to once. The new timer waits one
        // normal interval before its first fast tick.
        if (myStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j + myPlayerNum] == Constants.AGARI) {
            if (!speedUpFlag) {
                serverTimer.cancel();
                serverTimer.purge();
                serverTimer = null;
                setTimer(serverUpdateTime, Preferences.SPEED_FAST);
                speedUpFlag = true;
            }
        }
    }

    /**
     * Puts the timer back to the configured interval for a new game and clears speedUpFlag, so the
     * fast switch can happen again.
     */
    private void resetGameSpeed() {
        serverTimer.cancel();
        serverTimer.purge();
        serverTimer = null;
        setTimer(serverUpdateTime, serverUpdateTime);
        speedUpFlag = false;
    }

    /**
     * キャラクターをランダムで選択
     */
    private void decisionCharacters() {
        // myPlayerNum and cpuPlayerNum must already be filled, so this runs after joining and
        // adding the CPUs.
        int myCharacterNum = preferences.readKeyIntValue(Preferences.CHARACTER);
        playerCharacterNums[myPlayerNum] = myCharacterNum;//自分の選んだキャラ

        //全キャラ分の重複しない乱数を生成
        int[] rand = RandUtility.generateUniqueRand(Constants.NUM_OF_CHARACTERS);

        //CPUにキャラを割り当てる
        int cpuCount = 0;
        // Walks the random numbers, skipping the user's own character, until each CPU has one. For
        // example, with rand [2, 5, 0, 7, 1] and the user on 5, the CPUs get 2, 0, 7 and 1 in that
        // order.
        for (int charaCount = 0; cpuCount < cpuPlayerNum.length; charaCount++) {
            if (rand[charaCount] != myCharacterNum) {
                playerCharacterNums[cpuPlayerNum[cpuCount]] = rand[charaCount];
                cpuCount++;
            }
        }
    }

    @Override
    protected boolean submitCards(int playerNum,int[][] transCards){
        return server.submitCards(playerNum, transCards);
    }

    @Override
    protected boolean submitChangeCards(int playerNum,int[][] submitCards){
        return server.submitChangeCards(playerNum, submitCards);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        uiThreadTimer.cancel();
        // serverTimer stays null until the loader finishes, so the activity can be destroyed
        // before any timer exists.
        if (serverTimer != null) serverTimer.cancel();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Constants.REQUEST_CODE_GAME_RESULT:
                // Restoring the normal speed first keeps the new game from inheriting the fast
                // interval.
                if (resultCode == RESULT_OK) {
                    //初速に戻す
                    resetGameSpeed();
                    //ゲームを再開
                    server.gameStart();
                    endGameFlag = false;
                    changedCardsFlag = true;
                    isResultActivity = false;
                } else if(resultCode == RESULT_CANCELED){
                    // The result screen returns RESULT_CANCELED when its leave dialog is
                    // confirmed, so the game closes as well.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prepares the game in three steps. onPreExecute shows a progress dialog and looks up the
     * views on the main thread. doInBackground builds the server and its players on a worker
     * thread. onPostExecute draws the views and starts the timer.
     */
    public class InitGameLoader extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ProgressDialog progressDialog;

        public InitGameLoader(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("ロード中");
            progressDialog.show();

            initViewIds();
        }

        @Override
        protected Void doInBackground(Void... params) {
            server = new AndroidServer(context);

            //JOIN
            String userHash = preferences.readKeyValue(Preferences.USER_HASH);
            myPlayerNum = server.joinGame(userHash);
            // All four CPUs use the NABETA client, and addCPU returns each one's player number.
            for (int cpuIndex = 0; cpuIndex < NUM_OF_CPU; cpuIndex++) {
                cpuPlayerNum[cpuIndex] = server.addCPU(ClientManager.NABETA);
            }

            decisionCharacters();
            server.initGame();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            initViews();

            progressDialog.dismiss();
            // The server ticks start only once the server and the views are ready.
            setTimer(serverFirstTime, serverUpdateTime);
        }
    }
}
