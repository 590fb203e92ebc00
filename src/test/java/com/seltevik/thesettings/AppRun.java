package com.seltevik.thesettings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.seltevik.thesettings.db.SettingsList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Runs the app from its launcher on the host, with the phone's values a fresh host lacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	/**
	 * DEVICE_ROOT must be set. Without it new File(null) throws and loading the class fails.
	 */
	protected static final File DEVICE = new File(System.getenv("DEVICE_ROOT"));
	protected ActivityController<TheSettings> launcher;

	@Before
	public void phone() {
		// Auto-rotate is on and the screen timeout is 30 s, for every test.
		Settings.System.putInt(resolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		Settings.System.putInt(resolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
	}

	protected ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	protected SharedPreferences allSettings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.ALL_SETTINGS, 0);
	}

	protected SharedPreferences userChoices() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	protected TheSettings launch() {
		// setup runs create, start and resume, so the tiles are built and their receivers
		// registered.
		launcher = Robolectric.buildActivity(TheSettings.class).setup();
		return launcher.get();
	}

	protected List<Button> tiles() {
		List<Button> tiles = new ArrayList<Button>();
		TableLayout table = (TableLayout) launcher.get().findViewById(R.id.tlSettings);
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++)
				tiles.add((Button) row.getChildAt(c));
		}
		return tiles;
	}

	/** The tile at the setting's place in the saved order. */
	protected Button tile(int settingId) {
		// Tiles are laid out row by row in this list's order, so index n here is index n in
		// tiles(). A hidden setting gives null.
		List<Setting> shown = new SettingsList(launcher.get()).getSettingsList(false);
		for (int n = 0; n < shown.size(); n++)
			if (shown.get(n).getSettingId() == settingId)
				return tiles().get(n);
		return null;
	}

	/** The colour a tile shows when not pressed or focused. */
	protected static int color(View view) {
		StateListDrawable states = (StateListDrawable) view.getBackground();
		return ((ShapeDrawable) states.getStateDrawable(0)).getPaint().getColor();
	}

	/** The action of the activity the launcher started last. */
	protected String started() {
		// getNextStartedActivity removes the intent it returns. Call it once per started activity.
		return shadowOf(launcher.get()).getNextStartedActivity().getAction();
	}

	protected static void idle() {
		// This runs the tasks queued on the main looper, broadcast delivery among them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a broadcast as the phone would, and lets the launcher take it. */
	protected static void send(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	/** The activity that the given one started last, running. */
	protected <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent started = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, started).setup();
	}
}
