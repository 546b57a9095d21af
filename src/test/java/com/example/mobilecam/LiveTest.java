/*
 * Drives live view after a login: frames reaching the tiles, paging with the grid buttons and
 * swipes, single view, full screen, capture, the HD switch and PTZ. NATIVE graphics mode gives
 * real pixel data, so drawn tiles and button backgrounds can be compared pixel by pixel. The
 * recorder gives each camera its own colour, which is how tiles are told apart.
 */
package com.example.mobilecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.smarteagle.mobilecam.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest extends AppHarness {

	/** Draws a view as the screen would after its invalidate. */
	static Bitmap draw(View view) {
		// Renders the view into a bitmap of its own size, which runs GameView.onDraw just as a
		// screen refresh would.
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		return screen;
	}

	void singleView(int index) {
		login(ADMIN, ADMIN_PW);
		tap(tile(index));
		doubleTap(tile(index));
	}

	@Test
	public void liveFramesReachEachTileOfThePage() {
		start();
		login(ADMIN, ADMIN_PW);
		waitFor(() -> {
			for(int i=0;i<12;i++)
				if(tile(i).rgbBitmap == null)
					return false;
			return true;
		});
		Set<Integer> cameras = new HashSet<>();
		for(int i=0;i<12;i++)
		{
			Bitmap frame = tile(i).rgbBitmap;
			cameras.add(frame.getPixel(0, 0));
			// The 4-pixel selection stroke, centred 2 pixels in, covers 0 to 4. So (5,5) always
			// shows the stretched frame colour.
			assertEquals(frame.getPixel(0, 0), draw(tile(i)).getPixel(5, 5));
		}
		assertEquals(12, cameras.size());
		// The recorder has 12 cameras: the rest of the 4x4 page stays black.
		assertNull(tile(12).rgbBitmap);
	}

	@Test
	public void gridButtonsAndSwipesPageThroughTheCameras() {
		start();
		login(ADMIN, ADMIN_PW);
		click("nineButton");
		// Page number 3 is the 3x3 grid, and 0x1FF sets the first nine camera bits.
		assertEquals(3, MobileCamActivity.currentPageNumber);
		assertEquals(0x1FF, app.currentCam);
		click("nineButton");
		// The second press moves on to the next nine: 0x1FF << 9 sets bits 9 to 17, so tile 9
		// shows and tile 0 hides.
		assertCalled("setViewCam", 0x1FF << 9);
		assertEquals(View.VISIBLE, tile(9).getVisibility());
		assertEquals(View.INVISIBLE, tile(0).getVisibility());
		click("nineButton");
		// A third press wraps back to the first nine, since only 12 cameras exist.
		assertEquals(0x1FF, app.currentCam);
		click("fourButton");
		assertEquals(2, MobileCamActivity.currentPageNumber);
		assertEquals(0xF, app.currentCam);
		fling(tile(0), -150, 0);
		// A left fling, direction 4 (next), moves the four-camera window from bits 0-3 to bits
		// 4-7, which is 0xF0.
		assertCalled("setViewCam", 0xF0);
		fling(tile(4), 150, 0);
		assertEquals(0xF, app.currentCam);
		fling(tile(0), 150, 0);
		// A right fling from the first group wraps to the last. With 12 cameras that is bits 8 to
		// 11, which is 0xF00.
		assertCalled("setViewCam", 0xF00);
	}

	@Test
	public void tapSelectsAndDoubleTapTogglesSingleView() {
		start();
		singleView(2);
		assertTrue(tile(2).isSelected);
		assertEquals(1 << 2, app.currentCam);
		assertEquals(1, MobileCamActivity.currentPageNumber);
		assertTrue(this.<LinearLayout>field("toolBarLayout").indexOfChild(field("playbackButton")) >= 0);
		doubleTap(tile(2));
		assertEquals(0xFFFF, app.currentCam);
		assertEquals(4, MobileCamActivity.currentPageNumber);
	}

	@Test
	public void fullScreenByButtonBackKeyAndSwipes() {
		start();
		login(ADMIN, ADMIN_PW);
		View videos = field("moreVideosLayout");
		click("oneButton");
		assertFalse(shown("toolBarLayout"));
		// The videos area takes the full 480-pixel height in full screen and 400 with the toolbar
		// shown.
		assertEquals(480, videos.getLayoutParams().height);
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shown("toolBarLayout"));
		assertEquals(400, videos.getLayoutParams().height);
		// A down fling (direction 3) enters full screen, and an up fling (direction 1) leaves it.
		fling(tile(0), 0, 150);
		assertTrue(app.fullScreen);
		fling(tile(0), 0, -150);
		assertFalse(app.fullScreen);
		assertEquals(400, videos.getLayoutParams().height);
	}

	@Test
	public void captureStoresTheSelectedTilesPicture() {
		start();
		singleView(1);
		click("capureButton");
		waitFor(() -> tile(1).rgbBitmap != null);
		// Drawing runs onDraw, which sees isSave set by the capture button, hands the frame to
		// saveBitmap3 and clears the flag.
		draw(tile(1));
		waitFor(() -> string(R.string.live_connect_savepicsuc_string).equals(toast()));
		assertFalse(tile(1).isSave);
		// ACTION_MEDIA_MOUNTED is a protected broadcast: an app that sends it gets a SecurityException.
		for(Intent sent : shadowOf(app.getApplication()).getBroadcastIntents())
			assertNotEquals(Intent.ACTION_MEDIA_MOUNTED, sent.getAction());
	}

	@Test
	public void hdButtonSwitchesHdAndItsLook() {
		start();
		singleView(0);
		Button hd = field("toolHDButton");
		int off = colour(hd);
		click("toolHDButton");
		assertCalled("setViewCam2", 1);
		assertEquals(colour(app.getDrawable(R.drawable.live_hdselection_button)), colour(hd));
		assertNotEquals(off, colour(hd));
		click("toolHDButton");
		assertCalled("setViewCam2", 0);
		assertEquals(off, colour(hd));
	}

	static int colour(Button button) {
		return colour(button.getBackground());
	}

	static int colour(android.graphics.drawable.Drawable drawable) {
		// Samples pixel (3,3) of the background bitmap, so the cast fails if the background is not
		// a BitmapDrawable.
		return ((BitmapDrawable) drawable).getBitmap().getPixel(3, 3);
	}

	@Test
	public void ptzButtonsSteerTheSelectedCamera() {
		start();
		singleView(2);
		click("ptzButton");
		assertTrue(shown("ptzLayout"));
		assertFalse(shown("toolBarLayout"));
		Button right = field("rightButton");
		touch(right, 0, 0, MotionEvent.ACTION_DOWN, 5, 5);
		// 16002 has the same form the zoom check builds, speed times 1000 plus 2, at the starting
		// speed 16. A last argument of 1 starts the move and 0 stops it.
		assertCalled("setPtz", 16002, 1, 1);
		assertTrue(shown("msgBarLayout"));
		assertEquals(string(R.string.live_moveright_string), text("msgTextView"));
		touch(right, 0, 50, MotionEvent.ACTION_UP, 5, 5);
		assertCalled("setPtz", 16002, 1, 0);
		assertFalse(shown("msgBarLayout"));
		assertEquals(string(R.string.live_speed_string) + 16, text("speedText"));
		SeekBar speed = field("ptzSpeed");
		drag(speed, 0.8f);
		// The label shows progress plus 3, so the bar's zero stands for speed 3.
		int chosen = speed.getProgress() + 3;
		assertNotEquals(16, chosen);
		assertEquals(string(R.string.live_speed_string) + chosen, text("speedText"));
		touch(field("zoomOutButton"), 0, 0, MotionEvent.ACTION_DOWN, 5, 5);
		assertCalled("setPtz", chosen * 1000 + 2, 6, 1);
		click("ptzBackButton");
		assertTrue(shown("toolBarLayout"));
		assertFalse(shown("ptzLayout"));
	}
}
