/*
 * Draws a five-seat card game screen from a status matrix and a hand matrix, and turns taps into
 * plays, passes or exchange picks. initViewIds must run before any drawing method, because it
 * fills the view arrays they index. initViews and renewView read myStatus through GameProtocol (i,
 * j) pairs, and per-player values sit at j plus a player number. renewPlayerSeats rotates the seat
 * order so that screen slot 0 is the local player, and most drawing methods then read
 * playerSeatNum. Card taps toggle flags indexed by hand position, which counts held cards in
 * rank-then-row order; getSelectedCards, setViewMySubmitAbleCards, checkSubmitCards and onClick
 * all rebuild that same order. Subclasses supply submitCards and submitChangeCards, and a null
 * server skips local validation of a play.
 */
package net.jalvinor.daifugo.basegame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.DaifugoPreferences;
import net.jalvinor.daifugo.GameProtocol;
import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.activities.AdActivity;
import net.jalvinor.daifugo.freegame.EndGameDialog;
import net.jalvinor.daifugo.util.Arrays;
import net.jalvinor.daifugo.util.ImageUtility;
import net.jalvinor.daifugo.util.Index;
import net.jalvinor.daifugo.util.Preferences;

/**
 * 大貧民のベースクラス
 */

public abstract class BaseGameActivity
        extends AdActivity
        implements View.OnClickListener {
    protected Timer uiThreadTimer = new Timer();
    protected Handler uiThreadHandler = new Handler();
    protected long uiThreadFirstTime = 0;       // 初回実行時間
    protected long uiThreadUpdateTime = 1000;   // UI設定のロード間隔(ミリ秒)
    protected LinkedList<int[][]> uiLinkedList = new LinkedList<int[][]>();    // UI更新用リスト
    /**
     * Compared with the TURN value and the SEAT entries, and added to a GameProtocol column offset
     * to read this player's own status values.
     */
    protected int myPlayerNum = 0;             // 自身のプレイヤー番号
    /**
     * Maps screen slot to player number, and renewPlayerSeats fills it. Slot 0 holds myPlayerNum
     * once a SEAT entry matches it, and slots 1 to 4 follow the seat order after it.
     */
    protected int[] playerSeatNum = new int[5];
    /**
     * Replaced by the server's copy in initViews; each field is read at a GameProtocol (i, j)
     * position.
     */
    protected int[][] myStatus = new int[8][15];                                       // 自身が保持するステータス情報
    /**
     * A cell above 0 means the card at [row][rank] is held; most loops here walk 15 ranks and,
     * inside each, the rows, so the k-th held card found is hand position k.
     */
    protected int[][] myCards = new int[8][15];                                        // 自身が保持するカード情報
    protected boolean initGame = true;                                                 // ゲームの初期化フラグ
    /**
     * When set outside the exchange phase, renewView shows the exchange result dialog once and
     * then clears the flag.
     */
    protected boolean changedCardsFlag = false;                                        // カード交換の確認ダイアログ表示用フラグ
    /**
     * Rebuilt on every setViewMySubmitAbleCards call, so it always reflects the status and hand of
     * that moment.
     */
    protected CheckSubmitAbleCards checkSubmitAbleCards;                               // 提出可能なカードを調べるクラス
    /**
     * Created only in onStart, and only when the BGM volume is above 0.
     */
    protected MediaPlayer mediaPlayer;                                                 // 音楽再生用のクラス
    protected FieldView fieldView;                                                     // 場に表示されるカード用のView
    protected TypedArray hierarchyImages;                           // 役職のアイコンの画像ID配列
    protected TypedArray charaImages;                               // プレイヤーアイコンの画像ID配列
    protected TypedArray numberDigitImages;                         // 数字のアイコン画像配列(0~9)
    /**
     * The order gives the suit row of cardImages: row 0 comes from the first array, row 3 from the
     * last.
     */
    protected int[] cardImageArrays = {R.array.spade, R.array.heart, R.array.diamond, R.array.clover};
    /**
     * Holds resource IDs by [suit row][rank], copied once in initViewIds; a missing array entry
     * gives 0, which draws no image.
     */
    protected int[][] cardImages = new int[4][15];                                     // カードイメージの画像ID配列
    /**
     * Ordered ones, tens, hundreds, matching indices 0, 1 and 2 in setViewContinuityCount.
     */
    protected int[] numberDigitIds = {R.id.oneDigit, R.id.tenDigit, R.id.hundredDigit};   // numberDigitImageViewsのViewId
    protected ImageView[] numberDigitImageViews = new ImageView[numberDigitIds.length];   // 連続数の各桁のImageViewの配列
    /**
     * Index i is screen slot i, the same index used for playerSeatNum, so slot 0 is the local
     * player's seat.
     */
    protected int[] playerSeatsIds = {R.id.mySeki, R.id.seki1, R.id.seki2, R.id.seki3, R.id.seki4}; // playerSeatsのViewId
    protected LinearLayout[] playerSeats = new LinearLayout[playerSeatsIds.length];  // 座席Viewの配列
    protected int[] playerCharacterNums = new int[5];                          // プレイヤーのキャラクタ番号
    protected int[] playerImageIds = {R.id.myFace, R.id.face1, R.id.face2, R.id.face3, R.id.face4};
    protected ImageView[] playerImages = new ImageView[playerImageIds.length];                   // プレイヤーImageViewの配列
    /**
     * Only four views, because setViewPlayerNames skips the local player.
     */
    protected int[] enemyNameTextViewIds = {R.id.name1, R.id.name2, R.id.name3, R.id.name4};
    protected TextView[] enemyNameTextViews = new TextView[enemyNameTextViewIds.length];         // プレイヤー名のTextView
    protected int[] playerStatusImageIds = {R.id.myPlayerStatus, R.id.playerStatus1, R.id.playerStatus2, R.id.playerStatus3, R.id.playerStatus4};
    protected ImageView[] playerStatusImages = new ImageView[playerStatusImageIds.length];       // プレイヤーのステータス(Pass)画像のImageViewの配列

    /**
     * Index order matches setViewFieldStatus: 0, 1, 2 and 3 follow the REVOLUTION, SHIBARI, KAIDAN
     * and PAIR checks.
     */
    protected int[] fieldStatusImageIds = {R.id.revolution, R.id.constraints, R.id.stairs, R.id.pairs};
    protected ImageView[] fieldStatusImages = new ImageView[fieldStatusImageIds.length];         // 場の状態(返し・縛り・階段・組)のImageViewの配列
    protected int[] playerHierarchyIds = {R.id.myHierarchy, R.id.hierarchy1, R.id.hierarchy2, R.id.hierarchy3, R.id.hierarchy4};
    protected ImageView[] playerHierarchyImages = new ImageView[playerHierarchyIds.length];      // プレイヤーの役職のImageViewの配列
    /**
     * Fourteen card slots; hand position k draws into slot k, so this length bounds the cards that
     * can be shown.
     */
    protected int[] myCardImageIds = {R.id.myCard1, R.id.myCard2, R.id.myCard3, R.id.myCard4, R.id.myCard5, R.id.myCard6,
            R.id.myCard7, R.id.myCard8, R.id.myCard9, R.id.myCard10, R.id.myCard11, R.id.myCard12, R.id.myCard13, R.id.myCard14};
    protected ImageView[] myCardImages = new ImageView[myCardImageIds.length];                   // 自身のカード画像のImageViewの配列
    protected int[] myCardDisableImageIds = {R.id.myCardDisable1, R.id.myCardDisable2, R.id.myCardDisable3, R.id.myCardDisable4, R.id.myCardDisable5,
            R.id.myCardDisable6, R.id.myCardDisable7, R.id.myCardDisable8, R.id.myCardDisable9, R.id.myCardDisable10,
            R.id.myCardDisable11,R.id.myCardDisable12, R.id.myCardDisable13, R.id.myCardDisable14};
    protected ImageView[] myCardDisableImages = new ImageView[myCardDisableImageIds.length];     // 提出可能アイコンのImageViewの配列
    /**
     * Four counts for slots 1 to 4; index i shows player playerSeatNum[i + 1].
     */
    protected int[] numOfPlayerCardsIds = {R.id.numCard1, R.id.numCard2, R.id.numCard3, R.id.numCard4};
    protected TextView[] numOfPlayerCardsTextViews = new TextView[numOfPlayerCardsIds.length];   // プレイヤーのカード枚数のTextViewの配列

    /**
     * Entry 0 reuses the local player's hierarchy view, so setViewStatus can draw the winner mark
     * over it.
     */
    protected int[] winnerIds = {R.id.myHierarchy, R.id.winner1, R.id.winner2, R.id.winner3, R.id.winner4};
    protected ImageView[] winnerImages = new ImageView[winnerIds.length];                        // 上がりアイコンのImageViewの配列
    /**
     * Index i - 1 belongs to screen slot i; slot 0 has no entry.
     */
    protected int[] statusContentsIds = {R.id.statusContents1, R.id.statusContents2, R.id.statusContents3, R.id.statusContents4};
    protected LinearLayout[] statusContents = new LinearLayout[statusContentsIds.length];        // 一位と連番数の表示用のベースレイアウトの配列
    /**
     * Indexed by hand position, not by card; setViewMyCards replaces it with a fresh all-false
     * array on every redraw.
     */
    protected boolean[] myCardFlags = new boolean[myCardImages.length];                // 自身のカードの選択フラグ(true:選択)
    /**
     * Checked by onClick so that, outside the exchange phase, only submittable cards can be
     * selected.
     */
    protected boolean[] myCardSubmitAbleFlags = new boolean[myCardImages.length];      // 自身のカードの提出可能フラグ(true:提出可能)
    /**
     * Guards the one-time FieldView creation; renewView skips the field redraw and its sounds
     * until it is true.
     */
    protected boolean isFieldView = false;                                             // fieldViewの生成済みフラグ
    protected int screenWidth = 0;                                                      // スクリーンの横幅
    /**
     * Lets the goal sound play only when the count of finished players rises, not on every redraw.
     */
    protected int preNumOfGoalPlayers = 0;                                             // 上り人数の管理用
    /**
     * Shown only at 2 or more, as up to three digits.
     */
    protected int continuityCount = 0;                                                 // 連続数の管理用
    protected LinearLayout continuityContainer;                                        // 連続数のアイコン画像が内包されているLinearLayout
    protected Button discard;                                                          // 捨てるボタン
    protected Button pass;                                                             // 流すボタン
    protected String[] playerNames;                                                    // プレイヤーの名前
    protected Preferences preferences;                                                 // プリファレンスユーティリティ
    /**
     * May be null, in which case plays skip the local checkSubmitCards step in onClick and
     * onActivityResult.
     */
    protected AndroidServer server;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features before setContentView, so this call must stay ahead of
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferences = new Preferences(this);
        setContentView(R.layout.daifugo_activity);
        // Binding runs after the layout is set, since it looks up views in the content view.
        ButterKnife.bind(this);
        setupAd();
    }

    /**
     * 画面のフォーカスが当たったときに呼ばれるメソッド
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The container's width and height are known only after layout, so FieldView is sized here
        // rather than in onCreate; the flag stops later focus changes from adding a second field.
        if(!isFieldView) {
            LinearLayout fieldContainer = findViewById(R.id.fieldContainer);
            fieldView = new FieldView(this, fieldContainer.getWidth(), fieldContainer.getHeight());
            fieldContainer.addView(fieldView);
            isFieldView = true;
        }
    }

    /**
     * Viewの初期化
     */
    protected void initViewIds() {
        // playerSeatsに座席Viewを登録
        for(int i = 0; i < playerSeats.length; i++) {
            // Every view lookup below must run before any draw method, and before the first
            // onClick, which compares the tapped view against these arrays.
            playerSeats[i] = findViewById(playerSeatsIds[i]);
        }
        // プレイヤーの顔アイコンImageViewをこの変数に登録しておく
        for(int i = 0; i < playerImageIds.length; i++) {
            this.playerImages[i] = this.findViewById(playerImageIds[i]);
        }
        // playerStatusImagesにImageViewを登録
        for(int i = 0; i < playerStatusImageIds.length; i++) {
            this.playerStatusImages[i] = this.findViewById(playerStatusImageIds[i]);
        }
        // fieldStatusImagesにImageViewを登録
        for(int i = 0; i < fieldStatusImageIds.length; i++) {
            this.fieldStatusImages[i] = this.findViewById(fieldStatusImageIds[i]);
        }
        // 自身のカード画像をこの変数に登録しておく
        for(int i = 0; i < myCardImageIds.length; i++) {
            this.myCardImages[i] = this.findViewById(myCardImageIds[i]);
        }
        // 自身の選択可能カード画像をこの変数に登録しておく
        for(int i = 0; i < myCardDisableImageIds.length; i++) {
            this.myCardDisableImages[i] = this.findViewById(myCardDisableImageIds[i]);
        }
        // カード画像にリスナーを登録
        for( int i=0; i < myCardImages.length; i++ ) {
            // Card taps are routed to onClick, which finds the tapped slot by comparing the view
            // against myCardImages.
            this.myCardImages[i].setOnClickListener( this );
        }
        // 役職画像をこの変数に登録しておく
        for(int i = 0; i < playerHierarchyIds.length; i++) {
            this.playerHierarchyImages[i] = this.findViewById(playerHierarchyIds[i]);
        }
        // カード枚数のTextViewをこの変数に登録しておく
        for(int i = 0; i < numOfPlayerCardsIds.length; i++) {
            this.numOfPlayerCardsTextViews[i] = this.findViewById(numOfPlayerCardsIds[i]);
        }
        // 上がりアイコンのImageViewをこの変数に登録しておく
        for(int i = 0; i < winnerImages.length; i++) {
            this.winnerImages[i] = this.findViewById(winnerIds[i]);
        }
        // statusContentsにLinearLayoutを登録
        for(int i = 0; i < statusContents.length; i++) {
            this.statusContents[i] = this.findViewById(statusContentsIds[i]);
        }
        /**
         * ImageView・Drawableの登録
         */
        // 画像の取り出し
        this.charaImages = this.getResources().obtainTypedArray(R.array.player_icon);
        this.hierarchyImages = getResources().obtainTypedArray(R.array.hierarchy_icon);

        TypedArray[] cardSuitImages = new TypedArray[4];
        for(int i = 0; i < cardSuitImages.length; i++) {
            cardSuitImages[i] = getResources().obtainTypedArray(cardImageArrays[i]);
        }
        // Copies 15 IDs per suit into cardImages, then recycles that suit's array, which is no
        // longer read.
        for(int i = 0; i < 4; i++) {
            for(int j = 0; j < 15; j++) {
                this.cardImages[i][j] = cardSuitImages[i].getResourceId(j, 0);
            }
            cardSuitImages[i].recycle();
        }
        // 数字画像の取り出し
        this.numberDigitImages = getResources().obtainTypedArray(R.array.number_icon);
        for(int i = 0; i < numberDigitImageViews.length; i++) {
            this.numberDigitImageViews[i] = this.findViewById(numberDigitIds[i]);
        }
        // continuityContainerの取得
        this.continuityContainer = this.findViewById(R.id.continuityContainer);
        // プレイヤーの名前を表示するテキストビューの取得
        for(int i = 0; i < enemyNameTextViews.length; i++) {
            this.enemyNameTextViews[i] = this.findViewById(enemyNameTextViewIds[i]);
        }
        // プレイヤーの名前の取得
        this.playerNames = this.getResources().getStringArray(R.array.players);
        // ボタンの取得とリスナーの追加
        this.discard = this.findViewById(R.id.discard);
        this.pass = this.findViewById(R.id.pass);
        // Both buttons share onClick, which tells them apart by comparing the view.
        this.discard.setOnClickListener( this );
        this.pass.setOnClickListener( this );
    }

    /**
     * プレイヤーユーザーをセットしたり変更するメソッド
     */
    protected void setViewCharacters() {
        // Slot i shows player playerSeatNum[i], whose entry in playerCharacterNums picks the base
        // icon.
        for(int i = 0; i < 5; i++) {
            // The icon array is read in blocks of 8 per state: AGARI adds 8 and PASS and MAKE add
            // 16. For example, character 3 with AGARI uses index 11.
            int userStatus = this.myStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j + playerSeatNum[i]];
            if(userStatus == Constants.AGARI) {
                this.playerImages[i].setImageDrawable(
                        this.charaImages.getDrawable(playerCharacterNums[playerSeatNum[i]] + 8));
            } else if(userStatus == Constants.PASS) {
                this.playerImages[i].setImageDrawable(
                        this.charaImages.getDrawable(playerCharacterNums[playerSeatNum[i]] + 16));
            } else if(userStatus == Constants.MAKE) {
                this.playerImages[i].setImageDrawable(
                        this.charaImages.getDrawable(playerCharacterNums[playerSeatNum[i]] + 16));
            } else {
                this.playerImages[i].setImageDrawable(
                        this.charaImages.getDrawable(playerCharacterNums[playerSeatNum[i]]));
            }
        }
    }

    /**
     * 他のプレイヤー名を表示する
     */
    protected void setViewPlayerNames() {
        // count advances only for other players, so the four name views fill in seat order after
        // the local one; with playerSeatNum {2, 3, 4, 0, 1} and myPlayerNum 2, name1 to name4 get
        // players 3, 4, 0 and 1.
        for(int i = 0, count = 0; i < 5; i++) {
            if(this.myPlayerNum != playerSeatNum[i]) {
                this.enemyNameTextViews[count].setText(
                        this.playerNames[playerCharacterNums[playerSeatNum[i]]]
                );
                count++;
            }
        }
    }

    /**
     * 初期の画面描画
     */
    protected void initViews() {
        // ステータスと手札の取得
        this.myStatus = this.server.getStatus();
        this.myCards = this.server.getCards(this.myPlayerNum);
        // 座席の変更
        renewPlayerSeats();
        // キャラクター画像の初期表示
        this.setViewCharacters();
        // プレイヤー名を変更
        this.setViewPlayerNames();
        // 自身の手札を表示(flipAnimation)
        this.setViewMyCards(true);
    }

    /**
     * ゲームの状態に応じて画面の更新を行う
     */
    protected void renewView() {
        // 自身の手札をセット(flipAnimationなし)
        this.setViewMyCards(false);
        // ステータスにより操作を変える
        if(myStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] > 0) {
            this.setViewMyCards(false);
            this.discard.setText(getString(R.string.exchange));
        } else {
            if(this.changedCardsFlag) {
                // Reads the local player's hierarchy value at HIERARCHY.j plus myPlayerNum.
                int myHierarchy = this.myStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j + myPlayerNum];
                // A HEIMIN player gets no exchange dialog.
                if(myHierarchy != Constants.HEIMIN) {
                    // Room for two exchanged cards each way; submittedCards[k] is shown beside
                    // receivedCards[k].
                    int[] submittedCards = new int[2];
                    int[] receivedCards = new int[2];
                    int[][] send = this.server.getSendCards(this.myPlayerNum);
                    int[][] receive = this.server.getReceivedCards(this.myPlayerNum);
                    int sCount = 0;
                    int rCount = 0;
                    for(int i = 0; i < 4; i++) {
                        for(int j = 0; j < 15; j++) {
                            // Cells of 0 or more in the send and receive matrices are collected in
                            // suit-then-rank order as exchanged cards.
                            if(send[i][j] >= 0) {
                                submittedCards[sCount] = this.cardImages[i][j];
                                sCount++;
                            }
                            if(receive[i][j] >= 0) {
                                receivedCards[rCount] = this.cardImages[i][j];
                                rCount++;
                            }
                        }
                    }
                    LayoutInflater inflater = LayoutInflater.from(BaseGameActivity.this);
                    View view = inflater.inflate(R.layout.changed_cards_dialog, null);
                    ImageView winnerImg1 = view.findViewById(R.id.winnerCard1);
                    ImageView winnerImg2 = view.findViewById(R.id.winnerCard2);
                    ImageView loserImg1 = view.findViewById(R.id.loserCard1);
                    ImageView loserImg2 = view.findViewById(R.id.loserCard2);
                    // A slot still at 0 sets no image, so that pair keeps its layout default.
                    if(submittedCards[0] != 0) {
                        winnerImg1.setImageResource(submittedCards[0]);
                        loserImg1.setImageResource(receivedCards[0]);
                    }
                    if(submittedCards[1] != 0) {
                        winnerImg2.setImageResource(submittedCards[1]);
                        loserImg2.setImageResource(receivedCards[1]);
                    }
                    // The dialog cannot be cancelled, so only the OK button closes it, and that
                    // button sets the server's changeCardsFlag.
                    new AlertDialog.Builder(this)
                            .setTitle("カード交換")
                            .setView(view)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    server.changeCardsFlag = true;
                                }
                            })
                            .show();
                }
                // Cleared even for a HEIMIN player, so the check runs once per exchange result.
                this.changedCardsFlag = false;
            }

            // On the local player's turn the submittable cards are worked out before
            // checkSubmitCards reads their flags; if none can be played, an all-zero matrix is
            // submitted, the same as pressing pass.
            if(this.myStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] == this.myPlayerNum) {
                // 提出可能なカードを表示
                this.setViewMySubmitAbleCards();
                this.soundEffectPool.play(Constants.SOUND_MY_TURN);
                if(!this.checkSubmitCards()) {
                    this.submitCards(myPlayerNum, new int[8][15]);
                }
            } else {
                /*
                 * 自分の番でないときは、カードの選択を不可能にする
                 */
                this.setViewMyCardsDisable();
            }
            this.discard.setText(getString(R.string.discard));
        }
        // Done again here so every method below indexes slots by the current seat order.
        this.renewPlayerSeats();
        // キャラクター画像の表示
        setViewCharacters();
        // プレイヤー名を変更
        setViewPlayerNames();
        // プレイヤーの役職をセット
        setViewHierarchys();
        // プレイヤーのカード枚数の取得
        setViewNumOfPlayerCards();
        // 現在のプレイヤーをセットする
        nowPlayerFocus();
        // ステータスにより操作を変える
        setViewStatus();
        // 場の状態をセットする
        setViewFieldStatus();
        // 連続数をセットする
        setViewContinuityCount();
        // 場のカードを更新する
        if(isFieldView) {
            // Finds the screen slot of LAST_PLAYER so the field animation starts at that seat; it
            // stays 0 when no slot matches.
            int animationPlayer = 0;
            int lastPlayer = this.myStatus[GameProtocol.LAST_PLAYER.i][GameProtocol.LAST_PLAYER.j];
            for(int i = 0; i < 5; i++) {
                if(lastPlayer == playerSeatNum[i]) {
                    animationPlayer = i;
                    break;
                }
            }
            // A true result plays the discard sound, but only when FLOW is 0; a false result plays
            // the pass sound.
            if(fieldView.reDraw(this.myStatus, animationPlayer)) {
                if(this.myStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j] == 0) {
                    this.soundEffectPool.play(Constants.SOUND_DISCARD);
                }
            } else {
                this.soundEffectPool.play(Constants.SOUND_PASS);
            }
            // Counts AGARI players across all five player numbers; when three have finished after
            // two were counted before, one goal sound plays and the stored count becomes 3.
            int numOfGoalPlayers = 0;
            for(int i = 0; i < 5; i++) {
                if(this.myStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j + i] == Constants.AGARI) {
                    numOfGoalPlayers++;
                }
            }
            if(numOfGoalPlayers > preNumOfGoalPlayers) {
                this.soundEffectPool.play(Constants.SOUND_GOAL);
                preNumOfGoalPlayers = numOfGoalPlayers;
            }

        }
        // Cleared after the first full redraw, so the flag is true only up to then.
        if(initGame) {
            initGame = false;
        }
    }

    /**
     * プレイヤーの顔アイコンの配置
     */
    protected void renewPlayerSeats() {
        // The SEAT row holds player numbers in seat order from SEAT.j. With SEAT {3, 0, 4, 1, 2}
        // and myPlayerNum 4 the index is 2, and the loop below yields {4, 1, 2, 3, 0}. Without a
        // match it starts at seat 0.
        int playerSeatIndex = 0;
        // 現在のプレイヤーの座席番
        for(int i = 0; i < 5; i++) {
            if(this.myStatus[GameProtocol.SEAT.i][GameProtocol.SEAT.j + i] == this.myPlayerNum) {
                playerSeatIndex = i;
                break;
            }
        }
        for(int i = 0, j = playerSeatIndex; i < 5; i++) {
            this.playerSeatNum[i] = this.myStatus[GameProtocol.SEAT.i][GameProtocol.SEAT.j + j];
            // Wraps from seat 4 back to seat 0, so all five seats are copied once.
            if(j == 4) {
                j = 0;
            } else {
                j++;
            }
        }
    }

    /**
     * 提出可能なカードがあるかどうか調べる
     */
    protected boolean checkSubmitCards() {
        // Walks held cards in hand-position order and returns true at the first one flagged
        // submittable; an empty hand or no flagged card returns false.
        int count = 0;
        for(int j = 0; j < 15; j++) {
            for(int i = 0; i < 5; i++) {
                if(this.myCards[i][j] > 0) {
                    if(this.myCardSubmitAbleFlags[count]) {
                        return true;
                    }
                    count++;
                }
            }
        }
        return false;
    }

    /**
     * 自身の提出可能なカードを表示する
     */
    protected void setViewMySubmitAbleCards() {
        // The checker receives the current selection, so which cards stay playable depends on what
        // is already picked; onClick calls this again after each tap to refresh it.
        this.checkSubmitAbleCards = new CheckSubmitAbleCards(this, myStatus, myCards);
        boolean[][] submitCardFlags = this.checkSubmitAbleCards.checkSubmitCards(getSelectedCards());
        int count = 0;
        for(int j = 0; j < 15; j++) {
            for(int i = 0; i < 5; i++) {
                if(this.myCards[i][j] > 0) {
                    // A submittable card shows the focus frame only if it is selected and is
                    // otherwise left bare; an unplayable one gets the disable overlay and cannot
                    // be tapped.
                    if(submitCardFlags[i][j]) {
                        if(this.myCardFlags[count]) {
                            this.myCardDisableImages[count].setImageResource(R.drawable.focus);
                        } else {
                            this.myCardDisableImages[count].setImageResource(0);
                        }
                        this.myCardSubmitAbleFlags[count] = true;
                    } else {
                        this.myCardDisableImages[count].setImageResource(R.drawable.disable_card);
                        this.myCardSubmitAbleFlags[count] = false;
                    }
                    count++;
                }
            }
        }
    }

    /**
     * 自身のできる選択肢を無くす
     */
    protected void setViewMyCardsDisable() {
        // Uses the same hand-position order as the other loops, so the overlay and the flag land
        // on the slot showing that card.
        int count = 0;
        for(int j = 0; j < 15; j++) {
            for(int i = 0; i < 5; i++) {
                if(this.myCards[i][j] > 0) {
                    this.myCardDisableImages[count].setImageResource(R.drawable.disable_card);
                    this.myCardSubmitAbleFlags[count] = false;
                    count++;
                }
            }
        }
    }

    /**
     * プレイヤーの役職をセットする
     */
    protected void setViewHierarchys() {
        // Each player's HIERARCHY value is used directly as an index into the hierarchy icon
        // array.
        for(int i = 0; i < 5; i++) {
            this.playerHierarchyImages[i].setImageDrawable(
                    this.hierarchyImages.getDrawable(myStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j + playerSeatNum[i]])
            );
        }
    }

    /**
     * 自身の手札をセットする
     */
    protected void setViewMyCards(boolean initFlag) {
        // 自身のカードの選択フラグのリセット
        this.myCardFlags = new boolean[this.myCardDisableImages.length];
        // 提出可能アイコンの表示をリセットする
        for(int i = 0; i < myCardImages.length; i++) {
            this.myCardDisableImages[i].setImageResource(0);
        }
        // カード画像の更新
        int count = 0;
        // Ranks run in the outer loop and suit rows inside it, so the hand shows sorted by rank,
        // matching the positions used by the tap flags.
        for(int i = 0; i < 15; i++) {
            for(int j = 0; j < 4; j++) {
                if(this.myCards[j][i] > 0) {
                    this.myCardImages[count].setVisibility(View.VISIBLE);
                    if(initFlag) {
                        ImageUtility.flipAnimation(this, myCardImages[count], cardImages[j][i]);
                    } else {
                        this.myCardImages[count].setImageResource(cardImages[j][i]);
                    }
                    count++;
                }
            }
        }
        /*
         * 余った部分のカード画像に不可視のフラグを立てる
         */
        for(int i = count; i < myCardImages.length; i++) {
            myCardImages[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 現在のプレイヤーに印をつける
     */
    protected void nowPlayerFocus() {
        // Only the slot whose player number equals TURN gets the focus background; every other
        // slot is reset.
        for(int i = 0; i < 5; i++) {
            if(this.myStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] == playerSeatNum[i]) {
                playerSeats[i].setBackgroundResource(R.drawable.player_background_focus);
            } else {
                this.playerSeats[i].setBackgroundResource(R.drawable.player_background);
            }
        }
    }

    /**
     * プレイヤーのカード枚数をセットする
     */
    protected void setViewNumOfPlayerCards() {
        // Starts at slot 1, because the local player's count is not shown here.
        for(int i = 0; i < numOfPlayerCardsTextViews.length; i++) {
            int numOfCards = this.myStatus[GameProtocol.NUM_OF_CARDS.i][GameProtocol.NUM_OF_CARDS.j + playerSeatNum[i + 1]];
            // A count of 0 means that player is out, so the win mark text is shown instead of a
            // number.
            if(numOfCards == 0) {
                this.numOfPlayerCardsTextViews[i].setText("勝");
            } else {
                this.numOfPlayerCardsTextViews[i].setText(String.valueOf(numOfCards));
            }
        }
    }

    /**
     * タップしたカードの枠のイメージをセットする
     * @param tapCard タップされたカード
     */
    protected void focusTapCard(ImageView tapCard, boolean tapFlag) {
        // tapFlag is the selection state before the tap: true means the card is being deselected,
        // so its frame is cleared; false draws the focus frame.
        if(tapFlag) {
            tapCard.setImageResource(0);
        } else {
            tapCard.setImageResource(R.drawable.focus);
        }
    }

    /**
     * プレイヤーのステータス(PASS・上がり)をセットする
     */
    protected void setViewStatus() {
        // During the exchange phase every pass mark and winner icon is hidden and the status areas
        // are shown, whatever each player's USER_STATUS holds.
        if(this.myStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] > 0) {
            for(int i = 0; i < 5; i++) {
                if(i != 0) {
                    statusContents[i - 1].setVisibility(View.VISIBLE);
                    winnerImages[i].setVisibility(View.INVISIBLE);
                }
                this.playerStatusImages[i].setVisibility(View.INVISIBLE);
            }
        } else {
            for(int i = 0; i < 5; i++) {
                switch(this.myStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j + playerSeatNum[i]]) {
                    // あがり
                    case Constants.AGARI:
                        // For slot 0 the winner drawable replaces the hierarchy icon in the same
                        // view; renewView calls setViewHierarchys first, so this overrides it.
                        if(i == 0) {
                            winnerImages[i].setImageResource(R.drawable.winner);
                        } else {
                            // Other slots swap their status area for the winner icon.
                            statusContents[i - 1].setVisibility(View.INVISIBLE);
                            winnerImages[i].setVisibility(View.VISIBLE);
                        }
                        break;
                    // PASS
                    case Constants.PASS:
                        if(i != 0) {
                            statusContents[i - 1].setVisibility(View.VISIBLE);
                            winnerImages[i].setVisibility(View.INVISIBLE);
                        }
                        this.playerStatusImages[i].setVisibility(View.VISIBLE);
                        this.playerStatusImages[i].setImageResource(R.drawable.pass);
                        break;
                    // MAKE and any other value clear the PASS mark and restore the normal
                    // status area.
                    default:
                        if(i != 0) {
                            this.statusContents[i - 1].setVisibility(View.VISIBLE);
                            this.winnerImages[i].setVisibility(View.INVISIBLE);
                        }
                        this.playerStatusImages[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 連続数のイメージをセットする
     */
    protected void setViewContinuityCount() {
        // Splits the count into digits: 123 shows 3, 2, 1 and 7 shows 7, 0, 0. Below 2 the whole
        // container is hidden.
        if(continuityCount >= 2) {
            continuityContainer.setVisibility(View.VISIBLE);
            numberDigitImageViews[0].setImageResource(numberDigitImages.getResourceId(continuityCount % 10, 0));
            numberDigitImageViews[1].setImageResource(numberDigitImages.getResourceId((continuityCount % 100 / 10), 0));
            numberDigitImageViews[2].setImageResource(numberDigitImages.getResourceId(continuityCount / 100, 0));
        } else {
            continuityContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 場の状態(返し・縛り・階段・組)のイメージをセットする
     */
    protected void setViewFieldStatus() {
        // 返し
        if(myStatus[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] > 0) {
            fieldStatusImages[0].setVisibility(View.INVISIBLE);
        } else {
            fieldStatusImages[0].setVisibility(View.VISIBLE);
        }
        // 縛り
        if(myStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] > 0) {
            fieldStatusImages[1].setVisibility(View.INVISIBLE);
        } else {
            fieldStatusImages[1].setVisibility(View.VISIBLE);
        }
        // 階段
        if(myStatus[GameProtocol.KAIDAN.i][GameProtocol.KAIDAN.j] > 0) {
            fieldStatusImages[2].setVisibility(View.INVISIBLE);
        } else {
            fieldStatusImages[2].setVisibility(View.VISIBLE);
        }
        // 組
        if(myStatus[GameProtocol.PAIR.i][GameProtocol.PAIR.j] > 0) {
            fieldStatusImages[3].setVisibility(View.INVISIBLE);
        } else {
            fieldStatusImages[3].setVisibility(View.VISIBLE);
        }
    }

    /**
     * 選択中のカード一覧を取得するメソッド
     * @return boolean[5][15] 選択中のカード一覧
     */
    protected boolean[][] getSelectedCards() {
        // Turns hand-position flags back into [row][rank] cells by walking held cards in the same
        // rank-then-row order used to build the flags.
        boolean[][] selectedCards = new boolean[5][15];
        int count = 0;
        for(int j = 0; j < 15; j++) {
            for(int i = 0; i < 5; i++) {
                if(this.myCards[i][j] > 0) {
                    if(this.myCardFlags[count]) {
                        selectedCards[i][j] = true;
                    }
                    count++;
                }
            }
        }
        return selectedCards;
    }

    /**
     * どのViewにタッチが合ったかを判断し、処理をするメソッド
     */
    @Override
    public void onClick(View v) {
        // 選択状態の変更
        for(int i = 0; i < myCardImages.length; i++) {
            // 自身のカードがタップされたかどうかのチェック
            if(v == myCardImages[i] && (this.myCardSubmitAbleFlags[i] || this.myStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] > 0)) {
                // Receives the flag before it is toggled below, so the frame shown matches the new
                // state.
                focusTapCard(myCardDisableImages[i], this.myCardFlags[i]);
                if(myCardFlags[i]) {
                    this.soundEffectPool.play(Constants.SOUND_DISELECT_CARD);
                    myCardFlags[i] = false;
                } else {
                    this.soundEffectPool.play(Constants.SOUND_SELECT_CARD);
                    myCardFlags[i] = true;
                }
                // Outside the exchange phase the selection changes what is playable, so the
                // overlays are recomputed after every tap.
                if(this.myStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] == 0) {
                    this.setViewMySubmitAbleCards();
                }
            }
        }
        if(this.myStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] == 0) {
            if(v == this.discard) {
                this.soundEffectPool.play(Constants.SOUND_BUTTON_DISCARD);
                // The button sound plays even when nothing is selected, and the method then
                // returns without submitting.
                boolean flag = false;
                for(int i = 0; i < myCardFlags.length; i++) {
                    if (myCardFlags[i]) {
                        flag = true;
                    }
                }
                if(!flag) {
                    return;
                }
                // Copies the held counts of the selected cards into an 8 by 15 matrix and counts
                // them, walking hand positions in the same order.
                int[][] submitCards = new int[8][15];
                int count = 0;
                int numOfSubmitCards = 0;
                for(int i = 0; i < 15; i++) {
                    for(int j = 0; j < 5; j++) {
                        if(this.myCards[j][i] > 0) {
                            if(myCardFlags[count]) {
                                submitCards[j][i] = this.myCards[j][i];
                                numOfSubmitCards++;
                            }
                            count++;
                        }
                    }
                }
                ArrayList<Index> jokerIndexs = new ArrayList<Index>();
                boolean soloJoker = false;
                // Reads the joker cell at GameProtocol.JOKER; a joker played alone needs no
                // substitute position.
                if(submitCards[GameProtocol.JOKER.i][GameProtocol.JOKER.j] > 0) {
                    if(numOfSubmitCards == 1) {
                        /**
                         * ジョーカーシングル出し
                         */
                        soloJoker = true;
                    } else {
                        /**
                         * どの空いている位置にジョーカーに代用ができるかを調べる
                         */
                        jokerIndexs = JokerCombination.getJokerCombination(submitCards);
                    }
                }
                // With two or more possible positions the user chooses. Each candidate is a copy
                // with the joker erased and CARD_VALUE_JOKER written at the position it fills,
                // flattened to 5 by 15. The request code is matched in onActivityResult.
                if(jokerIndexs.size() >= 2 && !soloJoker) {
                    Intent intent = new Intent(this, JokerSelectActivity.class);
                    int numOfCombinations = jokerIndexs.size();
                    intent.putExtra(Constants.KEY_NUM_OF_COMBINATION, numOfCombinations);
                    intent.putExtra(Constants.KEY_CARD_WIDTH, fieldView.cardWidth);
                    for(int i = 0; i < numOfCombinations; i++) {
                        // Each candidate starts from its own copy, so erasing the joker in one
                        // does not affect the next.
                        int[][] tempCards = Arrays.copy(submitCards);
                        DaifugoUtility.eraseJoker(tempCards);
                        tempCards[jokerIndexs.get(i).i][jokerIndexs.get(i).j] = Constants.CARD_VALUE_JOKER;
                        intent.putExtra(Constants.KEY_CARDS + String.valueOf(i), Arrays.arrayToVector(tempCards, 5, 15));
                    }
                    this.startActivityForResult(intent, Constants.REQUEST_CODE_JOKER);
                } else {
                    // With exactly one candidate the choice is made here: the joker cell is
                    // cleared and 2 is written where it stands in. A lone joker keeps its own
                    // cell, marked 2.
                    if(jokerIndexs.size() == 1) {
                        submitCards[GameProtocol.JOKER.i][GameProtocol.JOKER.j] = 0;
                        submitCards[jokerIndexs.get(0).i][jokerIndexs.get(0).j] = 2;
                    } else if(soloJoker) {
                        submitCards[GameProtocol.JOKER.i][GameProtocol.JOKER.j] = 2;
                    }
                    // The joining Bluetooth device has no server: its play is sent and the host judges it.
                    if(server == null || server.checkSubmitCards(submitCards)) {
                        // On a failed submit the hand is left as it is; the pass mark below
                        // appears only when it is this player's turn.
                        if(this.submitCards(this.myPlayerNum, submitCards)) {
                            // 提出に成功
                            for(int i = 0; i < 5; i++) {
                                for(int j = 0; j < 15; j++) {
                                    // Removes the played cards from the local hand; 2 marks the joker.
                                    if(submitCards[i][j] == 1) {
                                        this.myCards[i][j] = 0;
                                    }
                                }
                            }
                            // The loop above skips the joker, so it is removed from the hand here.
                            if(jokerIndexs.size() == 1 || soloJoker) {
                                this.myCards[GameProtocol.JOKER.i][GameProtocol.JOKER.j] = 0;
                            }
                        } else {
                            // 提出に失敗
                            if(this.myPlayerNum == this.myStatus[GameProtocol.TURN.i][GameProtocol.TURN.j]) {
                                // カード提出時にパスするときのみToastを表示する
                                Toast.makeText(this, "カードが提出できないためパスされました", Toast.LENGTH_SHORT).show();
                                this.playerStatusImages[0].setImageResource(R.drawable.pass);
                                this.playerStatusImages[0].setVisibility(View.VISIBLE);
                            }
                        }
                        // Redraws the hand after either outcome, which also clears the selection.
                        this.setViewMyCards(false);
                    } else {
                        // A play rejected by the local check is not redrawn, so the selection
                        // stays for the user to change.
                        Toast.makeText(this, "提出できないカードです", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            if(v == this.pass) {
                this.soundEffectPool.play(Constants.SOUND_BUTTON_DISCARD);
                // Passing submits an all-zero matrix, the same form renewView uses when no card
                // can be played.
                this.submitCards(this.myPlayerNum, new int[8][15]);
            }
        } else {
            if(v == this.discard) {
                this.soundEffectPool.play(Constants.SOUND_BUTTON_DISCARD);
                // Selected cards are marked with 1 regardless of their held count, in the same
                // hand-position order.
                int[][] changeCards = new int[8][15];
                for(int i = 0, count = 0; i < 15; i++) {
                    for(int j = 0; j < 5; j++) {
                        if(this.myCards[j][i] > 0) {
                            if(this.myCardFlags[count]) {
                                changeCards[j][i] = 1;
                            }
                            count++;
                        }
                    }
                }
                // The hand is redrawn, and the selection cleared, only when the exchange
                // submission succeeds.
                if(this.submitChangeCards(this.myPlayerNum, changeCards)) {
                    this.setViewMyCards(false);
                }
            }
        }
    }

    /**
     * ジョーカー選択画面から帰って来た後の処理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the joker chooser's result is handled, and only when it returns RESULT_OK; a
        // cancelled choice leaves the selection unchanged.
        if(requestCode == Constants.REQUEST_CODE_JOKER) {
            if(resultCode == RESULT_OK) {
                // The chosen combination comes back as a flat 5 by 15 vector and is rebuilt into a
                // matrix before it is checked.
                int[][] jokerSubmitCards = Arrays.vectorToArray(data.getIntArrayExtra(Constants.RESULT_CARDS), 5, 15);
                if(this.server == null || this.server.checkSubmitCards(jokerSubmitCards)) {
                    if(this.submitCards(myPlayerNum, jokerSubmitCards)) {
                        for (int i = 0; i < 5; i++) {
                            for (int j = 0; j < 15; j++) {
                                // CARD_VALUE_SUIT marks one of the player's own cards.
                                // CARD_VALUE_JOKER marks the position the joker fills, and in that
                                // case the card removed from the hand is myCards[0][0].
                                if (jokerSubmitCards[i][j] == Constants.CARD_VALUE_SUIT) {
                                    this.myCards[i][j] = 0;
                                } else if (jokerSubmitCards[i][j] == Constants.CARD_VALUE_JOKER) {
                                    this.myCards[0][0] = 0;
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, "提出できないカードです", Toast.LENGTH_SHORT).show();
                }
                // Redraws the hand even when the local check rejected the play, so the selection
                // is cleared either way.
                this.setViewMyCards(false);
            }
        }
    }

    /**
     * カードを提出する
     */
    protected abstract boolean submitCards(int playerNum, int[][] cards);

    /**
     * 交換カードを提出する
     */
    protected abstract boolean submitChangeCards(int playerNum, int[][] cards);

    /**
     * 戻るボタンを押したときの処理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval;
        // The back key opens the end-game dialog and consumes the event; every other key returns
        // false.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                EndGameDialog.show(this);
                retval = true;
                break;
            default:
                retval = false;
                break;
        }
        return retval;
    }

    /**
     * BGMの解放(停止時)
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The player exists only when the BGM volume is not 0, so the volume is read again
        // before releasing.
        if(DaifugoPreferences.getVolumeOfBGM() != 0) {
            this.mediaPlayer.release();
        }
    }

    /**
     * BGMの再生(開始時)
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The volume is read on every start, so a change made while the activity was stopped
        // applies on return.
        int bgmVolume = DaifugoPreferences.getVolumeOfBGM();
        // The volume set on the settings screen is a percentage, so 40 gives 0.4 and the default
        // 50 plays at half volume. 0 creates no player.
        if(bgmVolume > 0) {
            // The player loops the game track for as long as the activity stays started.
            this.mediaPlayer = MediaPlayer.create(this, R.raw.game_bgm);
            this.mediaPlayer.setLooping(true);
            this.mediaPlayer.setVolume((float)bgmVolume / 100, (float)bgmVolume / 100);
            this.mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same check as onStop, so the player is released here only when the volume is
        // not 0.
        if(DaifugoPreferences.getVolumeOfBGM() != 0) {
            this.mediaPlayer.release();
        }
    }
}
