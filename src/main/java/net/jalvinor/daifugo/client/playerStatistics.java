package net.jalvinor.daifugo.client;

/**
 * Plain public counters with no logic. Every field starts at zero until a caller sets it.
 */
public class playerStatistics {
	/** 縛り */
	public int shibari;
	/** カードの強さ */
	public int cardStrength;
	/** 縛りをした数 */
	public int shibariCnt;
	/** 獲得ステージ */
	public int getStage;
	/** スペ3の保持枚数 */
	public int spe3;
	/** 複数カードの保持枚数 */
	public int fukusuu;
	/** 階段カードの保持枚数 */
	public int kaidan;
	/** 革命カードの保持枚数 */
	public int kakumei;
	/** ジョーカーの保持枚数 */
	public int jokerCnt;
	/** 8切りをしたターン数の和 */
	public int eightGiriTurnSum;
	/** ジョーカーを出したターン数の和 */
	public int jokerTurnSum;
	/** 8切りをした数 */
	public int eightGiriCnt;

}
