/*
 * Lets the user reorder, enable and recolor setting rows shown in a drag-enabled list. Rows come
 * from SettingsList and are edited in place in settingsArrayList: a check flips a row's enabled
 * flag, a color pick opens dialog 0 for the row held in position_color, and a drop moves the row
 * and re-feeds every row to the adapter. onStop sets the layout-update flag and calls
 * persistSettings on the same SettingsList that supplied the rows.
 */
package com.seltevik.thesettings;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.seltevik.thesettings.db.SettingsList;

import java.util.ArrayList;

public class PreferencesReorder extends ListActivity {
	
	private PreferencesReorderAdapter mSettingsAdapter;
	/**
	 * The row whose color is being picked. onPickColor sets it just before showDialog(0), so
	 * onCreateDialog and colorChanged know which row to edit. Because it is static, all instances
	 * of this activity share it.
	 */
	private static int position_color;
	
	ArrayList<Setting> settingsArrayList;
	SettingsList settingsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_reorder);

		settingsList = new SettingsList(this);		
		settingsArrayList = settingsList.getSettingsList(true);
		
		mSettingsAdapter = new PreferencesReorderAdapter(this, settingsArrayList,
				new PreferencesReorderAdapter.OnChangePrefListener() {
					
					@Override
					public void onPickColor(int position) {
						position_color = position;
						showDialog(0);
					}
					
					@Override
					public void onChecked(int position) {
						boolean value = settingsArrayList.get(position).isSettingEnabled();
						settingsArrayList.get(position).setSettingEnabled(!value);
					}
				});

        setListAdapter(mSettingsAdapter);

        ((DragListView) getListView()).setDropListener(new DragListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// The rows between shift by one, and every row takes its new index as position.
				settingsArrayList.add(to, settingsArrayList.remove(from));
				for (int n = 0; n < settingsArrayList.size(); n++)
					mSettingsAdapter.setItem(n, settingsArrayList.get(n));
				mSettingsAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		case 0:
			dialog = new ColorPickerDialog(this, R.style.TheSettingsDialog,
					new ColorPickerDialog.OnColorChangedListener() {
				
				@Override
				public void colorChanged(int color) {
					settingsArrayList.get(position_color).setSettingBgColor(color);
					mSettingsAdapter.notifyDataSetChanged();
					// Removing the dialog drops the activity's cached instance, so the next
					// showDialog(0) runs onCreateDialog again and seeds the picker with the newly
					// chosen row's color; the cancel path does the same.
					removeDialog(0);
				}
		   }, -1);
			((ColorPickerDialog) dialog).setInitialColor(settingsArrayList.get(position_color).getSettingBgColor());
			((ColorPickerDialog) dialog).setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(0);
				}
			});
			
		}
		return dialog;
	}


	@Override
	protected void onResume() {
		super.onResume();

		mSettingsAdapter.notifyDataSetChanged();
		setVisible(true);
	}

	@Override
	protected void onPause() {
		super.onPause();

		setVisible(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		setNeedUpdateLayout(true);
		settingsList.persistSettings();
	}

	private void setNeedUpdateLayout(boolean on) {
		SharedPreferences pref = getSharedPreferences(Constants.ALL_SETTINGS, MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putBoolean(Constants.IS_NEED_UPDATE_LAYOUT, on);
		// commit writes synchronously, so the flag is saved before persistSettings runs in onStop.
		edit.commit();
	}

}
