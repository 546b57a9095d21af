package com.example.mobilecam;

import android.widget.SeekBar;

/**
 * Listens to the playback time bar (minute of the day) and to the PTZ speed bar.
 */
public class SeekListener implements SeekBar.OnSeekBarChangeListener {
	MobileCamActivity parent;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the user's moves count: the code's own setMax and setProgress calls would otherwise
		// reset the speed and feed the time picker back into itself.
		if(!fromUser)
			return;
		if(seekBar == parent.playTimeBar)
			parent.setTime(progress);
		else if(seekBar == parent.ptzSpeed)
			parent.setcurrentSpeed(progress, fromUser);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
