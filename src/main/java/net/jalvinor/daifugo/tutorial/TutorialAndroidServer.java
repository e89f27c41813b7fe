/*
 * Runs the rules of a five-player daifugo round for a tutorial and keeps every piece of game state
 * inside fieldStatus, an 8x15 int grid. Rows 0 to 4 map each card cell to its owning player
 * number, or -1 for none, and status values such as turn, flow, binding, revolution, rank and card
 * counts sit at the positions GameProtocol names. initGame deals a fixed layout, and in later
 * games it starts the card exchange that submitChangeCards completes once both winners have
 * chosen. submitCards checks a play, applies it through renewFieldStatus, records finishers
 * through judgment and advances the turn with incNowPlayer, incGoalPlayer, pass and setFlow.
 * goalPlayers keeps the finishing order and becomes the rank source for the next game.
 */
package net.jalvinor.daifugo.tutorial;

import android.content.Context;

import java.util.ArrayList;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.GameProtocol;
import net.jalvinor.daifugo.basegame.DaifugoUtility;
import net.jalvinor.daifugo.util.Arrays;
import net.jalvinor.daifugo.util.Index;
import net.jalvinor.daifugo.util.RandUtility;

public class TutorialAndroidServer {

    /**
     * Set true at the end of initGame and false in submitCards once the last remaining player has
     * been placed.
     */
    private boolean startGameFlag;

    /**
     * Each cell holds the number of the loser who receives the card at that position, as written
     * by the winners' branches of submitChangeCards; exchangeWinnerCards copies every cell that is
     * 0 or more into fieldStatus.
     */
    private int[][] loserReceivedCards;//敗者の受け渡しカード

    /**
     * Filled by the losers' branches of submitChangeCards with the receiving winner's number.
     * Unlike loserReceivedCards, the matching fieldStatus cells are rewritten at the same moment.
     */
    private int[][] winnerReceivedCards;//勝者の受け渡しカード

    private boolean daifugoSubmitFlag;//大富豪の献上カードが揃ったかどうか

    private boolean fugoSubmitFlag;//富豪の献上カードが揃ったかどうか

    /**
     * Must stay false while exchangeLoserCards calls submitChangeCards, because both loser
     * branches there test !loserSubmitFlag before moving cards.
     */
    private boolean loserSubmitFlag;//貧民と大貧民のカードが渡ったかどうか

    /**
     * Rows 0 to 4 hold the owner of each card cell, or -1 once the card is played or not dealt.
     * Rows 5 to 7 are handed to clients unchanged by getCards and getStatus.
     */
    private int[][] fieldStatus;

    /**
     * The last accepted play, in the submitted format: 1 marks a card and 2 marks the joker
     * standing in that position. An all-zero array means the table is empty, and checkSubmitCards
     * then accepts any valid shape.
     */
    private int[][] fieldCards;//場にある札の状態を記憶する

    /**
     * The getFirstIndex result for fieldCards. Its j is the rank column that checkSubmitCards
     * compares, and its i is the suit row used for binding.
     */
    private Index fieldCardFirstIndex;

    /**
     * The player who takes the turn when setFlow clears the table. It starts at -1, meaning nobody
     * has played.
     */
    private int lastSubmitPlayerNum;

    /**
     * Indexed by player number 0 to 4. Its length also sets the point where incNowPlayer wraps
     * from 4 back to 0.
     */
    private boolean[] passPlayer;

    private ArrayList<Integer> goalPlayers;//ゴールしたプレイヤーをゴールした順にリストで保持

    /**
     * A snapshot of goalPlayers taken at the start of initGame. getSendCards uses it after
     * goalPlayers itself has been cleared by the exchange.
     */
    private ArrayList<Integer> preGoalPlayers;//前試合ゴールしたプレイヤーをゴールした順にリストで保持

    /**
     * Chooses the branch of initGame with no exchange; that branch sets it to false, so later
     * games go through the exchange path.
     */
    private boolean firstGame;//一試合目ならtrue

    private boolean loadGame;

    private ArrayList<String> playerIds;//プレイヤーのアカウントIDを保持

    /**
     * Stamped at initGame and after every outcome of submitCards that uses a turn, including the
     * forced passes.
     */
    private long thinkingStart;

    /**********************************************************************************************
八切フラグ
     **********************************************************************************************/
    public boolean eightFlag;

    /**********************************************************************************************
カードチェンジフラグ
     **********************************************************************************************/
    public boolean changeCardsFlag;
    /**
     * Time of the most recent submitCards call, recorded even when the call is rejected.
     */
    long preTime;
    private Context context;

    /**
     * Only card rows 0 to 4 are set to -1 here, so the status rows stay 0. No cards are dealt
     * until gameStart calls initGame.
     */
    public TutorialAndroidServer(Context context) {

        startGameFlag = false;
        this.firstGame = true;
        this.loadGame = false;
        this.fieldStatus = new int[8][15];
        this.fieldCards = new int[8][15];
        this.fieldCardFirstIndex = new Index();
        this.lastSubmitPlayerNum = -1;    //-1は誰も提出しなかった事を表す
        this.passPlayer = new boolean[5];
        this.goalPlayers = new ArrayList<Integer>();
        this.preGoalPlayers = new ArrayList<Integer>();
        this.loserReceivedCards = Arrays.fill(5, 15);
        this.winnerReceivedCards = Arrays.fill(5, 15);
        this.daifugoSubmitFlag = false;
        this.fugoSubmitFlag = false;
        this.loserSubmitFlag = false;
        this.playerIds = new ArrayList<String>();
        this.thinkingStart = 0;
        this.eightFlag = false;
        this.changeCardsFlag = true;
        this.preTime = 0;
        this.context = context;

        for (int n = 0; n < 5; n++) {

            for (int m = 0; m < 15; m++) {

                this.fieldStatus[n][m] = -1;

            }
        }
    }

    /**********************************************************************************************
ゲームをスタート*/
    public void gameStart() {

        this.initGame();
    }

    /**********************************************************************************************
スタートゲームフラグ取得
     **********************************************************************************************/
    public boolean getStartGameFlag() {

        return startGameFlag;
    }


    /**********************************************************************************************
ゴールしたプレイヤー番号を取得（早い順）
     **********************************************************************************************/
    public int[] getGoalPlayers() {

        // Slots past the number of finishers stay 0, so a partial result cannot tell player 0
        // apart from an empty slot; use checkGoalPlayer for that.
        int[] temp = new int[5];

        for (int n = 0; n < goalPlayers.size(); n++) {

            temp[n] = goalPlayers.get(n);
        }

        return temp;
    }

    /**********************************************************************************************
受け渡しカードを取得
     **********************************************************************************************/
    public int[][] getSendCards(int playerNum) {

        // Cells that do not match keep whatever Arrays.fill put there, so callers should read only
        // the matching cells.
        int[][] cards = Arrays.fill(5, 15);

        // In a non-first game, initGame sets this rank to the player's position in the previous
        // finishing order, where 0 is the first finisher.
        int hierarchy = fieldStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j + playerNum];
        if (hierarchy < Constants.HEIMIN) {

            for (int n = 0; n < 5; n++) {

                for (int m = 0; m < 15; m++) {

                    // DAIHINMIN - hierarchy mirrors the player's own position, so the code looks
                    // up the exchange partner from the previous game and keeps the cells addressed
                    // to that partner.
                    if (loserReceivedCards[n][m] == this.preGoalPlayers.get(Constants.DAIHINMIN - hierarchy)) {

                        cards[n][m] = loserReceivedCards[n][m];
                    }
                }
            }
        } else {

            for (int n = 0; n < 5; n++) {

                for (int m = 0; m < 15; m++) {

                    if (winnerReceivedCards[n][m] == this.preGoalPlayers.get(Constants.DAIHINMIN - hierarchy)) {

                        cards[n][m] = winnerReceivedCards[n][m];
                    }
                }
            }
        }

        return cards;
    }

    /**
     * Players ranked below HEIMIN read winnerReceivedCards, which holds what the losers handed
     * over; everyone else reads loserReceivedCards. Only cells addressed to playerNum are kept.
     */
    public int[][] getReceivedCards(int playerNum) {

        int[][] cards = Arrays.fill(5, 15);

        int hierarchy = this.fieldStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j + playerNum];
        int[][] receivedCards;
        if (hierarchy < Constants.HEIMIN) {

            receivedCards = winnerReceivedCards;
        } else {

            receivedCards = loserReceivedCards;
        }

        for (int n = 0; n < 5; n++) {

            for (int m = 0; m < 15; m++) {

                if (receivedCards[n][m] == playerNum) {

                    cards[n][m] = receivedCards[n][m];
                }
            }
        }


        return cards;
    }

    /**
     * Picks the losers' exchange cards automatically and passes them through submitChangeCards.
     * goalPlayers still holds the previous game's order here, because only exchangeWinnerCards
     * clears it.
     */
    private void exchangeLoserCards() {

        int[][] hinminChangeCard = new int[8][15];//貧民の渡すカード
        int[][] daihinminChangeCards = new int[8][15];//大貧民の渡すカード
        int numOfHinmin = 0;//貧民の渡した枚数
        int numOfDaihinmin = 0;//大貧民の渡した枚数

        //ジョーカーを貧民か大貧民が持っていれば交換カードにする
        if (fieldStatus[0][0] == this.goalPlayers.get(Constants.HINMIN)) {

            // The joker is marked 2, the same way a submitted joker is marked, so
            // submitChangeCards counts it as a card and moves ownership of cell [0][0].
            hinminChangeCard[0][0] = 2;
            numOfHinmin++;

        } else if (fieldStatus[0][0] == this.goalPlayers.get(Constants.DAIHINMIN)) {

            daihinminChangeCards[0][0] = 2;
            numOfDaihinmin++;
        }

        //貧民と大貧民が提出するカードを強い順に決める
        for (int m = 13; m > 0; m--) {

            // The scan runs from column 13 down to 1 across rows 0 to 3, so the highest ranks are
            // taken first; columns 0 and 14 and row 4 are never picked here.
            for (int n = 0; n < 4; n++) {

                // HINMIN gives one card and DAIHINMIN gives two. If HINMIN already gave the joker,
                // numOfHinmin is 1 and nothing more is added; if DAIHINMIN gave it, only one more
                // card is added.
                if (fieldStatus[n][m] == this.goalPlayers.get(Constants.HINMIN) && numOfHinmin == 0) {

                    hinminChangeCard[n][m] = 1;
                    numOfHinmin++;

                } else if (fieldStatus[n][m] == this.goalPlayers.get(Constants.DAIHINMIN) && numOfDaihinmin < 2) {

                    daihinminChangeCards[n][m] = 1;
                    numOfDaihinmin++;
                }
            }
        }

        // Both calls must come before loserSubmitFlag is set, or the loser branches in
        // submitChangeCards would be skipped. These calls return false, because the losers match
        // neither winner branch.
        this.submitChangeCards(this.goalPlayers.get(Constants.HINMIN), hinminChangeCard);
        this.submitChangeCards(this.goalPlayers.get(Constants.DAIHINMIN), daihinminChangeCards);
        this.loserSubmitFlag = true;
    }

    /**
     * Runs once both winners have chosen, and moves their cards to the losers by copying every set
     * cell of loserReceivedCards into fieldStatus.
     */
    private void exchangeWinnerCards() {

        for (int n = 0; n < 5; n++) {

            for (int m = 0; m < 15; m++) {

                //交換した情報をfieldStatusに格納
                if (loserReceivedCards[n][m] >= 0) fieldStatus[n][m] = loserReceivedCards[n][m];
            }
        }

        // After this, checkGoalPlayer reports no finisher, so every player can take turns in the
        // new game.
        goalPlayers = new ArrayList<Integer>();//ゴールした人情報がexchangeに引き継がれないように
        fieldStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] = 0;
        // Play opens with whoever now owns the card cell at DIAMOND3, which may have changed hands
        // in the exchange.
        fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] = fieldStatus[GameProtocol.DIAMOND3.i][GameProtocol.DIAMOND3.j];//カードの交換が終わったらダイヤの3を持っている人番号が入る
    }

    /**********************************************************************************************
それぞれのカードの所持枚数を数える
     **********************************************************************************************/
    private void countCards() {

        //カウントの初期化
        for (int n = 0; n < 5; n++) {

            // The reset is needed because the loop below only adds to the counts.
            fieldStatus[GameProtocol.NUM_OF_CARDS.i][GameProtocol.NUM_OF_CARDS.j + n] = 0;
        }

        //カウント
        for (int n = 0; n < 5; n++) {

            for (int m = 0; m < 15; m++) {

                if (fieldStatus[n][m] >= 0) {

                    // The cell value is the owner's number. For example, if player 2 owns three
                    // cells, the count at NUM_OF_CARDS.j + 2 ends at 3.
                    fieldStatus[GameProtocol.NUM_OF_CARDS.i][GameProtocol.NUM_OF_CARDS.j + fieldStatus[n][m]] += 1;
                }
            }
        }
    }

    /**********************************************************************************************
プレイヤーに配るカードの取得（fieldStatus）
     **********************************************************************************************/
    public int[][] getCards(int playerNum) {

        // Returns a mask of this player's hand in rows 0 to 4, followed by a copy of status rows 5
        // to 7.
        int[][] cards = new int[8][15];

        for (int n = 0; n < 5; n++) {

            for (int m = 0; m < 15; m++) {

                if (fieldStatus[n][m] == playerNum) {

                    // The joker cell [0][0] also becomes 1 here, not 2.
                    cards[n][m] = 1;
                } else {

                    cards[n][m] = 0;
                }
            }
        }

        for (int n = 5; n < 8; n++) {

            for (int m = 0; m < 15; m++) {

                cards[n][m] = fieldStatus[n][m];
            }
        }

        return cards;
    }

    /**********************************************************************************************
場の状況を取得
     **********************************************************************************************/
    public int[][] getStatus() {

        // Unlike getCards, the card rows show the last play on the table rather than any player's
        // hand.
        int[][] status = new int[8][15];

        //場の状況を格納（場のカードの状況）
        for (int n = 0; n < 5; n++) {

            for (int m = 0; m < 15; m++) {

                status[n][m] = fieldCards[n][m];
            }
        }

        //場のフィールドの状態（縛り・革命，カードの所持枚数など）
        for (int n = 5; n < 8; n++) {

            for (int m = 0; m < 15; m++) {

                status[n][m] = fieldStatus[n][m];
            }
        }

        return status;
    }

    /**********************************************************************************************
交換カードの提出
     **********************************************************************************************/
    public boolean submitChangeCards(int playerNum, int[][] changeCards) {

        //プレイヤーが持っているカードを受け渡しカードに格納
        //(交換されるカード)
        if (playerNum == this.goalPlayers.get(Constants.HINMIN) && !this.loserSubmitFlag) {

            // A HINMIN card becomes FUGO's property in fieldStatus right away, and it is also
            // recorded so that getReceivedCards can show it.
            for (int n = 0; n < 5; n++) {

                for (int m = 0; m < 15; m++) {

                    if (changeCards[n][m] > 0) {

                        fieldStatus[n][m] = this.goalPlayers.get(Constants.FUGO);
                        winnerReceivedCards[n][m] = this.goalPlayers.get(Constants.FUGO);
                    }
                }
            }
        }

        //(交換されるカード)
        if (playerNum == this.goalPlayers.get(Constants.DAIHINMIN) && !this.loserSubmitFlag) {

            for (int n = 0; n < 5; n++) {

                for (int m = 0; m < 15; m++) {

                    if (changeCards[n][m] > 0) {

                        // DAIHINMIN's cards go to DAIFUGO the same way, without waiting for the
                        // winners to choose.
                        fieldStatus[n][m] = this.goalPlayers.get(Constants.DAIFUGO);
                        winnerReceivedCards[n][m] = this.goalPlayers.get(Constants.DAIFUGO);
                    }
                }
            }
        }

        //(交換されるカードの枚数検証)
        int numOfCards = 0;
        // Counts rows 0 to 4 only. A joker marked 2 counts as one card, so DAIFUGO must send
        // exactly two cells and FUGO exactly one.
        for (int n = 0; n < 5; n++) {

            for (int m = 0; m < 15; m++) {

                if (changeCards[n][m] > 0) numOfCards++;
            }
        }

        //大富豪と富豪のカード交換
        if ((playerNum == this.goalPlayers.get(Constants.DAIFUGO))
                && !this.daifugoSubmitFlag
                && numOfCards == 2) {

            int[][] changeDaifugoCards = new int[8][15];
            for (int n = 0; n < 5; n++) {

                for (int m = 0; m < 15; m++) {

                    if (changeCards[n][m] > 0) {

                        // Only the recipient is recorded; fieldStatus keeps DAIFUGO as owner until
                        // exchangeWinnerCards runs.
                        this.loserReceivedCards[n][m] = this.goalPlayers.get(Constants.DAIHINMIN);

                        if (n == 4
                                || m == 0
                                || m == 14) {
                            changeDaifugoCards[n][m] = 2;
                        } else {
                            changeDaifugoCards[n][m] = 1;
                        }
                    }
                }
            }

            this.daifugoSubmitFlag = true;//大富豪の交換カードがきまった
            // The exchange fires on whichever winner submits second, so the two winners can submit
            // in either order.
            if (this.fugoSubmitFlag) this.exchangeWinnerCards();//両方きまったら交換
            return true;

        } else if ((playerNum == this.goalPlayers.get(Constants.FUGO))
                && !this.fugoSubmitFlag
                && numOfCards == 1) {

            int[][] changeFugoCard = new int[8][15];
            for (int n = 0; n < 5; n++) {

                for (int m = 0; m < 15; m++) {

                    if (changeCards[n][m] > 0) {

                        // FUGO's single card is addressed to the HINMIN player.
                        this.loserReceivedCards[n][m] = this.goalPlayers.get(Constants.HINMIN);

                        if (n == 4
                                || m == 0
                                || m == 14) {

                            changeFugoCard[n][m] = 2;
                        } else {

                            changeFugoCard[n][m] = 1;
                        }
                    }
                }
            }

            this.fugoSubmitFlag = true;
            // This mirrors the check in the DAIFUGO branch, so the second of the two submissions
            // triggers the exchange.
            if (this.daifugoSubmitFlag) this.exchangeWinnerCards();
            return true;

        } else {

            // False is also returned on a repeat submission, on a wrong card count, and for the
            // loser branches above even after they have moved cards.
            return false;//他のカード交換プレイヤーのときもfalseがかえる
        }
    }

    /**********************************************************************************************
通常のカードの提出
     **********************************************************************************************/
    public boolean submitCards(int playerNum, int[][] submitCards) {

        preTime = System.currentTimeMillis();

        //出すカードを出してる人は自分か，そのプレイヤーはゴールしてないか
        if (playerNum != fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j]) {

            // A play out of turn, or by a player who has already finished, is refused without a
            // pass and without counting a turn.
            return false;

        } else if (this.checkGoalPlayer(fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j])) {

            return false;
        }

        // The count goes up before validation, so a forced pass below still counts as a turn.
        this.fieldStatus[GameProtocol.NUM_OF_TURNS.i][GameProtocol.NUM_OF_TURNS.j]++;//何ターン目か


        // Empty, unowned and too-weak plays all become a pass, which moves the turn or clears the
        // table, and then return false.
        if (getNumOfCards(submitCards) == 0) {

            this.pass(fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j]);//カードを入力しないとパスにする
            thinkingStart = System.currentTimeMillis();
            return false;

        } else if (!this.checkPlayerCards(playerNum, submitCards)) {

            //出したカードが実際プレイヤーの持っているカードかチェック
            //持っているカードではなかったらパス
            this.pass(fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j]);
            thinkingStart = System.currentTimeMillis();
            return false;

        } else if (!this.checkSubmitCards(submitCards)) {

            //送信されてきたカードが場にあったカードより強いか検証
            //ダメだったらパス
            this.pass(fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j]);
            thinkingStart = System.currentTimeMillis();

            return false;
        }


        // Must come before judgment, because judgment counts the hand after the played cards are
        // set to -1.
        this.renewFieldStatus(submitCards);//場の状態を更新

        fieldStatus[GameProtocol.LAST_PLAYER.i][GameProtocol.LAST_PLAYER.j] = playerNum;

        // judgment also appends the player to goalPlayers when their hand is empty.
        if (!this.judgment(playerNum)) {

            //カードが残っていればプレイヤー番号を進める

            this.lastSubmitPlayerNum = fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j];

            // The table is cleared at once with lastSubmitPlayerNum equal to this player, so they
            // lead the next trick.
            if (fieldStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j] == 1) {

                //場が流れてる時は即流れる
                this.setFlow();

            } else if (!this.eightFlag) {

                // While eightFlag is set the turn is not advanced, so the same player stays on
                // turn.
                this.incNowPlayer();
            }

        } else {

            //プレイヤー番号を進める
            this.incGoalPlayer();

            // incGoalPlayer has already moved lastSubmitPlayerNum to the next unfinished player,
            // so a clear here hands the lead to that player and not to the finisher.
            if (fieldStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j] == 1) {

                //場が流れてる時は即流れる
                this.setFlow();
            }
        }

        //ゴールしてないプレイヤーが一人になったならその人もゴール扱いにする
        if (this.goalPlayers.size() == 4) {

            // Marks the four finishers so the one remaining player number can be found.
            boolean[] flag = new boolean[5];

            for (int n = 0; n < this.goalPlayers.size(); n++) {

                flag[this.goalPlayers.get(n)] = true;
            }

            for (int n = 0; n < 5; n++) {

                if (!flag[n]) {

                    // For example, with goalPlayers [3, 0, 4, 1], only flag[2] is false, so player
                    // 2 is appended last with status MAKE.
                    this.goalPlayers.add(n);
                    fieldStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j + n] = Constants.MAKE;
                }
            }

            // The round is over; startGameFlag goes back to false until the next initGame.
            startGameFlag = false;
            changeCardsFlag = false;
        }

        // Counts are rebuilt after every accepted play from the card rows, which renewFieldStatus
        // has already updated.
        countCards();//カードの所持枚数カウント

        //このターンのプレイヤー入力を終了
        thinkingStart = System.currentTimeMillis();

        return true;
    }


    /**********************************************************************************************
初期化処理
     **********************************************************************************************/
    public void initGame() {

        // Needs goalPlayers to be empty or to hold all five finishers, because the rank loops
        // below read indexes 0 to 4.
        this.fieldStatus = new int[8][15];

        for (int n = 0; n < 5; n++) {

            for (int m = 0; m < 15; m++) {

                this.fieldStatus[n][m] = -1;
            }
        }

        /****************場に出ているカード、縛り、革命のフィールドを初期化********************/
        this.fieldCards = new int[8][15];
        // Clears the table, the first-card position and the pass marks from the previous game.
        this.fieldCardFirstIndex = new Index();
        this.passPlayer = new boolean[5];

        /***************************前試合ゴールしたプレイヤー***********************************/
        this.preGoalPlayers = new ArrayList<Integer>(this.goalPlayers);
        /***************ユーザーの階級****************/
        if (this.goalPlayers.size() == 0) {

            for (int n = 0; n < 5; n++) {

                // Everyone starts at HEIMIN in a game with no finishing order.
                this.fieldStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j + n] = Constants.HEIMIN;
            }

        } else {

            for (int n = 0; n < 5; n++) {

                // Rank is the finishing position. For example, with order [3, 0, 4, 1, 2], player
                // 3 gets 0 and player 2 gets 4.
                this.fieldStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j + this.goalPlayers.get(n)] = n;//富豪，貧民，だいふごう
            }
        }

        /**************************座席の決定*************************************/
        RandUtility.generateUniqueRand(5);

        // Player n sits in seat n.
        for (int n = 0; n < 5; n++) {

            this.fieldStatus[GameProtocol.SEAT.i][GameProtocol.SEAT.j + n] = n;
        }

        /***************************手札の枚数を数える*****************************/
        for (int n = 0; n < 5; n++) {

            for (int m = 0; m < 15; m++) {

                if (fieldStatus[n][m] >= 0) fieldStatus[GameProtocol.NUM_OF_CARDS.i][GameProtocol.NUM_OF_CARDS.j + fieldStatus[n][m]]++;
            }
        }

        /*********************************ターン進行の準備***************************************/
        this.lastSubmitPlayerNum = fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j];

        // Setting the flow flag makes the first accepted play open a new table in
        // renewFieldStatus.
        fieldStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j] = 1;

        /*****************************チュートリアル用のカード配置**********************************/
        if (firstGame) {

            // Same format as card rows 0 to 4 of fieldStatus: each cell is an owner number from 0
            // to 4, or -1 for no card. Row 4 is all -1, so nobody holds a card in that row.
            int[][] tCards = {{-1, 1, 2, -1, 0, -1, -1, 2, -1, -1, -1, 0, 0, 3, -1},
                    {-1, 1, -1, -1, 2, 3, -1, 0, 0, 0, -1, 1, 0, 1, -1},
                    {-1, 0, -1, -1, -1, 1, -1, 4, -1, 4, 4, 0, 0, -1, -1},
                    {-1, -1, 2, -1, -1, 1, -1, 4, 3, 1, 0, -1, 3, -1, -1},
                    {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}};

            //カードを配置
            for (int n = 0; n < tCards.length; n++) {

                for (int m = 0; m < tCards[n].length; m++) {

                    this.fieldStatus[n][m] = tCards[n][m];
                }
            }

            //ダイヤの3を持っている人が宣言
            fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] = fieldStatus[GameProtocol.DIAMOND3.i][GameProtocol.DIAMOND3.j];
            // A value of 0 means no exchange phase, so play starts at once with the DIAMOND3
            // holder.
            fieldStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] = 0;//次は普通に

            for (int k = 0; k < 5; k++) {

                // This overrides the ranks set above, so the tutorial's first game is always
                // played with everyone at HEIMIN.
                this.fieldStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j + k] = Constants.HEIMIN;
            }

            firstGame = false;

        } else {

            // The later games use the same fixed layout; the exchange below then changes who holds
            // which cells.
            int[][] tCards = {{-1, 1, 2, -1, 0, -1, -1, 2, -1, -1, -1, 0, 0, 3, -1},
                    {-1, 1, -1, -1, 2, 3, -1, 0, 0, 0, -1, 1, 0, 1, -1},
                    {-1, 0, -1, -1, -1, 1, -1, 4, -1, 4, 4, 0, 0, -1, -1},
                    {-1, -1, 2, -1, -1, 1, -1, 4, 3, 1, 0, -1, 3, -1, -1},
                    {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}};

            //カードを配置
            for (int n = 0; n < tCards.length; n++) {

                for (int m = 0; m < tCards[n].length; m++) {

                    this.fieldStatus[n][m] = tCards[n][m];
                }
            }

            // Repeats the rank assignment, because the table copy above does not touch it.
            // goalPlayers must still hold all five finishers here.
            for (int k = 0; k < 5; k++) {

                this.fieldStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j + this.goalPlayers.get(k)] = k;//富豪，貧民，だいふごう
            }

            // The exchange phase is on. TURN is only set when exchangeWinnerCards finishes it.
            fieldStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] = 1;

            //交換に必要なフラグの初期化
            this.daifugoSubmitFlag = false;
            // The flags and received-card arrays must be reset before exchangeLoserCards, or the
            // loser branches of submitChangeCards would be skipped and stale recipients would
            // carry over.
            this.fugoSubmitFlag = false;
            this.loserSubmitFlag = false;
            this.winnerReceivedCards = Arrays.fill(5, 15);
            this.loserReceivedCards = Arrays.fill(5, 15);

            this.exchangeLoserCards();
        }


        // By this point the losers' cards have already moved, so the counts include the exchange
        // so far.
        countCards();//カウント

        /****************************ここまできたら実際ターンに入ったとする**********************************/
        startGameFlag = true;
        // Marks the start of the first turn.
        thinkingStart = System.currentTimeMillis();
    }


    /**********************************************************************************************
カードをシャッフルして配る
     **********************************************************************************************/
    private void shuffleCards() {

        for (int n = 0; n < 5; n++) {

            for (int m = 0; m < 15; m++) {

                this.fieldStatus[n][m] = -1;
            }
        }

        /**************************カードを全部プレイヤーに配る*********************************/
        int[] rand = RandUtility.generateUniqueRand(53);
        int[] playerPriority = new int[5];

        if (this.goalPlayers.size() == 0) {

            playerPriority = RandUtility.generateUniqueRand(5);//プレイヤーのカード配布優先順位をランダムで決める

        } else {

            for (int n = 0; n < 5; n++) {

                playerPriority[n] = this.goalPlayers.get(n);
            }
        }

        for (int n = 0, m = 0; n < rand.length; n++) {

            if (rand[n] < 14) {

                this.fieldStatus[0][rand[n]] = playerPriority[m];

            } else {

                this.fieldStatus[(rand[n] - 1) / 13][(rand[n] - 1) % 13 + 1] = playerPriority[m];
            }

            if (m < 4) {

                m++;

            } else {

                m = 0;//カードの配布先プレイヤーをサイクリックに
            }
        }
    }

    /**********************************************************************************************
配列上のカードセットの最初の位置を見つける
入力：配列上のカード状態
出力：カードセットの最初の位置
     **********************************************************************************************/
    private Index getFirstIndex(int[][] cards) {

        // Scans row by row, then column by column. For example, a pair at column 5 in rows 1 and 3
        // returns (1, 5), and a run in row 2 at columns 4 to 6 returns (2, 4).
        for (int i = 0; i < 5; i++) {

            for (int j = 0; j < 15; j++) {

                if (cards[i][j] > 0) {

                    return new Index(i, j);
                }
            }
        }

        // (-1, -1) means no cell was greater than 0.
        return new Index(-1, -1);
    }

    /**********************************************************************************************
出すカードを提出した場に反映させるプログラム
     **********************************************************************************************/
    private void renewFieldStatus(int[][] submitCards) {

        //出されたカードをプレイヤーの手札から削除する
        for (int n = 0; n < 5; n++) {

            for (int m = 0; m < 15; m++) {

                // A 1 frees that card's own cell.
                if (submitCards[n][m] == 1) {

                    fieldStatus[n][m] = -1;

                } else if (submitCards[n][m] == 2) {

                    // A 2 means the joker is standing in that position, so the joker's own cell
                    // [0][0] is freed instead.
                    fieldStatus[0][0] = -1;
                }
            }
        }

        //送られてきたカードの最初のナンバーを調べる
        Index indexFirst = this.getFirstIndex(submitCards);
        // The first index and the count of this play feed both the binding checks and the
        // revolution thresholds below.
        int numOfSubmitCards = this.getNumOfCards(submitCards);

        if (fieldStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j] == 1) {

            //場が流れてい時（次から場ができるとき）
            fieldStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j] = 0;
            // On an empty table, only the shape of the play is recorded. A run sets KAIDAN and a
            // pair sets PAIR; a single sets neither.
            switch (checkCardsType(submitCards)) {

                case 2:

                    fieldStatus[GameProtocol.KAIDAN.i][GameProtocol.KAIDAN.j] = 1;

                    // For example, a run of five or more cards toggles the revolution state.
                    if (numOfSubmitCards >= 5) {

                        //階段革命
                        this.revolution();
                    }

                    break;

                case 3:

                    // A same-rank play of four or more cards toggles the revolution state.
                    fieldStatus[GameProtocol.PAIR.i][GameProtocol.PAIR.j] = 1;

                    if (numOfSubmitCards >= 4) {

                        //同数革命
                        this.revolution();
                    }
                    break;

                default:
                    break;
            }

        } else if (fieldStatus[GameProtocol.PAIR.i][GameProtocol.PAIR.j] > 0) {

            //同数
            fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] = 1;

            //場のカードとスートの組み合わせが違えば縛りにならない
            for (int n = 0; n < 5; n++) {

                // The rows present in the field's first column must exactly match the rows present
                // in the submitted first column. For example, rows {0, 2} against {0, 2} keeps
                // binding at 1, while rows {0, 2} against {0, 1} resets it to 0.
                if ((fieldCards[n][fieldCardFirstIndex.j] > 0 && submitCards[n][indexFirst.j] == 0)
                        || (fieldCards[n][fieldCardFirstIndex.j] == 0) && submitCards[n][indexFirst.j] > 0) {

                    fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] = 0;
                    break;
                }
            }

            if (numOfSubmitCards >= 4) {

                //同数革命
                this.revolution();
            }

        } else {

            //単体のジョーカーにスペードの3を出したとき
            if (numOfSubmitCards == 1
                    && DaifugoUtility.checkJokerExistence(fieldCards)
                    && submitCards[GameProtocol.SPADE3.i][GameProtocol.SPADE3.j] > 0) {
                // A one-card play that holds the SPADE3 cell while a joker is on the table sets
                // eightFlag, the same as playing an 8.
                this.eightFlag = true;
            }

            //単体の縛り
            if (fieldCardFirstIndex.i == indexFirst.i) {

                // This branch also handles runs. A play whose first card is in the same suit row
                // as the table's first card turns binding on, and nothing here turns it off.
                fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] = 1;
            }

            if (numOfSubmitCards >= 5) {

                //単体革命
                this.revolution();
            }
        }

        //8が含まれていれば八切
        for (int n = 0; n < 5; n++) {
            // A card in the EIGHT column in any row sets the flag, whatever the shape of the play.
            if (submitCards[n][GameProtocol.EIGHT] > 0) {
                this.eightFlag = true;
            }
        }

        //送られてきたカードを場のカード情報にする
        fieldCardFirstIndex = indexFirst;
        // The caller's array is kept by reference, so getStatus reflects any later change the
        // caller makes to it.
        fieldCards = submitCards;
    }


    /**********************************************************************************************
流れをつくる
     **********************************************************************************************/
    private void setFlow() {

        // Clears the table shape and binding but leaves REVOLUTION as it is, so a revolution lasts
        // across cleared tables.
        fieldStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j] = 1;
        fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] = 0;
        fieldStatus[GameProtocol.KAIDAN.i][GameProtocol.KAIDAN.j] = 0;
        fieldStatus[GameProtocol.PAIR.i][GameProtocol.PAIR.j] = 0;
        // The lead goes to the last player who played, or to the next unfinished player if
        // incGoalPlayer changed lastSubmitPlayerNum.
        fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] = lastSubmitPlayerNum;

        fieldCards = new int[8][15];
        fieldCardFirstIndex = new Index();
        passPlayer = new boolean[5];

        for (int n = 0; n < 5; n++) {

            // Only PASS is reset to MACHI, so the AGARI and MAKE statuses survive a cleared table.
            if (fieldStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j + n] == Constants.PASS) {

                fieldStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j + n] = Constants.MACHI;
            }
        }
    }

    /**********************************************************************************************
ジョーカーが含まれているかのチェック
     **********************************************************************************************/
    private boolean checkJoker(int[][] cards) {

        // A cell greater than 0 in column 0, column 14 or row 4 counts as a joker.
        for (int n = 0; n < 5; n++) {

            if (cards[n][0] > 0
                    || cards[n][14] > 0) {

                return true;
            }
        }

        for (int m = 0; m < 15; m++) {

            if (cards[4][m] > 0) {

                return true;
            }
        }

        return false;
    }

    /**********************************************************************************************
カードの枚数カウント
     **********************************************************************************************/
    private int getNumOfCards(int[][] cards) {

        // Counts cells greater than 0 in rows 0 to 4 only. That is why the status rows copied into
        // a getCards result do not add to a hand's count.
        int num = 0;

        for (int n = 0; n < 5; n++) {

            for (int m = 0; m < 15; m++) {

                if (cards[n][m] > 0) {

                    num++;
                }
            }
        }

        return num;
    }

    /**********************************************************************************************
ジョーカー以外のカード形態を検証
     **********************************************************************************************/
    private int checkCardsType(int[][] cards) {

        // Returns 0 for empty or invalid, 1 for a single, 2 for a run, and 3 for a same-rank set.
        int numOfCards = this.getNumOfCards(cards);

        if (numOfCards == 1) {

            return 1;//単体を返す
        }

        /******************************************/
        if (numOfCards == 0) {

            return 0;//カードが何もないとき
        }

        /******************************************/
        Index indexFirst = getFirstIndex(cards);

        /******************************************/
        //カードの最初の部分がどこにあるか調べる
        //階段かチェック
        if (indexFirst.j < 12) {

            int count;
            // Counts adjacent cells greater than 0 to the right of the first card in its row. For
            // example, cells 4, 5 and 6 in row 1 give a count of 3.
            for (count = 0; cards[indexFirst.i][indexFirst.j + count] > 0; count++) {
            }

            // The run must cover every submitted card. If the first card is at column 12 or later,
            // the run check is skipped.
            if (count >= 3 && count == numOfCards) {

                return 2;//階段
            }
        }

        /******************************************/
        //同数かをチェック
        if (indexFirst.i < 4) {

            // Counts the submitted cells in the first card's column across all five rows, row 4
            // included, and requires the first card to be outside row 4.
            int count = 0;
            for (int n = 0; n < 5; n++) {

                if (cards[n][indexFirst.j] > 0) {

                    count++;
                }
            }
            // For example, column 9 in rows 0 and 3 gives a count of 2, which equals the total of
            // 2, so the play is a same-rank set.
            if (count >= 2 && count == numOfCards) {

                return 3;//同数
            }

        }

        /******************************************/

        //何でもないのであれば、でたらめなカード形態
        return 0;
    }

    /**
     * Returns true only for a valid shape that beats the table. Every case not matched below, such
     * as a mismatched shape or length, ends with false.
     */
    private boolean checkSubmitCards(int[][] submitCards) {

        boolean result = false;

        /****************************まずはいろんなことを取得************************************/
        int numOfFieldCards = this.getNumOfCards(fieldCards);//場に出ているカードの枚数
        int numOfSubmitCards = this.getNumOfCards(submitCards);//送訊されてきたカードの枚数
        boolean isFieldJoker = checkJoker(fieldCards);//ジョーカーが含まれているかチェック
        checkJoker(submitCards);
        int submitCardsType = checkCardsType(submitCards);//送訊されてきたカードの形態


        /****************************送訊されてきたカード形態のチェック************************************/
        if (submitCardsType == 0) {

            // A shape of 0, meaning empty or irregular, is refused even on an empty table.
            return result;

        } else if (numOfFieldCards == 0) {

            //場に出ているカードが0の時は何出してもOK
            return true;

        } else {
            // Strength is read from the column j of the first card, where a larger column means a
            // stronger rank unless a revolution is on.
            Index submitCardsFirstIndex = this.getFirstIndex(submitCards);
            /***********************************場に出ているカードが単体ジョーカー*******************************************/
            if (isFieldJoker && numOfFieldCards == 1) {

                //送訊されてきたカードが単体のスペードの3ならOK
                if (submitCards[0][1] > 0 && numOfSubmitCards == 1) {

                    // Against a lone joker, only a single card in cell [0][1] passes; any other
                    // play skips the later branches and returns false.
                    return true;
                }

                /***********************************場に出ているカードが単体*******************************************/
            } else if (numOfFieldCards == 1 && submitCardsType == 1) {

                //↑ 送訊されてきたカードも単体じゃなきゃだめ

                if (this.checkJoker(submitCards)) {

                    //出したカードがジョーカーならＯＫ
                    return true;

                } else if (fieldStatus[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] == 0) {

                    //革命中じゃない場合
                    if (fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] == 0) {

                        //縛りが有効じゃない → スートに関係なくカードナンバーが強ければOK
                        if (submitCardsFirstIndex.j > fieldCardFirstIndex.j) {

                            // Without binding, any suit with a higher column beats a single. For
                            // example, column 7 beats column 5.
                            return true;
                        }
                    } else {

                        //縛り有効 → スートが同じ かつ カードナンバーが強ければOK
                        if (submitCardsFirstIndex.i == fieldCardFirstIndex.i) {

                            if (submitCardsFirstIndex.j > fieldCardFirstIndex.j) {

                                return true;
                            }
                        }
                    }

                } else {

                    //革命中の場合
                    if (fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] == 0) {

                        //縛りが有効じゃない → カードナンバーが場に出ているカードよりどんなスートでも弱ければOK
                        if (submitCardsFirstIndex.j < fieldCardFirstIndex.j) {

                            // During a revolution the order flips, so a lower column wins.
                            return true;
                        }
                    } else {

                        //縛り有効 → スートが同じ かつ カードナンバーが場に出ているカードより弱ければOK
                        if (submitCardsFirstIndex.i == fieldCardFirstIndex.i) {

                            if (submitCardsFirstIndex.j < fieldCardFirstIndex.j) {

                                return true;
                            }
                        }
                    }
                }

                /***********************************場に出ているカードが階段*******************************************/
            } else if (fieldStatus[GameProtocol.KAIDAN.i][GameProtocol.KAIDAN.j] > 0
                    && submitCardsType == 2
                    && numOfFieldCards == numOfSubmitCards) {

                if (fieldStatus[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] == 0) {

                    //革命中じゃない場合
                    if (fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] == 0) {

                        //縛りが有効じゃない → スートに関係なくカードナンバーが強ければOK
                        if (submitCardsFirstIndex.j >= fieldCardFirstIndex.j + numOfFieldCards) {

                            // The new run must start after the old run ends. For example, a 3-card
                            // run at columns 4 to 6 can only be beaten by a run starting at column
                            // 7 or later.
                            return true;
                        }
                    } else {

                        //縛り有効 → スートが同じ かつ カードナンバーが強ければOK
                        if (submitCardsFirstIndex.i == fieldCardFirstIndex.i) {

                            if (submitCardsFirstIndex.j >= fieldCardFirstIndex.j + numOfFieldCards) {

                                return true;
                            }
                        }
                    }

                } else {

                    //革命中の場合
                    if (fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] == 0) {

                        //縛りが有効じゃない → カードナンバーが場に出ているカードよりどんなスートでも弱ければOK
                        if (submitCardsFirstIndex.j <= fieldCardFirstIndex.j - numOfFieldCards) {

                            // During a revolution the new run must end before the old one starts.
                            // For example, against columns 7 to 9, a 3-card run must start at
                            // column 4 or earlier.
                            return true;
                        }
                    } else {

                        //縛り有効 → スートが同じ かつ カードナンバーが場に出ているカードより弱ければOK
                        if (submitCardsFirstIndex.i == fieldCardFirstIndex.i) {

                            if (submitCardsFirstIndex.j <= fieldCardFirstIndex.j - numOfFieldCards) {

                                return true;
                            }
                        }
                    }
                }

                /*********************************場に出ているカードが同数**************************************/
            } else if (fieldStatus[GameProtocol.PAIR.i][GameProtocol.PAIR.j] > 0
                    && submitCardsType == 3
                    && numOfFieldCards == numOfSubmitCards) {

                if (fieldStatus[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] == 0) {

                    //革命中じゃない場合
                    if (fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] == 0) {

                        //縛りが有効じゃない → カードナンバーが強ければOK
                        if (submitCardsFirstIndex.j > fieldCardFirstIndex.j) {

                            // A same-rank set needs the same card count, as checked above, and a
                            // higher rank column.
                            return true;
                        }
                    } else {

                        //縛り有効 → 全てのスートが一致 かつ カードナンバーが強ければOK
                        if (this.checkShibariPair(submitCards, submitCardsFirstIndex)
                                && submitCardsFirstIndex.j > fieldCardFirstIndex.j) {

                            // With binding on, the suit rows must also match exactly through
                            // checkShibariPair.
                            return true;
                        }
                    }

                } else {

                    //革命中の場合
                    if (fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] == 0) {

                        //縛りが有効じゃない → カードナンバーが場に出ているカードよりどんなスートでも弱ければOK
                        if (submitCardsFirstIndex.j < fieldCardFirstIndex.j) {

                            return true;
                        }
                    } else {

                        //縛り有効 → 全てのスートが一致 かつ カードナンバーが場に出ているカードより弱ければOK
                        if (this.checkShibariPair(submitCards, submitCardsFirstIndex)
                                && submitCardsFirstIndex.j < fieldCardFirstIndex.j) {

                            return true;
                        }
                    }
                }
            }
        }

        return result;
    }


    /**********************************************************************************************
縛りのペアが場と同じスートかのチェック（全ての行で、場と提出の両方にあるか両方にないか）
     **********************************************************************************************/
    private boolean checkShibariPair(int[][] submitCards, Index submitCardsFirstIndex) {

        // Compares presence row by row: each of the five rows must be either filled in both the
        // table's first column and the submitted first column, or empty in both.
        for (int n = 0; n < 5; n++) {

            if ((fieldCards[n][fieldCardFirstIndex.j] > 0) != (submitCards[n][submitCardsFirstIndex.j] > 0)) {

                return false;
            }
        }

        return true;
    }

    /**********************************************************************************************
革命を起こす
     **********************************************************************************************/
    private void revolution() {

        // Toggles the state, so two revolutions in one game cancel each other out.
        if (fieldStatus[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] > 0) {

            fieldStatus[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] = 0;//取りやめ

        } else {

            fieldStatus[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] = 1;//ＯＮ
        }
    }


    /**********************************************************************************************
プレイヤーが本当にこのカードを持っているのか検証する
     **********************************************************************************************/
    private boolean checkPlayerCards(int playerNum, int[][] submitCards) {

        boolean result = false;

        for (int n = 0; n < 5; n++) {

            for (int m = 0; m < 15; m++) {

                // A 1 must be a cell the player owns. A 2 requires the player to own the joker
                // cell [0][0]. Other values are not checked.
                if (submitCards[n][m] == 1 && fieldStatus[n][m] != playerNum
                        || submitCards[n][m] == 2 && fieldStatus[0][0] != playerNum) {

                    return result;
                }
            }
        }

        return true;
    }


    /**********************************************************************************************
出したカードを全て出したかチェック
     **********************************************************************************************/
    private boolean judgment(int playerNum) {

        boolean result = true;
        // Reads the hand after renewFieldStatus has freed the played cells.
        int numOfCards = this.getNumOfCards(this.getCards(playerNum));//いくつカードが残っているか

        if (numOfCards == 0) {

            // The order of the appends is the finishing order that initGame later turns into
            // ranks.
            this.goalPlayers.add(playerNum);//早い順にプレイヤー番号を格納する
            // AGARI marks a finished player. setFlow resets only PASS, so this stays.
            fieldStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j + playerNum] = Constants.AGARI;

        } else {

            result = false;
        }

        return result;
    }


    /**********************************************************************************************
プレイヤー番号を進める
パスをチェック（パスしたらプレイヤーを飛ばす）
     **********************************************************************************************/
    private void incNowPlayer() {

        // Advances TURN up to five steps, wrapping from 4 to 0, and stops at the first player who
        // has neither passed nor finished.
        boolean isPass = true;

        for (int n = 0; n < 5; n++) {

            if (fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] != passPlayer.length - 1) {

                fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] += 1;

            } else {

                fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] = 0;
            }

            // For example, with TURN at 3 and player 4 passed, the loop moves to 4, skips that
            // player, and stops at 0.
            if (!passPlayer[fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j]] && !this.checkGoalPlayer(fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j])) {

                isPass = false;
                break;
            }
        }

        // If no eligible player is found in five steps, the table is cleared and TURN goes to
        // lastSubmitPlayerNum.
        if (isPass) {

            //誰もパスしてない状態を作る
            this.setFlow();
        }
    }


    /**********************************************************************************************
プレイヤー番号を進める（ゴールした人の番号をとばす）
     **********************************************************************************************/
    private void incGoalPlayer() {

        // Finds the next unfinished player after the one who just went out.
        int tempNowPlayer = fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j];

        for (int n = 0; n < 5; n++) {
            if (tempNowPlayer != 4) {

                tempNowPlayer++;

            } else {

                tempNowPlayer = 0;
            }

            if (!this.checkGoalPlayer(tempNowPlayer)) {

                break;
            }
        }
        // If the table is cleared later, this player leads, rather than the player who has already
        // finished.
        this.lastSubmitPlayerNum = tempNowPlayer;

        // TURN is still the finisher's seat, so the normal advance starts from there.
        this.incNowPlayer();
    }

    /**********************************************************************************************
パス
     **********************************************************************************************/
    public void pass(int playerNum) {

        // Does not check whose turn it is; submitCards calls it only after confirming the turn.
        passPlayer[playerNum] = true;
        fieldStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j + playerNum] = Constants.PASS;

        boolean isPass = true;
        for (int n = 0; n < 5; n++) {

            // The table clears once every player still in the game has passed.
            if (!passPlayer[n] && !this.checkGoalPlayer(n)) {

                isPass = false;
                break;
            }
        }

        // Clearing hands the lead to lastSubmitPlayerNum; otherwise the turn moves to the next
        // eligible player.
        if (isPass) {

            //誰もパスしてない状態を作る
            this.setFlow();

        } else {

            this.incNowPlayer();
        }
    }

    /**********************************************************************************************
ゴールしたプレイヤーかどうかチェック
     **********************************************************************************************/
    public boolean checkGoalPlayer(int playerNum) {

        boolean result = false;

        for (int n = 0; n < goalPlayers.size(); n++) {

            // playerNum is an int, so the Integer from the list is unboxed and the two are
            // compared by value.
            if (this.goalPlayers.get(n) == playerNum) {

                result = true;
                break;
            }
        }

        return result;
    }

}
