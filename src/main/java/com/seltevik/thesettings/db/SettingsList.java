/*
 * Builds and saves the ordered list of setting buttons from the ALL_SETTINGS preferences, whose
 * BgColor_id keys the setting classes also read. getSettingsList rebuilds the list from
 * Constants.SETTINGS_IDS and the stored values on each call. persistSettings writes back position,
 * enabled flag and color of each entry currently in the list.
 */
package com.seltevik.thesettings.db;

import android.app.Activity;
import android.content.SharedPreferences;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.Setting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsList {
	private ArrayList<Setting> mSettings;
	private Activity mActivity;
	
	public SettingsList(Activity activity) {
		mActivity = activity;
		mSettings = new ArrayList<Setting>();
	}
	
	public ArrayList<Setting> getSettingsList(boolean edit_mode) {
		// The same ArrayList object is cleared and refilled on each call, so a list returned
		// earlier changes with it.
		updateList(edit_mode);

		return mSettings;
	}
	
	public void persistSettings() {
		int length = mSettings.size();

		for(int n = 0; n < length; n++) {
			Setting setting = mSettings.get(n);
			
			// Each setter commits on its own, so one entry causes three separate writes; in normal
			// mode disabled settings are not in the list and their stored values stay as they
			// were.
			setSettingPosition(setting.getSettingId(), setting.getSettingPosition());
			setSettingEnabled(setting.getSettingId(), setting.isSettingEnabled());
			setSettingBgColor(setting.getSettingId(), setting.getSettingBgColor());
		}
	}
	
	private void updateList(boolean edit_mode) {
		mSettings.clear();
		int length = Constants.SETTINGS_IDS.length;

		for(int n = 0; n < length; n++) {
			// An unstored position defaults to the number of ids, e.g. 12 ids give 12, so such a
			// setting sorts after stored positions below 12.
			int position = getSettingPosition(Constants.SETTINGS_IDS[n], length);
			int bg_color = 
					getSettingBgColor(Constants.SETTINGS_IDS[n], Constants.getBackgroundColor(Constants.SETTINGS_IDS[n]));
			boolean isSettingEnabled = isSettingEnabled(Constants.SETTINGS_IDS[n]);
			
			// Equivalent to edit_mode || isSettingEnabled: edit mode lists every setting, normal
			// mode only enabled ones, and an unset flag counts as enabled.
			if(isSettingEnabled && !edit_mode || edit_mode) {
				if(bg_color > 0)
					bg_color = Constants.getBackgroundColor(Constants.SETTINGS_IDS[n]);
				
				mSettings.add(new Setting(Constants.SETTINGS_IDS[n], bg_color, position, isSettingEnabled));
			}
		}
		
		// Collections.sort is stable, so settings with equal positions keep their order from
		// SETTINGS_IDS.
		Collections.sort(mSettings, new Comparator<Setting>() {
            public int compare(Setting object1, Setting object2) {
                return object1.getSettingPosition() - object2.getSettingPosition(); 
            }
		});
	}
	
	private void setSettingBgColor(int settingId, int value) {
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		SharedPreferences.Editor settingEditor = settingPref.edit();
		settingEditor.putInt("BgColor_id" + settingId, value);
		settingEditor.commit();
	}
	
	private int getSettingBgColor(int settingId, int defaultValue) {
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		return settingPref.getInt("BgColor_id" + settingId, defaultValue);
	}
	
	private void setSettingEnabled(int settingId, boolean value) {
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		SharedPreferences.Editor settingEditor = settingPref.edit();
		settingEditor.putBoolean("SettingEnabled_id" + settingId, value);
		settingEditor.commit();
	}
	
	private boolean isSettingEnabled(int settingId) {
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		return settingPref.getBoolean("SettingEnabled_id" + settingId, true);
	}
	
	private void setSettingPosition(int settingId, int value) {
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		SharedPreferences.Editor settingEditor = settingPref.edit();
		settingEditor.putInt("Position_id" + settingId, value);
		settingEditor.commit();
	}
	
	private int getSettingPosition(int settingId, int defaultValue) {
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		return settingPref.getInt("Position_id" + settingId, defaultValue);
	}
}
