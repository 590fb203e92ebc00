/*
 * Holds the app's shared keys, setting ids, broadcast actions and state codes, and maps each
 * setting id to its icon, title string and default background color. The three lookup methods
 * switch on the same ids from 0 to 16 and return 0 for any other id, including SETTING_NULL.
 * getBackgroundDrawable takes one of those colors and builds a button background whose look
 * changes with the view's pressed, focused and enabled state, using ButtonShape overlays.
 */
package com.seltevik.thesettings;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class Constants {
	public static final String USER_PREFERENCES = "user_pref";
	/**
	 * SharedPreferences file name that PreferencesReorder opens in private mode to write
	 * IS_NEED_UPDATE_LAYOUT.
	 */
	public static final String ALL_SETTINGS = "all_settings";
	/**
	 * Boolean key in the ALL_SETTINGS preferences that PreferencesReorder sets to true in onStop,
	 * after a reorder session.
	 */
	public static final String IS_NEED_UPDATE_LAYOUT = "IsNeedUpdateLayout";
	
	public static final String PACKAGE_NAME = "com.seltevik.thesettings";
	/**
	 * Concatenated when the class loads, giving "/data/data/com.seltevik.thesettings", the app's
	 * private data directory on the device.
	 */
	public static final String PATH_TO_DATA_FILES = "/data/data/" + PACKAGE_NAME;
	
	public static final String SD_EXT_PATH_0 = "/system/sd";
	public static final String SD_EXT_PATH_1 = "/sd-ext";

// Stuff for checking password type
	public static final String PASSWORD_TYPE_KEY = "lockscreen.password_type";
	public static final String NOTIFICATIONS_USE_RING_VOLUME =
			"notifications_use_ring_volume";

	/**
	 * Codes for the screen-lock password type, running from none (0) through pattern and PIN to
	 * password (3).
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_PATTERN = 1;
	public static final int TYPE_PIN = 2;
	public static final int TYPE_PASS = 3;

// Colors
	public static final int COLOR_OFF = 0xff555555;

// Database fields / columns description
	public static final String COLUMN_POSITION = "Position";
	public static final String COLUMN_BG_COLOR = "BgColor";
	public static final String COLUMN_SETTING_ENABLED = "SettingEnabled";

//SettingsIds
	public static final int SETTING_WIFI = 0;
	public static final int SETTING_BLUETOOTH = 1;
	public static final int SETTING_MOBILE_DATA = 2;
	public static final int SETTING_BRIGHTNESS = 3;
	public static final int SETTING_CELL_LOC = 4;
	public static final int SETTING_GPS_LOC = 5;
	public static final int SETTING_AUTO_SYNC = 6;
	public static final int SETTING_RINGER_MODE = 7;
	public static final int SETTING_AUTO_ROTATE = 8;
	public static final int SETTING_AIRPLANE = 9;
	public static final int SETTING_SCR_OFF = 10;
	public static final int SETTING_BUTTONLIGHT = 11;
	public static final int SETTING_BG_DATA = 12;
	public static final int SETTING_WIFI_HOTSPOT = 13;
	public static final int SETTING_SCR_UNLOCK = 14;
	public static final int SETTING_CIFS = 15;
	public static final int SETTING_MOUNT_SD = 16;
	
	/**
	 * Marker id outside the range 0 to 16; each lookup method below returns 0 for it.
	 */
	public static final int SETTING_NULL = -1;
	
	/**
	 * Lists 16 of the 17 ids: SETTING_CIFS (15) is not in it, so a loop over this array never
	 * visits that id, although the lookup methods still map it.
	 */
	public static final int[] SETTINGS_IDS = {
			SETTING_WIFI, SETTING_BLUETOOTH, SETTING_MOBILE_DATA,
			SETTING_BRIGHTNESS, SETTING_CELL_LOC, SETTING_GPS_LOC,
			SETTING_AUTO_SYNC, SETTING_RINGER_MODE, SETTING_AUTO_ROTATE,
			SETTING_AIRPLANE, SETTING_SCR_OFF, SETTING_BUTTONLIGHT,
			SETTING_BG_DATA, SETTING_WIFI_HOTSPOT, SETTING_SCR_UNLOCK,
			SETTING_MOUNT_SD };
	
	public static final String ACTION_MOBILEDATA_MODE = "android.intent.action.MOBILEDATA_MODE";
	public static final String ACTION_WIFI_AP_STATE_CHANGED   = "android.net.wifi.WIFI_AP_STATE_CHANGED";

	public static final String ACTION_CIFS_STATE_CHANGED   = "com.seltevik.thesettings.CIFS_STATE_CHANGED";

	/**
	 * CIFS state codes; ERROR is -1, which keeps it apart from the four non-negative states.
	 */
	public static final int CIFS_STATE_MOUNTING = 0;
	public static final int CIFS_STATE_UNMOUNTING = 1;
	public static final int CIFS_STATE_MOUNTED = 2;
	public static final int CIFS_STATE_UNMOUNTED = 3;
	public static final int CIFS_STATE_ERROR = -1;
	
	/**
	 * Sysfs brightness file paths for the button-backlight LED under different device layouts;
	 * several constants hold identical strings, so two names can point at the same file.
	 */
	public static final String DroidButtonsFile = "/sys/devices/platform/button-backlight/leds/button-backlight/brightness";
	public static final String EVOButtonsFile = "/sys/devices/platform/leds-gpio/leds/button-backlight/brightness";
	public static final String DesireCyanogen7ButtonsFile = "/sys/devices/i2c-0/0-0066/leds/button-backlight/brightness";
	public static final String Hero21ButtonsFile = "/sys/devices/platform/i2c-adapter/i2c-0/0-0066/leds/button-backlight/brightness";
	public static final String Hero22ButtonsFile = "/sys/class/leds/button-backlight/brightness";
	public static final String DesireButtonsFile = "/sys/devices/platform/leds-microp/leds/button-backlight/brightness";
	public static final String N1ButtonsFile = "/sys/devices/platform/i2c-adapter/i2c-0/0-0066/leds/button-backlight/brightness";
	public static final String IncredibleButtonsFile = "/sys/devices/platform/leds-gpio/leds/button-backlight/brightness";
	public static final String ExpressoButtonsFile = "/sys/devices/platform/leds-microp/leds/button-backlight/brightness";
	
	/**
	 * A StateListDrawable draws the first entry, in the order added, whose state list matches the
	 * view, so the order of addState calls matters. With bg_color 0xff7ac81e, an enabled idle
	 * button is plain 0xff7ac81e, focus adds a white overlay at alpha 0x33, and a press adds a
	 * black one. Disabled states ignore bg_color and use fixed dark grays.
	 */
	public static StateListDrawable getBackgroundDrawable(int bg_color) {
		// Eight zero radii give square corners; with a null inset and inner radii, each shape is
		// filled solid.
		float[] outerR = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        
		// bg_color is set after the ButtonShape is built, so it reaches only the fill paint; the
		// overlay paint was already copied and given its own color and alpha.
		ShapeDrawable normalDrawable = new ButtonShape(new RoundRectShape(outerR, null, null), false, false);
		normalDrawable.getPaint().setColor(bg_color);
		
		ShapeDrawable focusedDrawable = new ButtonShape(new RoundRectShape(outerR, null, null), true, false);
		focusedDrawable.getPaint().setColor(bg_color);
		
		ShapeDrawable pressedDrawable = new ButtonShape(new RoundRectShape(outerR, null, null), true, true);
		pressedDrawable.getPaint().setColor(bg_color);
		
		// A plain ShapeDrawable with no overlay pass, filled with the opaque dark gray 0xFF222222.
		ShapeDrawable disabledDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
		disabledDrawable.getPaint().setColor(0xFF222222);
		
		ShapeDrawable disabledFocusedDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
		disabledFocusedDrawable.getPaint().setColor(0xFF141414);
		
		StateListDrawable states = new StateListDrawable();
		
		// A minus sign means the state must be absent; each not-pressed entry fixes both focus and
		// enabled, so these entries cannot shadow one another.
		states.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_focused, android.R.attr.state_enabled }, normalDrawable);
		states.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_focused, android.R.attr.state_enabled }, focusedDrawable);
		// The pressed entries leave focus unspecified, so a button that is both focused and
		// pressed gets the black pressed overlay.
		states.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedDrawable);

		states.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_focused, -android.R.attr.state_enabled }, disabledDrawable);
		states.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_focused, -android.R.attr.state_enabled }, disabledFocusedDrawable);
		// A pressed disabled button reuses the disabled-focused gray. The six entries together
		// cover all eight combinations of pressed, focused and enabled, so no state is left
		// without a drawable.
		states.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_enabled }, disabledFocusedDrawable);
		
		return states;
	}
	
	/**
	 * Maps a setting id to its drawable resource id; an unlisted id such as SETTING_NULL leaves 0,
	 * which Android never assigns to a resource.
	 */
	public static int getIconResource(int TheSettingId) {
		int iconResource = 0;
		
		switch (TheSettingId) {
			case SETTING_WIFI:
				iconResource = R.drawable.wifi;
				break;
				
			case SETTING_BLUETOOTH:
				iconResource = R.drawable.bluetooth;
				break;
				
			case SETTING_MOBILE_DATA:
				iconResource = R.drawable.mobiledata;
				break;
				
			case SETTING_BRIGHTNESS:
				iconResource = R.drawable.brightness;
				break;
				
			case SETTING_CELL_LOC:
				iconResource = R.drawable.cell_loc;
				break;
				
			case SETTING_GPS_LOC:
				iconResource = R.drawable.gps_loc;
				break;
				
			case SETTING_AUTO_SYNC:
				iconResource = R.drawable.sync;
				break;
				
			case SETTING_RINGER_MODE:
				iconResource = R.drawable.ringer_mode_01;
				break;
				
			case SETTING_AUTO_ROTATE:
				iconResource = R.drawable.rotate;
				break;
				
			case SETTING_AIRPLANE:
				iconResource = R.drawable.airplane;
				break;
				
			case SETTING_SCR_OFF:
				iconResource = R.drawable.scr_timeout;
				break;
				
			case SETTING_BUTTONLIGHT:
				iconResource = R.drawable.buttonlight;
				break;

			case SETTING_BG_DATA:
				iconResource = R.drawable.bg_data;
				break;
				
			case SETTING_WIFI_HOTSPOT:
				iconResource = R.drawable.wifi_hs;
				break;
				
			case SETTING_SCR_UNLOCK:
				iconResource = R.drawable.lock;
				break;
				
			case SETTING_CIFS:
				iconResource = R.drawable.cifs;
				break;
				
			case SETTING_MOUNT_SD:
				iconResource = R.drawable.usb;
				break;
		}
		
		return iconResource;
	}
	
	/**
	 * Uses the same ids and the same fallback as getIconResource but maps to string resources, so
	 * a 0 result has no text behind it.
	 */
	public static int getTitleResource(int TheSettingId) {
		int returnstring = 0;
		
		switch (TheSettingId) {
			case SETTING_WIFI:
				returnstring = R.string.sWiFi;
				break;
				
			case SETTING_BLUETOOTH:
				returnstring = R.string.sBluetooth;
				break;
				
			case SETTING_MOBILE_DATA:
				returnstring = R.string.sMobileData;
				break;
				
			case SETTING_BRIGHTNESS:
				returnstring = R.string.sBrightness;
				break;
				
			case SETTING_CELL_LOC:
				returnstring = R.string.sCellLocation;
				break;
				
			case SETTING_GPS_LOC:
				returnstring = R.string.sGPSLocation;
				break;
				
			case SETTING_AUTO_SYNC:
				returnstring = R.string.sAutoSync;
				break;
				
			case SETTING_RINGER_MODE:
				returnstring = R.string.sRingerMode;
				break;
				
			case SETTING_AUTO_ROTATE:
				returnstring = R.string.sAutoRotate;
				break;
				
			case SETTING_AIRPLANE:
				returnstring = R.string.sAirplaneMode;
				break;
				
			case SETTING_SCR_OFF:
				returnstring = R.string.sScreenTimeout;
				break;
				
			case SETTING_BUTTONLIGHT:
				returnstring = R.string.sBottomLEDs;
				break;

			case SETTING_BG_DATA:
				returnstring = R.string.sBackgroundData;
				break;
				
			case SETTING_WIFI_HOTSPOT:
				returnstring = R.string.sWiFiHotspot;
				break;
				
			case SETTING_SCR_UNLOCK:
				returnstring = R.string.sScreenUnlock;
				break;
				
			case SETTING_CIFS:
				returnstring = R.string.sCifs;
				break;
				
			case SETTING_MOUNT_SD:
				returnstring = R.string.sMountSd;
				break;
		}
		
		return returnstring;
	}
	
	/**
	 * Default background per setting; returns 0, which is fully transparent, for an unknown id.
	 * Ids 12 to 16 reuse the colors of ids 0, 1, 2, 3 and 5, so BG_DATA shares WIFI's 0xff7ac81e.
	 */
	public static int getBackgroundColor(int TheSettingId) {
		int color = 0;
		
		switch (TheSettingId) {
			case SETTING_WIFI:
				color = 0xff7ac81e;
				break;
				
			case SETTING_BLUETOOTH:
				color = 0xff3f77df;
				break;
				
			case SETTING_MOBILE_DATA:
				color = 0xffa5149c;
				break;
				
			case SETTING_BRIGHTNESS:
				color = 0xffff4a4a;
				break;
				
			case SETTING_CELL_LOC:
				color = 0xffff8401;
				break;
				
			case SETTING_GPS_LOC:
				color = 0xff1aa0b4;
				break;
				
			case SETTING_AUTO_SYNC:
				color = 0xffa3ac18;
				break;
				
			case SETTING_RINGER_MODE:
				color = 0xff62297c;
				break;
				
			case SETTING_AUTO_ROTATE:
				color = 0xff42760f;
				break;
				
			case SETTING_AIRPLANE:
				color = 0xff119287;
				break;
				
			case SETTING_SCR_OFF:
				color = 0xffb58d00;
				break;
				
			case SETTING_BUTTONLIGHT:
				color = 0xffcd7f7f;
				break;

			case SETTING_BG_DATA:
				color = 0xff7ac81e;
				break;
				
			case SETTING_WIFI_HOTSPOT:
				color = 0xff3f77df;
				break;
				
			case SETTING_SCR_UNLOCK:
				color = 0xffa5149c;
				break;
				
			case SETTING_CIFS:
				color = 0xffff4a4a;
				break;
				
			case SETTING_MOUNT_SD:
				color = 0xff1aa0b4;
				break;
		}
		
		return color;
	}
	
}
