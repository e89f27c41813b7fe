/*
 * Draws the cards on the table and slides each new play from the seat of the player who made it to
 * the middle of the view. reDraw is the entry point: when the grid it gets differs from the stored
 * one, it builds drawable ID lists for the old and new grids, picks the start seat and resets the
 * step counter. A Timer fires every 15 ms and posts a step to a Handler, which moves the shared
 * current point and invalidates. onDraw then paints the previous play dimmed, with the new one at
 * that point.
 */
package net.jalvinor.daifugo.basegame;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.jalvinor.daifugo.R;

/**
 * 場のカードを描画するView
 *
 */
public class FieldView extends View {

    /** 場に出されたカードを保持する2次元配列 */
    private int[][] fieldCards = new int[8][15];
    /** 前回の送信カードの画像IDリスト */
    ArrayList<Integer> preSubmitCardImageIds = new ArrayList<Integer>();
    /** 今回の送信カードの画像IDリスト */
    ArrayList<Integer> submitCardImageIds = new ArrayList<Integer>();
    /** リソースの画像サイズ */
    public int cardWidth, cardHeight;
    /** Viewの大きさ(縦横) */
    private int viewWidth, viewHeight;
    /** Contextを保持する */
    private Context context;

    /** 初期状態フラグ */
    boolean initStatus = true;

    /** 送信カードの始点座標リスト */
    private Point[] cardStartPointsCenter = new Point[5];
    /** 送信カードの終点座標 */
    private Point cardEndPointCenter;
    /** 送信カードの現在の座標 */
    private Point cardCurrentPoint = new Point();

    /** アニメーションの送信カードの始点から終点のX幅 */
    private int[] animationWidth = new int[5];
    /** アニメーションの送信カードの始点から終点のY幅 */
    private int[] animationHeight = new int[5];
    /** アニメーションされるプレイヤ */
    private int animationPlayer = 0;

    /** アニメーションのステップ数 */
    private static final int numOfAnimation = 25;
    /** 1ステップあたりの移動割合 */
    private static final double animationRatio = 1.0 / numOfAnimation;
    /** アニメーションタイマ */
    private Timer animationTimer = new Timer();
    /** animationTimerのハンドラ */
    private Handler animationHandler = new Handler();
    /** animationTimerの実行間隔（ミリ秒） */
    private static final long animationInterval = 15;
    /** アニメーションのカウンタ */
    private double animationCount = 0.0;

    /** 背景用 */
    Paint blackPaint;

    /**
     * コンストラクタ<br>
     * <ul>
     * <li>Viewサイズからカードサイズを算出する。
     * <li>背景用のペイントを設定する。
     * <li>カードの始点・終点座標を設定する。
     * <li>アニメーションタイマを設定する。
     * </ul>
     * @param context アプリケーションのコンテキスト
     * @param viewWidth VIEWの幅
     * @param viewHeight VIEWの高さ
     */
    public FieldView(Context context, int viewWidth, int viewHeight) {
        super(context);
        setFocusable(true);
        this.context = context;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // Cards are one eighth of the view wide and 1.5 times that tall, so an 800x1200 view gives
        // 100x150 cards.
        this.cardWidth = viewWidth / 8;
        //カードのリサイズ用
        this.cardHeight = cardWidth * 3 / 2;

        //---背景用のペイントの設定---
        blackPaint = new Paint();
        blackPaint.setColor(Color.argb(100, 0, 0, 0));

        //---描画終了点の設定---
        cardEndPointCenter = new Point(viewWidth / 2,
                viewHeight / 2 - (cardHeight / 2));
        //カードの始点座標を代入する。
        cardStartPointsCenter[0] = new Point(viewWidth / 8, viewHeight);
        // Seat 0 starts on the bottom edge one eighth across. Seats 1 to 4 start on the top edge
        // at the centres of four equal quarters, so an 800-wide view gives x = 100, 300, 500, 700.
        for (int i = 1; i < 5; i++) {
            cardStartPointsCenter[i] = new Point(viewWidth / 4 * (i-1) + viewWidth / 8, 0);
        }

        //アニメーションの送信カードの始点から終点のX幅・Y幅を作成
        for (int i = 0; i < 5; i++) {
            // Total travel per seat; in the 800x1200 example seat 0 moves 300 right and 675 up,
            // from y 1200 to 525.
            animationWidth[i] = cardEndPointCenter.x - cardStartPointsCenter[i].x;
            animationHeight[i] = cardEndPointCenter.y - cardStartPointsCenter[i].y;
        }

        //アニメーションの現座標を設定する。
        cardCurrentPoint = initCurrentPoint(animationPlayer);
        // The task repeats every 15 ms on the Timer thread but only posts, so the point update and
        // invalidate run on the looper the Handler was created on, the thread that built the view.
        animationTimer.schedule(new TimerTask() {
            //アニメーションタイマのハンドラでステップ実行
            @Override
            public void run() {
                animationHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(animationCount < numOfAnimation){
                        // With an empty list tempPoint stays (0,0), but drawFieldCards then draws
                        // the no-cards image and ignores the point. The counter does not advance,
                        // so invalidation repeats every tick.
                        Point tempPoint = new Point();
                        //送信カードがある時のみアニメーションを行う。
                        if (submitCardImageIds.size() != 0) {
                            animationCount++;
                            /** 送信カードの現在の座標をXとYそれぞれアニメーションさせる。 */
                            tempPoint.x = (int)(cardCurrentPoint.x +
                                    animationWidth[animationPlayer] * animationRatio);
                            // Each step adds 1/25 of the travel and truncates to int, so seat 0
                            // moves 12 right and 27 up per step and arrives after 25 steps. When
                            // the travel is not a multiple of 25, truncation can stop the cards
                            // short of the end point.
                            tempPoint.y = (int)(cardCurrentPoint.y +
                                    animationHeight[animationPlayer] * animationRatio);
                            }
                       //アニメーション座標を現座標に代入
                        cardCurrentPoint = tempPoint;
                        //場のカードを描画する。
                        postInvalidate();
                        }
                    }
                });
                }
        },0, animationInterval);
    }

    /**
     * アニメーションの初期座標を返すメソッド
     * @param animationPlayer アニメーションされるプレイヤ
     * @return アニメーションの初期座標
     */
    private Point initCurrentPoint(int animationPlayer) {
        // Shifts left by half a card per card so the row is centred on the seat; with 2 cards 100
        // wide and seat 0 at x=100 the row starts at x=0. It reads the list's current size, so the
        // list must be updated first.
        return new Point(cardStartPointsCenter[animationPlayer].x - (cardWidth / 2
                * submitCardImageIds.size()), cardStartPointsCenter[animationPlayer].y);
    }

    /**
     * カード配列から画像リソースIDのリストを作成する。
     */
    private ArrayList<Integer> getSubmitCardImages(int[][] submitCards) {
        // Rows 0 to 4 are read in order, so the IDs come out in the left-to-right order they are
        // drawn. A cell counts only if its value is above 0.
        ArrayList<Integer> submitCardIds = new ArrayList<Integer>();
        int[] cardsImg = {R.array.spade, R.array.heart, R.array.diamond, R.array.clover};

        TypedArray cards_suit = null;
        //ジョーカーのリソースを取得
        TypedArray jokerImages = context.getResources().obtainTypedArray(R.array.joker_icon);
        for (int suit = 0; suit <= 4; suit++) {
            if (suit != 4) {
                //マークのリソースを取得
                cards_suit = context.getResources().obtainTypedArray(cardsImg[suit]);
            }
            for (int cardNum = 0; cardNum <= 14; cardNum++) {
                int cardValue = submitCards[suit][cardNum];
                if(cardValue > 0){

                // Columns 0 and 14 and any card in row 4 always show the plain joker, so row 4
                // never reads a suit array. Elsewhere 1 picks the suit image at that column and 2
                // the joker icon for that suit row; other values add nothing.
                if (cardNum == 0 || cardNum == 14 || suit == 4) { // ジョーカー:0, 14か、ジョーカー特有のsuit 4
                    submitCardIds.add(R.drawable.joker1);
                } else if (cardValue == 1) {
                    submitCardIds.add(cards_suit.getResourceId(cardNum, 0));
                } else if (cardValue == 2) {
                    //リソースのマーク部分にジョーカーを表示する
                    submitCardIds.add(jokerImages.getResourceId(suit, 0));
                }
                }
            }
            if (suit != 4) {
                cards_suit.recycle();
            }
        }
        jokerImages.recycle();
        return submitCardIds;
    }

    /**
     * 場のカードが変わった場合に送信カードを再読み込みする。
     *
     * @param fieldCards 新しい場のカード
     * @param animationPlayer アニメーションされるプレイヤ
     * @return 再描画する場合true
     */
    public boolean reDraw(int[][] fieldCards, int animationPlayer) {
        // Only rows 0 to 4 are compared. The incoming array is stored by reference, so later edits
        // to it by the caller also change this.fieldCards.
        boolean isReDraw = false;

        for (int i = 0 ; i < 5 ; i++) {
            for (int j = 0 ; j < 15 ; j++) {
                // 送信カードと場のカードが違っている場合、カードフィールドを再表示する
                if (this.fieldCards[i][j] != fieldCards[i][j]) {
                    isReDraw = true;
                }
            }
        }

        if (isReDraw) {
            // Order matters: the new IDs must exist before initCurrentPoint counts them, and the
            // previous IDs must come from this.fieldCards before it is overwritten.
            this.submitCardImageIds = getSubmitCardImages(fieldCards);
            preSubmitCardImageIds = getSubmitCardImages(this.fieldCards);
            this.animationPlayer = animationPlayer;
            cardCurrentPoint = initCurrentPoint(this.animationPlayer);
            this.fieldCards = fieldCards;
            // Resetting the counter lets the timer task run its 25 steps again from the seat's
            // start.
            animationCount = 0.0;

        }

        return isReDraw;
    }

    /**
     * 場のカードを描画する。
     *
     * @param canvas 描画用のキャンバス
     */
    public void drawFieldCards(Canvas canvas) {
        if (submitCardImageIds.size() == 0) {
            //中央にカードなしの画像を描画する。
            Point centerPoint = new Point(viewWidth / 2 - cardWidth / 2,
                    viewHeight / 2 - cardHeight / 2);
            Bitmap cardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_cards);
            canvas.drawBitmap(
                    Bitmap.createScaledBitmap(cardBitmap, cardWidth, cardHeight, false),
                    centerPoint.x,
                    centerPoint.y,
                    null);

        } else {
            //送信カードが1枚以上出る場合
            Point currentPoint;
            Point endPoint = new Point();
            //前回のカードの描画開始座標を設定する。
            Point preStartPoint = new Point(viewWidth / 2 - (cardWidth / 2 * preSubmitCardImageIds.size())-20,
                    viewHeight / 2 - (cardHeight / 2)-20);

            // The previous play sits 20 px up and left of a centred row; 2 cards of 100x150 in an
            // 800x1200 view start at (280, 505).
            for (int i = 0; i < preSubmitCardImageIds.size(); i++) {
                //中央に描画するため、カードの半分の長さずつ左にずらした位置から並べる。
                currentPoint = new Point(preStartPoint.x + (i * cardWidth),
                        preStartPoint.y);
                Bitmap cardBitmap = BitmapFactory.decodeResource(getResources(), preSubmitCardImageIds.get(i));
                canvas.drawBitmap(
                        Bitmap.createScaledBitmap(cardBitmap, cardWidth, cardHeight, false),
                        currentPoint.x,
                        currentPoint.y,
                        null);

                //最後尾の時、最後尾のカードのエンドポイントが背景のエンドポイントになる。
                if (i == preSubmitCardImageIds.size()-1) {
                    endPoint = new Point(currentPoint.x + (cardWidth), currentPoint.y + cardHeight);
                }
            }

            // endPoint is the last old card's bottom-right corner. Drawing the rectangle before
            // the new cards dims only the old play.
            RectF rect = new RectF(preStartPoint.x, preStartPoint.y, endPoint.x, endPoint.y);
            // 黒の半透明
            if (preSubmitCardImageIds.size() != 0)
                canvas.drawRect(rect, blackPaint);
            // New cards sit one card width apart from the animated point, which began half a row
            // left of the seat, so the row stays centred while moving.
            for (int i = 0; i < submitCardImageIds.size(); i++) {
                Bitmap cardBitmap = BitmapFactory.decodeResource(getResources(), submitCardImageIds.get(i));
                // 今回のカードを現在のアニメーション座標に描画する。
                canvas.drawBitmap(
                        Bitmap.createScaledBitmap(cardBitmap, cardWidth, cardHeight, false),
                        cardCurrentPoint.x + i * cardWidth, //提示カードも中心になるように横にずれている。
                        cardCurrentPoint.y,
                        null);
            }
        }
    }

    /**
     * 場を流す（場のカードをリセットする）。
     */
    public void setFlow() {
        // submitCardImageIds is left as it is, so the last play stays drawn. The next reDraw
        // compares against an empty grid and reloads on any card.
        this.fieldCards = new int[8][15];
        this.preSubmitCardImageIds = new ArrayList<Integer>();
        postInvalidate();
    }

    /**
     * 画面から外れたらアニメーションタイマを止める。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the 15 ms ticks so no more steps are posted after the view leaves the window.
        animationTimer.cancel();
    }

    /**
     * カードを描画するメソッド
     **/
    @Override
    public void onDraw(Canvas canvas) {
        //場のカードを描画する
        drawFieldCards(canvas);
    }
}
