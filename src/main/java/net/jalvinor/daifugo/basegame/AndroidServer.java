/*
 * Runs the server side of a card game for five seats, all in one object. Players and CPU clients
 * join, and initGame deals the cards; from the second game on it also starts the rank-based card
 * exchange. submitCards and pass then move play forward. All state lives in fieldStatus: rows 0 to
 * 4 are card cells holding the owning player number, and the GameProtocol cells hold turn, flow,
 * binding, stairs, pair, revolution, seats, ranks and counts. renewAndroidServer must be called
 * repeatedly: it finishes the exchange, releases the pause after an eight, and lets at most one
 * CPU play per call.
 */
package net.jalvinor.daifugo.basegame;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.GameProtocol;
import net.jalvinor.daifugo.client.ClientManager;
import net.jalvinor.daifugo.util.Arrays;
import net.jalvinor.daifugo.util.Index;
import net.jalvinor.daifugo.util.Preferences;
import net.jalvinor.daifugo.util.RandUtility;

/**
 * @class ゲームを進行に関する基本処理
 * @brief サーバー処理のうち、ゲームの進行に関する基本的な処理を行う。
 * 行動の選択する場合は、このクラスを確認すれば、コードがわかりやすくなるはず
 */
public class AndroidServer {
	
	/* field status */
	private int[][] fieldStatus; 
	/**
	 * Cards currently on the table, in submission form (1 for a card, 2 for the joker). Each
	 * accepted play replaces it and setFlow empties it; getStatus exposes its rows 0 to 4.
	 */
	private int[][] fieldCards;
	/**
	 * Position of the leading card of fieldCards, as found by getFirstIndex. Its column is the
	 * rank later plays must beat, and its row is compared for binding.
	 */
	private Index fieldCardFirstIndex;

	/* player's status */
	private int lastSubmitPlayerNum;
	/**
	 * Indexed by player number; true once that player has passed in the current round, and cleared
	 * by setFlow and initGame.
	 */
	private boolean[] passPlayer;
	/**
	 * Player numbers in finishing order, so the Constants ranks DAIFUGO, FUGO, HINMIN and
	 * DAIHINMIN are used as indexes into it. It keeps the previous game's order through the card
	 * exchange and is emptied only by exchangeWinnerCards.
	 */
	private ArrayList<Integer> goalPlayers;
	/**
	 * Copy of the previous finishing order, taken in initGame; getSendCards reads it because
	 * goalPlayers is emptied once the exchange completes.
	 */
	private ArrayList<Integer> preGoalPlayers;
	/**
	 * The index equals the player number handed out by joinGame; CPUs store their client number as
	 * text here.
	 */
	private ArrayList<String> playerHashes;
	
	/**
	 * Next player number to hand out; players are numbered from 0 upward in join order.
	 */
	private int numOfJoinPlayers;
	private int numOfCpu;
	/**
	 * Set when the fifth player joins and cleared by initGame.
	 */
	private boolean initGameFlag;
	/**
	 * True while a game is running; renewAndroidServer does nothing while it is false, and
	 * submitCards clears it once four players have finished.
	 */
	private boolean startGameFlag;

	/**
	 * Cards the two top players give away. A cell holds the player number of the loser who will
	 * receive that card, and exchangeWinnerCards copies every cell holding zero or more into
	 * fieldStatus.
	 */
	private int loserReceivedCards[][];
	/**
	 * Cards the two bottom players gave up; a cell holds the player number of the top player who
	 * received that card.
	 */
	private int winnerReceivedCards[][];
	/**
	 * Set once the top-ranked player has chosen exactly two cards; together with fugoSubmitFlag it
	 * lets renewAndroidServer finish the exchange.
	 */
	private boolean daifugoSubmitFlag;
	private boolean fugoSubmitFlag;
	/**
	 * Set at the end of exchangeLoserCards, so the bottom players' cards move only once per game.
	 */
	private boolean loserSubmitFlag;

	/**
	 * True only until the first initGame, which deals without an exchange and gives every player
	 * the HEIMIN rank.
	 */
	private boolean isFirstGame;
	private boolean loadGame;

	private ClientManager clients;
	
    private Context context;
    
    private long thinkingStart;
    /**
     * Set by renewFieldStatus when a play has a card in the EIGHT column, or when a lone SPADE3
     * beats a joker. The turn then stays put until renewAndroidServer clears the table after the
     * game-speed delay.
     */
    public boolean eightFlag;
    /**
     * Lets CPUs play on their turn; submitCards clears it when the game ends.
     */
    public boolean changeCardsFlag;
    /**
     * Time of the latest submitCards call, used to time the pause after an eight.
     */
    long preTime;
    
    /**
     * Number of games started. initGame redraws seats whenever this is a multiple of
     * SHUFFLE_SEATS_COUNT, which includes the first game.
     */
    int gameCount;
    
    /**
     * @brief コンストラクタ
     */
	public AndroidServer(Context context){
		this.numOfJoinPlayers = 0;
		this.numOfCpu = 0;
		this.initGameFlag = false;
		this.startGameFlag = false;
		this.fieldStatus = new int[8][15];
		this.fieldCards = new int[8][15];
		this.fieldCardFirstIndex = new Index();
		// -1 means no one has played yet.
		this.lastSubmitPlayerNum = -1;
		this.passPlayer = new boolean[5];
		this.goalPlayers = new ArrayList<Integer>();
		this.preGoalPlayers = new ArrayList<Integer>();
		this.loserReceivedCards = Arrays.fill(5, 15);
		this.winnerReceivedCards = Arrays.fill(5, 15);
		this.daifugoSubmitFlag = false;
		this.fugoSubmitFlag = false;
		this.loserSubmitFlag = false;
		
		this.isFirstGame = true;
		this.loadGame = false;
		this.clients = new ClientManager();
		this.playerHashes = new ArrayList<String>();
		this.thinkingStart = 0;
		this.eightFlag = false;
		this.changeCardsFlag = true;
		this.preTime = 0;
		this.gameCount = 0;
		this.context = context;
		// Sets the card area to -1, the value that countPlayerCards skips and that
		// renewFieldStatus writes for a played card.
		Arrays.fill(fieldStatus, 5, 15, -1);
	}
	
	/**
	 * @brief プレイヤーのゲーム参加処理
	 * @param プレイヤーのハッシュ値
	 * @return プレイヤー番号
	 */
	public int joinGame(String playerHash){
		// Player numbers are handed out in join order starting at 0, and the hash is stored at
		// that same index.
		int playerNum = this.numOfJoinPlayers;
		
		this.numOfJoinPlayers++;
		if(numOfJoinPlayers == 5){
			this.initGameFlag = true;
		}
		
		this.playerHashes.add(playerHash);
		return playerNum;
	}
	
	/**
	 * @brief 対戦サーバーの定期更新処理
	 * 1. カード交換
	 * 2. CPUの思考処理
	 */
	public void renewAndroidServer(){
		//ゲーム進行中
			if(this.startGameFlag){
				//カード交換
				if(this.fieldStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] > 0 && this.daifugoSubmitFlag && this.fugoSubmitFlag){
					// Runs only after both top players have submitted; the bottom players' cards
					// already moved during initGame.
					this.exchangeWinnerCards();
					thinkingStart = System.currentTimeMillis();
				} 
				
				//Cpuの思考処理
				long now = System.currentTimeMillis();  
				// After an eight, play waits until the game-speed interval has passed since the
				// last submitCards call. setFlow then gives the lead to lastSubmitPlayerNum: the
				// eight's player, or the next unfinished player if that one went out.
				if(eightFlag){
					if(now - preTime > Preferences.getGameSpeed(context)){
						setFlow();
						eightFlag = false;
					}
				} else {
					// Every CPU is asked for cards on each call, but only the one whose turn it is
					// plays. The loop breaks after that attempt, so at most one CPU plays per
					// call.
					for(int i=0; i < this.numOfCpu; i++){
						int playerNum = this.clients.getPlayerNum(i);
						int[][] cards =  this.clients.getClientSubmitCards(i, getCards(playerNum), getStatus());
						// During the exchange each CPU's choice goes to submitChangeCards, which
						// takes effect only for the top two ranks with the right card count.
						if(fieldStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] > 0){
							submitChangeCards(playerNum,cards);
						} else if(changeCardsFlag && fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] == playerNum && fieldStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j] != GameProtocol.EIGHT_FLOW){
							// Clients are notified only of an accepted play; a rejected or empty
							// play has already been turned into a pass.
							if(submitCards(playerNum, cards))
								clients.notifyChangedStatus(getStatus(),cards);
							break;
						} 
					}
				}
			}
	}

	/**
	 * @brief ゲーム開始関数
	 */
	public void gameStart(){
		initGame();
	}
	
	public boolean getStartGameFlag(){
		return this.startGameFlag;
	}
	
	/**
	 * @return ゴールプレイヤーのIDを格納したint配列
	 */
	public int[] getGoalPlayers(){
		// Slots for players who have not finished stay 0, which is also a valid player number, so
		// a 0 is ambiguous until all five have finished.
		int[] goalPlayers = new int[5];
		for(int i=0; i < this.goalPlayers.size(); i++)
			goalPlayers[i] = this.goalPlayers.get(i);
		return goalPlayers;
	}

	/**
	 * @brief CPUの追加する
	 * @param クライアント番号
	 * @return 追加したCPUのプレイヤー番号
	 */
	public int addCPU(int clientNum){
		this.numOfCpu++;
		
		// The client number doubles as the player hash.
		int playerNum = joinGame(String.valueOf(clientNum));
		
		clients.addClient(clientNum, playerNum, getCards(playerNum), getStatus());
		return playerNum;
	}
	

	/**
	 * @brief ユーザが設定したカードを返す処理
	 * @return ユーザが交換するカード
	 */
	public int[][] getSendCards(int playerNum){
		int[][] sendCards = Arrays.fill(5, 15);
		// A player's rank is their finishing position, set in initGame.
		int playerHierarchy = fieldStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j+playerNum];
		// Ranks below HEIMIN are the top players, whose given cards are in loserReceivedCards;
		// lower ranks gave cards that are recorded in winnerReceivedCards.
		if(playerHierarchy < Constants.HEIMIN){
			for(int i=0;i<5;i++){
				for(int j=0;j<15;j++){
					// The partner is found by mirroring the rank: DAIHINMIN minus own rank indexes
					// the previous finishing order. Matching cells keep the partner's player
					// number rather than 1.
					if(loserReceivedCards[i][j] == preGoalPlayers.get(Constants.DAIHINMIN-playerHierarchy)){
						sendCards[i][j] = loserReceivedCards[i][j];
					}
				}
			}
		} else {
			for(int i=0;i<5;i++){
				for(int j=0;j<15;j++){
					if(winnerReceivedCards[i][j] == preGoalPlayers.get(Constants.DAIHINMIN-playerHierarchy)){
						sendCards[i][j] = winnerReceivedCards[i][j];
					}
				}
			}
		}
		return sendCards;
	}
	
	/**
	 * @brief ユーザが受け取る関数
	 * @param ユーザ
	 * @return ユーザが交換するカード
	 */
	public int[][] getReceivedCards(int playerNum){
		int[][] receivedCards = Arrays.fill(5, 15);
		// A top player receives what the bottom players gave, recorded in winnerReceivedCards
		// under the receiver's number; a lower player looks in loserReceivedCards. Each hit keeps
		// the player number as its cell value.
		if(fieldStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j+playerNum] < Constants.HEIMIN){
			for(int i=0;i<5;i++){
				for(int j=0;j<15;j++){
					if(winnerReceivedCards[i][j] == playerNum){
						receivedCards[i][j] = winnerReceivedCards[i][j];
					}
				}
			}
		} else {
			for(int i=0;i<5;i++){
				for(int j=0;j<15;j++){
					if(loserReceivedCards[i][j] == playerNum){
						receivedCards[i][j] = loserReceivedCards[i][j];
					}
				}
			}
		}
		return receivedCards;
	}
	
	/**
	 * @brief 下位プレイヤーの交換処理
	 * 貧民と大貧民の強いカードを上位プレイヤーに渡す
	 */
	private void exchangeLoserCards(){
		int[][] hinminChangeCard = new int[8][15]; 
		int[][] daihinminChangeCards = new int[8][15];
		int numOfHinmin = 0;
		int numOfDaihinmin = 0;
		
		// The joker's owner is kept at [0][0] and it counts as the strongest card, so it is taken
		// first if either bottom player holds it.
		if(fieldStatus[0][0] == goalPlayers.get(Constants.HINMIN)){
			hinminChangeCard[0][0] = 2;
			numOfHinmin++;
		} else if(fieldStatus[0][0] == goalPlayers.get(Constants.DAIHINMIN)){
			daihinminChangeCards[0][0] = 2;
			numOfDaihinmin++;
		}

		// Columns run from 13 down to 1 over rows 0 to 3, so each player gives their highest
		// ranks: one card from HINMIN and two from DAIHINMIN. For example, a DAIHINMIN holding the
		// joker gives the joker plus their highest-column card.
		for(int j=13;j>0;j--)
			for(int i=0;i<4;i++){
				if(fieldStatus[i][j] == goalPlayers.get(Constants.HINMIN) && numOfHinmin == 0){
					hinminChangeCard[i][j] = 1;
					numOfHinmin++;
				} else if(fieldStatus[i][j] == goalPlayers.get(Constants.DAIHINMIN) && numOfDaihinmin < 2){
					daihinminChangeCards[i][j] = 1;
					numOfDaihinmin++;
				}
			}
		// Both calls run before loserSubmitFlag is set, so the cards move into fieldStatus at
		// once, going to FUGO and DAIFUGO respectively.
		submitChangeCards(goalPlayers.get(Constants.HINMIN),hinminChangeCard);
		submitChangeCards(goalPlayers.get(Constants.DAIHINMIN),daihinminChangeCards);
		loserSubmitFlag = true;
	}
	
	/**
	 * @brief 上位プレイヤーのカードを交換する
	 *  大貧民と大富豪のカードを交換する
	 */
	private void exchangeWinnerCards(){
		// Applies the top players' choices: each cell at zero or more in loserReceivedCards names
		// the loser who now owns that card.
		for(int i=0;i<5;i++)
			for(int j=0;j<15;j++){
				if(loserReceivedCards[i][j] >= 0)
					fieldStatus[i][j] = loserReceivedCards[i][j];
			}
		// Emptying the finishing order lets judgment record the new game's order, while
		// preGoalPlayers still holds the old one.
		goalPlayers = new ArrayList<Integer>();
		fieldStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] = 0;
		// Whoever holds DIAMOND3 after the exchange leads the first turn.
		fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] = fieldStatus[GameProtocol.DIAMOND3.i][GameProtocol.DIAMOND3.j];
	}
	
	private void countPlayerCards(){
		// Counts start at zero; then every card cell with an owner (zero or more) adds one to that
		// owner's NUM_OF_CARDS slot, the joker cell included.
		for(int i=0;i<5;i++)
			fieldStatus[GameProtocol.NUM_OF_CARDS.i][GameProtocol.NUM_OF_CARDS.j+i] = 0;
		
		for(int i=0;i<5;i++)
			for(int j=0;j<15;j++)
				if(fieldStatus[i][j] >= 0)
					fieldStatus[GameProtocol.NUM_OF_CARDS.i][GameProtocol.NUM_OF_CARDS.j+fieldStatus[i][j]]++;
	}

	/**
	 * @brief playerNumのカードを返す
	 * @return ユーザのカード
	 */
	public int[][] getCards(int playerNum){
		// Own cards are marked 1 and the joker 2 at the JOKER cell, while other players' cards
		// stay 0. Rows 5 to 7 are copied so the client also sees the game state.
		int[][] cards = new int[8][15];
		if(this.fieldStatus[GameProtocol.JOKER.i][GameProtocol.JOKER.j] == playerNum)
			cards[GameProtocol.JOKER.i][GameProtocol.JOKER.j] = 2;
		for(int i=0;i<4;i++){
			for(int j=1;j<14;j++){
				if(this.fieldStatus[i][j] == playerNum)
					cards[i][j]= 1;
				else 
					cards[i][j]= 0;
			}
		}
		for(int i=5;i<8;i++)
			for(int j=0;j<15;j++){
				cards[i][j] = this.fieldStatus[i][j];
			}
		return cards;
	}

	/**
	 * @brief フィールド全体の状態を返す
	 * @return フィールドの状態
	 */
	public int[][] getStatus(){
		// Rows 0 to 4 show only the cards on the table, never a hand, and rows 5 to 7 carry the
		// game state.
		int[][] status = new int[8][15];
		for(int i=0;i<5;i++)
			for(int j=0;j<15;j++)
				status[i][j] = this.fieldCards[i][j];
			
		for(int i=5;i<8;i++)
			for(int j=0;j<15;j++)
				status[i][j] = this.fieldStatus[i][j];
		return status;
	}
	
	/**
	 * @brief 交換するカードを出す
	 * @param playerNum : プレイヤ番号, changeCards : 交換するカード
	 * @return 大富豪、富豪が交換するカードを出した場合のみtrueを返す
	 */
	public boolean submitChangeCards(int playerNum, int[][] changeCards){
		if(playerNum == goalPlayers.get(Constants.HINMIN) && !loserSubmitFlag){
			for(int i=0;i<5;i++){
				for(int j=0;j<15;j++){
					// Cards from the two lowest players move into fieldStatus at once, only from
					// exchangeLoserCards, with no count limit; the upper players' choices are
					// applied later by exchangeWinnerCards.
					if(changeCards[i][j] > 0){
						fieldStatus[i][j] = goalPlayers.get(Constants.FUGO);
						winnerReceivedCards[i][j] = goalPlayers.get(Constants.FUGO); 
					}
				}
			}
		} 
		
		if(playerNum == goalPlayers.get(Constants.DAIHINMIN) && !loserSubmitFlag){
			for(int i=0;i<5;i++){
				for(int j=0;j<15;j++){
					if(changeCards[i][j] > 0){
						fieldStatus[i][j] = goalPlayers.get(Constants.DAIFUGO);
						winnerReceivedCards[i][j] = goalPlayers.get(Constants.DAIFUGO); 
					}
				}
			}
		}
		
		// The count decides validity for the top players: DAIFUGO must give exactly two cards and
		// FUGO exactly one, otherwise the call returns false and can be repeated.
		int numOfCards = 0;
		for(int i=0;i<5;i++){
			for(int j=0;j<15;j++){
				if(changeCards[i][j] > 0)
					numOfCards++;
			}
		}

		// A top player's cards are only recorded in loserReceivedCards under the receiving loser;
		// ownership changes later in exchangeWinnerCards. The flags allow one accepted submission
		// per player per game.
		if(playerNum == goalPlayers.get(Constants.DAIFUGO) && !daifugoSubmitFlag && numOfCards == 2){
			int[][] changeDaifugoCards = new int[8][15];
			for(int i=0;i<5;i++){
				for(int j=0;j<15;j++){
					if(changeCards[i][j] > 0){
						loserReceivedCards[i][j] = goalPlayers.get(Constants.DAIHINMIN);
						if(i == 4 || j == 0 || j == 14)
							changeDaifugoCards[i][j] = 2;
						else
							changeDaifugoCards[i][j] = 1;
					}
				}
			}
			daifugoSubmitFlag = true;
			return true;
		} else if(playerNum == goalPlayers.get(Constants.FUGO) && !fugoSubmitFlag && numOfCards == 1){
			int[][] changeFugoCard = new int[8][15];
			for(int i=0;i<5;i++){
				for(int j=0;j<15;j++){
					if(changeCards[i][j] > 0){
						loserReceivedCards[i][j] = goalPlayers.get(Constants.HINMIN);
						if(i == 4 || j == 0 || j == 14)
							changeFugoCard[i][j] = 2;
						else
							changeFugoCard[i][j] = 1;
					}
				}
			}
			fugoSubmitFlag = true;
			return true;
		} else {
			return false;
		}
	}	

	/**
	 * @brief カード役の情報生成を更新する
	 * @param　プレイヤーID, submitCards : カード役情報
	 * @return ユーザがカードの登録に成功した場合true
	 */
	public boolean submitCards(int playerNum, int[][] submitCards){
		// preTime is stamped even for rejected calls, so any call also restarts the eight delay.
		preTime = System.currentTimeMillis();
		// Calls out of turn, or from a finished player, are ignored without passing.
		if(playerNum != fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j]){
			return false;
		}
		
		if(checkGoalPlayer(fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j])){
			return false;
		} 
		
		//ターン数を加算
		fieldStatus[GameProtocol.NUM_OF_TURNS.i][GameProtocol.NUM_OF_TURNS.j]++;
		
		
		// An empty submission is a pass; the turn count was already raised, so passes count as
		// turns.
		if(getNumOfCards(submitCards) == 0){
			pass(fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j]);
			thinkingStart = System.currentTimeMillis();
			return false;
		} 
		
		//入力カードチェック
		if(!checkPlayerCards(playerNum, submitCards)){
			// Cards the player does not hold are treated as a pass rather than simply rejected, so
			// the turn still moves on.
			pass(fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j]);
			thinkingStart = System.currentTimeMillis();
			return false;
		}
		
		
		//場に出せるカードかチェック
		if(!checkSubmitCards(submitCards)){
			// A play that does not beat the table is also treated as a pass.
			pass(fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j]);
			thinkingStart = System.currentTimeMillis();
			return false;
		}
			
		// Removes the cards from the hand and updates the table flags before judgment counts what
		// is left.
		renewFieldStatus(submitCards);
		fieldStatus[GameProtocol.LAST_PLAYER.i][GameProtocol.LAST_PLAYER.j] = playerNum;
		
		if(judgment(playerNum) == false){
			// A player who is not out becomes the one who leads after the next flow.
			this.lastSubmitPlayerNum = fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j];
			if(fieldStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j] == 1){
				setFlow();
			} else if (this.eightFlag == false) {
				// With an eight pending, the turn stays put until renewAndroidServer runs setFlow.
				incNowPlayer();
			}
		} else {
			// A finished player's lead passes to the next unfinished seat.
			incGoalPlayer();
			if(fieldStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j] == 1)
				setFlow();
		}
		
		// With four finished, the remaining player is appended last with USER_STATUS MAKE and the
		// game loop stops.
		if(goalPlayers.size() == 4){
			boolean[] flag = new boolean[5];
			for(int i=0;i<goalPlayers.size();i++){
				flag[goalPlayers.get(i)] = true;
			}
			
			for(int i=0;i<5;i++){
				if(flag[i] == false){
					goalPlayers.add(i);
					fieldStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j+i] = Constants.MAKE;
				}
			}
			this.startGameFlag = false;
			this.changeCardsFlag = false;
		}
		
		// Card counts are recomputed after every accepted play.
		countPlayerCards();
		thinkingStart = System.currentTimeMillis();
		return true;
	}
	
	public void initGame(){
		int[] seats = new int[5];
		// Seats are read from the old fieldStatus before it is replaced below. Every
		// SHUFFLE_SEATS_COUNT games, starting with the first, a new random seat order is drawn
		// instead.
		if(gameCount % Constants.SHUFFLE_SEATS_COUNT == 0)
			seats = RandUtility.generateUniqueRand(5);
		else
			for(int i=0;i<5;i++)
				seats[i] = fieldStatus[GameProtocol.SEAT.i][GameProtocol.SEAT.j+i];
		gameCount++;
		
		// Starting a game resets the whole state, including revolution, ranks and counts.
		this.fieldStatus = new int[8][15];
		this.fieldCards = new int[8][15];
		this.fieldCardFirstIndex = new Index();
		this.passPlayer = new boolean[5];
		// goalPlayers is not emptied here: it still holds the previous finishing order, which
		// shuffleCards, the rank assignment and exchangeLoserCards all read.
		this.preGoalPlayers = new ArrayList<Integer>(this.goalPlayers);
		
		for(int i=0;i<5;i++)
			this.fieldStatus[GameProtocol.SEAT.i][GameProtocol.SEAT.j+i] = seats[i];
		
		// Dealing needs the seat row written just above, and must run while isFirstGame still
		// describes this deal.
		shuffleCards();
		countPlayerCards();
		this.lastSubmitPlayerNum = fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j];
		// FLOW 1 marks an empty table, so the first play may lead with any valid shape.
		this.fieldStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j] = 1;
		
		if(isFirstGame == true){
			//ダイヤの３を持っている人設定＆交換は無し
			fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] = fieldStatus[GameProtocol.DIAMOND3.i][GameProtocol.DIAMOND3.j];
			fieldStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] = 0;
			
			for(int i=0;i<5;i++){
				fieldStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j+i] = Constants.HEIMIN;
			}
			isFirstGame = false;
		} else {
			for(int i=0;i<5;i++){
				// Ranks are finishing positions: the player who finished at index i gets rank i.
				fieldStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j+goalPlayers.get(i)] = i;
			}
		
			// EXCHANGE stays 1 until exchangeWinnerCards; meanwhile CPUs send exchange choices
			// instead of plays.
			fieldStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j] = 1;
			this.daifugoSubmitFlag = false;
			this.fugoSubmitFlag = false;
			this.loserSubmitFlag = false;
			
			// Reset before exchangeLoserCards writes the losers' cards into winnerReceivedCards.
			winnerReceivedCards = Arrays.fill(5, 15);
			loserReceivedCards = Arrays.fill(5, 15);
			
			exchangeLoserCards();
		}
		
		
		this.initGameFlag = false;
		this.startGameFlag = true;
		this.thinkingStart = System.currentTimeMillis();
	}
	
	/**
	 * @brief カードを各プレイヤー番号にシャッフル
	 */
	private void shuffleCards(){
		Arrays.fill(fieldStatus, 5, 15, -1);
		// Each code below 14 goes to row 0 at that column. Any other code c goes to row (c−1)/13,
		// column (c−1)%13+1; for example, 27 lands at row 2, column 1.
		int[] rands = RandUtility.generateUniqueRand(53);
		
		int[] orders = new int[5];
		int order = 0;
		// In the first game dealing starts at a random seat. Later it starts at the position given
		// by the previous DAIFUGO's player number, used as a seat index.
		if(this.isFirstGame)
			order = new Random().nextInt(5);
		else
			order = goalPlayers.get(Constants.DAIFUGO);
		
		// orders lists the seated players starting from that position, wrapping past seat 4.
		for(int i=0;i<5;i++,order++){
			if(order >= 5)
				orders[i] = fieldStatus[GameProtocol.SEAT.i][GameProtocol.SEAT.j+order-5];
			else
				orders[i] = fieldStatus[GameProtocol.SEAT.i][GameProtocol.SEAT.j+order];
		}
		int j = 0;
		for(int i=0;i<rands.length;i++){
			//ジョーカーと1行目のカードの場合
			if(rands[i] < 14){
				fieldStatus[0][rands[i]] = orders[j];
			} else {
				fieldStatus[(rands[i]-1)/13][((rands[i]-1)%13)+1] = orders[j];
			}
			// j cycles from 0 to 4, so successive cards go to each player in turn.
			if(j<4)
				j++;
			else 
				j=0;
		}
	}
	
	/**
	 * @brief フィールドのカード状態からインデックスを返す
	 * @return フィールドに存在する一番小さいカードインデックス
	 */
	private Index getFirstIndex(int[][] cards) {
		// Scans row by row, so a pair returns its lowest row and a staircase its lowest column; an
		// empty array gives (-1, -1).
		for(int i=0;i<5;i++)
			for(int j=0;j<15;j++)
				if (cards[i][j] > 0)
					return new Index(i, j);
		
		return new Index(-1, -1);
	}
	
	/**
	 * @ ユーザが場にカードを出した際のフィールドの状態更新 
	 * 革命　縛り　（階段を含む）
	 */
	private void renewFieldStatus(int[][] submitCards) {
		//カードを手札から削除
		for(int i=0;i<5;i++)
			for(int j=0;j<15;j++){
				// Value 1 frees that card cell; value 2 is the joker, whose ownership is kept at
				// [0][0] whichever cell it was submitted in.
				if(submitCards[i][j] == 1)
					fieldStatus[i][j] = -1;
				else if(submitCards[i][j] == 2)
					fieldStatus[0][0] = -1;
			}
		
		Index indexFirst = getFirstIndex(submitCards);
		int numOfSubmitCards = getNumOfCards(submitCards);
		//場のカードのリセットの場合
		if(fieldStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j] == 1){
			// The first play after a flow sets the round's shape. A staircase of five or more, or
			// a pair of four or more, flips the revolution.
			fieldStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j] = 0;
			
			int checkType = checkCardsType(submitCards);
			switch(checkType){
			case 2:
				fieldStatus[GameProtocol.KAIDAN.i][GameProtocol.KAIDAN.j] = 1;
				if(numOfSubmitCards >= 5) {
					revolution();
				}
				break;
			case 3:
				fieldStatus[GameProtocol.PAIR.i][GameProtocol.PAIR.j] = 1;
				if(numOfSubmitCards >= 4) {
					revolution();
				} 
				break;
			default:break;
			}
		} else if(fieldStatus[GameProtocol.PAIR.i][GameProtocol.PAIR.j] > 0){
			//ペアのフラグが立っている場合
			fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] = 1;
			// Binding holds while the new set uses exactly the suits (rows) of the set on the
			// table. Any row present in one and absent in the other clears it, and the check is
			// redone on each play.
			for(int i=0;i<5;i++){
				if((fieldCards[i][fieldCardFirstIndex.j] > 0 && submitCards[i][indexFirst.j] == 0) || (fieldCards[i][fieldCardFirstIndex.j] == 0 && submitCards[i][indexFirst.j] > 0)){
					fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] = 0;
					break;
				}
			}
			// Four or more of a kind flips the revolution even when following.
			if(numOfSubmitCards >= 4){
				revolution();
			}
		} else {
			//場のジョーカーにスペードの3を出した場合
			if(numOfSubmitCards == 1 && DaifugoUtility.checkJokerExistence(fieldCards) && submitCards[GameProtocol.SPADE3.i][GameProtocol.SPADE3.j] > 0)
				eightFlag = true;
			
			// A single or staircase in the same row as the table's leading card binds the suit,
			// and only setFlow clears it.
			if(fieldCardFirstIndex.i == indexFirst.i){
				fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] = 1;
			}
			// A following staircase of five or more flips the revolution.
			if(numOfSubmitCards >= 5) {
				revolution();
			} 
		}
		
		//８切りフラグ
		for(int i=0;i<5;i++)
			if(submitCards[i][GameProtocol.EIGHT] > 0)
				eightFlag = true;
		
		fieldCardFirstIndex = indexFirst;
		// The caller's array itself becomes the table, not a copy.
		fieldCards = submitCards;
	}
	
	/**
	 * @brief フローフラグを立てる
	 */
	private void setFlow() {
		// Clears the table and round flags and gives the lead to lastSubmitPlayerNum. The
		// revolution flag is left as it is, so it lasts across rounds.
		this.fieldStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j] = 1;
		this.fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] = 0;
		this.fieldStatus[GameProtocol.KAIDAN.i][GameProtocol.KAIDAN.j] = 0;
		this.fieldStatus[GameProtocol.PAIR.i][GameProtocol.PAIR.j] = 0;
		this.fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] = this.lastSubmitPlayerNum;
		this.fieldCards = new int[8][15];
		this.fieldCardFirstIndex = new Index();
		this.passPlayer = new boolean[5];
		
		// Only the PASS state is cleared; finished states stay.
		for(int i=0;i<5;i++){
			if(this.fieldStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j+i] == Constants.PASS){
				this.fieldStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j+i] = Constants.MACHI;
			}
		}
	}
	

	/**
	 * @brief 場のカードがジョーカーかのチェック
	 * @return ジョーカー　=true
	 */
	private boolean checkJoker(int[][] cards){
		// Columns 0 and 14, and all of row 4, count as joker positions.
		for(int i=0;i<5;i++){
			if(cards[i][0] > 0 || cards[i][14] > 0)
				return true;
		}
		for(int i=0;i<15;i++)
			if(cards[4][i] > 0)
				return true;
		return false;
	}

	/**
	 * @brief 引数cardsの枚数を返す
	 * @return カードの枚数
	 */
	private int getNumOfCards(int[][] cards){
		// Counts only rows 0 to 4, so the status rows copied by getCards are never counted.
		int numOfCards = 0;
		for(int i=0;i<5;i++){
			for(int j=0;j<15;j++){
				if(cards[i][j] > 0)
					numOfCards++;
			}
		}
		return numOfCards;
	}
	
	/**
	 * @brief 引数の配列のカードの種類を返す
	 * @return 0:空または不正な組み合わせ, 1:単数, 2:一色の階段, 3:同じ数字で違う色の配列
	 */
	private int checkCardsType(int[][] cards){
		int numOfCards = getNumOfCards(cards);
		
		if(numOfCards == 1){
			return 1;
		} else if(numOfCards != 0){
			//階段
			Index indexFirst = getFirstIndex(cards);
			// A staircase must start before column 13 and run along one row. For example, row 2 at
			// columns 5, 6 and 7 gives count 3, equal to the total, so type 2. The loop stops past
			// column 14 to stay inside the array.
			if(indexFirst.j < 13){
				int count = 0;
				while(cards[indexFirst.i][indexFirst.j+count] > 0){
					count++;
					if(indexFirst.j+count > 14)
						break;
				}
				if(count >= 3 && count == numOfCards)	
					return 2;
			}
			// A set counts the rows that have a card in the leading column: rows 0 and 3 at column
			// 9 give count 2, so type 3. Any extra card elsewhere makes the counts differ and
			// gives 0.
			if(indexFirst.i < 4){
				int count = 0;
				for(int i=0;i<5;i++){
					if(cards[i][indexFirst.j] > 0)
						count++;
				}
				if(count >= 2 && count == numOfCards)
					return 3;
			}
		} 

		return 0;
	}
	
	/**
	 * Invalid shapes fail and any valid shape may go on an empty table. Otherwise the play must
	 * match the table's shape and count and beat its leading rank: upward normally, downward under
	 * revolution, and in the same suit when bound.
	 */
	public boolean checkSubmitCards(int[][] submitCards){		
		//各カードの情報を取得
		int numOfFieldCards = getNumOfCards(fieldCards);
		int numOfSubmitCards = getNumOfCards(submitCards);
		boolean fieldJokerFlag = checkJoker(fieldCards);
		boolean submitJokerFlag = checkJoker(submitCards);
		int submitCardsType = checkCardsType(submitCards);
		
		//カードの判定がうまくいかなかった場合
		if(submitCardsType == 0){
			return false;
		}
		
		//場にカードがない場合
		if(numOfFieldCards == 0){
			return true; 
		}
		
		Index submitCardsFirstIndex = getFirstIndex(submitCards);
		
		// A lone joker on the table can only be beaten by the single card at [0][1].
		if(fieldJokerFlag && numOfFieldCards == 1){
			if(submitCards[0][1] > 0 && numOfSubmitCards == 1) {
				return true;
			} else {
				return false;
			}
			
		} else if(numOfFieldCards == 1 && submitCardsType == 1) {
			//単数のパターン
			if(submitJokerFlag){
				// A joker beats any single.
				return true;
			} else if(fieldStatus[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] == 0){
				if(fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] == 0){
					// Singles are compared by column only: higher wins without revolution, lower
					// wins with it.
					if(submitCardsFirstIndex.j > fieldCardFirstIndex.j){
						return true;
					}
				} else {
					if(submitCardsFirstIndex.i == fieldCardFirstIndex.i && submitCardsFirstIndex.j > fieldCardFirstIndex.j){
						return true;
					}
				}
			} else {
				if(fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] == 0){
					if(submitCardsFirstIndex.j < fieldCardFirstIndex.j){
						return true;
					}
				} else {
					if(submitCardsFirstIndex.i == fieldCardFirstIndex.i && submitCardsFirstIndex.j < fieldCardFirstIndex.j){
						return true;
					}
				}
			}
		} else if(fieldStatus[GameProtocol.KAIDAN.i][GameProtocol.KAIDAN.j] > 0 && submitCardsType == 2 && numOfFieldCards == numOfSubmitCards){
			if(fieldStatus[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] == 0){
				if(fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] == 0){
					// A staircase must lie wholly beyond the one on the table. Over 5, 6, 7 (start
					// 5, three cards) the new start must be 8 or more, or 2 or less under
					// revolution.
					if(submitCardsFirstIndex.j >= fieldCardFirstIndex.j + numOfFieldCards){
						return true;
					}
				} else {
					if(submitCardsFirstIndex.i == fieldCardFirstIndex.i && submitCardsFirstIndex.j >= fieldCardFirstIndex.j + numOfFieldCards){
						return true;
					}
				}
			} else {
				if(fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] == 0){
					if(submitCardsFirstIndex.j <= fieldCardFirstIndex.j - numOfFieldCards){
						return true;
					}
				} else {
					if(submitCardsFirstIndex.i == fieldCardFirstIndex.i && submitCardsFirstIndex.j <= fieldCardFirstIndex.j - numOfFieldCards){
						return true;
					}
				}
			}
		} else if(fieldStatus[GameProtocol.PAIR.i][GameProtocol.PAIR.j] > 0 && submitCardsType == 3 && numOfFieldCards == numOfSubmitCards) {
			//ペアのパターン
			if(fieldStatus[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] == 0){
				// Sets only need a higher column, or a lower one under revolution; binding also
				// requires the same suits, checked by checkShibariPair.
				if(fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] == 0){
					if(submitCardsFirstIndex.j > fieldCardFirstIndex.j){
						return true;
					}
				} else {
					//全ての行を比較する
					if(checkShibariPair(submitCards, submitCardsFirstIndex)){
						if(submitCardsFirstIndex.j > fieldCardFirstIndex.j)
							return true;
					}
				}
			} else {
				if(fieldStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j] == 0){
					if(submitCardsFirstIndex.j < fieldCardFirstIndex.j){
						return true;
					}
				} else {
					//全ての行を比較する
					if(checkShibariPair(submitCards, submitCardsFirstIndex)){
						if(submitCardsFirstIndex.j < fieldCardFirstIndex.j)
							return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * @brief 縛りのペアが場と同じスートかのチェック
	 * Under binding every row of the leading column is compared: both empty or both present.
	 */
	private boolean checkShibariPair(int[][] submitCards, Index submitCardsFirstIndex){
		// Example: table rows 0 and 2 in its column against submitted rows 0 and 2 pass; submitted
		// rows 0 and 1 fail on row 1.
		for(int i=0;i<5;i++)
			if(!((fieldCards[i][fieldCardFirstIndex.j] == submitCards[i][submitCardsFirstIndex.j]) || (fieldCards[i][fieldCardFirstIndex.j] > 0 && submitCards[i][submitCardsFirstIndex.j] > 0)))
				return false;
		return true;
	}
	
	/**
	 * @brief 革命処理
	 */
	private void revolution() {
		// Toggles, so a second revolution restores the normal order.
		if(fieldStatus[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] > 0){
			fieldStatus[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] = 0;
		} else {
			fieldStatus[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j] = 1;
		}
	}
	
	private boolean checkPlayerCards(int playerNum, int[][] submitCards){
		for(int i=0;i<5;i++){
			for(int j=0;j<15;j++){
				// Every 1 must be a card the player holds and every 2 requires the joker at
				// [0][0]; other values are not checked.
				if(submitCards[i][j] == 1 && fieldStatus[i][j] != playerNum)
					return false;
				else if(submitCards[i][j] == 2 && fieldStatus[0][0] != playerNum)
					return false;
			}
		}
		return true;
	}
	
	/**
	 * @brief カードを場に捨てた場合の処理
	 * @return プレイヤーが上がった場合はtrue
	 */
	private boolean judgment(int playerNum){
		boolean gameFlag = true;
		// Counts what is left in the player's own view after renewFieldStatus removed the played
		// cards. At zero the player is appended to the finishing order and marked AGARI.
		int numOfCards = getNumOfCards(getCards(playerNum));
		
		if(numOfCards == 0){
			goalPlayers.add(playerNum);
			fieldStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j+playerNum] = Constants.AGARI;
		} else {
			gameFlag = false;
		}
		return gameFlag;
	}
	
	/**
	 * @brief プレイヤーターンを進める
	 */
	private void incNowPlayer(){
		int turnPlayerSeatIndex = 0;
		boolean isPass = true;
		// Finds the current player's seat, then walks up to five seats forward with wrap-around,
		// skipping passed and finished players; the fifth step reaches the current player again.
		for(int i=0;i<5;i++){
			if(fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] == fieldStatus[GameProtocol.SEAT.i][GameProtocol.SEAT.j+i]){
				turnPlayerSeatIndex = i;
			}
		}
		int currentSeatIndex = turnPlayerSeatIndex;
		
		for(int i=0;i<5;i++){
			currentSeatIndex++;
			if(currentSeatIndex == 5)
				currentSeatIndex = 0;
			fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] = fieldStatus[GameProtocol.SEAT.i][GameProtocol.SEAT.j+currentSeatIndex];
			if(passPlayer[fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j]] || checkGoalPlayer(fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j])){
				continue;
			} else {
				isPass = false;
				break;
			}
		}
		// If the walk found no one, every seat was skipped and the table flows back to the last
		// submitter.
		if(isPass){
			setFlow();
		}
	}
	
	/**
	 * @brief goal処理を行った時に,ターンプレイヤーを指定
	 */
	private void incGoalPlayer(){
		int turnPlayerSeatIndex = 0;
		int turnPlayer = -1;
		
		for(int i=0;i<5;i++){
			if(fieldStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] == fieldStatus[GameProtocol.SEAT.i][GameProtocol.SEAT.j+i]){
				turnPlayerSeatIndex = i;
			}
		}
		
		int currentSeatIndex = turnPlayerSeatIndex;
		// Up to four steps find the next unfinished seat after the player who just went out. That
		// player becomes lastSubmitPlayerNum, so they lead if the round flows; incNowPlayer then
		// moves the turn as usual.
		for(int i=0;i<4;i++){
			currentSeatIndex++;
			if(currentSeatIndex == 5)
				currentSeatIndex = 0;
			turnPlayer = fieldStatus[GameProtocol.SEAT.i][GameProtocol.SEAT.j+currentSeatIndex];
			if(checkGoalPlayer(turnPlayer))
				continue;
			else
				break;
		}
		this.lastSubmitPlayerNum = turnPlayer;
		incNowPlayer();
	}
	
	/**
	 * @brief 自分の順番の場合の、パスを行う
	 */
	public void pass(int playerNum){
		// Marks the pass for this round; setFlow turns the PASS status back into MACHI.
		this.passPlayer[playerNum] = true;
		this.fieldStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j+playerNum] = Constants.PASS;
		
		boolean isPass = true;
		// If every unfinished player has passed, the table flows at once; otherwise the turn moves
		// on.
		for(int i=0;i<5;i++){
			if(passPlayer[i]==false && !checkGoalPlayer(i)){
				isPass = false;
				break;
			}
		}
		
		if(isPass){
			setFlow();
		} else {
			incNowPlayer();
		}
	}
	
	/**
	 * @brief ゴールしたユーザチェック
	 * @return ゴールしたユーザ場合はtrue
	 */
	public boolean checkGoalPlayer(int playerNum){
		// goalPlayers still holds the previous game's order until exchangeWinnerCards, so during
		// the exchange every player counts as finished.
		for(int i=0;i<this.goalPlayers.size();i++){
			if(this.goalPlayers.get(i) == playerNum){
				return true;
			}
		}
		return false;
	}
}
