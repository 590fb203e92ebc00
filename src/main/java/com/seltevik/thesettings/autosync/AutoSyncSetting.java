/*
 * Drives the auto-sync button through the process-wide master sync flag of ContentResolver, which
 * is read and written statically with no context. A tap or long press either flips that flag or
 * opens the sync settings screen, as a stored preference chooses. updateView paints the button
 * from the flag's current value. No receiver is registered, so changes made elsewhere show only
 * when updateView is next called.
 */
package com.seltevik.thesettings.autosync;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.TheSetting;

public class AutoSyncSetting extends TheSetting {
	
	Activity mActivity;
	Button mButton;
	private final int SettingId = Constants.SETTING_AUTO_SYNC;
	
	public AutoSyncSetting(Activity activity) {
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
				// Preference "0" gives toggle on tap and sync settings on long press; "1" swaps
				// them through the inverted test in onLongClick.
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
		if (ContentResolver.getMasterSyncAutomatically() == true) {
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
		}else{
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
		}
	}

	private void TurnOnOff() {
		boolean autoSyncOn = ContentResolver.getMasterSyncAutomatically();
		// The flag is flipped first and the button is colored from the value read before, so true
		// becomes false and gets the off color.
		ContentResolver.setMasterSyncAutomatically(!autoSyncOn);
		if (autoSyncOn == true) {
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
		}else{
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
		}
	}

	private int getDefaultAction() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// A missing entry reads as "0"; non-numeric text makes parseInt throw.
		return Integer.parseInt(pref.getString("AutoSyncPref", "0"));
	}
	
	private int getSettingColor() {
		SharedPreferences pref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		int settingBgColor = pref.getInt("BgColor_id" + SettingId, Constants.getBackgroundColor(SettingId));
		// A stored color above zero falls back to this setting's default; zero or negative values
		// are kept.
		if (settingBgColor > 0) settingBgColor = Constants.getBackgroundColor(SettingId);
		return settingBgColor;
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
	
}
