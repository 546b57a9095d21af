package com.example.mobilecam;

import android.view.MotionEvent;
import android.view.View;

/**
 * Starts a PTZ move while its button is held and stops it on release. The command is the one
 * selectCam(int,boolean) reads: 1 right, 2 left, 3 up, 4 down, 5 zoom in, 6 zoom out.
 */
public class PtzOnTouchListener implements View.OnTouchListener {
	MobileCamActivity parent;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int command = 0;
		if(v == parent.rightButton)
			command = 1;
		else if(v == parent.leftButton)
			command = 2;
		else if(v == parent.upButton)
			command = 3;
		else if(v == parent.downButton)
			command = 4;
		else if(v == parent.zoomInButton)
			command = 5;
		else if(v == parent.zoomOutButton)
			command = 6;
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN)
			parent.selectCam(command, true);
		else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			parent.selectCam(command, false);
		// Not consumed, so the button still shows its pressed state.
		return false;
	}
}
