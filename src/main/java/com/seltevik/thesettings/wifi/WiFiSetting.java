/*
 * Shows the WiFi state on a button and toggles it. A receiver registered for
 * WIFI_STATE_CHANGED_ACTION calls updateView on each broadcast. This is how the button disabled by
 * TurnOnOff becomes usable again once the radio settles. A click or long click, chosen by a stored
 * preference, either toggles WiFi or opens the WiFi settings screen.
 */
package com.seltevik.thesettings.wifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.R;
import com.seltevik.thesettings.TheSetting;

public class WiFiSetting extends TheSetting {
	Activity mActivity;
	Button mButton;
	WiFiStateReceiver mReceiver;
	WifiManager wifiManager;
	private final int SettingId = Constants.SETTING_WIFI;
	
	public WiFiSetting(Activity a) {
		super();
		this.mActivity = a;
		// Fetched once and reused by getState and TurnOnOff.
		this.wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public void registerReceiver() {
		// Fill the intent filter
		IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		
		// A single receiver instance is kept so that unregisterReceiver removes the same object
		// that was registered.
		if (mReceiver == null) {
			mReceiver = new WiFiStateReceiver();
		}

		mActivity.registerReceiver(mReceiver, filter);
	}

	@Override
	public void unregisterReceiver() {
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
		}
	}

	class WiFiStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateView();
		}
	}

	@Override
	public void updateView() {
		// While the radio is changing, the button is disabled so that no second toggle is sent
		// before a final state arrives.
		if (getState() == WifiManager.WIFI_STATE_ENABLING) {
			mButton.setEnabled(false);
			mButton.setText(R.string.sTurningOn);
		} else if (getState() == WifiManager.WIFI_STATE_DISABLING) {
			mButton.setEnabled(false);
			mButton.setText(R.string.sTurningOff);
		} else {
			mButton.setEnabled(true);
			mButton.setText(R.string.sWiFi);
		}

		// Only the enabled state is coloured, and enabling, disabling, disabled and unknown states
		// are grey.
		if (getState() == WifiManager.WIFI_STATE_ENABLED)
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
		else
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
	}
	
	@Override
	public void initView(Button b) {
		mButton = b;

		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preference "0" makes a click toggle WiFi, and "1" moves the toggle to the long
				// click. Any other number sends both gestures to the WiFi settings.
				startAction(getDefaultAction() == 0 ? 0 : 1);
			}
		});

		mButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				startAction(getDefaultAction() == 1 ? 0 : 1);
				return true;
			}
		});
	}

	private void TurnOnOff() {

		// Change the system setting
		if (getState() == WifiManager.WIFI_STATE_ENABLED) {
			// setWifiEnabled only requests the change, so this text is provisional until the next
			// broadcast runs updateView.
			wifiManager.setWifiEnabled(false);
			mButton.setText(R.string.sTurningOff);
		} else {
			wifiManager.setWifiEnabled(true);
			mButton.setText(R.string.sTurningOn);
		}

		// The button is enabled again by updateView once the reported state is neither enabling
		// nor disabling.
		mButton.setEnabled(false);
	}

	public int getState() {
		return wifiManager.getWifiState();
	}

	private int getDefaultAction() {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		return Integer.parseInt(myPrefs.getString("WiFiPref", "0"));
	}
	
	private int getSettingColor(){
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		int bg_color = settingPref.getInt("BgColor_id" + SettingId, Constants.getBackgroundColor(SettingId));
		if(bg_color > 0)
			bg_color = Constants.getBackgroundColor(SettingId);
		
		return bg_color;
	}

	private void startAction(int iAction) {
		switch (iAction) {
		case 0:
			TurnOnOff();
			break;
		case 1:
			mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			break;
		}
	}

}
