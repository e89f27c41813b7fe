/*
 * Stores a BGM volume of 30 and opens settings from the intent that the home button sends. It
 * checks that the screen shows the stored values. It then checks that unticking the sound-effect
 * row stops SoundEffectPool playing, and that seek bar values 0 and 40 reach DaifugoPreferences
 * and the BGM of a newly built FreeGameActivity.
 */
package net.jalvinor.daifugo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.SeekBar;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.jalvinor.daifugo.Constants;
import net.jalvinor.daifugo.DaifugoPreferences;
import net.jalvinor.daifugo.Host;
import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.basegame.BaseGameActivity;
import net.jalvinor.daifugo.freegame.FreeGameActivity;
import net.jalvinor.daifugo.util.Preferences;
import net.jalvinor.daifugo.util.SoundEffectPool;

/**
 * One case: DaifugoPreferences keeps the first Application's preferences in statics, as the app
 * does in its one process.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static MediaPlayer bgm(BaseGameActivity game) throws Exception {
        // Reflection reads the private mediaPlayer field, which the test cannot otherwise see.
        Field field = BaseGameActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(game);
    }

    private boolean soundPlays() {
        // A new pool is built on each call, so it reflects the setting as it is now.
        SoundEffectPool pool = new SoundEffectPool(app);
        pool.play(Constants.SOUND_DECISION);
        return shadowOf(pool).wasResourcePlayed(R.raw.decision);
    }

    @Test
    public void theScreenShowsAndStoresWhatTheGamesHonour() throws Exception {
        // This lets the BGM MediaPlayer be created during the test.
        Host.knowAllMedia();
        DaifugoPreferences.setVolumeOfBGM(30);
        Preferences.writeKeyValue(app, Preferences.CHARACTER, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.settings_button).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.title_settings), settings.getActionBar().getTitle());

        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        CheckBoxPreference sound = (CheckBoxPreference) fragment.findPreference(app.getString(R.string.key_is_play_sound_effect));
        SeekBar bar = settings.findViewById(R.id.seek_bar);
        assertTrue(sound.isChecked());
        assertEquals(30, bar.getProgress());
        assertTrue(soundPlays());

        ListView list = settings.findViewById(android.R.id.list);
        // Row 0 is the sound-effect checkbox, and clicking it toggles the checkbox off.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(sound.isChecked());
        assertFalse(soundPlays());

        // The listener is called directly with fromUser true, as a drag would call it, because
        // SeekBarPreference passes on only changes made by the user.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 0, true);
        assertEquals(0, DaifugoPreferences.getVolumeOfBGM());
        // At volume 0 the game leaves its mediaPlayer field null.
        assertNull(bgm(Robolectric.buildActivity(FreeGameActivity.class).setup().get()));

        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
        assertEquals(40, DaifugoPreferences.getVolumeOfBGM());
        MediaPlayer player = bgm(Robolectric.buildActivity(FreeGameActivity.class).setup().get());
        // A stored volume of 40 becomes a player volume of 0.4.
        assertEquals(0.4f, shadowOf(player).getLeftVolume(), 0.001f);
        assertTrue(player.isPlaying());
    }
}
