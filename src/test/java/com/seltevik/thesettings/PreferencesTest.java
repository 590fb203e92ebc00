/*
 * Checks the Preferences screen. A list preference's summary should follow both the stored value
 * and a newly picked one. The second entry of the first group should run the move to /system. The
 * move test works inside the folder named by DEVICE_ROOT, where it expects the copied package
 * under system/app and a log file. The last test sets FLAG_SYSTEM on the application and expects
 * that entry to be disabled.
 */
package com.seltevik.thesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class PreferencesTest extends AppRun {
	@Test
	public void aListSummaryFollowsTheStoredChoiceAndANewOne() {
		// A stored value of 1 should show the summary "Open Wi-Fi settings". Picking item 0 should
		// store "0" and switch the summary to "Turn Wi-Fi on or off".
		userChoices().edit().putString("WiFiPref", "1").commit();
		Preferences preferences = Robolectric.setupActivity(Preferences.class);
		ListPreference wifi = (ListPreference) preferences.findPreference("WiFiPref");
		assertEquals("Open Wi-Fi settings", wifi.getSummary());

		wifi.performClick(preferences.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Turn Wi-Fi on or off", wifi.getSummary());
		assertEquals("0", userChoices().getString("WiFiPref", null));
	}

	private PreferenceGroup baseSettings(Preferences preferences) {
		return (PreferenceGroup) preferences.getPreferenceScreen().getPreference(0);
	}

	@Test
	public void moveToSystemCopiesThePackageAndReboots() throws Exception {
		Preferences preferences = Robolectric.setupActivity(Preferences.class);
		File app = new File(preferences.getPackageCodePath());
		File copy = new File(DEVICE, "system/app/" + app.getName());
		copy.getParentFile().mkdirs();
		// Removes any copy and log from an earlier run, so the checks below see only this run's
		// output.
		copy.delete();
		new File(DEVICE, "log").delete();

		// Clicking the move entry opens a confirmation dialog, and its positive button, labelled
		// sRebootNow, runs the move.
		shadowOf(baseSettings(preferences).getPreference(1)).click();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(preferences.getString(R.string.sRebootNow), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(copy.isFile());
		// Only the remount and reboot lines are expected in the log; the copy is checked through
		// the file itself.
		assertEquals("[mount -o remount,rw /system, reboot]", Files.readAllLines(new File(DEVICE, "log").toPath()).toString());
	}

	@Test
	public void moveToSystemIsDisabledForASystemApp() {
		assertTrue(baseSettings(Robolectric.setupActivity(Preferences.class)).getPreference(1).isEnabled());

		// Setting FLAG_SYSTEM on the application's own ApplicationInfo makes the app report itself
		// as a system app to the next Preferences activity.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
		assertFalse(baseSettings(Robolectric.setupActivity(Preferences.class)).getPreference(1).isEnabled());
	}
}
