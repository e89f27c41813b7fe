/*
 * Shows each candidate arrangement of the player's cards, joker included, as a row of card images
 * with a radio button, and returns the chosen one. The caller passes the card width, the number of
 * arrangements and each arrangement as a flattened 5x15 int array. onCreate unflattens these into
 * cardsCombinations. A boolean array shared with the list adapter holds the selection, and OK
 * flattens the chosen arrangement into the result intent.
 */
package net.jalvinor.daifugo.basegame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.util.Arrays;

/**
 * 本クラスは、手持ちカードにジョーカがある場合に、カードの組み合わせをリスト形式で
 * 選択肢として表示し、ユーザに組み合わせを選択させるための画面を提供する。
 * 選択した値をメイン画面に返却させる。
 *
 */
public class JokerSelectActivity extends Activity implements View.OnClickListener {

	/** カード画像リスト */
	private int[] cardImageArrays = {R.array.spade, R.array.heart, R.array.diamond, R.array.clover};

	/** カード画像のリソース */
	private Drawable[][] cardImages = new Drawable[4][15];

	/** ジョーカ画像のリソース */
	private TypedArray jokerImages;

	/** ジョーカーの組み合わせ */
	private ArrayList<int[][]> cardsCombinations = new ArrayList<int[][]>();

	/** ジョーカーの組み合わせ総数 */
	private int numOfCombination = 0;

	/** ラジオボタンの選択状態 */
	private boolean[] isRadioButtons;

	/** OKボタン */
	private Button buttonDecision;

	/** CANCELボタン */
	private Button buttonCancel;

	/** カードサイズ（Jokerカード画像も同一サイズにする） */
	private int cardWidth = 0;
	private int cardHeight = 0;

	/**
	 * 手持ちカードにジョーカがある場合に、カードの組み合わせをリスト形式で選択肢として表示し、ユーザに組み合わせを選択させるための画面を提供する。
	 * 選択した値をメイン画面に返却させる。
	 * ・リストビューの組み合わせは、画像表示を行う。ユーザがリストから選択しやすくするため。
	 * 
	 * リスト情報
	 *    [0]:♠
	 *    [1]:♥
	 *    [2]:◆
	 *    [3]:♣
	 *    [4]:JOKER
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joker_select_activity);

		// カードの画像リソースを取得
		initCardImages();

		// インテントから設定を取得する
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cardWidth = extras.getInt(Constants.KEY_CARD_WIDTH);
			// Height uses the same 3:2 ratio as the field cards.
			cardHeight = (cardWidth * 3) / 2;

			numOfCombination = extras.getInt(Constants.KEY_NUM_OF_COMBINATION);

			// 格納されたジョーカーのカード情報を取得し、Vector形式からArray形式へ変換する。
			for (int i = 0; i < numOfCombination; i++) {
				// Each combination comes under the key KEY_CARDS plus its index as a flattened
				// 5x15 array.
				cardsCombinations.add(Arrays.vectorToArray(extras.getIntArray(Constants.KEY_CARDS + String.valueOf(i)), 
						5, 15 ) );
			}
		}

		// リストビューの表示を行う。JOKER入りの組み合わせが複数あるため、リストビューで一覧を表示させる。
		isRadioButtons = new boolean[cardsCombinations.size()];
		// The first arrangement starts selected so OK always has one to return. This needs at
		// least one arrangement, because the array has one entry per arrangement.
		isRadioButtons[0] = true;

		ListView listview = findViewById(R.id.joker_list);
		final CustomAdapter customAdapter = new CustomAdapter(this, isRadioButtons);
		listview.setAdapter(customAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking a row makes it the only true entry. The adapter holds this same array,
				// so refreshing it updates every radio button.
				for (int i = 0; i < isRadioButtons.length; i++) {
					if (i == position) {
						isRadioButtons[i] = true;
					} else {
						isRadioButtons[i] = false;
					}
				}
				customAdapter.notifyDataSetChanged();
			}
		});

		// 選択ボタンチェック
		buttonCancel = findViewById(R.id.cancel);
		buttonDecision = findViewById(R.id.decision);

		// ボタンにリスナーを付加
		buttonCancel.setOnClickListener(this);
		buttonDecision.setOnClickListener(this);
	}

	/**
	 * カードのドロアブル画像を取得するメソッド（一度実行すればよい）
	 */
	private void initCardImages() {
		// Drawables for 4 suits and 15 columns are copied out so the suit TypedArrays can be
		// recycled at once. The joker array stays open because getView reads it on every row.
		TypedArray[] cardSuitImages = new TypedArray[4];

		// １つのスートの画像リソース
		for (int i = 0; i < cardSuitImages.length; i++) {
			cardSuitImages[i] = getResources().obtainTypedArray(cardImageArrays[i]);
		}

		// スート画像から配列にして変換
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 15; j++) {
				cardImages[i][j] = cardSuitImages[i].getDrawable(j);
			}
			cardSuitImages[i].recycle();
		}

		// ジョーカ画像は別リソース
		jokerImages = getResources().obtainTypedArray(R.array.joker_icon);
	}

	/**
	 * ボタン押下時の処理
	 */
	@Override
	public void onClick(View v) {
		if (v == buttonCancel) {
			// Finishing without setResult gives the caller the default RESULT_CANCELED and no
			// cards.
			finish();
		} else if (v == buttonDecision) {
			Intent intent = new Intent();

			// Both click handlers clear the other entries, so one true entry remains and one
			// flattened arrangement goes under RESULT_CARDS.
			for (int i = 0; i < isRadioButtons.length; i++) {
				if (isRadioButtons[i] == true) {
					intent.putExtra(Constants.RESULT_CARDS, Arrays.arrayToVector(cardsCombinations.get(i),
							5, 15));
				}
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * リストビューのカスタムクラス
	 * リストビューで画像表示を実施する
	 */
	private class CustomAdapter extends BaseAdapter {

		// リストビューの現在の状態を保存するためのフラグ
		boolean[] isRadioButtons;

		// 現在のコンテキストを取得する。
		Context context;

		//ビューを生成（とりだす）ためオブジェクトを生成する。
		LayoutInflater mLayoutInflater;

		/**
		 * コンストラクタ（状態を共有）
		 * 
		 * @param context Context
		 * @param isRadioButtons
		 */
		public CustomAdapter(Context context, boolean[] isRadioButtons) {
			this.context = context;
			this.isRadioButtons = isRadioButtons;
		}

		/**
		 * 組み合わせの総数を返す。
		 */
		@Override
		public int getCount() {
			return cardsCombinations.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so images added
			// below never pile up on a recycled row.
			mLayoutInflater = LayoutInflater.from(context);
			convertView = mLayoutInflater.inflate(R.layout.joker_list_item, parent, false);

			LinearLayout jokerCombination = convertView.findViewById(R.id.joker_combination);

			int cards[][] = cardsCombinations.get(position);

			// CARD_VALUE_SUIT cells show that suit's card at its column. CARD_VALUE_JOKER cells
			// show the joker icon for that row, a joker standing in that suit. Images are added
			// row by row at the passed card size.
			for (int i = 0; i < 5; i++) {
				for (int j = 0; j < 15; j++) {
					if (cards[i][j] == Constants.CARD_VALUE_SUIT) {
						ImageView image = new ImageView(context);
						image.setImageDrawable(cardImages[i][j]);
						jokerCombination.addView(image, new LinearLayout.LayoutParams(cardWidth, cardHeight));
					} else if (cards[i][j] == Constants.CARD_VALUE_JOKER) {
						ImageView image = new ImageView(context);
						image.setImageDrawable(jokerImages.getDrawable(i));
						jokerCombination.addView(image, new LinearLayout.LayoutParams(cardWidth, cardHeight));
					}
				}
			}

			RadioButton radioButton = convertView.findViewById(R.id.selectCombination);
			radioButton.setChecked(isRadioButtons[position]);

			// ラジオボタンの動作
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the radio itself does what a row click does: clear all, select this
					// position, refresh the list.
					for (int i = 0; i < isRadioButtons.length; i++) {
						isRadioButtons[i] = false;
					}
					isRadioButtons[position] = true;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
