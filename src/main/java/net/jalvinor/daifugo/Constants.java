/*
 * Compile-time constants shared across the app: player and character counts, Intent extra keys,
 * request codes, sound IDs, rank and player-status codes, Bluetooth keys and JSON keys. As
 * interface fields they are implicitly public static final.
 */
package net.jalvinor.daifugo;

import java.util.ArrayList;

public interface Constants {
    // アプリパッケージ名
    public static final String PACKAGE_NAME = "net.example-dev.TouhouDaifugo";

    // プロトコル
    public final static int PROTOCOL_NUM = 20132;

    // 東方キャラクターの種類
    public final static int NUM_OF_CHARACTERS = 8;

    // 大富豪人数
    public final static int NUM_OF_PLAYERS = 5;

    // ランキングに表示する人数
    public final static int NUM_DISPLAY_USERS = 10;

    public final static int ROUND_SIZE = 15;

    // 身分の反映タイミング
    public final static int SHUFFLE_SEATS_COUNT = 5;
    public final static int HIERARCHY_RESET_COUNT = 0;

    // KEY
    public final static String KEY_CARDS = "joker_cards";
    public final static String RESULT_CARDS = "joker_result_cards";
    public final static String KEY_NUM_OF_COMBINATION = "joker_num_of_combination";

    public final static String KEY_RESULT_PLAYER_IMAGES = "KEY_RESULT_PLAYER_IMAGES";
    public final static String KEY_RESULT_PLAYER_NAMES = "KEY_RESULT_PLAYER_NAMES";

    // JOKER Activity
    public final static int CARD_VALUE_JOKER = 2;
    public final static int CARD_VALUE_SUIT = 1;

    public final static int REQUEST_CODE_JOKER = 1;
    public final static int REQUEST_CODE_GAME_RESULT = 2;

    /**
     * Sound IDs 0 to 8 are the values callers pass to SoundEffectPool.play, as BaseActivity does
     * with SOUND_DECISION.
     */
    public final static int SOUND_SELECT_CHARACTER = 0;
    public final static int SOUND_DECISION = 1;
    public final static int SOUND_MY_TURN = 2;
    public final static int SOUND_PASS = 3;
    public final static int SOUND_GOAL = 4;
    public final static int SOUND_DISCARD = 5;
    public final static int SOUND_SELECT_CARD = 6;
    public final static int SOUND_DISELECT_CARD = 7;
    public final static int SOUND_BUTTON_DISCARD = 8;

    /**
     * Five rank codes, 0 to 4, as many as NUM_OF_PLAYERS.
     */
    public final static int DAIFUGO = 0;
    public final static int FUGO = 1;
    public final static int HEIMIN = 2;
    public final static int HINMIN = 3;
    public final static int DAIHINMIN = 4;

    /**
     * Player status codes 0 to 3 reuse the same numbers as the rank codes, so a stored int cannot
     * tell the two kinds apart on its own.
     */
    public final static int MACHI = 0;
    public final static int AGARI =1;
    public final static int PASS = 2;
    public final static int MAKE = 3;

    public final static String BT_GAME_START = "bluetooth_game_start";

    public final static String KEY_HOST_ADDRESS = "bluetooth_host_address";
    public final static String KEY_CLIENT_ADDRESSES = "bluetooth_client_addresses";

    public final static String JSON_CARDS = "json_cards";
    public final static String JSON_STATUS = "json_status";
    public final static String JSON_SUBMIT_CARDS = "json_submit_cards";

    // 画面サイズ関連
    public final static String KEY_CARD_WIDTH = "card_width";

    /**
     * Double-brace initialization creates an anonymous ArrayList subclass whose instance
     * initializer adds JSON_CARDS and JSON_STATUS; JSON_SUBMIT_CARDS is left out. The field is
     * final, but the list it holds can still be changed.
     */
    public final static ArrayList<String> JSON_KEY_LIST = new ArrayList<String>() { {
        add(JSON_CARDS);
        add(JSON_STATUS);
    } };
}
