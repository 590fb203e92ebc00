/*
 * Checks that the launcher hides a disabled setting and orders its tiles by their saved Position
 * values, and that the Preferences menu item starts the Preferences activity. The test writes the
 * preferences before launch because the tiles are built in onCreate.
 */
package com.seltevik.thesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;

import java.util.List;

public class LauncherTest extends AppRun {
	@Test
	public void showsTheEnabledTilesInSavedOrderAndOpensPreferences() {
		// Disables id 1 and puts id 5 first and id 0 second. With one setting hidden, 15 tiles are
		// expected, with GPS first, Wi-Fi second and no Bluetooth tile.
		allSettings().edit().putBoolean("SettingEnabled_id1", false)
				.putInt("Position_id5", 0).putInt("Position_id0", 1).commit();

		launch();
		List<Button> tiles = tiles();

		assertEquals(15, tiles.size());
		assertEquals("GPS", tiles.get(0).getText());
		assertEquals("Wi-Fi", tiles.get(1).getText());
		assertEquals("Mobile data", tiles.get(2).getText());
		assertEquals("USB storage", tiles.get(14).getText());
		for (Button tile : tiles)
			assertFalse("Bluetooth".equals(tile.getText().toString()));

		shadowOf(launcher.get()).clickMenuItem(R.id.mPreferences);
		Intent started = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), started.getComponent().getClassName());
	}
}
