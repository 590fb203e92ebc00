/*
 * Shows the system screen-off timeout on a button and lets the user change it. updateView reads
 * the timeout in milliseconds, turns it into a seconds or minutes label, and greys the button only
 * for -1. A click or long click opens either a single-choice dialog or the system display
 * settings, depending on a stored preference. getTimeoutMode and setTimeoutMode convert between
 * dialog row indexes and fixed millisecond values.
 */
package com.seltevik.thesettings.screentimeout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.R;
import com.seltevik.thesettings.TheSetting;

public class ScreenTimeoutSetting extends TheSetting {
	Activity mActivity;
	Button mButton;

	private final int SettingId = Constants.SETTING_SCR_OFF;
	
	public ScreenTimeoutSetting(Activity a) {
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
		int timeout = getScreenOffTimeout();
		mButton.setText(getTimeoutValue(timeout));
		// Only -1 counts as off; 0, which getScreenOffTimeout returns when the setting is absent,
		// still gets the setting colour.
		if (timeout != -1)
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
				// With preference "0" a click opens the dialog and a long click opens display
				// settings, and "1" swaps them. Any other number, such as "2", sends both gestures
				// to display settings.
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

	public Dialog createDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.sScreenTimeout);
		// The preselected row comes from getTimeoutMode, so the array's row order must match the
		// indexes there and in setTimeoutMode.
		builder.setSingleChoiceItems(R.array.ScreenTimeout,
				getTimeoutMode(getScreenOffTimeout()),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The system value is written first so that updateView reads the new value
						// back.
						setTimeoutMode(id);
						updateView();
						dialog.cancel();
					}
				});

		return builder.create();
	}

	private void TurnOnOff() {
		createDialog().show();
	}

	private int getDefaultAction() {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// A stored string that is not a number makes parseInt throw NumberFormatException.
		return Integer.parseInt(myPrefs.getString("ScreenTimeoutPref", "0"));
	}

	private void startAction(int iAction) {
		switch (iAction) {
		case 0:
			TurnOnOff();
			break;
		case 1:
			mActivity.startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
			break;
		}
	}

	private String getTimeoutValue(int timeout) {
		String timeoutValue = null;
		
		// Milliseconds become whole seconds, and -1 is kept so it still means never.
		if(timeout != -1)
			timeout /= 1000;
			
		if(timeout < 60 && timeout > -1) {
			timeoutValue = String.valueOf(timeout) + " " + mActivity.getString(R.string.sSec);
		} else if(timeout == -1) {
			timeoutValue = mActivity.getString(R.string.sNever);
		} else {
			// Minutes round down: 90000 ms gives 90 s and then 1 min.
			timeoutValue = String.valueOf(timeout/60) + " " + mActivity.getString(R.string.sMin);
		}
		return timeoutValue;
	}
	
	private int getTimeoutMode(int timeout) {
		// Index 5 is the fallback, so -1 and any unlisted value, such as 45000 ms, select the last
		// row.
		int mode = 5;	
		if(timeout != -1)
			timeout /= 1000;
		
		switch(timeout) {
			case 15:
				mode = 0;
				break;
			case 30:
				mode = 1;
				break;
			case 60:
				mode = 2;
				break;
			case 120:
				mode = 3;
				break;
			case 600:
				mode = 4;
				break;
			case -1:
				mode = 5;
				break;
			default:
				mode =5;
				break;				
		}	
		
		return mode;		
	}
	
	private void setTimeoutMode(int mode) {
		// Indexes 0 to 5 mirror getTimeoutMode, and any other index leaves the setting unchanged.
		switch(mode) {
			case 0:
				setScreenOffTimeout(15000);
				break;
			case 1:
				setScreenOffTimeout(30000);
				break;
			case 2:
				setScreenOffTimeout(60000);
				break;
			case 3:
				setScreenOffTimeout(120000);
				break;
			case 4:
				setScreenOffTimeout(600000);
				break;
			case 5:
				setScreenOffTimeout(-1);
				break;
			default:
				break;				
		}		
	}
	
	private int getSettingColor(){
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		int bg_color = settingPref.getInt("BgColor_id" + SettingId, Constants.getBackgroundColor(SettingId));
		// A stored value above zero is replaced by this setting's default colour, while zero or
		// negative stored values are kept.
		if(bg_color > 0)
			bg_color = Constants.getBackgroundColor(SettingId);		
		return bg_color;
	}
	
    private int getScreenOffTimeout() {
    	return Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }

    private void setScreenOffTimeout(int timeout) {    			
        Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
    }
}
