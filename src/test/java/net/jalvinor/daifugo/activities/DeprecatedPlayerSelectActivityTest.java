/*
 * Builds the screen and runs the looper so the grid has child views, then clicks item 2. It checks
 * that only that cell gets a background. The start button then must store 2 under CHARACTER, start
 * FreeGameActivity and finish the screen.
 */
package net.jalvinor.daifugo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.freegame.FreeGameActivity;
import net.jalvinor.daifugo.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class DeprecatedPlayerSelectActivityTest {
    @Test
    public void theTappedPlayerIsHighlightedAndStartsTheGame() {
        DeprecatedPlayerSelectActivity select = Robolectric.buildActivity(DeprecatedPlayerSelectActivity.class).setup().get();
        GridView grid = select.findViewById(R.id.player_grid);
        // Running the main looper lets the grid lay out its children before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(grid.getChildAt(2).findViewById(R.id.player_container).getBackground());
        assertNull(grid.getChildAt(0).findViewById(R.id.player_container).getBackground());

        select.findViewById(R.id.game_start_button).performClick();
        // The stored value is the clicked position, 2.
        assertEquals(2, Preferences.readKeyIntValue(select, Preferences.CHARACTER));
        assertEquals(FreeGameActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());
    }
}
