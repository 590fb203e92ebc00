/*
 * Backs a GPS button whose tap and long press each run one of two actions: flip the GPS provider
 * through Settings.Secure, or open the system location settings. The GPSLocationPref preference
 * picks the tap's action, and the long press gets the other one. The button background shows the
 * provider state. No receiver is registered, so the color only changes on updateView or a toggle,
 * and initView must run first because both use the stored button.
 */
package com.seltevik.thesettings.gpslocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.TheSetting;

public class GPSLocationSetting extends TheSetting{
	private final int SettingId = Constants.SETTING_GPS_LOC;
	Activity mActivity;
	Button mButton;
	
	public GPSLocationSetting(Activity activity) {
		mActivity = activity;
	}
	
	@Override
	public void updateView() {
		if ( isLocationProviderEnabled() ) {
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
		} else {
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
		}
	}
	
	@Override
	public void registerReceiver() {}
	
	@Override
	public void unregisterReceiver() {}

	@Override
	public void initView(Button button) {
		mButton = button;
		
		// Action 0 toggles GPS, action 1 opens the system location settings
		button.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
        		// A pref of "0" maps the tap to toggling, and any other number maps it to the
        		// settings screen, so "1" and "5" both give action 1.
        		startAction(getDefaultAction() == 0 ? 0 : 1);
            }
        });
		
		button.setOnLongClickListener (new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
            	// Mirrors the tap: pref 1 makes the long press toggle, and every other value,
            	// including 0, makes it open settings.
            	startAction(getDefaultAction() == 1 ? 0 : 1);
    			return true;
            }
        });
	}
	
	private void TurnOnOff() {
		try {
			boolean isGpsEnabled = isLocationProviderEnabled();
			setLocationProviderEnabled(!isGpsEnabled);
			
			if ( !isGpsEnabled ) {
    			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));

			} else {
    			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
			}
		} catch (SecurityException e) {
			// Writing the secure setting throws SecurityException when the app may not change it,
			// so the user is sent to the settings screen and the button color stays as it was.
			mActivity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			e.printStackTrace();
		}
	}
	
	private int getDefaultAction() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		return Integer.parseInt(prefs.getString("GPSLocationPref", "0"));
	}
	
	private void startAction(int preference) {
		switch (preference) {
		case 0:
			TurnOnOff();
			break;
		case 1:
			mActivity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			break;
		default:
			break;
		}
	}
	
	private int getSettingColor() {
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Context.MODE_PRIVATE);
		int bg_color = settingPref.getInt("BgColor_id" + SettingId, Constants.getBackgroundColor(SettingId));
		// A stored color above zero is replaced by the setting's default, while zero or negative
		// stored values are kept.
		if ( bg_color > 0 )
			bg_color = Constants.getBackgroundColor(SettingId);
		
		return bg_color;
	}
	
	// Getting GPS states
	private boolean isLocationProviderEnabled() {
		return Settings.Secure.isLocationProviderEnabled(mActivity.getContentResolver(), LocationManager.GPS_PROVIDER);
	}
	
	private void setLocationProviderEnabled(boolean enabled) {
		Settings.Secure.setLocationProviderEnabled(mActivity.getContentResolver(), LocationManager.GPS_PROVIDER, enabled);
	}
}
