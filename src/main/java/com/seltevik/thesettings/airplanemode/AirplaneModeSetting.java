/*
 * Drives the airplane-mode button. initView wires a tap and a long press that either flip the
 * system airplane-mode value or open the wireless settings screen, as a stored preference chooses.
 * updateView paints the button in the setting's color when the mode is on and in the off color
 * otherwise. registerReceiver makes the button repaint on every airplane-mode change broadcast.
 * initView must run first, because every painting path uses the stored button.
 */
package com.seltevik.thesettings.airplanemode;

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

public class AirplaneModeSetting extends TheSetting {
	
	Activity mActivity;
	private final int SettingId = Constants.SETTING_AIRPLANE;
	Button mButton;
	AirplaneModeStateReceiver mReceiver;
	
	public AirplaneModeSetting(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void registerReceiver() {
		IntentFilter intf = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		// The receiver is created once and reused, so repeated register calls hand the activity
		// the same object.
		if (mReceiver == null) mReceiver = new AirplaneModeStateReceiver(); 
		mActivity.registerReceiver(mReceiver, intf);		
	}

	@Override
	public void unregisterReceiver() {
		if(mReceiver != null){
	    	mActivity.unregisterReceiver(mReceiver);
	    }
	}

	@Override
	public void initView(Button button) {
		mButton = button;
		
		mButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preference "0" makes a tap toggle and a long press open settings; "1" swaps the
				// two through the mirrored test in onLongClick.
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
		if (Settings.System.getInt(mActivity.getContentResolver(), 
		        Settings.System.AIRPLANE_MODE_ON, 0) == 1){
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
		}else{
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
		}
	}

	private void TurnOnOff() {
		boolean airplaneModeOn = isAirplaneModeEnabled();
		if (airplaneModeOn) {
			setAirplaneModeEnabled(false);
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
		} else {
			setAirplaneModeEnabled(true);
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
		}

		// The broadcast carries the new state, the opposite of the value read before the write; a
		// registered receiver here also gets it and repaints.
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", !airplaneModeOn);

		mActivity.sendBroadcast(intent);
		// Repaints from the value just written, so the final color follows the setting rather than
		// the branch above.
		updateView();
	}
	
	private int getDefaultAction() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// The preference is stored as a string: a missing entry reads as "0", and non-numeric text
		// makes parseInt throw NumberFormatException.
		return Integer.parseInt(pref.getString("AirplaneModePref", "0"));
	}

	private void startAction(int action) {
		switch (action) {
		case 0: 
			TurnOnOff();     
			break;
		case 1:
			mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			break;
		}

	}
	
	private int getSettingColor() {
		SharedPreferences pref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		int settingBgColor = pref.getInt("BgColor_id" + SettingId, Constants.getBackgroundColor(SettingId));
		// A stored color above zero is replaced by this setting's default; zero or negative stored
		// values pass through.
		if (settingBgColor > 0) settingBgColor = Constants.getBackgroundColor(SettingId);
		return settingBgColor;
	}
	
	private boolean isAirplaneModeEnabled() {
        // A missing AIRPLANE_MODE_ON entry reads as 0, which counts as off.
        return Settings.System.getInt(mActivity.getContentResolver(), 
		        Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }
	
	private void setAirplaneModeEnabled(boolean enabled) {
        Settings.System.putInt(mActivity.getContentResolver(), 
		        Settings.System.AIRPLANE_MODE_ON, enabled ? 1 : 0);
    }
	
	class AirplaneModeStateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			updateView();
		}
	}

}
