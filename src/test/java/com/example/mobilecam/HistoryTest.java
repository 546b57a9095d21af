/*
 * Checks the history pane against device lists written straight into defaultinfo.cfg before start.
 * It covers listing rows, tapping one to fill the login form, deleting with a confirm, the search
 * tool and going back, and also how rows line up with saved entries.
 */
package com.example.mobilecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppHarness {

	/** Saves devices as the app does, each "ip port user password name". */
	static void saved(String... devices) throws Exception {
		Properties p = new Properties();
		String[] keys = {"ip", "port", "username", "password", "name"};
		for(int i=0;i<devices.length;i++)
		{
			String[] f = devices[i].split(" ", -1);
			for(int k=0;k<5;k++)
				p.put(keys[k] + i, f[k]);
		}
		// Mode 0 is MODE_PRIVATE. The file is written before start() so it is in place when the
		// activity loads it.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("defaultinfo.cfg", 0)) {
			p.store(out, "");
		}
	}

	ListView openHistory() {
		click("historyButton");
		assertTrue(shown("historyLayout"));
		return field("historyListView");
	}

	void tapRow(ListView list, int row) {
		// A click needs a row view, so one is built from the adapter for that position.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void historyListsPicksDeletesSearchesAndGoesBack() throws Exception {
		saved(IP + " " + PORT + " admin 123456 Shop", "127.0.1.9 80 bob pw Home");
		start();
		ListView list = openHistory();
		assertEquals(2, list.getAdapter().getCount());
		tapRow(list, 1);
		assertTrue(shown("loginLayout"));
		assertEquals("127.0.1.9", text("ipEditText"));
		assertEquals("bob", text("nameEditText"));
		assertEquals("Home", text("deviceNameEditText"));
		list = openHistory();
		((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(2).performClick();
		confirm();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("", text("ipEditText"));
		click("historyToolEditButton");
		confirm();
		// Once confirmed, the search adds the discovered recorder as a second row.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(FOUND, app.strSearchIPArray.get(0));
		assertEquals("127.0.0.3", app.strIPArray.get(1));
		click("historyToolBackButton");
		assertTrue(shown("loginLayout"));
	}

	@Test
	public void tappedRowFillsThatRowsDevice() throws Exception {
		saved("127.0.1.8 80 ann pw ", "127.0.1.9 80 bob pw Home");
		start();
		ListView list = openHistory();
		// The entry with an empty name gets no row, so row 0 is the second saved device. Tapping
		// it checks that rows map back to the right saved entry.
		assertEquals(1, list.getAdapter().getCount());
		tapRow(list, 0);
		assertEquals("127.0.1.9", text("ipEditText"));
	}

	@Test
	public void moreThanSixteenDevicesEachGetARow() throws Exception {
		String[] devices = new String[20];
		for(int i=0;i<20;i++)
			devices[i] = "127.0.1." + i + " 80 u p Cam" + i;
		saved(devices);
		start();
		fill("127.0.2.1", "80", "u", "p", "New");
		click("loginButton");
		// 20 saved entries plus the new login make 21 rows, so the list is not capped at sixteen.
		assertEquals(21, openHistory().getAdapter().getCount());
	}
}
