/*
 * Keeps max and progress in fields and pushes them into R.id.seek_bar each time the row view is
 * bound. setMax and setProgress call notifyChanged so the row is bound again. User drags flow the
 * other way through onProgressChanged.
 */
package net.jalvinor.daifugo.views;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import net.jalvinor.daifugo.R;

/**
 * SeekBarを表示する設定項目．
 * ユーザーが動かした値は Integer として変更リスナーに渡される．
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	private int max = 100;
	private int progress = 0;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.preference_seekbar);
	}

	public void setMax(int max) {
		this.max = max;
		notifyChanged();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		SeekBar seekBar = view.findViewById(R.id.seek_bar);
		// The listener is detached while max and progress are pushed in, so that setup never
		// reaches onProgressChanged.
		seekBar.setOnSeekBarChangeListener(null);
		seekBar.setMax(max);
		seekBar.setProgress(progress);
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The new value is kept only when the listener accepts it.
		if (fromUser && callChangeListener(progress)) {
			this.progress = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
