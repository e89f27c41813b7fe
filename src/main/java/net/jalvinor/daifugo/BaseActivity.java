/*
 * Shared base for the app's screens. Each activity owns its own SoundEffectPool, created in
 * onCreate and released in onDestroy. It also adds helpers that open another screen with a
 * decision sound and set up an ActionBar with an up button.
 */
package net.jalvinor.daifugo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import net.jalvinor.daifugo.util.SoundEffectPool;

public class BaseActivity extends Activity {
    protected SoundEffectPool soundEffectPool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before using soundEffectPool, since it stays null
        // until this line runs.
        soundEffectPool = new SoundEffectPool(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // ActionBar の戻るボタンを押した時に前の画面に戻る
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            // Returning true marks the home selection as handled, so it is not passed on to the
            // default handling.
            result = true;
        }
        else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        soundEffectPool.release();

        super.onDestroy();
    }

    protected void startActivity(Class<?> cls) {
        Intent intent = new Intent();
        soundEffectPool.play(Constants.SOUND_DECISION);
        intent.setClass(this, cls);
        startActivity(intent);
    }

    protected void setupActionBar(String title) {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(title);
    }
}
