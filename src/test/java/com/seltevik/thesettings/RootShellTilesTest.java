/*
 * Drives the LED, USB mass-storage and CIFS tiles against a fake phone file tree under DEVICE.
 * Each test seeds files and preferences, launches the screen, and then checks file content, tile
 * colour and tile text after clicks. phoneFile seeds or resets a file at a phone path, and read
 * returns its trimmed text. A click turns the LED and USB tiles on and a long click turns them
 * off. The CIFS tile flips between mounted and unmounted on each click and reports when it is
 * done, which waitFor polls for.
 */
package com.seltevik.thesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.seltevik.thesettings.cifs.CifsSetting;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

/** The tiles that work through the phone's root shell, here stubs/device/ under DEVICE_ROOT. */
public class RootShellTilesTest extends AppRun {
	/**
	 * Maps an absolute phone path to a file under DEVICE by dropping one leading slash, so
	 * /sys/devices/.../file becomes DEVICE/sys/devices/.../file. It then creates any missing
	 * parent folders and overwrites the old content. setWritable runs first because the LED tile
	 * can leave the file read-only, and a second write would fail otherwise.
	 */
	private static File phoneFile(String path, String content) throws IOException {
		File file = new File(DEVICE, path.replaceFirst("^/", ""));
		file.getParentFile().mkdirs();
		file.setWritable(true);
		Files.write(file.toPath(), content.getBytes());
		return file;
	}

	/**
	 * Trimming drops the trailing newline, so a written light reads back as 255 and a cleared file
	 * as the empty string.
	 */
	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath())).trim();
	}

	@Test
	public void ledsTileSwitchesThePickedDevicesBacklight() throws IOException {
		File droid = phoneFile(Constants.DroidButtonsFile, "0\n");
		// Device 2 is the second entry of the device list, whose buttons file is DroidButtonsFile,
		// as the ordered array in the next test shows.
		userChoices().edit().putString("DevicePref", "2").commit();
		// Launched only after the file and preference exist, so the tile starts enabled and off
		// from the 0 in the file.
		launch();
		Button tile = tile(Constants.SETTING_BUTTONLIGHT);
		assertTrue(tile.isEnabled());
		assertEquals(Constants.COLOR_OFF, color(tile));

		tile.performClick();
		// A click writes full light, 255, into the file of the picked device.
		assertEquals("255", read(droid));
		assertEquals(Constants.getBackgroundColor(Constants.SETTING_BUTTONLIGHT), color(tile));
		tile.performLongClick();
		assertEquals("0", read(droid));
		assertEquals(Constants.COLOR_OFF, color(tile));
		// su is there, so the light goes through it and the file is left read-only when off.
		assertEquals("r--r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(droid.toPath())));
	}

	@Test
	public void ledsTileWritesTheFileOfEachDeviceAndIsDisabledWithoutOne() throws IOException {
		// In the order of the device list, pDevices 1 to 9.
		String[] files = { Constants.DesireButtonsFile, Constants.DroidButtonsFile, Constants.EVOButtonsFile,
				Constants.ExpressoButtonsFile, Constants.Hero21ButtonsFile, Constants.Hero22ButtonsFile,
				Constants.IncredibleButtonsFile, Constants.N1ButtonsFile, Constants.DesireCyanogen7ButtonsFile };
		// One launch serves all nine devices: the preference changes under the running screen, and
		// each click goes to the file of the current choice.
		launch();
		for (int device = 1; device <= 9; device++) {
			File file = phoneFile(files[device - 1], "0\n");
			userChoices().edit().putString("DevicePref", String.valueOf(device)).commit();
			tile(Constants.SETTING_BUTTONLIGHT).performClick();
			assertEquals("device " + device, "255", read(file));
			// Puts the file back to 0 so it is off again when the next device is tried.
			phoneFile(files[device - 1], "0\n");
		}

		userChoices().edit().putString("DevicePref", "0").commit();
		// Device 0 has no buttons file; pause and resume let the screen take up the new choice
		// before the tile is checked for being disabled.
		launcher.pause().resume();
		assertFalse(tile(Constants.SETTING_BUTTONLIGHT).isEnabled());
	}

	/**
	 * The USB mass-storage file the tile writes the exported block device into; it is empty after
	 * detaching.
	 */
	private static final String LUN = "/sys/devices/platform/usb_mass_storage/lun0/file";

	@Test
	public void usbTileExportsTheCardFoundInTheMountsAndDetachesIt() throws IOException {
		File lun = phoneFile(LUN, "");
		// The mounts line ties a card block device to /mnt/sdcard, and the tile must export that
		// device rather than a fixed one.
		phoneFile("mounts", "/dev/block/vold/179:2 /mnt/sdcard vfat rw 0 0\n");
		launch();
		Button tile = tile(Constants.SETTING_MOUNT_SD);
		assertEquals(Constants.COLOR_OFF, color(tile));

		tile.performClick();
		assertEquals("/dev/block/vold/179:2", read(lun));
		assertEquals(Constants.getBackgroundColor(Constants.SETTING_MOUNT_SD), color(tile));

		tile.performLongClick();
		assertEquals("", read(lun));
		assertEquals(Constants.COLOR_OFF, color(tile));

		// A second partition, 179:12, shows that each click reads the mounts again instead of
		// reusing the first device.
		phoneFile("mounts", "/dev/block/vold/179:12 /mnt/sdcard vfat rw 0 0\n");
		tile.performClick();
		assertEquals("/dev/block/vold/179:12", read(lun));
	}

	@Test
	public void usbTileFallsBackToTheFirstPartition() throws IOException {
		File lun = phoneFile(LUN, "");
		// No line mounts /mnt/sdcard here, so the tile falls back to partition 1 of the card,
		// 179:1.
		phoneFile("mounts", "/dev/block/mtdblock3 /system yaffs2 ro 0 0\n");
		launch();

		tile(Constants.SETTING_MOUNT_SD).performClick();
		assertEquals("/dev/block/vold/179:1", read(lun));
	}

	/**
	 * Reads back the fake mounts table, which changes as the CIFS tile mounts or unmounts.
	 */
	private String mounts() throws IOException {
		return read(new File(DEVICE, "mounts"));
	}

	/** Waits for the tile's shell thread to report, as the phone's own mount would take a moment. */
	private static void waitFor(Button button) throws Exception {
		// Polls up to 100 times at 50 ms, about five seconds, with idle() between tries. It stops
		// as soon as the button is enabled again, and it never fails on timeout, leaving that to
		// the asserts that follow.
		for (int n = 0; n < 100 && !button.isEnabled(); n++) {
			Thread.sleep(50);
			idle();
		}
	}

	@Test
	public void cifsTileReadsTheMountedStateUnmountsAndMountsWithQuotedPassword() throws Exception {
		// The mount point folder must exist for the mount to work; the /mnt/missing steps below
		// rely on its absence.
		new File(DEVICE, "mnt/cifs").mkdirs();
		// A cifs line on /mnt/cifs makes the tile start mounted and coloured on.
		phoneFile("mounts", "//srv/share /mnt/cifs cifs username=u,password=p 0 0\n");
		// The password holds a single quote, which must reach the mount line intact, as the later
		// mounts check shows.
		userChoices().edit().putString("CifsSharePathPref", "srv/share").putString("CifsMountPointPref", "/mnt/cifs")
				.putString("CifsUsernamePref", "user").putString("CifsPasswordPref", "it's").commit();
		launch();
		// SETTINGS_IDS leaves the CIFS tile out of the list, so it is joined like the launcher joins any tile.
		Button button = new Button(launcher.get());
		CifsSetting cifs = new CifsSetting(launcher.get());
		cifs.initView(button);
		cifs.registerReceiver();
		// Reads the seeded mounts, so the tile shows mounted before any click.
		cifs.updateView();
		assertEquals(Constants.getBackgroundColor(Constants.SETTING_CIFS), color(button));

		button.performClick();
		// The busy label appears at once while the unmount still runs, and waitFor then waits for
		// the button to come back enabled.
		assertEquals("Turning off…", button.getText());
		waitFor(button);
		assertEquals("", mounts());
		assertEquals(Constants.CIFS_STATE_UNMOUNTED, cifs.getState());
		assertEquals("CIFS share", button.getText());
		assertEquals(Constants.COLOR_OFF, color(button));

		// A mount point the phone lacks: mount fails and the share stays unmounted.
		userChoices().edit().putString("CifsMountPointPref", "/mnt/missing").commit();
		button.performClick();
		waitFor(button);
		assertEquals("", mounts());
		assertEquals(Constants.CIFS_STATE_UNMOUNTED, cifs.getState());

		userChoices().edit().putString("CifsMountPointPref", "/mnt/cifs").commit();
		button.performClick();
		waitFor(button);
		// The new line carries the stored username and password, not the u and p of the seeded
		// line.
		assertEquals("//srv/share /mnt/cifs cifs username=user,password=it's", mounts());
		assertEquals(Constants.CIFS_STATE_MOUNTED, cifs.getState());
		assertEquals(Constants.getBackgroundColor(Constants.SETTING_CIFS), color(button));

		// umount refuses a folder where nothing is mounted, so the share stays mounted.
		userChoices().edit().putString("CifsMountPointPref", "/mnt/missing").commit();
		button.performClick();
		waitFor(button);
		assertEquals(Constants.CIFS_STATE_MOUNTED, cifs.getState());
		assertEquals(Constants.getBackgroundColor(Constants.SETTING_CIFS), color(button));
		// Closes the receiver registered before the first click.
		cifs.unregisterReceiver();
	}
}
