/*
 * Shows which kind of screen lock is set and opens the system screens that change it. updateView
 * reads two secure settings, giving priority to the pattern flag and otherwise mapping the stored
 * password quality to PIN or password. It then labels and tints the button, and only the none case
 * is grey. A click or long click, chosen by a stored preference, opens either the lock-choice
 * screen or the security settings.
 */
package com.seltevik.thesettings.screenunlock;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.R;
import com.seltevik.thesettings.TheSetting;

public class ScreenUnlockSetting extends TheSetting {
	Activity mActivity;
	Button mButton;

	private final int SettingId = Constants.SETTING_SCR_UNLOCK;
	
	public ScreenUnlockSetting(Activity a) {
		super();
		this.mActivity = a;
	}

	@Override
	public void registerReceiver() {
	}

	@Override
	public void unregisterReceiver() {
	}

	@Override
	public void updateView() {
		// Stays none unless one of the checks below matches.
		int current_lock_type = Constants.TYPE_NONE;

		// A pattern flag of 1 wins even if a password quality is also stored.
		if(Settings.Secure.getInt(mActivity.getContentResolver(), "lock_pattern_autolock", 0) == 1) {
			current_lock_type = Constants.TYPE_PATTERN;
		} else {
			long lock_type = Settings.Secure.getLong(mActivity.getContentResolver(), Constants.PASSWORD_TYPE_KEY, 0);
			
		    // Alphabetic and alphanumeric map to password and numeric maps to PIN. Anything else,
		    // including the default 0, is shown as none with a grey background.
		    if(lock_type == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC
		    		|| lock_type == DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC) {
		    	current_lock_type = Constants.TYPE_PASS;
		    } else if (lock_type == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC) {
		    	current_lock_type = Constants.TYPE_PIN;
		    }		    
		}
		
		switch(current_lock_type) {
			case Constants.TYPE_NONE:
				mButton.setText(R.string.sNone);
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
				break;
			case Constants.TYPE_PATTERN:
				mButton.setText(R.string.sPattern);
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
				break;
			case Constants.TYPE_PIN:
				mButton.setText(R.string.sPIN);
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
				break;
			case Constants.TYPE_PASS:
				mButton.setText(R.string.sPassword);
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
				break;
			// Every path above assigns one of the four handled constants, so this branch is not
			// reached and the button would keep its previous look.
			default:
				break;				
		}		

	}
	
	@Override
	public void initView(Button b) {
		mButton = b;		
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preference "0" maps the click to the lock chooser and the long click to security
				// settings, and "1" swaps them. Any other number sends both gestures to security
				// settings.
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
	};

	private void TurnOnOff() {
		Intent i = new Intent();
		// Targets the settings app's lock chooser by explicit class name. startActivity throws
		// ActivityNotFoundException if that class is absent on the device.
		i.setClassName("com.android.settings", "com.android.settings.ChooseLockGeneric");
		mActivity.startActivity(i);	
	}

	private int getDefaultAction() {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// A non-numeric stored string makes parseInt throw NumberFormatException.
		return Integer.parseInt(myPrefs.getString("ScreenUnlockPref", "0"));
	}

	private void startAction(int iAction) {
		switch (iAction) {
		case 0:
			TurnOnOff();
			break;
		case 1:
			mActivity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
			break;
		}
	}
	
	private int getSettingColor(){
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		int bg_color = settingPref.getInt("BgColor_id" + SettingId, Constants.getBackgroundColor(SettingId));
		// Stored values above zero fall back to the default colour, and zero or negative values
		// are kept.
		if(bg_color > 0)
			bg_color = Constants.getBackgroundColor(SettingId);
		
		return bg_color;
	}
	
}
