/*
 * Runs a scripted tutorial round of the card game on one screen, switching between a typed-out
 * dialogue mode and normal play. onCreate seats the characters, starts a TutorialAndroidServer and
 * shows the first line. A timer then polls the server once a second, and when the status grid
 * changes, renewView redraws hands, seats, statuses and the field from myStatus and myCards.
 * Tapping the dialogue panel steps through tutorial_words until the stop string hands control to
 * play. There, card taps, discard and pass build 5x15 grids that must pass checkTurnCards before
 * the server sees them. Hand loops walk ranks and then rows and map the nth held card to the nth
 * card slot, so selection, overlays and submissions line up only while they keep that order.
 */
package net.jalvinor.daifugo.tutorial;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import net.jalvinor.daifugo.BaseActivity;
import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.DaifugoPreferences;
import net.jalvinor.daifugo.GameProtocol;
import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.basegame.CheckSubmitAbleCards;
import net.jalvinor.daifugo.basegame.DaifugoUtility;
import net.jalvinor.daifugo.basegame.FieldView;
import net.jalvinor.daifugo.basegame.JokerCombination;
import net.jalvinor.daifugo.basegame.JokerSelectActivity;
import net.jalvinor.daifugo.freegame.EndGameDialog;
import net.jalvinor.daifugo.util.Arrays;
import net.jalvinor.daifugo.util.ImageUtility;
import net.jalvinor.daifugo.util.Index;
import net.jalvinor.daifugo.util.Preferences;
import net.jalvinor.daifugo.util.RandUtility;

/**
 * Handles its own clicks for card slots, discard, pass and the dialogue panel. The timer thread
 * does no view work itself; it posts to serverHandler, so redraws run on the thread that built the
 * activity.
 */
public class TutorialActivity extends BaseActivity implements View.OnClickListener {

	// タイマーの宣言
	protected Timer uiThreadTimer = new Timer();

	// ハンドラの宣言
	protected Handler uiThreadHandler = new Handler();

	// 開始 or 再開するまでの時間(ミリ秒)
	protected long uiThreadFirstTime = 0;

	// 何ミリ秒間隔で処理を呼び出すのか指定
	protected long uiThreadUpdateTime = 1000;

	/**
	 * Own player index. renewPlayerSeats rotates the SEAT row so this seat lands in display slot
	 * 0, and statusContents is indexed i - 1 on the basis that this value is 0.
	 */
	final int myPlayerNum = 0;

	/**
	 * Maps each display slot to a seat value and is rebuilt by renewPlayerSeats; slot 0 is this
	 * player and slots 1 to 4 feed the enemy views.
	 */
	protected int[] playerSeatNum = new int[5];

	/**
	 * Latest status grid from the server, read through GameProtocol row and column pairs.
	 */
	protected int[][] myStatus = new int[8][15];
	
	/**
	 * Each new status is offered and then polled straight away, so the queue holds at most one
	 * grid between ticks.
	 */
	protected LinkedList<int[][]> uiLinkedList = new LinkedList<int[][]>();

	/**
	 * Hand grid from server.getCards(0); a positive cell is a held card.
	 */
	protected int[][] myCards = new int[8][15];

	/**
	 * Cleared at the end of the first renewView.
	 */
	protected boolean initGame = true;

	/**
	 * When true once the exchange phase is over, renewView shows the traded cards once and then
	 * resets it.
	 */
	protected boolean changedCardsFlag = false;

	/**
	 * One typed array per suit row; initViewIds reads their entries into cardImages.
	 */
	protected int[] cardImageArrays = { R.array.spade, R.array.heart,
			R.array.diamond, R.array.clover, };

	protected TypedArray charaImages;

	protected TypedArray hierarchyImages;

	protected MediaPlayer mediaPlayer;

	protected CheckSubmitAbleCards checkSubmitAbleCards;

	protected Button discard;

	protected Button pass;

	protected String[] playerNames;

	protected TutorialAndroidServer server;

	ProgressDialog progressDialog;

	/**
	 * Drawable ids by suit row and rank column. A missing entry stays 0 because getResourceId
	 * falls back to 0, and the exchange dialog treats 0 as no image.
	 */
	protected int[][] cardImages = new int[4][15];

	protected int[] playerSeatsIds = { R.id.mySeki, R.id.seki1, R.id.seki2,
			R.id.seki3, R.id.seki4, };

	protected LinearLayout[] playerSeats = new LinearLayout[playerSeatsIds.length];

	/**
	 * Character number per seat value, filled in onCreate; it indexes player_icon and the players
	 * name array.
	 */
	protected int[] playerCharacterNums = new int[5];

	protected int[] playerImageIds = { R.id.myFace, R.id.face1, R.id.face2,
			R.id.face3, R.id.face4 };

	protected ImageView[] playerImages = new ImageView[playerImageIds.length];

	protected int[] enemyNameTextViewIds = { R.id.name1, R.id.name2, R.id.name3,
			R.id.name4 };

	protected TextView[] enemyNameTextViews = new TextView[enemyNameTextViewIds.length];

	protected int[] playerStatusImageIds = { R.id.myPlayerStatus,
			R.id.playerStatus1, R.id.playerStatus2, R.id.playerStatus3,
			R.id.playerStatus4 };

	protected ImageView[] playerStatusImages = new ImageView[playerStatusImageIds.length];

	protected int[] fieldStatusImageIds = { R.id.revolution,
			R.id.constraints, R.id.stairs, R.id.pairs };

	protected ImageView[] fieldStatusImages = new ImageView[fieldStatusImageIds.length];

	protected int[] playerHierarchyIds = { R.id.myHierarchy, R.id.hierarchy1,
			R.id.hierarchy2, R.id.hierarchy3, R.id.hierarchy4 };

	protected ImageView[] playerHierarchyImages = new ImageView[playerHierarchyIds.length];

	protected int[] myCardImageIds = { R.id.myCard1, R.id.myCard2,
			R.id.myCard3, R.id.myCard4, R.id.myCard5, R.id.myCard6,
			R.id.myCard7, R.id.myCard8, R.id.myCard9, R.id.myCard10,
			R.id.myCard11, R.id.myCard12, R.id.myCard13, R.id.myCard14 };

	protected ImageView[] myCardImages = new ImageView[myCardImageIds.length];

	protected int[] myCardDisableImageIds = { R.id.myCardDisable1,
			R.id.myCardDisable2, R.id.myCardDisable3, R.id.myCardDisable4,
			R.id.myCardDisable5, R.id.myCardDisable6, R.id.myCardDisable7,
			R.id.myCardDisable8, R.id.myCardDisable9, R.id.myCardDisable10,
			R.id.myCardDisable11, R.id.myCardDisable12, R.id.myCardDisable13,
			R.id.myCardDisable14 };

	protected ImageView[] myCardDisableImages = new ImageView[myCardDisableImageIds.length];

	protected int[] numOfPlayerCardsIds = { R.id.numCard1, R.id.numCard2,
			R.id.numCard3, R.id.numCard4, };

	protected TextView[] numOfPlayerCardsTextViews = new TextView[numOfPlayerCardsIds.length];

	protected int[] winnerIds = { R.id.myHierarchy, R.id.winner1,
			R.id.winner2, R.id.winner3, R.id.winner4, };

	protected ImageView[] winnerImages = new ImageView[winnerIds.length];

	protected int[] statusContentsIds = { R.id.statusContents1,
			R.id.statusContents2, R.id.statusContents3, R.id.statusContents4, };

	/**
	 * Holds four entries for the enemies only, so player i uses entry i - 1.
	 */
	protected LinearLayout[] statusContents = new LinearLayout[statusContentsIds.length];

	/**
	 * Selection per card slot, reset to all false each time setViewMyCards runs.
	 */
	protected boolean[] myCardFlags = new boolean[myCardImages.length];

	/**
	 * Whether each card slot may be played; setViewMySubmitAbleCards sets it and
	 * setViewMyCardsDisable clears it.
	 */
	protected boolean[] myCardSubmitAbleFlags = new boolean[myCardImages.length];

	protected FieldView fieldView;

	/**
	 * Stays false until onWindowFocusChanged has built fieldView; renewView skips field drawing
	 * until then.
	 */
	protected boolean isFieldView = false;

	protected int screenWidth = 0;

	/**
	 * Highest count of AGARI players seen so far.
	 */
	protected int preNumOfGoalPlayers = 0;

	Preferences preferences;

	private LinearLayout tutorialContainer;

	/**
	 * Dialogue lines from tutorial_words, consumed in order by onCreate and by taps on the
	 * dialogue panel.
	 */
	private LinkedList<String> tutorialWords = new LinkedList<String>();

	/**
	 * Info texts from tutorial_infos, consumed by tutorial().
	 */
	private LinkedList<String> tutorialInfos = new LinkedList<String>();

	private TextView ballon;

	private TextView info;

	private TextView tap;

	/**
	 * True while the dialogue panel owns taps; onClick ignores card and button taps until
	 * tutorial() clears it.
	 */
	private boolean wordFlag = true;

	/**
	 * Script step: it picks the branch in tutorial() and the required cells in checkTurnCards.
	 */
	private int tutorialNum = 1;

	/**
	 * True while wordHandler is still typing the current line.
	 */
	private boolean showing = false;

	private final int TIMEOUT_MESSAGE = 1;

	/**
	 * How many leading characters of word the next typing tick shows.
	 */
	private int wordCount = 1;

	private String word = "";

	/**
	 * Builds the views, seats the characters, starts the server and shows the first dialogue line
	 * before the polling timer begins. initViewIds must run first because it fills tutorialWords,
	 * which is polled right after.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = new Preferences(this);
		setContentView(R.layout.tutorial_activity);

		initViewIds();

		int[] rand = RandUtility.generateUniqueRand(5);

		// キャラクター1と3は固定の席、それ以外は残りの席に順に配置
		for (int i = 0, j = 2; i < playerCharacterNums.length; i++) {
			if (rand[i] == 1) {
				playerCharacterNums[0] = 1;
			} else if (rand[i] == 3) {
				playerCharacterNums[1] = 3;
			} else {
				playerCharacterNums[j] = rand[i];
				j++;
			}
		}
		
		// The server takes this activity and is started before the timer below is scheduled.
		this.server = new TutorialAndroidServer(this);
		server.initGame();
		
		// The first line shows at once; later lines come from taps on tutorialContainer.
		word = tutorialWords.poll();
		showWord();

		// First poll after 100 ms, then every 1000 ms on the timer thread. The work is posted to
		// serverHandler, so views are touched on the thread that built the activity.
		serverTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				serverHandler.post(new Runnable() {
					public void run() {
						// The hand is refreshed on every tick, even when the status is unchanged.
						myCards = server.getCards(0);

						int[][] tempMyStatus = server.getStatus();

						// renewView runs only when compareCards reports that the new status
						// differs from preMyStatus, so an idle server causes no redraw or repeated
						// sounds.
						if (!DaifugoUtility.compareCards(preMyStatus,
								tempMyStatus)) {
							preMyStatus = Arrays.copy(tempMyStatus);
							uiLinkedList.offer(tempMyStatus);
							myStatus = uiLinkedList.poll();

							// During the exchange phase, this player's HIERARCHY value decides the
							// prompt: FUGO asks for one card and DAIFUGO for two. With HEIMIN, no
							// choice is asked, and the server is told to go on.
							if (myStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j
									] != 0) {
								if (myStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j
										+ myPlayerNum] == Constants.FUGO) {
									Toast
											.makeText(getBaseContext(),
													"交換するカードを1枚選択して下さい",
													Toast.LENGTH_LONG).show();
								} else if (myStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j
										+ myPlayerNum] == Constants.DAIFUGO) {
									Toast
											.makeText(getBaseContext(),
													"交換するカードを2枚選択して下さい",
													Toast.LENGTH_LONG).show();
								} else if (myStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j
										+ myPlayerNum] == Constants.HEIMIN) {
									// changedCardsFlag is cleared here too, so renewView shows no
									// exchange-result dialog for this player.
									server.changeCardsFlag = true;
									changedCardsFlag = false;
								}
							}
							renewView();
						}
					}
				});
			}
		}, 100, 1000);

	}

	/**
	 * The field container has its laid-out size only after the window is shown, so FieldView is
	 * sized here. isFieldView stops it being added a second time when focus returns.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!isFieldView) {
			LinearLayout fieldContainer = findViewById(R.id.fieldContainer);
			fieldView = new FieldView(this, fieldContainer.getWidth(),
					fieldContainer.getHeight());
			fieldContainer.addView(fieldView);
			isFieldView = true;
		}
	}

	/**
	 * Binds each view array to its id array by position, loads card and icon resources, wires
	 * click listeners and fills the two tutorial queues. Each view array must keep the length and
	 * order of its id array.
	 */
	protected void initViewIds() {
		for (int i = 0; i < playerSeats.length; i++) {
			playerSeats[i] = findViewById(playerSeatsIds[i]);
		}
		for (int i = 0; i < playerImageIds.length; i++) {
			playerImages[i] = findViewById(playerImageIds[i]);
		}
		for (int i = 0; i < playerStatusImageIds.length; i++) {
			playerStatusImages[i] = findViewById(playerStatusImageIds[i]);
		}
		for (int i = 0; i < fieldStatusImageIds.length; i++) {
			fieldStatusImages[i] = findViewById(fieldStatusImageIds[i]);
		}
		for (int i = 0; i < myCardImageIds.length; i++) {
			myCardImages[i] = findViewById(myCardImageIds[i]);
		}
		for (int i = 0; i < myCardDisableImageIds.length; i++) {
			myCardDisableImages[i] = findViewById(myCardDisableImageIds[i]);
		}
		// Every card slot shares this activity as listener; onClick tells them apart by identity.
		for (int i = 0; i < myCardImages.length; i++) {
			myCardImages[i].setOnClickListener(this);
		}
		for (int i = 0; i < playerHierarchyIds.length; i++) {
			playerHierarchyImages[i] = findViewById(playerHierarchyIds[i]);
		}
		for (int i = 0; i < numOfPlayerCardsIds.length; i++) {
			numOfPlayerCardsTextViews[i] = findViewById(numOfPlayerCardsIds[i]);
		}
		for (int i = 0; i < winnerImages.length; i++) {
			winnerImages[i] = findViewById(winnerIds[i]);
		}
		for (int i = 0; i < statusContents.length; i++) {
			statusContents[i] = findViewById(statusContentsIds[i]);
		}

		charaImages = getResources().obtainTypedArray(R.array.player_icon);
		hierarchyImages = getResources().obtainTypedArray(R.array.hierarchy_icon);

		TypedArray cardSuitImages[] = new TypedArray[4];
		for (int i = 0; i < cardSuitImages.length; i++) {
			cardSuitImages[i] = getResources().obtainTypedArray(
					cardImageArrays[i]);
		}

		// Reads 15 entries per suit; a shorter typed array leaves the missing ranks at 0.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 15; j++) {
				cardImages[i][j] = cardSuitImages[i].getResourceId(j, 0);
			}
		}

		for (int i = 0; i < enemyNameTextViews.length; i++) {
			enemyNameTextViews[i] = findViewById(enemyNameTextViewIds[i]);
		}

		playerNames = getResources().getStringArray(R.array.players);

		discard = findViewById(R.id.discard);
		pass = findViewById(R.id.pass);
		discard.setOnClickListener(this);
		pass.setOnClickListener(this);

		tutorialContainer = findViewById(R.id.tutorialContainer);
		// Taps on the dialogue panel advance the script in onClick.
		tutorialContainer.setOnClickListener(this);

		ballon = findViewById(R.id.ballon);
		info = findViewById(R.id.info);
		String[] tempStrings = getResources().getStringArray(
				R.array.tutorial_infos);
		for (int i = 0; i < tempStrings.length; i++) {
			tutorialInfos.offer(tempStrings[i]);
		}
		tap = findViewById(R.id.tap);
		tempStrings = getResources().getStringArray(R.array.tutorial_words);
		for (int i = 0; i < tempStrings.length; i++) {
			tutorialWords.offer(tempStrings[i]);
		}

	}

	/**
	 * The icon offset follows USER_STATUS: +8 for AGARI, +16 for PASS or MAKE, none otherwise. For
	 * example, character 3 with PASS uses icon 19, so player_icon must reach the highest character
	 * number plus 16.
	 */
	protected void setViewCharacters() {
		for (int i = 0; i < 5; i++) {
			int userStatus = myStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j
					+ i];
			if (userStatus == Constants.AGARI) {
				playerImages[i].setImageDrawable(charaImages
						.getDrawable(playerCharacterNums[playerSeatNum[i]] + 8));
			} else if (userStatus == Constants.PASS) {
				playerImages[i].setImageDrawable(charaImages
						.getDrawable(playerCharacterNums[playerSeatNum[i]] + 16));
			} else if (userStatus == Constants.MAKE) {
				playerImages[i].setImageDrawable(charaImages
						.getDrawable(playerCharacterNums[playerSeatNum[i]] + 16));
			} else {
				playerImages[i].setImageDrawable(charaImages
						.getDrawable(playerCharacterNums[playerSeatNum[i]]));
			}
		}
	}

	/**
	 * Walks the display slots and skips the one whose seat value is 0, so the four other seats
	 * fill enemyNameTextViews in display order. A seat holding character 4 shows playerNames[4].
	 */
	protected void setViewPlayerNames() {
		int count = 0;
		for (int i = 0; i < 5; i++) {
			if (playerSeatNum[i] != 0) {
				enemyNameTextViews[count]
						.setText(playerNames[playerCharacterNums[playerSeatNum[i]]]);
				count++;
			}
		}
	}

	/**
	 * Pulls status and hand straight from the server and draws the hand with the flip animation;
	 * unlike renewView it leaves overlays, the field and sounds alone.
	 */
	protected void initViews() {
		myStatus = server.getStatus();
		myCards = server.getCards(0);
		renewPlayerSeats();
		setViewCharacters();
		setViewPlayerNames();
		setViewMyCards(true);
	}

	/**
	 * Redraws everything from myStatus and myCards after a status change. The exchange branch only
	 * relabels discard. The play branch shows the exchange result once, then either marks playable
	 * cards or disables the hand. Seat-based drawing follows, then the field and its sounds.
	 */
	protected void renewView() {
		// Clears any selection on every redraw, so a pick made before a status change is dropped.
		setViewMyCards(false);

		if (myStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j
				] > 0) {
			// 交換状態ぬおとき
			setViewMyCards(false);
			// During exchange the discard button submits the exchange, so it gets the exchange
			// label.
			discard.setText(getString(R.string.exchange));
		} else {
			// 交換終わった後
			if (changedCardsFlag) {
				int myHierarchy = myStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j
						+ myPlayerNum];
				// A HIERARCHY value of HEIMIN shows no exchange dialog. For other values, send and
				// receive each must hold at most two cells that are 0 or more, or s and r overrun
				// their arrays.
				if (myHierarchy != Constants.HEIMIN) {
					// Entries stay 0 when fewer than two cells are found, and the image setters
					// below skip 0.
					int[] submittedCards = new int[2];
					int[] receivedCards = new int[2];

					// A cell of 0 or more counts as a traded card, so unused cells must be
					// negative.
					int[][] send = server.getSendCards(0);
					int[][] receive = server.getReceivedCards(0);

					for (int i = 0, s = 0, r = 0; i < 4; i++) {
						for (int j = 0; j < 15; j++) {
							if (send[i][j] >= 0) {
								submittedCards[s] = cardImages[i][j];
								s++;
							}
							if (receive[i][j] >= 0) {
								receivedCards[r] = cardImages[i][j];
								r++;
							}
						}
					}

					LayoutInflater inflater = LayoutInflater.from(this);
					final View view = inflater.inflate(
							R.layout.changed_cards_dialog, null);

					ImageView winnerImg1 = view
							.findViewById(R.id.winnerCard1);
					ImageView winnerImg2 = view
							.findViewById(R.id.winnerCard2);
					ImageView loserImg1 = view
							.findViewById(R.id.loserCard1);
					ImageView loserImg2 = view
							.findViewById(R.id.loserCard2);
					if (submittedCards[0] != 0) {
						winnerImg1.setImageResource(submittedCards[0]);
						loserImg1.setImageResource(receivedCards[0]);
					}
					if (submittedCards[1] != 0) {
						winnerImg2.setImageResource(submittedCards[1]);
						loserImg2.setImageResource(receivedCards[1]);
					}
					// Only the OK button sets server.changeCardsFlag.
					new AlertDialog.Builder(this).setTitle("カード交換")
							.setView(view).setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Click OK Button.
											server.changeCardsFlag = true;
										}
									}).show();
				}
				// Reset for every hierarchy so the result shows once per exchange.
				changedCardsFlag = false;
			}

			// On this player's turn the playable cards are marked first, because checkSubmitCards
			// reads the flags that step writes. With none playable, an empty grid is submitted as
			// a pass, which still has to pass checkTurnCards.
			if (myStatus[GameProtocol.TURN.i][GameProtocol.TURN.j] == myPlayerNum) {
				setViewMySubmitAbleCards();
				soundEffectPool.play(Constants.SOUND_MY_TURN);
				if (!checkSubmitCards()) {
					submitCards(myPlayerNum,
							new int[8][15]);
				}
			} else {
				setViewMyCardsDisable();
			}

			discard.setText(getString(R.string.discard));

		}

		// These calls read playerSeatNum, so renewPlayerSeats must run first.
		renewPlayerSeats();
		setViewCharacters();
		setViewPlayerNames();

		setViewHierarchys();
		setViewNumOfPlayerCards();
		nowPlayerFocus();
		setViewStatus();
		setViewFieldStatus();

		// The discard sound plays when reDraw returns true and FLOW is 0; the pass sound plays when
		// reDraw returns false.
		if (isFieldView) {
			if (fieldView.reDraw(myStatus, 0)) {
				if (myStatus[GameProtocol.FLOW.i][GameProtocol.FLOW.j
						] == 0) {
					soundEffectPool.play(Constants.SOUND_DISCARD);
				}
			} else {
				soundEffectPool.play(Constants.SOUND_PASS);
			}

			// Counts players with USER_STATUS AGARI. The goal sound plays only when the count grows, and
			// preNumOfGoalPlayers never goes down.
			int numOfGoalPlayers = 0;
			for (int i = 0; i < 5; i++) {
				if (myStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j
						+ i] == Constants.AGARI) {
					numOfGoalPlayers++;
				}
			}
			if (numOfGoalPlayers > preNumOfGoalPlayers) {
				soundEffectPool.play(Constants.SOUND_GOAL);
				preNumOfGoalPlayers = numOfGoalPlayers;
			}
		}
		if (initGame) {
			initGame = false;
		}
	}

	/**
	 * Takes the first SEAT cell equal to 0 as the start, then copies the SEAT row from there,
	 * wrapping after index 4. Example: SEAT cells 2, 0, 3, 4, 1 give start 1 and playerSeatNum 0,
	 * 3, 4, 1, 2. With no 0 cell the start stays 0.
	 */
	protected void renewPlayerSeats() {
		int playerSeatIndex = 0;
		for (int i = 0; i < 5; i++) {
			if (myStatus[GameProtocol.SEAT.i][GameProtocol.SEAT.j
					+ i] == 0) {
				playerSeatIndex = i;
				break;
			}
		}
		for (int i = 0, j = playerSeatIndex; i < 5; i++) {
			playerSeatNum[i] = myStatus[GameProtocol.SEAT.i][GameProtocol.SEAT.j
					+ j];

			if (j == 4) {
				j = 0;
			} else {
				j++;
			}
		}
	}

	/**
	 * Returns true at the first held card whose slot is flagged playable. It relies on
	 * setViewMySubmitAbleCards having refreshed the flags for the current hand.
	 */
	protected boolean checkSubmitCards() {
		int count = 0;
		for (int j = 0; j < 15; j++) {
			for (int i = 0; i < 5; i++) {
				if (myCards[i][j] > 0) {
					if (myCardSubmitAbleFlags[count]) {
						return true;
					}
					count++;
				}
			}
		}
		return false;
	}

	/**
	 * Asks CheckSubmitAbleCards which held cards may join the current selection, then sets each
	 * slot's overlay. A playable, selected card gets focus; a playable, unselected card gets none;
	 * any other card gets disable_card. Must run again after any change in selection.
	 */
	protected void setViewMySubmitAbleCards() {
		checkSubmitAbleCards = new CheckSubmitAbleCards(this, myStatus, myCards);
		boolean[][] submitCardFlags = checkSubmitAbleCards
				.checkSubmitCards(getSelectedCards());
		int count = 0;
		for (int j = 0; j < 15; j++) {
			for (int i = 0; i < 5; i++) {
				if (myCards[i][j] > 0) {
					if (submitCardFlags[i][j]) {
						if (myCardFlags[count]) {
							myCardDisableImages[count]
									.setImageResource(R.drawable.focus);
						} else {
							myCardDisableImages[count].setImageResource(0);
						}
						myCardSubmitAbleFlags[count] = true;
					} else {
						myCardDisableImages[count]
								.setImageResource(R.drawable.disable_card);
						myCardSubmitAbleFlags[count] = false;
					}
					count++;
				}
			}
		}
	}

	/**
	 * Marks every held card unplayable and puts the disable overlay on it; used when it is not
	 * this player's turn.
	 */
	protected void setViewMyCardsDisable() {
		int count = 0;
		for (int j = 0; j < 15; j++) {
			for (int i = 0; i < 5; i++) {
				if (myCards[i][j] > 0) {
					myCardDisableImages[count]
							.setImageResource(R.drawable.disable_card);
					myCardSubmitAbleFlags[count] = false;
					count++;
				}
			}
		}
	}

	/**
	 * Each display slot shows the hierarchy icon whose index is the HIERARCHY value of the seat in
	 * that slot.
	 */
	protected void setViewHierarchys() {
		for (int i = 0; i < 5; i++) {
			playerHierarchyImages[i].setImageDrawable(hierarchyImages
					.getDrawable(myStatus[GameProtocol.HIERARCHY.i][GameProtocol.HIERARCHY.j
							+ playerSeatNum[i]]));

		}
	}

	/**
	 * Clears selection and overlays, shows held cards in the first slots rank by rank across suit
	 * rows 0 to 3, and hides the rest. Only 14 slots exist, so those rows must hold at most 14
	 * cards. initFlag picks the flip animation over a plain image swap.
	 */
	protected void setViewMyCards(boolean initFlag) {
		myCardFlags = new boolean[myCardDisableImages.length];
		for (int i = 0; i < myCardImages.length; i++) {
			myCardDisableImages[i].setImageResource(0);
		}
		int count = 0;
		for (int i = 0; i < 15; i++) {
			for (int j = 0; j < 4; j++) {
				if (myCards[j][i] > 0) {
					myCardImages[count].setVisibility(View.VISIBLE);

					if (initFlag) {
						ImageUtility.flipAnimation(this, myCardImages[count],
								cardImages[j][i]);
					} else {
						myCardImages[count].setImageResource(cardImages[j][i]);

					}
					count++;
				}
			}
		}

		for (int i = count; i < myCardImages.length; i++) {
			myCardImages[i].setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Highlights the display slot whose index equals the TURN value and resets all the others.
	 */
	protected void nowPlayerFocus() {
		for (int i = 0; i < 5; i++) {
			if (myStatus[GameProtocol.TURN.i][GameProtocol.TURN.j
					] == i) {
				playerSeats[i]
						.setBackgroundResource(R.drawable.player_background_focus);
			} else {
				playerSeats[i]
						.setBackgroundResource(R.drawable.player_background);
			}
		}
	}

	/**
	 * Enemy view i shows the card count of the seat in display slot i + 1; a count of 0 shows 勝
	 * instead of a number.
	 */
	protected void setViewNumOfPlayerCards() {
		for (int i = 0; i < numOfPlayerCardsTextViews.length; i++) {
			int numOfCards = myStatus[GameProtocol.NUM_OF_CARDS.i][GameProtocol.NUM_OF_CARDS.j
					+ playerSeatNum[i + 1]];
			if (numOfCards == 0) {
				numOfPlayerCardsTextViews[i].setText("勝");
			} else {
				numOfPlayerCardsTextViews[i].setText(String.valueOf(numOfCards));
			}
		}
	}

	/**
	 * tapFlag is the selection state before the tap, so true clears the focus overlay and false
	 * sets it; onClick calls this before it toggles myCardFlags.
	 */
	protected void focusTapCard(ImageView tapCard, boolean tapFlag) {
		if (tapFlag) {
			tapCard.setImageResource(0);
		} else {
			tapCard.setImageResource(R.drawable.focus);
		}
	}

	/**
	 * During exchange all pass markers are hidden and the enemy status panels are shown. Otherwise
	 * each player follows USER_STATUS. PASS shows the pass marker. AGARI swaps an enemy's panel
	 * for its winner image, or sets this player's winner image. Any other value shows the panel
	 * and hides the marker.
	 */
	protected void setViewStatus() {
		if (myStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j
				] > 0) {
			// 交換状態ぬおとき
			for (int i = 0; i < 5; i++) {

				if (i != myPlayerNum) {
					statusContents[i - 1].setVisibility(View.VISIBLE);
					winnerImages[i].setVisibility(View.INVISIBLE);
				}
				playerStatusImages[i].setVisibility(View.INVISIBLE);
			}
		} else {
			for (int i = 0; i < 5; i++) {
				switch (myStatus[GameProtocol.USER_STATUS.i][GameProtocol.USER_STATUS.j
						+ i]) {
				case Constants.PASS:
					if (i != myPlayerNum) {
						statusContents[i - 1].setVisibility(View.VISIBLE);
						winnerImages[i].setVisibility(View.INVISIBLE);
					}
					playerStatusImages[i].setVisibility(View.VISIBLE);
					playerStatusImages[i].setImageResource(R.drawable.pass);
					break;
				case Constants.AGARI:
					if (i == myPlayerNum) {
						winnerImages[i].setImageResource(R.drawable.winner);
					} else {
						statusContents[i - 1].setVisibility(View.INVISIBLE);
						winnerImages[i].setVisibility(View.VISIBLE);
					}
					break;
				default:
					if (i != myPlayerNum) {
						statusContents[i - 1].setVisibility(View.VISIBLE);
						winnerImages[i].setVisibility(View.INVISIBLE);
					}
					playerStatusImages[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * A positive flag hides its icon and 0 or less shows it; the four checks map to slots 0 to 3
	 * in fieldStatusImageIds order.
	 */
	protected void setViewFieldStatus() {
		if (myStatus[GameProtocol.REVOLUTION.i][GameProtocol.REVOLUTION.j
				] > 0) {
			fieldStatusImages[0].setVisibility(View.INVISIBLE);
		} else {
			fieldStatusImages[0].setVisibility(View.VISIBLE);
		}

		if (myStatus[GameProtocol.SHIBARI.i][GameProtocol.SHIBARI.j
				] > 0) {
			fieldStatusImages[1].setVisibility(View.INVISIBLE);
		} else {
			fieldStatusImages[1].setVisibility(View.VISIBLE);
		}

		if (myStatus[GameProtocol.KAIDAN.i][GameProtocol.KAIDAN.j
				] > 0) {
			fieldStatusImages[2].setVisibility(View.INVISIBLE);
		} else {
			fieldStatusImages[2].setVisibility(View.VISIBLE);
		}

		if (myStatus[GameProtocol.PAIR.i][GameProtocol.PAIR.j
				] > 0) {
			fieldStatusImages[3].setVisibility(View.INVISIBLE);
		} else {
			fieldStatusImages[3].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds a 5x15 selection grid from the slot flags by walking held cards in the order the
	 * slots were numbered.
	 */
	protected boolean[][] getSelectedCards() {
		boolean[][] selectedCards = new boolean[5][15];
		int count = 0;
		for (int j = 0; j < 15; j++) {
			for (int i = 0; i < 5; i++) {
				if (myCards[i][j] > 0) {
					if (myCardFlags[count]) {
						selectedCards[i][j] = true;
					}
					count++;
				}
			}
		}
		return selectedCards;
	}

	/**
	 * In dialogue mode, set by wordFlag, only the panel reacts. In play mode card slots come
	 * first. Then, in the play phase, discard and pass are handled; in the exchange phase, discard
	 * acts as the exchange button.
	 */
	public void onClick(View v) {
		if (!wordFlag) {
			for (int i = 0; i < myCardImages.length; i++) {
				// A slot accepts a tap when it is playable, or at any time during exchange.
				if (v == myCardImages[i]
						&& (myCardSubmitAbleFlags[i] || myStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j
								] > 0)) {
					// In play, overlays are refreshed before and after the toggle, so the new
					// selection narrows what stays playable.
					if (myStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j
							] == 0) {
						setViewMySubmitAbleCards();
					}
					focusTapCard(myCardDisableImages[i], myCardFlags[i]);
					if (myCardFlags[i]) {
						soundEffectPool.play(Constants.SOUND_DISELECT_CARD);
						myCardFlags[i] = false;
					} else {
						soundEffectPool.play(Constants.SOUND_SELECT_CARD);
						myCardFlags[i] = true;
					}
					setViewMySubmitAbleCards();
				}
			}
			if (myStatus[GameProtocol.EXCHANGE.i][GameProtocol.EXCHANGE.j
					] == 0) {
				if (v == discard) {
					soundEffectPool.play(Constants.SOUND_BUTTON_DISCARD);
					boolean flag = false;
					// Discard with nothing selected only plays the button sound.
					for (int i = 0; i < myCardFlags.length; i++) {
						if (myCardFlags[i]) {
							flag = true;
						}
					}
					if (!flag) {
						return;
					}

					int[][] submitCards = new int[8][15];
					int numOfSubmitCards = 0;
					int count = 0;
					// Copies the values of selected held cards into the submission grid in slot
					// order.
					for (int j = 0; j < 15; j++) {
						for (int i = 0; i < 5; i++) {
							if (myCards[i][j] > 0) {
								if (myCardFlags[count]) {
									submitCards[i][j] = myCards[i][j];
									numOfSubmitCards++;
								}
								count++;
							}
						}
					}
					boolean soloJoker = false;
					ArrayList<Index> jokerIndexs = new ArrayList<Index>();
					// Cell [0][0] holds the joker. On its own it needs no placement; otherwise
					// JokerCombination lists the cells it could stand for.
					if (submitCards[0][0] > 0) {
						if (numOfSubmitCards == 1) {
							soloJoker = true;
						} else {
							jokerIndexs = JokerCombination
									.getJokerCombination(submitCards);
						}
					}
					// もし複数の組み合わせがある場合はダイアログを表示
					if (jokerIndexs.size() >= 2 && !soloJoker) {
						// With two or more placements the player chooses in JokerSelectActivity.
						// Each option is the selection with the joker erased and CARD_VALUE_JOKER
						// at one candidate cell, flattened to 5x15. The choice comes back through
						// onActivityResult.
						Intent i = new Intent(this, JokerSelectActivity.class);
						int numOfCombinations = jokerIndexs.size();
						i.putExtra(Constants.KEY_NUM_OF_COMBINATION,
								numOfCombinations);
						i.putExtra(Constants.KEY_CARD_WIDTH, fieldView.cardWidth);
						for (int j = 0; j < numOfCombinations; j++) {
							int[][] tempCards = Arrays.copy(submitCards);
							DaifugoUtility.eraseJoker(tempCards);
							tempCards[jokerIndexs.get(j).i][jokerIndexs
									.get(j).j] = Constants.CARD_VALUE_JOKER;
							i.putExtra(Constants.KEY_CARDS + String.valueOf(j),
									Arrays.arrayToVector(tempCards, 5, 15));
						}
						startActivityForResult(i, Constants.REQUEST_CODE_JOKER);
					} else {
						if (jokerIndexs.size() == 1) {
							// A single placement is applied directly: [0][0] is emptied and the
							// candidate cell is set to 2.
							submitCards[0][0] = 0;
							submitCards[jokerIndexs.get(0).i][jokerIndexs
									.get(0).j] = 2;
						}
						// After acceptance only cells equal to 1 leave the hand. A moved joker's
						// cell holds 2, so the joker is removed through [0][0] instead.
						if (submitCards(myPlayerNum, submitCards)) {
							for (int i = 0; i < 5; i++) {
								for (int j = 0; j < 15; j++) {
									if (submitCards[i][j] == 1) {
										myCards[i][j] = 0;
									}
								}
							}
							if (jokerIndexs.size() == 1) {
								myCards[0][0] = 0;
							}
							setViewMyCards(false);
						}
					}
				}

				if (v == pass) {
					soundEffectPool.play(Constants.SOUND_BUTTON_DISCARD);
					// A pass is an empty grid. With a TURN value of 0 and tutorialNum 1,
					// checkTurnCards finds turnCards[0][4] unplayed and refuses it.
					submitCards(myPlayerNum,
							new int[8][15]);
				}
			} else {
				if (v == discard) {
					soundEffectPool.play(Constants.SOUND_BUTTON_DISCARD);
					// Exchange picks are marked 1 rather than copied card values.
					int[][] changeCards = new int[8][15];
					int count = 0;
					for (int j = 0; j < 15; j++) {
						for (int i = 0; i < 5; i++) {
							if (myCards[i][j] > 0) {
								if (myCardFlags[count]) {
									changeCards[i][j] = 1;
								}
								count++;
							}
						}
					}

					// The hand is redrawn only when the server accepts the exchange.
					if (submitChangeCards(myPlayerNum, changeCards)) {
						setViewMyCards(false);
					}
				}
			}
		} else {
			if (v == tutorialContainer) {
				// A tap while the line is still typing completes it. Otherwise the next line is
				// taken, and the stop string hands over to tutorial() instead of being shown.
				if (showing) {
					showAllWord();
				} else {
					word = tutorialWords.poll();
					if (word.equals(getString(R.string.stop))) {
						tutorial();
					} else {
						showWord();
					}
				}
			}
		}
	}

	/**
	 * Only RESULT_OK is handled. The returned grid is submitted. On success, cells marked
	 * CARD_VALUE_SUIT leave the hand, and a CARD_VALUE_JOKER cell removes the joker at [0][0]. A
	 * refusal on this player's turn shows the pass toast and marker. In every handled case
	 * setViewMyCards clears the selection.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == Constants.REQUEST_CODE_JOKER) {
				int[][] jokerSubmitCards = Arrays.vectorToArray(
						data.getIntArrayExtra(Constants.RESULT_CARDS), 5, 15);

				if (submitCards(myPlayerNum, jokerSubmitCards)) {
					for (int i = 0; i < 5; i++) {
						for (int j = 0; j < 15; j++) {
							if (jokerSubmitCards[i][j] == Constants.CARD_VALUE_SUIT) {
								myCards[i][j] = 0;
							} else if (jokerSubmitCards[i][j] == Constants.CARD_VALUE_JOKER) {
								myCards[0][0] = 0;
							}
						}
					}
				} else if (myStatus[GameProtocol.TURN.i][GameProtocol.TURN.j
						] == myPlayerNum) {
					Toast
							.makeText(
									this,
									"カードが提出できないためパスされました",
									Toast.LENGTH_SHORT).show();
					playerStatusImages[myPlayerNum]
							.setImageResource(R.drawable.pass);
					playerStatusImages[myPlayerNum].setVisibility(View.VISIBLE);
				}
				setViewMyCards(false);
			}
			break;
		}
	}

	/**
	 * The server sees a submission only when checkTurnCards accepts it for the current step; a
	 * refused grid returns false without contacting the server.
	 */
	boolean submitCards(int playerNum, int[][] cards) {
		if (checkTurnCards(cards)) {
			return server.submitCards(playerNum, cards);
		} else {
			return false;
		}
	}

	boolean submitChangeCards(int playerNum, int[][] cards) {
		return server.submitChangeCards(playerNum, cards);
	}

	/**
	 * Back opens EndGameDialog and consumes the key event, so the activity does not finish
	 * directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EndGameDialog.show(this);
			return true;
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (DaifugoPreferences.getVolumeOfBGM() > 0) {
			mediaPlayer.release();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// BGM starts only when the stored BGM volume is positive; onStop and onDestroy check the
		// same setting before releasing the player.
		if (DaifugoPreferences.getVolumeOfBGM() > 0) {
			mediaPlayer = MediaPlayer.create(this, R.raw.game_bgm);
			mediaPlayer.setLooping(true);
			mediaPlayer.setVolume(0.7f, 0.7f); // BGMのボリューム調整
			mediaPlayer.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DaifugoPreferences.getVolumeOfBGM() > 0) {
			mediaPlayer.release();
		}
		// Cancelling both timers stops further polling posts after the activity is gone.
		serverTimer.cancel();
		uiThreadTimer.cancel();
	}

	/**
	 * Drives the once-a-second status poll started in onCreate.
	 */
	private Timer serverTimer = new Timer();

	/**
	 * Created with the activity, so posted polls run on its thread.
	 */
	private Handler serverHandler = new Handler();

	/**
	 * Switches to dialogue mode and starts typing word from its first character; a panel tap then
	 * either completes the line or moves to the next one.
	 */
	private void showWord() {
		ballon.setVisibility(View.VISIBLE);
		info.setVisibility(View.INVISIBLE);
		tap.setVisibility(View.VISIBLE);
		wordFlag = true;
		showing = true;
		wordCount = 1;
		wordHandler.sendEmptyMessage(TIMEOUT_MESSAGE);
	}

	/**
	 * Makes the next wordHandler tick show the whole line, after which typing ends.
	 */
	private void showAllWord() {
		wordCount = word.length();
	}

	/**
	 * Step 1 hides the dialogue panel, shows the next info text and hands taps to play mode; any
	 * other step value does nothing.
	 */
	private void tutorial() {
		switch (tutorialNum) {
		case 1:
			wordFlag = false;
			tutorialContainer.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);
			info.setText(tutorialInfos.poll());
			break;
		default:
			break;
		}
	}

	/**
	 * Last status seen by the poll. It starts as an all-zero grid, so the first status that
	 * differs from it triggers a redraw.
	 */
	private int[][] preMyStatus = new int[8][15];

	/**
	 * Fails if any cell breaks the script. When the TURN value plus one equals tutorialNum, every
	 * cell is checked; otherwise only the submitted cells are. A checked cell passes only if it is
	 * positive where turnCards holds tutorialNum and not positive elsewhere. An empty grid
	 * therefore passes only when the TURN value plus one differs from tutorialNum or turnCards
	 * holds no tutorialNum.
	 */
	private boolean checkTurnCards(int[][] submitCards) {
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 15; j++) {
				// Example with tutorialNum 1 and a TURN value of 0: every cell is checked.
				// Submitting only [0][4] passes, while adding [1][4] fails at that cell.
				if ((myStatus[GameProtocol.TURN.i][GameProtocol.TURN.j
						] + 1 == tutorialNum || submitCards[i][j] != 0)
						&& (turnCards[i][j] != tutorialNum ^ submitCards[i][j] <= 0)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Step number per cell, in the same 5x15 shape as a submission. Only [0][4] holds 1, so at
	 * step 1 on this player's turn the submission must be exactly that cell.
	 */
	int[][] turnCards = new int[][] { { 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };

	// セリフを1文字ずつ表示する
	private Handler wordHandler = new Handler() {
		// Each TIMEOUT_MESSAGE shows the first wordCount characters and schedules the next tick 50
		// ms later. Example: a three-character line shows 1, 2 and 3 characters. The fourth tick
		// finds wordCount 4 past the length, sets showing false and schedules nothing more.
		@Override
		public void dispatchMessage(Message msg) {
			if (wordCount <= word.length()) {
				if (msg.what == TIMEOUT_MESSAGE) {
					char[] wordSubset = new char[wordCount];
					for (int j = 0; j < wordCount; j++) {
						wordSubset[j] = word.charAt(j);
					}
					ballon.setText(String.valueOf(wordSubset));
					wordHandler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, 50);
					wordCount++;
				} else {
					// Other messages reach the default dispatch only while a line is still typing.
					super.dispatchMessage(msg);
				}
			} else {
				showing = false;
			}
		}
	};
}
