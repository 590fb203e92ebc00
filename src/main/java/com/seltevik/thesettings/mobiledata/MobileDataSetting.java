/*
 * Drives a mobile data button through ConnectivityManager's getMobileDataEnabled and
 * setMobileDataEnabled, found and called by reflection. registerReceiver listens for
 * Constants.ACTION_MOBILEDATA_MODE and repaints the button on each broadcast; unregisterReceiver
 * undoes it. MobileDataPref decides whether a tap toggles data or opens wireless settings, and the
 * long press takes the other action. When a toggle leaves the state unchanged, the user is sent to
 * wireless settings instead.
 */
package com.seltevik.thesettings.mobiledata;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.TheSetting;

public class MobileDataSetting extends TheSetting{
	private final int SettingId = Constants.SETTING_MOBILE_DATA;
	Activity mActivity;
	Button mButton;
	MobileDataStateReceiver mReceiver;
	ConnectivityManager connectivityManager;
	
	public MobileDataSetting(Activity activity) {
		mActivity = activity;
		connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	@Override
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter(Constants.ACTION_MOBILEDATA_MODE);
		// The receiver is created once and reused, so repeated register calls pass the same
		// object.
		if ( mReceiver == null )
			mReceiver = new MobileDataStateReceiver();
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	@Override
	public void unregisterReceiver() {
		if ( mReceiver != null )
			mActivity.unregisterReceiver(mReceiver);
	}
	
	@Override
	public void updateView() {
		try {
			// A failed reflective read returns false, so the button then shows the off color
			// rather than being disabled.
			if ( getMobileDataEnabled() ) 
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
			else
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
		} catch (NoSuchMethodError ex) { 
			mButton.setEnabled(false);
			ex.printStackTrace();
		}
	}

	@Override
	public void initView(Button button) {
		mButton = button;
		
		button.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
        		startAction(getDefaultAction() == 0 ? 0 : 1);
            }
        });
		
		button.setOnLongClickListener (new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
            	startAction(getDefaultAction() == 1 ? 0 : 1);
    			return true;
            }
        });
	}
	
	private void TurnOnOff() {		
		try {
			boolean mobileDataEnabled = getMobileDataEnabled();
			setMobileDataEnabled(!mobileDataEnabled);
			// The state is read back because setMobileDataEnabled swallows its own errors. An
			// unchanged state becomes a SecurityException so both failure paths open wireless
			// settings; for example, a read that fails returns false both times and counts as
			// unchanged.
			boolean mobileDataNewState = getMobileDataEnabled();
			if ( mobileDataEnabled == mobileDataNewState )
				throw new SecurityException();
			updateView();
		} catch (SecurityException e) {
			mActivity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			mActivity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			e.printStackTrace();
		}
	}
	
	private int getDefaultAction() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		return Integer.parseInt(prefs.getString("MobileDataPref", "0"));
	}
	
	private void startAction(int preference) {
		switch (preference) {
		case 0:
			TurnOnOff();
			break;
		case 1:
			mActivity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			break;
		default:
			break;
		}
	}
	
	private int getSettingColor() {
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Context.MODE_PRIVATE);
		int bg_color = settingPref.getInt("BgColor_id" + SettingId, Constants.getBackgroundColor(SettingId));
		if ( bg_color > 0 )
			bg_color = Constants.getBackgroundColor(SettingId);
		
		return bg_color;
	}
	
	// Hidden ConnectivityManager API for the mobile data connection, called by reflection
	private boolean getMobileDataEnabled() {
		try {
			java.lang.reflect.Method method = 
				    connectivityManager.getClass().getMethod("getMobileDataEnabled");
			// The result is a boxed Boolean; any reflection failure, such as an absent method or a
			// refused call, lands in the catch.
			return (Boolean) method.invoke(connectivityManager);
		} catch (Exception e) {
			e.printStackTrace();
			
			// Assume it's disabled
			return false;
		} 
	}
	
    private void setMobileDataEnabled(boolean enabled) {
        try {
        	java.lang.reflect.Method method =
        		connectivityManager.getClass().getMethod("setMobileDataEnabled", boolean.class);
        	// Errors are printed and swallowed, so callers learn of a failure only by reading the
        	// state back.
        	method.invoke(connectivityManager, enabled);
        } catch (NoSuchMethodException e) {
			e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
	
	/**
	 * Declared as an inner class so onReceive can call the enclosing setting's updateView; the
	 * broadcast's contents are ignored.
	 */
	class MobileDataStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateView();
		}
	}
}
