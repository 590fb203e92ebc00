/*
 * Checks the tiles that change Android system, sync and location settings. Each test seeds a
 * value, launches the screen, clicks or long-clicks a tile, and then compares the stored value,
 * the tile text and its colour. brightness and timeout read stored values back, giving -1 and 0
 * when unset. Long clicks on most of these tiles are expected to start a matching system settings
 * screen. Pause then resume is used wherever a stored value changes after launch, so the tiles
 * show it.
 */
package com.seltevik.thesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SystemTilesTest extends AppRun {
	private int brightness() {
		return Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
	}

	@Test
	public void brightnessTileSwitchesBetweenNoneAndFull() {
		// A stored 143 shows as 50%. The first click then stores 30, shown as 0% and coloured off,
		// and the second stores 255, shown as 100%.
		Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, 143);
		launch();
		Button tile = tile(Constants.SETTING_BRIGHTNESS);
		assertEquals("50%", tile.getText());

		tile.performClick();
		assertEquals(30, brightness());
		assertEquals("0%", tile.getText());
		assertEquals(Constants.COLOR_OFF, color(tile));

		tile.performClick();
		// Full brightness comes with manual mode, checked next.
		assertEquals(255, brightness());
		assertEquals("100%", tile.getText());
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(Constants.getBackgroundColor(Constants.SETTING_BRIGHTNESS), color(tile));
	}

	@Test
	public void brightnessDialogSetsPresetsSliderAndAutomaticMode() {
		Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		launch();
		Button tile = tile(Constants.SETTING_BRIGHTNESS);

		tile.performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The tvBrightness_20 preset stores 75 in the brightness setting.
		dialog.findViewById(R.id.tvBrightness_20).performClick();
		assertEquals(75, brightness());

		SeekBar slider = (SeekBar) dialog.findViewById(R.id.sbBrightness);
		// The value is written when tracking stops, so after setProgress the test calls
		// onStopTrackingTouch itself; progress 50 stores 143.
		slider.setProgress(50);
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		assertEquals(143, brightness());

		((CheckBox) dialog.findViewById(R.id.cbAutoBrightness)).performClick();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		// Automatic mode disables the slider.
		assertFalse(slider.isEnabled());
		dialog.cancel();
		idle();
		// The tile reads Auto only after the dialog is cancelled and idle() has run.
		assertEquals("Auto", tile.getText());
		assertEquals(Constants.getBackgroundColor(Constants.SETTING_BRIGHTNESS), color(tile));
	}

	@Test
	public void locationTilesToggleAsTheyReadOrOpenLocationSettings() {
		launch();
		// Both location tiles start off, turn on with one click and open the same location
		// settings screen on a long click.
		for (int id : new int[] { Constants.SETTING_CELL_LOC, Constants.SETTING_GPS_LOC }) {
			Button tile = tile(id);
			assertEquals(Constants.COLOR_OFF, color(tile));
			tile.performClick();
			assertEquals(Constants.getBackgroundColor(id), color(tile));
			tile.performLongClick();
			assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started());
		}
	}

	@Test
	public void autoSyncTileTogglesMasterSyncOrOpensSyncSettings() {
		// Master sync is a static switch, so it is set on before launch for the first click to
		// turn it off.
		ContentResolver.setMasterSyncAutomatically(true);
		launch();
		Button tile = tile(Constants.SETTING_AUTO_SYNC);

		tile.performClick();
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		assertEquals(Constants.COLOR_OFF, color(tile));
		tile.performClick();
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertEquals(Constants.getBackgroundColor(Constants.SETTING_AUTO_SYNC), color(tile));

		tile.performLongClick();
		assertEquals("android.settings.SYNC_SETTINGS", started());
	}

	@Test
	public void autoRotateTileTogglesRotationOrOpensDisplaySettings() {
		launch();
		Button tile = tile(Constants.SETTING_AUTO_ROTATE);
		// The tile starts coloured on, so one click stores 0 and turns it off.
		assertEquals(Constants.getBackgroundColor(Constants.SETTING_AUTO_ROTATE), color(tile));

		tile.performClick();
		assertEquals(0, Settings.System.getInt(resolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
		assertEquals(Constants.COLOR_OFF, color(tile));

		tile.performLongClick();
		assertEquals(Settings.ACTION_DISPLAY_SETTINGS, started());
	}

	private int timeout() {
		return Settings.System.getInt(resolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
	}

	@Test
	public void screenTimeoutTileChoosesTheTimeoutOrOpensDisplaySettings() {
		launch();
		Button tile = tile(Constants.SETTING_SCR_OFF);
		// 30 sec is the starting value; in the six-row chooser it is row 1.
		assertEquals("30 sec", tile.getText());

		tile.performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(6, chooser.getListView().getCount());
		assertEquals(1, chooser.getListView().getCheckedItemPosition());
		// Row 3 is two minutes, stored as 120000 ms.
		shadowOf(chooser).clickOnItem(3);
		assertEquals(120000, timeout());
		assertEquals("2 min", tile.getText());
		assertEquals(Constants.getBackgroundColor(Constants.SETTING_SCR_OFF), color(tile));

		tile.performClick();
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
		// Row 5 is Never, stored as -1, and the tile shows it coloured off.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		assertEquals(-1, timeout());
		assertEquals("Never", tile.getText());
		assertEquals(Constants.COLOR_OFF, color(tile));

		tile.performLongClick();
		assertEquals(Settings.ACTION_DISPLAY_SETTINGS, started());
	}

	@Test
	public void screenTimeoutTextAndPreselectedRowFollowTheStoredValue() {
		// 45000 is none of the rows 1, 3 or 5 picked above. The text still reads 45 sec, and the
		// chooser checks row 5.
		Settings.System.putInt(resolver(), Settings.System.SCREEN_OFF_TIMEOUT, 45000);
		launch();
		Button tile = tile(Constants.SETTING_SCR_OFF);
		assertEquals("45 sec", tile.getText());
		tile.performClick();
		assertEquals(5, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());

		// 600000 ms shows as 10 min and checks row 4.
		Settings.System.putInt(resolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
		launcher.pause().resume();
		assertEquals("10 min", tile.getText());
		tile.performClick();
		assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void screenUnlockTileShowsTheLockAndOpensItsChooserOrSecuritySettings() {
		launch();
		Button tile = tile(Constants.SETTING_SCR_UNLOCK);
		assertEquals("None", tile.getText());
		assertEquals(Constants.COLOR_OFF, color(tile));

		String[] shown = { "PIN", "Password", "Password" };
		// Each stored password type, as a long, must give the label at the same index of shown.
		long[] types = { 131072, 262144, 327680 };
		for (int n = 0; n < types.length; n++) {
			Settings.Secure.putLong(resolver(), Constants.PASSWORD_TYPE_KEY, types[n]);
			launcher.pause().resume();
			assertEquals(shown[n], tile.getText());
			assertEquals(Constants.getBackgroundColor(Constants.SETTING_SCR_UNLOCK), color(tile));
		}
		// Setting lock_pattern_autolock to 1 on top of the last stored type changes the label to
		// Pattern.
		Settings.Secure.putInt(resolver(), "lock_pattern_autolock", 1);
		launcher.pause().resume();
		assertEquals("Pattern", tile.getText());

		tile.performClick();
		// The lock chooser is started by class name, so it is read from the shadow's queue of
		// started activities rather than through started().
		assertEquals("com.android.settings.ChooseLockGeneric",
				shadowOf(launcher.get()).getNextStartedActivity().getComponent().getClassName());
		tile.performLongClick();
		assertEquals(Settings.ACTION_SECURITY_SETTINGS, started());
	}
}
