/*
 * Reads and writes the system ACCELEROMETER_ROTATION value and paints the button in the setting's
 * color when it is 1 and in the off color otherwise. initView must hand over the button before
 * updateView or a toggle runs. No receiver is registered, so the color changes only when
 * updateView is called or the button itself toggles.
 */
package com.seltevik.thesettings.autorotate;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.TheSetting;

/**
 * Auto-rotate tile; a tap and a long press choose between toggling and the display settings.
 */
public class AutoRotateSetting extends TheSetting {
	
	Activity mActivity;
	private final int SettingId = Constants.SETTING_AUTO_ROTATE;
	Button mButton;
	
	public AutoRotateSetting(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void registerReceiver() {
	}

	@Override
	public void unregisterReceiver() {
	}

	@Override
	public void initView(Button button) {
		mButton = button;
		
		mButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the long-press test below: preference "0" toggles on tap and opens
				// display settings on long press, and "1" swaps them.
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
		// getInt without a default throws SettingNotFoundException when the entry is absent; the
		// catch then leaves the button's color unchanged.
		try {
			boolean autoRotateOn = isAutoRotateEnabled();
			if(autoRotateOn){
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
			}else{
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}	
	}

	private void TurnOnOff() {
		try {
			boolean autoRotateOn = isAutoRotateEnabled();
			// Writes the opposite of the value just read, then colors the button from that old
			// value, so an old 1 gives the off color.
			setAutoRotateEnabled(!autoRotateOn);
			if(autoRotateOn){
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
			}else{
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}		
	}
	
	private int getDefaultAction() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// A missing preference reads as "0"; a non-numeric string makes parseInt throw.
		return Integer.parseInt(pref.getString("AutoRotatePref", "0"));
	}

	private void startAction(int action) {
		switch (action) {
		// Any action other than 0 or 1 does nothing.
		case 0: 
			TurnOnOff();     
			break;
		case 1:
			mActivity.startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
			break;
		}

	}
	
	private int getSettingColor() {
		SharedPreferences pref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		int settingBgColor = pref.getInt("BgColor_id" + SettingId, Constants.getBackgroundColor(SettingId));
		// Stored colors above zero are swapped for this setting's default color, so only zero or
		// negative stored values are used.
		if (settingBgColor > 0) settingBgColor = Constants.getBackgroundColor(SettingId);
		return settingBgColor;
	}
	
	private boolean isAutoRotateEnabled() throws Settings.SettingNotFoundException {
        return Settings.System.getInt(mActivity.getContentResolver(), 
		        Settings.System.ACCELEROMETER_ROTATION) == 1;
    }
	
	private void setAutoRotateEnabled(boolean enabled) throws Settings.SettingNotFoundException {
        Settings.System.putInt(mActivity.getContentResolver(), 
        		Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }
}
