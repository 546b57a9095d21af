/*
 * Exercises net playback reached from camera 1's single view. It covers who may open it, the disk
 * map of a recorded day, playing, stopping and returning, an unrecorded time, stepping through
 * cameras and keeping the chosen camera. Times travel as minutes of the day on the bar and as
 * seconds of the day to playback.
 */
package com.example.mobilecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.smarteagle.mobilecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppHarness {

	/** Opens playback from camera 1's single view, on a recorded day, at 10:15. */
	void openPlayback(String user, String password) {
		start();
		login(user, password);
		tap(tile(0));
		doubleTap(tile(0));
		click("playbackButton");
	}

	void recordedDayAt(int hour, int minute) {
		// DatePicker months are 0-based, so 11 arrives at getDiskInfo as 12.
		this.<DatePicker>field("DateToday").updateDate(2026, 11, 10);
		TimePicker time = field("timeToday");
		time.setCurrentHour(hour);
		time.setCurrentMinute(minute);
		idle();
	}

	@Test
	public void playbackOpensForTheSuperUser() {
		openPlayback(ADMIN, ADMIN_PW);
		assertTrue(shown("PlayBackLayout"));
		assertCalled("setViewCam", 0);
		assertEquals(string(R.string.live_netplayrecordtime_string) + "2026-12-01 08:00:00----2026-12-15 18:00:00",
				text("playTimeTextView"));
		assertNotNull(this.<ImageView>field("diskInfoImageView").getDrawable());
	}

	@Test
	public void playbackIsRefusedToOtherUsers() {
		openPlayback(GUEST, GUEST_PW);
		assertEquals(string(R.string.live_superuserpermission_string), toast());
		assertFalse(shown("PlayBackLayout"));
	}

	@Test
	public void playStopAndReturn() {
		openPlayback(ADMIN, ADMIN_PW);
		recordedDayAt(10, 15);
		assertCalled("getDiskInfo", 2026, 12, 10, 1);
		// Progress 615 is 10*60 + 15 minutes. Dividing by 5 indexes picinfo, which must be
		// non-zero at that slot on the recorded day.
		assertNotEquals(0, app.picinfo[615 / 5]);
		SeekBar bar = field("playTimeBar");
		assertEquals(615, bar.getProgress());
		drag(bar, 0.3f);
		TimePicker time = field("timeToday");
		// Dragging the bar moves the time picker to the same minute of the day.
		assertEquals(bar.getProgress(), time.getCurrentHour() * 60 + time.getCurrentMinute());
		recordedDayAt(10, 15);
		click("PlayButton");
		// 10:15 is 10*3600 + 15*60 = 36900 seconds, and camera 1 is the one in single view.
		assertCalled("playback", 36900, 1);
		assertEquals(string(R.string.live_netplaybacksuc_string), toast());
		waitFor(() -> this.<GameView>field("netPlayBackvideoView").rgbBitmap != null);
		click("stopButton");
		assertCalled("stopNetPlayBack");
		assertTrue(shown("PlayBackLayout"));
		click("returnButton");
		assertFalse(app.isNetPlayBack);
		assertEquals(2, count("setViewCam", 1));
	}

	@Test
	public void unrecordedTimeFails() {
		openPlayback(ADMIN, ADMIN_PW);
		recordedDayAt(3, 0);
		click("PlayButton");
		// 3:00 is 3*3600 = 10800 seconds, a time the recorder has no footage for.
		assertCalled("playback", 10800, 1);
		assertEquals(string(R.string.live_netplaybackfail_string), toast());
	}

	@Test
	public void previousAndNextStepThroughEveryCamera() {
		openPlayback(ADMIN, ADMIN_PW);
		recordedDayAt(10, 15);
		click("PlayButton");
		click("toolPreButton");
		// Previous from camera 1 wraps to camera 12, and two nexts then go to 1 and then 2.
		assertCalled("playback", 36900, 12);
		click("toolNextButton");
		click("toolNextButton");
		assertCalled("playback", 36900, 2);
	}

	@Test
	public void lastCameraStaysChosen() {
		openPlayback(ADMIN, ADMIN_PW);
		Spinner cameras = field("selectCam");
		cameras.getOnItemSelectedListener().onItemSelected(cameras, null, 11, 11);
		click("playBackReturnButton");
		click("playbackButton");
		// Spinner position 11 is camera 12, and reopening playback keeps both.
		assertEquals(12, app.currentPlayCam);
		assertEquals(11, cameras.getSelectedItemPosition());
	}
}
