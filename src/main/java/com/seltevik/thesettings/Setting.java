/*
 * Mutable record whose id is fixed at construction, while the color, position and enabled flag can
 * change. The adapter rewrites the position to match the list index.
 */
package com.seltevik.thesettings;

/**
 * Holds a setting's id, background color, position and enabled state.
 */
public class Setting {
    /**
     * Has no setter. It serves as the adapter's item id and is compared with
     * Constants.SETTING_NULL to mark placeholders.
     */
    private int mSettingId;
    private int mSettingBgColor;
    private int mSettingPosition;
    private boolean mSettingEnabled;

    public Setting(int settingId, int settingBgColor, int settingPosition, boolean settingEnabled) {
        this.mSettingId = settingId;
        this.mSettingBgColor = settingBgColor;
        this.mSettingPosition = settingPosition;
        this.mSettingEnabled = settingEnabled;
    }

    public int getSettingId() {
        return mSettingId;
    }

    public int getSettingBgColor() {
        return mSettingBgColor;
    }
    
    public int getSettingPosition() {
		return mSettingPosition;
	}

    public boolean isSettingEnabled() {
        return mSettingEnabled;
    }

    public void setSettingPosition(int settingPosition) {
		this.mSettingPosition = settingPosition;
	}
    
    public void setSettingBgColor(int settingBgColor) {
		this.mSettingBgColor = settingBgColor;
	}

    public void setSettingEnabled(boolean settingEnabled) {
        this.mSettingEnabled = settingEnabled;
    }
}
