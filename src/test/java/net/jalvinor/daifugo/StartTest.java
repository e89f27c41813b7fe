/*
 * Finds the launcher activity from the package manager's launch intent instead of naming it, and
 * builds it through setup. It then draws the decor view into a bitmap and saves it as a PNG.
 * Finally it clicks three home buttons, and assertStarts checks the class of the activity each one
 * starts.
 */
package net.jalvinor.daifugo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import net.jalvinor.daifugo.activities.CharacterSelectActivity;
import net.jalvinor.daifugo.activities.RuleActivity;
import net.jalvinor.daifugo.activities.SettingsActivity;

/**
 * The start: the manifest's launcher activity, started as Android starts it (the Application
 * first). It writes a screenshot of its window to target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherOpensHomeWhoseButtonsStartTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This confirms that Robolectric created the Application class declared in the manifest
        // before the activity.
        assertTrue(app instanceof Daifugo);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        View window = home.getWindow().getDecorView();
        // The size comes from the window that setup laid out, and createBitmap throws if the width
        // or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File screenshot = new File("target/screenshots/home.png");
        // mkdirs lets the first run write into a target directory that has no screenshots folder
        // yet.
        screenshot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertStarts(home, R.id.cpu_battle_button, CharacterSelectActivity.class);
        assertStarts(home, R.id.settings_button, SettingsActivity.class);
        assertStarts(home, R.id.rule_button, RuleActivity.class);
    }

    private static void assertStarts(Activity home, int buttonId, Class<?> screen) {
        home.findViewById(buttonId).performClick();
        // ButterKnife ignores a second click until the main looper has run once.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the queue, so each call sees only the intent
        // from its own click.
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
