/*
 * Loads every sound listed in the sound_effect resource array into a SoundPool at construction and
 * keeps the returned sample ids in array order. It then plays a sound by its position in that
 * array when the sound effect setting allows it.
 */
package net.jalvinor.daifugo.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

import net.jalvinor.daifugo.DaifugoPreferences;
import net.jalvinor.daifugo.R;

/**
 * 効果音の再生クラス．
 */
public class SoundEffectPool extends SoundPool
{
    /**
     * 効果音のId管理ArrayList．
     */
    private ArrayList<Integer> soundEffectIds = new ArrayList<Integer>();

    /**
     * コンテキスト．
     */
    private Context context;

    /**
     * 音源優先度
     */
    private static final int playPriority = 0;

    /**
     * ループフラグ
     */
    private static final int loop = 0;

    /**
     * 再生レート
     */
    private static final float rate = 1.0f;

    /**
     * 左右のバランス
     */
    private static final float leftVolume = 1.0f;
    private static final float rightVolume = 1.0f;

    /**
     * 同時再生数
     */
    private static final int maxStreams = 10;

    /**
     * ストリームタイプ
     */
    private static final int streamType = AudioManager.STREAM_MUSIC;

    /**
     * 音源品質 今のところ未定義なので0
     */
    private static final int srcQuality = 0;

    /**
     * ロードするときの優先度．
     */
    private static final int loadProperty = 1;

    /**
     * コンストラクター．
     * 
     * @param context コンテキスト．
     */
    public SoundEffectPool(Context context)
    {
        // At most ten streams play at once, on the music stream.
        super (maxStreams, streamType, srcQuality);
        this.context = context;

        TypedArray typedArray = context.getResources()
                .obtainTypedArray(R.array.sound_effect);
        for (int i = 0; i < typedArray.length(); i++)
        {
            // load returns at once while decoding continues in the background, so a sample played
            // before loading finishes makes no sound.
            soundEffectIds.add(load(context,
                    typedArray.getResourceId(i, 0), loadProperty));
        }
        // The TypedArray must be recycled after use so its resources are returned to the system.
        typedArray.recycle();
    }

    /**
     * 効果音を再生する．
     * 
     * @param index SoundPoolの配列インデックス．
     */
    public void play(int index)
    {
        // Plays only while the settings screen's sound effect switch is on, as it is by default.
        if(DaifugoPreferences.isPlaySoundEffect())
        {
            // Indices past the end are silently ignored, while a negative index throws from
            // ArrayList.get.
            if (index < soundEffectIds.size())
            {
                // Calls SoundPool's six-argument play with full volume on both channels, priority
                // 0, no looping and normal rate.
                this
                        .play(soundEffectIds.get(index), leftVolume, rightVolume,
                                playPriority,
                                loop, rate);
            }
        }
    }
}
