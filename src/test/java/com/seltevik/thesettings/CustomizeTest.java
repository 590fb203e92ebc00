/*
 * Drives the Customize screen (PreferencesReorder) the way a user reaches it from the launcher
 * menu, changes rows there, leaves, and checks the launcher's tiles and the ALL_SETTINGS
 * preferences. openCustomize pauses and stops the launcher so that leave can restart and resume
 * it. That resume is when the launcher picks up the update flag and rebuilds its tiles. The tests
 * cover hiding a tile, setting a colour through the picker, dragging a row by its icon, and how a
 * stored colour is accepted or replaced.
 */
package com.seltevik.thesettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceGroup;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomizeTest extends AppRun {
	/** Opens Customize the way a user does: launcher menu, Preferences, its first row. */
	protected ActivityController<PreferencesReorder> openCustomize() {
		launch();
		shadowOf(launcher.get()).clickMenuItem(R.id.mPreferences);
		// The launcher is paused and stopped as it would be behind a new screen; leave later
		// restarts it.
		launcher.pause().stop();
		Preferences preferences = follow(launcher.get(), Preferences.class).get();
		PreferenceGroup base = (PreferenceGroup) preferences.getPreferenceScreen().getPreference(0);
		shadowOf(base.getPreference(0)).click();
		ActivityController<PreferencesReorder> customize = follow(preferences, PreferencesReorder.class);
		// Idling the main looper lets the list lay out its rows before tests reach them by
		// position.
		shadowOf(Looper.getMainLooper()).idle();
		return customize;
	}

	protected View row(ActivityController<PreferencesReorder> customize, int position) {
		ListView list = customize.get().getListView();
		// Rows are child views, so an adapter position becomes a child index by subtracting the
		// first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected void leave(ActivityController<PreferencesReorder> customize) {
		customize.pause().stop().destroy();
		// Resuming the launcher runs onResume, which rebuilds the tiles if leaving Customize set
		// the update flag.
		launcher.restart().start().resume();
	}

	/**
	 * Walks the view tree depth first, adding each view before its children, so the picker's
	 * sliders are found in red, green, blue order.
	 */
	private static void collect(View view, List<View> into) {
		into.add(view);
		if (view instanceof ViewGroup)
			for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++)
				collect(((ViewGroup) view).getChildAt(n), into);
	}

	@Test
	public void hidingATileAndPickingAColourShowOnTheLauncher() {
		ActivityController<PreferencesReorder> customize = openCustomize();

		// Unticking the first row is expected to leave 15 tiles, with Bluetooth moved to the
		// front.
		row(customize, 0).findViewById(R.id.cbSettingShow).performClick();
		// Row 7 holds the ringer setting, as the BgColor_id7 check and the ringer tile's colour
		// below confirm.
		row(customize, 7).findViewById(R.id.ibSettingColor).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		List<View> views = new ArrayList<View>();
		collect(picker.getWindow().getDecorView(), views);
		List<SeekBar> channels = new ArrayList<SeekBar>();
		Button ok = null;
		for (View view : views) {
			if (view instanceof SeekBar)
				channels.add((SeekBar) view);
			else if (view instanceof Button)
				ok = (Button) view;
		}
		// Channels 0x12, 0x34 and 0x56, plus the picker's full alpha, should be stored as
		// 0xFF123456.
		channels.get(0).setProgress(0x12);
		channels.get(1).setProgress(0x34);
		channels.get(2).setProgress(0x56);
		ok.performClick();
		leave(customize);

		assertEquals(15, tiles().size());
		assertEquals("Bluetooth", tiles().get(0).getText());
		assertEquals(0xFF123456, allSettings().getInt("BgColor_id7", 0));
		assertEquals(0xFF123456, color(tile(Constants.SETTING_RINGER_MODE)));
	}

	@Test
	public void draggingARowByItsIconReordersTheTiles() {
		ActivityController<PreferencesReorder> customize = openCustomize();
		ListView list = customize.get().getListView();
		View icon = row(customize, 0).findViewById(R.id.ivSettingIcon);
		View third = row(customize, 2);
		// The press lands at the centre of the first row's icon, so DragListView starts a drag
		// there. The release lands at the middle of the third row.
		float x = icon.getLeft() + icon.getWidth() / 2f, y = icon.getTop() + icon.getHeight() / 2f;
		float dropY = third.getTop() + third.getHeight() / 2f;

		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, dropY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, dropY, 0));
		leave(customize);

		// Moving position 0 to position 2 shifts the next two rows up: Bluetooth and Mobile data
		// come first and Wi-Fi third. The Position_id values 0 to 3 are expected to be saved to
		// match.
		assertEquals("Bluetooth", tiles().get(0).getText());
		assertEquals("Mobile data", tiles().get(1).getText());
		assertEquals("Wi-Fi", tiles().get(2).getText());
		assertEquals(0, allSettings().getInt("Position_id1", -1));
		assertEquals(1, allSettings().getInt("Position_id2", -1));
		assertEquals(2, allSettings().getInt("Position_id0", -1));
		assertEquals(3, allSettings().getInt("Position_id3", -1));
	}

	@Test
	public void aStoredPositiveColourFallsBackToTheDefault() {
		// 0x00123456 is a positive int (alpha below 0x80), while 0xFF000001 is negative. Only the
		// positive one is expected to be replaced by the default colour.
		allSettings().edit().putInt("BgColor_id0", 0x00123456).putInt("BgColor_id1", 0xFF000001).commit();
		ActivityController<PreferencesReorder> customize = openCustomize();

		assertEquals(Constants.getBackgroundColor(Constants.SETTING_WIFI),
				((ColorDrawable) row(customize, 0).findViewById(R.id.ibSettingColor).getBackground()).getColor());
		assertEquals(0xFF000001, ((ColorDrawable) row(customize, 1).findViewById(R.id.ibSettingColor).getBackground()).getColor());
	}
}
