/*
 * Shows the finishing order of a game, with one image and one name per place, read from the extras
 * FreeGameActivity puts in the intent. The user's choice goes back as the activity result. The
 * next-game button returns RESULT_OK, which makes the caller restart the game. Back opens a
 * confirmation whose positive button returns RESULT_CANCELED, which makes the caller finish. Index
 * i of each ID array and its view array stands for the i-th place, so those arrays must keep the
 * same order and their length of five.
 */
package net.jalvinor.daifugo.freegame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.activities.AdActivity;
import net.jalvinor.daifugo.util.ImageUtility;

/**
 *
 * ゲーム終了時に表示する、結果画面
 */
public class GameResultActivity extends AdActivity implements View.OnClickListener {
    private Button nextGameButton;

    // 結果画面のImageViewのID
    private int[] goalPlayerImageIds = { R.id.resultPlayerImage1,
            R.id.resultPlayerImage2, R.id.resultPlayerImage3,
            R.id.resultPlayerImage4, R.id.resultPlayerImage5 };
    // 結果画面のImageViewの参照
    private ImageView[] goalPlayerImages = new ImageView[goalPlayerImageIds.length];
    // 結果画面のImageViewの画像
    private int[] goalPlayerResourceIds = new int[goalPlayerImageIds.length];

    // 結果画面のTextViewのID
    private int[] goalPlayerTextIds = { R.id.resultPlayerName1,
            R.id.resultPlayerName2, R.id.resultPlayerName3,
            R.id.resultPlayerName4, R.id.resultPlayerName5 };
    // 結果画面のTextViewの参照
    private TextView[] goalPlayerTexts = new TextView[goalPlayerTextIds.length];
    // 結果画面のTextViewの名前
    private String[] goalPlayerNames = new String[goalPlayerTextIds.length];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.game_result_activity);
        ButterKnife.bind(this);

        setupAd();

        // This runs after setContentView, since findViewById only finds views in the inflated
        // layout.
        initIds();

        // 親のActivityから渡されたデータを取得
        Bundle extras = getIntent().getExtras();
        // Without extras, the views keep whatever the layout gives them.
        if (extras != null) {
            //　画像のセット
            goalPlayerResourceIds = extras.getIntArray(Constants.KEY_RESULT_PLAYER_IMAGES);
            // The loop runs over all five views, so the arrays taken from the extras need at least
            // five entries.
            for (int i = 0; i < goalPlayerImages.length; i++) {
                goalPlayerImages[i].setImageBitmap(ImageUtility.getRoundedCornerBitmap(this, goalPlayerResourceIds[i], 15));
            }

            //　名前のセット
            goalPlayerNames = extras.getStringArray(Constants.KEY_RESULT_PLAYER_NAMES);
            for (int i = 0; i < goalPlayerTexts.length; i++) {
                goalPlayerTexts[i].setText(goalPlayerNames[i]);
            }
        }

        // clickイベント
        nextGameButton.setOnClickListener(this);
    }

    private void initIds() {
        for (int i = 0; i < goalPlayerImages.length; i++) {
            goalPlayerImages[i] = findViewById(goalPlayerImageIds[i]);
        }
        for (int i = 0; i < goalPlayerTexts.length; i++) {
            goalPlayerTexts[i] = findViewById(goalPlayerTextIds[i]);
        }

        nextGameButton = findViewById(R.id.resultNextGame);
    }

    @Override
    public void onClick(View v) {
        if (v == nextGameButton) {
            //親のActivityへ結果を返す
            Intent intent = new Intent();
            // An empty intent is enough, since the caller only checks the result code.
            setResult(RESULT_OK, intent);

            //アクティビティの終了
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen only closes through the dialog.
        // Other keys return false and are left unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.end_game_title))
                    .setPositiveButton(getString(R.string.end_game_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent();
                            // RESULT_CANCELED tells FreeGameActivity to finish as well.
                            setResult(RESULT_CANCELED, intent);

                            //アクティビティの終了
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.end_game_no), new DialogInterface.OnClickListener() {
                        // Declining does nothing here, and the dialog closes by itself.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();

            return true;
        }
        return false;
    }
}
