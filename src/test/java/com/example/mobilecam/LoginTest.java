/*
 * Covers the login pane: start-up values from default.cfg, refusal of empty fields, a successful
 * connect and the files it saves. It also covers a bad password, the HD choice, leaving live view
 * and logging in again, and exiting with the back key. Each connect is checked through the logged
 * connectDevice arguments: address as ip:port, user, password, camera mask and HD flag.
 */
package com.example.mobilecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Spinner;

import com.smarteagle.mobilecam.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHarness {

	static Properties read(String file) throws Exception {
		Properties p = new Properties();
		// openFileInput reads from the app's private files directory, where the activity keeps
		// default.cfg and defaultinfo.cfg.
		try (FileInputStream in = RuntimeEnvironment.getApplication().openFileInput(file)) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void startShowsLoginPaneFilledFromDefaultCfg() throws Exception {
		Properties cfg = new Properties();
		cfg.put("defaultIP", "127.0.3.3");
		cfg.put("defaultPort", "8000");
		cfg.put("defaultUsername", "bob");
		cfg.put("defaultPassword", "pw");
		// The device name field is filled from the key defaultFrameRate, as the assert below
		// shows.
		cfg.put("defaultFrameRate", "Garage");
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("default.cfg", 0)) {
			cfg.store(out, "");
		}
		start();
		assertTrue(shown("loginLayout"));
		assertFalse(shown("mainLayout"));
		assertEquals("127.0.3.3", text("ipEditText"));
		assertEquals("8000", text("portEditText"));
		assertEquals("bob", text("nameEditText"));
		assertEquals("pw", text("passwordEditText"));
		assertEquals("Garage", text("deviceNameEditText"));
		assertEquals(string(R.string.login_history_button_string), text("historyButton"));
		assertEquals(string(R.string.login_login_button_string), text("loginButton"));
		assertEquals(string(R.string.hdoff_string), text("hdButton2"));
	}

	@Test
	public void loginWithAnEmptyFieldIsRefused() {
		start();
		fill(IP, PORT, ADMIN, "", "Shop");
		click("loginButton");
		assertEquals(string(R.string.login_messageerror_string), toast());
		assertTrue(shown("loginLayout"));
		// An empty log shows that no recorder call was made after start-up.
		assertEquals("[]", lib.calls.toString());
	}

	@Test
	public void loginConnectsAndShowsTheDevicesCameras() throws Exception {
		start();
		login(ADMIN, ADMIN_PW);
		// 0xFFFF asks for all 16 tiles of the 4x4 page that login opens with, and the final 0 is
		// HD off.
		assertCalled("connectDevice", IP + ":" + PORT, ADMIN, ADMIN_PW, 0xFFFF, 0);
		assertTrue(ShadowToast.showedToast(string(R.string.live_connect_connecting_string)));
		assertEquals(string(R.string.live_connect_playing_string), toast());
		assertTrue(shown("mainLayout"));
		assertFalse(shown("loginLayout"));
		assertEquals(4, MobileCamActivity.currentPageNumber);
		// The device reports 12 cameras, and the camera spinner offers exactly that many.
		assertEquals(12, app.maxCam);
		assertEquals(12, this.<Spinner>field("selectCam").getCount());
		assertEquals(IP, read("default.cfg").getProperty("defaultIP"));
		Properties history = read("defaultinfo.cfg");
		assertEquals(IP, history.getProperty("ip0"));
		assertEquals("Shop", history.getProperty("name0"));
	}

	@Test
	public void badAccountGoesBackToLogin() {
		start();
		login(ADMIN, "wrong");
		assertEquals(string(R.string.live_connect_namepasswordbad_string), toast());
		assertTrue(shown("loginLayout"));
		assertFalse(shown("mainLayout"));
		// A failed login also closes the connection.
		assertCalled("stopConnect");
		// The live buttons now refuse: the device is offline.
		click("fourButton");
		assertEquals(string(R.string.live_deviceoffline_string), toast());
	}

	@Test
	public void loginHdChoiceGoesToConnectDevice() {
		start();
		click("hdButton2");
		assertEquals(string(R.string.hdon_string), text("hdButton2"));
		login(ADMIN, ADMIN_PW);
		assertCalled("connectDevice", IP + ":" + PORT, ADMIN, ADMIN_PW, 0xFFFF, 1);
	}

	@Test
	public void returnStopsLiveAndLoginAgainUsesTheDiscoveredAddress() {
		start();
		login(ADMIN, ADMIN_PW);
		click("returnButton");
		assertCalled("setViewCam", 0);
		assertCalled("stopConnect");
		assertTrue(shown("loginLayout"));
		assertFalse(shown("mainLayout"));
		login(ADMIN, ADMIN_PW);
		// The second connect goes to FOUND rather than the typed address, so the activity keeps
		// the address it learned on the first connect.
		assertCalled("connectDevice", FOUND, ADMIN, ADMIN_PW, 0xFFFF, 0);
		assertEquals(string(R.string.live_connect_playing_string), toast());
	}

	@Test
	public void backOnLoginPaneExitsAfterConfirmAndSaves() throws Exception {
		start();
		fill(IP, PORT, ADMIN, ADMIN_PW, "Shop");
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the exit dialog is what writes both files.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(IP, read("default.cfg").getProperty("defaultIP"));
		assertEquals("Shop", read("default.cfg").getProperty("defaultFrameRate"));
		assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath("defaultinfo.cfg").exists());
	}
}
