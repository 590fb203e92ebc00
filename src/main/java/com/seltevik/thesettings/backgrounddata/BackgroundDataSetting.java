/*
 * Drives the background-data button through the "background_data" entry in the secure settings
 * table, where 1 means on. A tap or long press either flips that entry or opens the sync settings
 * screen, as a stored preference chooses. After a flip the code broadcasts a background-data
 * change. When registered, its own receiver turns that broadcast into an updateView call,
 * repainting the button from the stored value. initView must have supplied the button before any
 * repaint.
 */
package com.seltevik.thesettings.backgrounddata;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.TheSetting;

public class BackgroundDataSetting extends TheSetting {

	Activity mActivity;
	Button mButton;
	private final int SettingId = Constants.SETTING_BG_DATA;
	BackgroundDataStateReceiver mReceiver;

	public BackgroundDataSetting(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void initView(Button button) {
		mButton = button;

		mButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "0" gives toggle on tap and sync settings on long press; "1" swaps them through
				// the inverted test in onLongClick.
				if (getDefaultAction() == 0)
					startAction(0);
				else
					startAction(1);
			}
		});

		mButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (getDefaultAction() == 1)
					startAction(0);
				else
					startAction(1);
				return true;
			}
		});
	}

	@Override
	public void updateView() {
		if (isBackgroundDataEnabled() == true) {
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
		} else {
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
		}
	}

	@Override
	public void registerReceiver() {
		IntentFilter intf = new IntentFilter("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED");
		// Created once and reused across repeated register calls.
		if (mReceiver == null)
			mReceiver = new BackgroundDataStateReceiver();
		mActivity.registerReceiver(mReceiver, intf);
	}

	@Override
	public void unregisterReceiver() {
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
		}
	}

	private int getDefaultAction() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
		return Integer.parseInt(pref.getString("BackgroundDataPref", "0"));
	}

	private void TurnOnOff() {
		try {
			boolean backgroundDataOn = isBackgroundDataEnabled();
			setBackgroundDataEnabled(!backgroundDataOn);
			// Colors from the value read before the write: old on gives the off color, and old off
			// gives the setting color.
			if (backgroundDataOn == true) {
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
			} else {
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
			}
			
			Intent intent = new Intent("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED");
			mActivity.sendBroadcast(intent);
		} catch (SecurityException e) {
			mActivity.startActivity(new Intent("android.settings.SYNC_SETTINGS")); 
			e.printStackTrace();
		}
		
	}

	private void startAction(int action) {
		switch (action) {
		case 0:
			TurnOnOff();
			break;
		case 1:
			mActivity.startActivity(new Intent("android.settings.SYNC_SETTINGS"));
			break;
		}

	}

	private int getSettingColor() {
		SharedPreferences pref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		int settingBgColor = pref.getInt("BgColor_id" + SettingId, Constants.getBackgroundColor(SettingId));
		// Stored colors above zero are replaced by this setting's default; zero or negative ones
		// are kept.
		if (settingBgColor > 0)
			settingBgColor = Constants.getBackgroundColor(SettingId);
		return settingBgColor;
	}

	private boolean isBackgroundDataEnabled() {
		// An absent entry reads as 0, which counts as off.
		return Settings.Secure.getInt(mActivity.getContentResolver(), "background_data", 0) == 1;
	}

	private void setBackgroundDataEnabled(boolean enabled) {
		Settings.Secure.putInt(mActivity.getContentResolver(), "background_data", enabled ? 1 : 0);
	}

	class BackgroundDataStateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			updateView();
		}
	}

}
