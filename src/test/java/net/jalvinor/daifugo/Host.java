package net.jalvinor.daifugo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the game screens need from the Robolectric host: their timers are java.util.Timer threads
 * that run on real time and post to the main looper, while the looper's own delays run on
 * Robolectric's clock; and MediaPlayer.create answers null for media the host doesn't know.
 */
public final class Host {
    private Host() {
    }

    /** Lets MediaPlayer.create open any media, one second long. */
    public static void knowAllMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Runs the main looper for about this long on both clocks. */
    public static void runFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
