/*
 * Sets up a phone's first-start state and dumps the launcher screen. The stored rotation, a 30
 * second screen timeout, brightness 143 and a sticky battery report at 80 of 100 are all in place
 * before TheSettings is created, so its tiles read them. It then prints each table row as
 * fixed-width button labels, prints the battery button text, and renders the window's decor view
 * to a PNG.
 */
package com.seltevik.thesettings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would (README), prints what the launcher screen shows and draws
 * it into target/screen.png. Not a test: `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// A plain Activity is set up only to get a content resolver for writing settings before
		// the launcher exists.
		Activity app = Robolectric.setupActivity(Activity.class);
		// Values a phone has from the start, and its battery report.
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 143);
		// Being sticky, the battery broadcast still reaches receivers that register later, such as
		// the launcher's.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

		TheSettings launcher = Robolectric.setupActivity(TheSettings.class);
		TableLayout table = (TableLayout) launcher.findViewById(R.id.tlSettings);
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			StringBuilder line = new StringBuilder();
			for (int c = 0; c < row.getChildCount(); c++)
				line.append(String.format("[%-16s]", ((Button) row.getChildAt(c)).getText()));
			System.out.println(line);
		}
		System.out.println("Battery: " + ((Button) launcher.findViewById(R.id.btnBatteryInfo)).getText());

		View screen = launcher.getWindow().getDecorView();
		// The bitmap takes the laid-out size of the decor view; ARGB_8888 keeps full colour with
		// alpha.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen drawn to target/screen.png");
	}
}
