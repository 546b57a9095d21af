/*
 * Runs as a plain program or as a JUnit test. main hands this class to JUnitCore and exits with 0
 * on success or 1 on failure. The test starts whichever activity the manifest names as launcher,
 * lets its start-up finish and saves a PNG of the window.
 */
package com.example.mobilecam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app here: launches the manifest's launcher activity in Robolectric (landscape,
 * 800x480) and writes what the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The activity class is looked up by name from the launch intent, so no class is
		// hard-wired here.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		android.app.Activity app = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup().get();
		// Idling the main looper runs the posted start-up work, so the screen drawn below is
		// settled.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = app.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which must already hold a target
		// directory.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}
}
