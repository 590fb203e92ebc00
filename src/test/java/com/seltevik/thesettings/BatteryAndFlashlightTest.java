/*
 * Checks the launcher's battery and flashlight buttons by sending battery broadcasts and clicking,
 * then reading the icon resource, the text and the activities started. report builds an
 * ACTION_BATTERY_CHANGED intent, delivers it through send and returns the button's left compound
 * drawable, so each assertion sees the state after the launcher's receiver has run. The flashlight
 * test first runs with no flashlight app installed. It then registers a launcher activity for one
 * and expects clicks to go there, while a long click still opens the screen light.
 */
package com.seltevik.thesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

public class BatteryAndFlashlightTest extends AppRun {
	private Button battery() {
		return (Button) launcher.get().findViewById(R.id.btnBatteryInfo);
	}

	/**
	 * Leaving EXTRA_SCALE out when scale is zero or below lets a test cover a report that has no
	 * scale.
	 */
	private Drawable report(int level, int scale, int plugged) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
		if (scale > 0)
			intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
		send(intent);
		return battery().getCompoundDrawables()[0];
	}

	/**
	 * Identifies a drawable by the resource Robolectric recorded it as loaded from.
	 */
	private static int resource(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void batteryButtonShowsTheChargeAndOpensBatteryScreens() {
		launch();
		// Level 37 on a scale of 50 is 74 percent, which is expected to show as the battery_03
		// icon and the text 74%.
		assertEquals(R.drawable.battery_03, resource(report(37, 50, 0)));
		assertEquals("74%", battery().getText());

		battery().performClick();
		assertEquals("com.android.settings.fuelgauge.PowerUsageSummary",
				shadowOf(launcher.get()).getNextStartedActivity().getComponent().getClassName());
		battery().performLongClick();
		assertEquals("com.android.settings.BatteryInfo",
				shadowOf(launcher.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void batteryIconFollowsTheLevelAndAnimatesWhileCharging() {
		launch();
		int[] levels = { 5, 20, 40, 60, 90 };
		int[] icons = { R.drawable.battery_00, R.drawable.battery_01, R.drawable.battery_02, R.drawable.battery_03, R.drawable.battery_04 };
		// While unplugged, levels 5, 20, 40, 60 and 90 out of 100 map in order to battery_00
		// through battery_04.
		for (int n = 0; n < levels.length; n++)
			assertEquals(icons[n], resource(report(levels[n], 100, 0)));

		int[] charging = { R.drawable.battery_charging_00, R.drawable.battery_charging_01, R.drawable.battery_charging_02,
				R.drawable.battery_charging_03 };
		// The loop starts at the second level. On AC power, 20 to 90 percent are expected to show
		// the running charging animations 00 to 03, one index below the matching unplugged icon.
		for (int n = 1; n < levels.length; n++) {
			Drawable icon = report(levels[n], 100, BatteryManager.BATTERY_PLUGGED_AC);
			assertTrue(icon instanceof AnimationDrawable);
			assertEquals(charging[n - 1], resource(icon));
			assertTrue(((AnimationDrawable) icon).isRunning());
		}
		// A full battery on AC power shows the static full icon, not an animation.
		assertEquals(R.drawable.battery_04, resource(report(100, 100, BatteryManager.BATTERY_PLUGGED_AC)));

		// With no scale extra, the expected result is the empty icon and the text 0%.
		assertEquals(R.drawable.battery_00, resource(report(37, 0, 0)));
		assertEquals("0%", battery().getText());
	}

	@Test
	public void flashlightPrefersAnInstalledAppAndElseLightsTheScreen() {
		launch();
		View flashlight = launcher.get().findViewById(R.id.btnFlashlight);
		flashlight.performClick();
		Intent light = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals(ScreenLightActivity.class.getName(), light.getComponent().getClassName());

		ActivityController<ScreenLightActivity> screen = Robolectric.buildActivity(ScreenLightActivity.class, light).setup();
		assertEquals(1.0f, screen.get().getWindow().getAttributes().screenBrightness, 0f);
		View content = ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Color.WHITE, ((ColorDrawable) content.getBackground()).getColor());
		// The screen light must hold a wake lock while it is showing and release it on pause.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		screen.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Registers an external flashlight activity with a MAIN/LAUNCHER filter, so a click should
		// now start that activity instead of the built-in screen light.
		ComponentName app = new ComponentName("net.cactii.flash2", "net.cactii.flash2.MainActivity");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
		launcherFilter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, launcherFilter);
		flashlight.performClick();
		assertEquals(app, shadowOf(launcher.get()).getNextStartedActivity().getComponent());
		// A long click bypasses the installed app and still opens the screen light.
		flashlight.performLongClick();
		assertEquals(ScreenLightActivity.class.getName(),
				shadowOf(launcher.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
