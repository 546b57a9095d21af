/*
 * Shared base for the Robolectric tests. It builds the activity through its whole start-up and
 * swaps the activity's netLib field for a WatchedLib. It then offers helpers that click, tap,
 * fling and drag on the real views, read fields by name, and wait on the activity's background
 * work. WatchedLib logs each steering call as the string of its arguments before passing it on, so
 * count and assertCalled can check that a call was made with given values.
 */
package com.example.mobilecam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MobileCamActivity as the launcher does and drives it as a user would. The recorder is the
 * JNILib stand-in with stubs/recorder.properties; the calls that steer it are written down.
 */
public abstract class AppHarness {
	/**
	 * Each override records the call name and arguments and then defers to the parent class, so
	 * behaviour is unchanged and only the log grows.
	 */
	static class WatchedLib extends JNILib {
		final List<String> calls = Collections.synchronizedList(new ArrayList<>());

		void note(Object... call) {
			// Arrays.toString turns the name and arguments into one string such as "[setViewCam,
			// 240]", which is what count compares against. Because of this, 0xF0 in a test matches
			// the logged 240.
			calls.add(Arrays.toString(call));
		}

		@Override
		public int connectDevice(String address, String user, String password, int cameraMask, int hd) {
			note("connectDevice", address, user, password, cameraMask, hd);
			return super.connectDevice(address, user, password, cameraMask, hd);
		}

		@Override
		public void stopConnect() {
			note("stopConnect");
			super.stopConnect();
		}

		@Override
		public void setViewCam(int mask) {
			note("setViewCam", mask);
			super.setViewCam(mask);
		}

		@Override
		public void setViewCam2(int hd) {
			note("setViewCam2", hd);
			super.setViewCam2(hd);
		}

		@Override
		public void setPtz(int speedAndCamera, int command, int start) {
			note("setPtz", speedAndCamera, command, start);
			super.setPtz(speedAndCamera, command, start);
		}

		@Override
		public int getDiskInfo(int year, int month, int day, int camera, int[] slots, byte[] strip) {
			note("getDiskInfo", year, month, day, camera);
			return super.getDiskInfo(year, month, day, camera, slots, strip);
		}

		@Override
		public int playback(int secondsOfDay, int camera) {
			note("playback", secondsOfDay, camera);
			return super.playback(secondsOfDay, camera);
		}

		@Override
		public void stopNetPlayBack() {
			note("stopNetPlayBack");
			super.stopNetPlayBack();
		}
	}

	static final String IP = "127.0.0.1", PORT = "6036", FOUND = "127.0.0.2:6036";
	static final String ADMIN = "admin", ADMIN_PW = "123456", GUEST = "guest", GUEST_PW = "888888";
	MobileCamActivity app;
	WatchedLib lib;

	void start() {
		// setup() runs the whole create, start and resume sequence, so anything done during it
		// goes through the activity's own library and is not logged.
		app = Robolectric.buildActivity(MobileCamActivity.class).setup().get();
		lib = new WatchedLib();
		lib.initNetLib("");
		// Swapped in by reflection after setup(), so each later recorder call from the activity
		// lands in the log.
		ReflectionHelpers.setField(app, "netLib", lib);
		idle();
	}

	int count(Object... call) {
		// The copy is taken through one synchronized toArray, so counting does not race with adds
		// from the activity's worker thread.
		return Collections.frequency(new ArrayList<>(lib.calls), Arrays.toString(call));
	}

	void assertCalled(Object... call) {
		assertTrue(lib.calls.toString(), count(call) > 0);
	}

	@After
	public void stopRecorder() {
		// The activity's worker thread outlives the test: leave it nothing to stream.
		if(lib != null)
		{
			lib.stopNetPlayBack();
			lib.stopConnect();
		}
	}

	static void idle() {
		// Robolectric's main looper is paused, so posted work such as toasts, dialogs and
		// invalidates runs only when it is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier condition) {
		// Polls for up to ten seconds, idling the main looper on each pass so results that
		// background work posts to it get delivered. On timeout the condition is checked once
		// more, and the test fails if it still does not hold.
		long end = System.currentTimeMillis() + 10000;
		while(System.currentTimeMillis() < end)
		{
			idle();
			if(condition.getAsBoolean())
				return;
			try { Thread.sleep(20); } catch (InterruptedException e) { return; }
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	<T> T field(String name) {
		return (T) ReflectionHelpers.getField(app, name);
	}

	void click(String button) {
		this.<Button>field(button).performClick();
		idle();
	}

	boolean shown(String view) {
		return this.<View>field(view).getVisibility() == View.VISIBLE;
	}

	String text(String view) {
		return this.<TextView>field(view).getText().toString();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	void fill(String ip, String port, String user, String password, String name) {
		this.<EditText>field("ipEditText").setText(ip);
		this.<EditText>field("portEditText").setText(port);
		this.<EditText>field("nameEditText").setText(user);
		this.<EditText>field("passwordEditText").setText(password);
		this.<EditText>field("deviceNameEditText").setText(name);
	}

	/** Logs in and waits for the two status toasts: connecting, then the outcome. */
	void login(String user, String password) {
		fill(IP, PORT, user, password, "Shop");
		int before = ShadowToast.shownToastCount();
		click("loginButton");
		// Counting from before the click keeps toasts from earlier steps, or from an earlier
		// login, from being taken for this one.
		waitFor(() -> ShadowToast.shownToastCount() >= before + 2);
	}

	GameView tile(int index) {
		return this.<GameView[]>field("videoViews")[index];
	}

	static void touch(View view, long down, long at, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		touch(view, t, t, MotionEvent.ACTION_DOWN, 10, 10);
		touch(view, t, t + 50, MotionEvent.ACTION_UP, 10, 10);
		// Advancing the paused clock 500 ms passes the double-tap timeout, so GestureDetector
		// delivers onSingleTapConfirmed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		touch(view, t, t, MotionEvent.ACTION_DOWN, 10, 10);
		touch(view, t, t + 50, MotionEvent.ACTION_UP, 10, 10);
		// The second down comes 150 ms after the first, inside the double-tap window, so
		// onDoubleTap fires instead of two single taps.
		touch(view, t + 150, t + 150, MotionEvent.ACTION_DOWN, 10, 10);
		touch(view, t + 150, t + 200, MotionEvent.ACTION_UP, 10, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Touches a seek bar at that fraction of its width, as a user moving it. */
	static void drag(SeekBar bar, float fraction) {
		long t = SystemClock.uptimeMillis();
		// The x position picks the progress. Because it comes from a touch, the listener sees
		// fromUser true, as SeekListener requires.
		touch(bar, t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * fraction, bar.getHeight() / 2f);
		touch(bar, t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() * fraction, bar.getHeight() / 2f);
		idle();
	}

	static void fling(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		touch(view, t, t, MotionEvent.ACTION_DOWN, 100, 50);
		// The travel is spread over 20 ms, well above the fling speed. The larger of dx and dy
		// picks the direction, so (-150, 0) is a left fling, which GameView maps to 4.
		touch(view, t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx / 2, 50 + dy / 2);
		touch(view, t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx, 50 + dy);
		touch(view, t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 50 + dy);
		idle();
	}
}
