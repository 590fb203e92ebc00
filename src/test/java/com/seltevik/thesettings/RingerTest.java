/*
 * Checks the ringer tile. A click opens a four-row chooser whose rows set the ringer mode, and the
 * tile's top icon and colour follow that mode. A long click opens a volume dialog whose sliders
 * set each audio stream. The notification slider stays disabled and follows the ringer slider
 * until its check box is ticked. icon reads the resource behind the tile's top compound drawable.
 */
package com.seltevik.thesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RingerTest extends AppRun {
	private AudioManager audio() {
		return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
	}

	private int icon(Button tile) {
		return shadowOf(tile.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void ringerChooserSetsEachModeAndTheTileFollowsTheHost() {
		launch();
		Button tile = tile(Constants.SETTING_RINGER_MODE);
		int[] modes = { AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL };
		// Chooser rows 3, 2 and 1 are expected to give silent, vibrate and normal, with icons 04,
		// 03 and 02. Only normal shows the setting's own colour.
		int[] rows = { 3, 2, 1 };
		int[] icons = { R.drawable.ringer_mode_04, R.drawable.ringer_mode_03, R.drawable.ringer_mode_02 };
		int[] colors = { Constants.COLOR_OFF, Constants.COLOR_OFF, Constants.getBackgroundColor(Constants.SETTING_RINGER_MODE) };
		for (int n = 0; n < modes.length; n++) {
			tile.performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(rows[n]);
			assertEquals(modes[n], audio().getRingerMode());
			assertEquals(icons[n], icon(tile));
			assertEquals(colors[n], color(tile));
		}

		// A mode change made outside the app reaches the tile through RINGER_MODE_CHANGED_ACTION.
		audio().setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		assertEquals(R.drawable.ringer_mode_03, icon(tile));
		tile.performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, chooser.getListView().getCount());
		// In vibrate mode the checked row is 2, the same row that set vibrate above. Row 0 is
		// expected to set normal.
		assertEquals(2, chooser.getListView().getCheckedItemPosition());

		shadowOf(chooser).clickOnItem(0);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
		assertEquals(Constants.getBackgroundColor(Constants.SETTING_RINGER_MODE), color(tile));
	}

	@Test
	public void volumeDialogSetsEachStreamWithNotificationBoundToRinger() {
		launch();
		tile(Constants.SETTING_RINGER_MODE).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar ringer = (SeekBar) dialog.findViewById(R.id.sbRingerVolume);
		SeekBar notification = (SeekBar) dialog.findViewById(R.id.sbNotifVolume);
		assertEquals(audio().getStreamMaxVolume(AudioManager.STREAM_RING), ringer.getMax());
		assertFalse(notification.isEnabled());

		// While the two streams are bound, setting the ringer to 3 sets notification to 3 as well,
		// and the label reads 3 over the ringer maximum.
		ringer.setProgress(3);
		assertEquals(3, audio().getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(3, audio().getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		assertEquals("3/" + ringer.getMax(), ((TextView) dialog.findViewById(R.id.tvRingerVolume)).getText());

		((CheckBox) dialog.findViewById(R.id.cbVolumeNotif)).performClick();
		// After the check box click, the two streams are set separately: 5 for ringer and 1 for
		// notification.
		ringer.setProgress(5);
		notification.setProgress(1);
		assertEquals(5, audio().getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(1, audio().getStreamVolume(AudioManager.STREAM_NOTIFICATION));

		int[] streams = { AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_SYSTEM };
		int[] bars = { R.id.sbMediaVolume, R.id.sbAlarmVolume, R.id.sbVoiceCallVolume, R.id.sbSystemVolume };
		// Each of the other four sliders drives its own stream, checked here at level 2.
		for (int n = 0; n < streams.length; n++) {
			((SeekBar) dialog.findViewById(bars[n])).setProgress(2);
			assertEquals(2, audio().getStreamVolume(streams[n]));
		}
	}
}
