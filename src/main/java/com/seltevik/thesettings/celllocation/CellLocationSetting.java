/*
 * Drives one settings button that switches the network location provider. A tap or long press
 * reaches startAction, which either flips the provider through Settings.Secure in TurnOnOff or
 * opens the system location settings screen, and the stored CellLocationPref value decides which
 * gesture does which. The button gets the configured color while the provider is on and the off
 * color otherwise. No receiver is kept, so the color is only refreshed when updateView or
 * TurnOnOff runs.
 */
package com.seltevik.thesettings.celllocation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.TheSetting;

public class CellLocationSetting extends TheSetting {
	
	private final int SettingId = Constants.SETTING_CELL_LOC;
	
	Activity mActivity;
	Button mButton;
	

	public CellLocationSetting(Activity activity) {
		mActivity = activity;
	}	

	@Override
	public void initView(Button button) {
		mButton = button;
		
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With CellLocationPref "0" a tap toggles and a long press opens settings; with
				// "1" it is the reverse; any other number makes both gestures open settings.
				startAction((getDefaultAction() == 0) ? 0 : 1);
			}
		});
		
		button.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				startAction((getDefaultAction() == 1) ? 0 : 1);
				return true;
			}
		});
	}
	
	@Override
	public void updateView() {
		if(isLocationProviderEnabled())
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
		else
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
	}
	
	@Override
	public void registerReceiver() {
		// there's no need to register any receiver here
	}

	@Override
	public void unregisterReceiver() {
		// there's no need to register any receiver here
	}

	private void TurnOnOff() {
		try {
			// The color below is chosen from this value, read before the write, not from a second
			// read after it.
			boolean isNetworkLocationEnabled = isLocationProviderEnabled();
			setLocationProviderEnabled(!isNetworkLocationEnabled);
			
			if(!isNetworkLocationEnabled)
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
			else
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
		} catch (SecurityException e) {
			// When the write is refused with a SecurityException, the system location screen opens
			// so the user can switch the provider there.
			mActivity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			e.printStackTrace();
		}
	}
	
	private int getDefaultAction() {
		// An unset key reads as "0", the toggle-on-tap mode; a stored string that is not a number
		// makes parseInt throw.
		return Integer.parseInt(
							PreferenceManager.getDefaultSharedPreferences(mActivity)
							.getString("CellLocationPref", "0"));
	}
	
	private void startAction(int action) {
		switch (action) {
		case 0:
			TurnOnOff();
			break;

		case 1:
			mActivity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			break;
		}
	}
	
	private int getSettingColor() {
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		int bg_color = settingPref.getInt("BgColor_id" + SettingId, Constants.getBackgroundColor(SettingId));
		
		// Only a stored value of zero or below is kept; a positive one, e.g. 5, is replaced by the
		// per-setting default from Constants.
		if(bg_color > 0)
			bg_color = Constants.getBackgroundColor(SettingId);
		
		return bg_color;
	}
	
	private boolean isLocationProviderEnabled() {
		return Settings.Secure.isLocationProviderEnabled(mActivity.getContentResolver(),
				LocationManager.NETWORK_PROVIDER);
	}
	
	private void setLocationProviderEnabled(boolean enable) {
		Settings.Secure.setLocationProviderEnabled(mActivity.getContentResolver(),
				LocationManager.NETWORK_PROVIDER, enable);
	}
}
