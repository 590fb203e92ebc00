/*
 * Main activity that shows one button per setting returned by SettingsList.getSettingsList(false),
 * three buttons to a table row, and keeps one TheSetting object for each button to drive it.
 * onResume rebuilds the table when the IS_NEED_UPDATE_LAYOUT flag in the ALL_SETTINGS preferences
 * is set, then registers each tile's receiver and refreshes its view. onPause unregisters those
 * receivers, so tiles listen only while the activity is in the foreground. The battery button sits
 * outside the table and is registered and unregistered alongside the tiles, while the flashlight
 * button is set up once in onCreate.
 */
package com.seltevik.thesettings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.seltevik.thesettings.airplanemode.AirplaneModeSetting;
import com.seltevik.thesettings.autorotate.AutoRotateSetting;
import com.seltevik.thesettings.autosync.AutoSyncSetting;
import com.seltevik.thesettings.backgrounddata.BackgroundDataSetting;
import com.seltevik.thesettings.battery.BatterySetting;
import com.seltevik.thesettings.bluetooth.BluetoothSetting;
import com.seltevik.thesettings.brightness.BrightnessSetting;
import com.seltevik.thesettings.celllocation.CellLocationSetting;
import com.seltevik.thesettings.cifs.CifsSetting;
import com.seltevik.thesettings.db.SettingsList;
import com.seltevik.thesettings.flashlight.FlashlightSetting;
import com.seltevik.thesettings.gpslocation.GPSLocationSetting;
import com.seltevik.thesettings.leds.LEDsSetting;
import com.seltevik.thesettings.mobiledata.MobileDataSetting;
import com.seltevik.thesettings.mountsd.MountSdSetting;
import com.seltevik.thesettings.ringermode.RingerModeSetting;
import com.seltevik.thesettings.screentimeout.ScreenTimeoutSetting;
import com.seltevik.thesettings.screenunlock.ScreenUnlockSetting;
import com.seltevik.thesettings.wifi.WiFiSetting;
import com.seltevik.thesettings.wifihotspot.WiFiHotspotSetting;

import java.util.ArrayList;

/**
 * Launcher screen: one tile per enabled setting, three to a row, in the saved order, with the
 * battery and flashlight buttons below.
 */
public class TheSettings extends Activity {
	/**
	 * Holds the tile objects in the same order as their buttons. onResume and onPause walk this
	 * list, so it must be refilled whenever the table is rebuilt.
	 */
	private ArrayList<TheSetting> mTiles = new ArrayList<TheSetting>();
	/**
	 * Kept as a field, unlike the flashlight, because its receiver follows the activity lifecycle.
	 */
	private BatterySetting mBattery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mBattery = new BatterySetting(this);
		mBattery.initView((Button) findViewById(R.id.btnBatteryInfo));
		new FlashlightSetting(this).initView((ImageButton) findViewById(R.id.btnFlashlight));

		buildTiles();
	}

	private void buildTiles() {
		TableLayout table = (TableLayout) findViewById(R.id.tlSettings);
		// Clearing both the table and the list keeps them in step. Without clearing mTiles, tiles
		// from the previous build would stay in the list and be registered again.
		table.removeAllViews();
		mTiles.clear();

		TableRow row = null;
		for (Setting setting : new SettingsList(this).getSettingsList(false)) {
			// A new row starts whenever the number of tiles placed is a multiple of three, that is
			// before tiles 0, 3 and 6. The first pass therefore always creates a row, so row is
			// never null at addView.
			if (mTiles.size() % 3 == 0) {
				row = new TableRow(this);
				table.addView(row);
			}
			int id = setting.getSettingId();
			// Passing the row as parent without attaching gives the button the row's layout
			// parameters; the button is added to the row explicitly below.
			Button button = (Button) getLayoutInflater().inflate(R.layout.setting_button, row, false);
			button.setText(Constants.getTitleResource(id));
			button.setCompoundDrawablesWithIntrinsicBounds(0, Constants.getIconResource(id), 0, 0);
			row.addView(button);

			// Each button gets a fresh handler chosen by id, and the handler receives the button
			// through initView.
			TheSetting tile = createSetting(id);
			tile.initView(button);
			mTiles.add(tile);
		}
	}

	/**
	 * Maps a setting id to its handler. Any id not matched by a case falls through to
	 * MountSdSetting.
	 */
	private TheSetting createSetting(int settingId) {
		switch (settingId) {
		case Constants.SETTING_WIFI:
			return new WiFiSetting(this);
		case Constants.SETTING_BLUETOOTH:
			return new BluetoothSetting(this);
		case Constants.SETTING_MOBILE_DATA:
			return new MobileDataSetting(this);
		case Constants.SETTING_BRIGHTNESS:
			return new BrightnessSetting(this);
		case Constants.SETTING_CELL_LOC:
			return new CellLocationSetting(this);
		case Constants.SETTING_GPS_LOC:
			return new GPSLocationSetting(this);
		case Constants.SETTING_AUTO_SYNC:
			return new AutoSyncSetting(this);
		case Constants.SETTING_RINGER_MODE:
			return new RingerModeSetting(this);
		case Constants.SETTING_AUTO_ROTATE:
			return new AutoRotateSetting(this);
		case Constants.SETTING_AIRPLANE:
			return new AirplaneModeSetting(this);
		case Constants.SETTING_SCR_OFF:
			return new ScreenTimeoutSetting(this);
		case Constants.SETTING_BUTTONLIGHT:
			return new LEDsSetting(this);
		case Constants.SETTING_BG_DATA:
			return new BackgroundDataSetting(this);
		case Constants.SETTING_WIFI_HOTSPOT:
			return new WiFiHotspotSetting(this);
		case Constants.SETTING_SCR_UNLOCK:
			return new ScreenUnlockSetting(this);
		case Constants.SETTING_CIFS:
			return new CifsSetting(this);
		default:
			return new MountSdSetting(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// PreferencesReorder sets the flag when the user leaves Customize.
		SharedPreferences pref = getSharedPreferences(Constants.ALL_SETTINGS, MODE_PRIVATE);
		if (pref.getBoolean(Constants.IS_NEED_UPDATE_LAYOUT, false)) {
			buildTiles();
			// The flag is cleared after the rebuild so later resumes keep the current tiles.
			// commit writes it synchronously.
			pref.edit().putBoolean(Constants.IS_NEED_UPDATE_LAYOUT, false).commit();
		}

		// The rebuild runs before this loop, so any newly built tiles are the ones registered.
		// updateView then brings each tile in line with state that may have changed while the
		// activity was paused.
		for (TheSetting tile : mTiles) {
			tile.registerReceiver();
			tile.updateView();
		}
		mBattery.registerReceiver();
	}

	@Override
	protected void onPause() {
		// Unregisters exactly the tiles registered in onResume, since mTiles is rebuilt only
		// before that registration.
		for (TheSetting tile : mTiles)
			tile.unregisterReceiver();
		mBattery.unregisterReceiver();

		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Preferences item is handled here; every other item goes to the default
		// handling.
		if (item.getItemId() == R.id.mPreferences) {
			startActivity(new Intent(this, Preferences.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
