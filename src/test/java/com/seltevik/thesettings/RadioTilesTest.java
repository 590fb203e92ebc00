/*
 * Exercises the network tiles on the launcher. Each test sets the host state, launches, clicks or
 * long-clicks one tile, then checks the host setting, any broadcast sent, the tile's text, enabled
 * state and colour, and the settings screen started. A tile is expected to show its setting's own
 * colour when on and COLOR_OFF when off, unless a stored BgColor value replaces that colour. Where
 * the host lacks the calls a toggle needs, the tile is expected to fall back to a settings screen.
 */
package com.seltevik.thesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RadioTilesTest extends AppRun {
	private WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	@Test
	public void wifiTileTogglesWifiOrOpensItsSettings() {
		wifi().setWifiEnabled(true);
		launch();
		Button tile = tile(Constants.SETTING_WIFI);
		assertEquals(Constants.getBackgroundColor(Constants.SETTING_WIFI), color(tile));

		// A click while Wi-Fi is on turns it off at once. The tile stays disabled and reads
		// "Turning off…" until the state-change broadcast arrives.
		tile.performClick();
		assertFalse(wifi().isWifiEnabled());
		assertEquals("Turning off…", tile.getText());
		assertFalse(tile.isEnabled());
		send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		assertEquals("Wi-Fi", tile.getText());
		assertTrue(tile.isEnabled());
		// Once the broadcast is handled, the off state shows COLOR_OFF.
		assertEquals(Constants.COLOR_OFF, color(tile));

		tile.performLongClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, started());
	}

	@Test
	public void bluetoothTileTogglesBluetoothOrOpensItsSettings() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.disable();
		launch();
		Button tile = tile(Constants.SETTING_BLUETOOTH);

		// Bluetooth starts off, so a click turns it on and shows "Turning on…" until
		// ACTION_STATE_CHANGED is sent.
		tile.performClick();
		assertEquals(BluetoothAdapter.STATE_ON, adapter.getState());
		assertEquals("Turning on…", tile.getText());
		send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		assertEquals("Bluetooth", tile.getText());
		assertEquals(Constants.getBackgroundColor(Constants.SETTING_BLUETOOTH), color(tile));

		tile.performLongClick();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started());
	}

	@Test
	public void mobileDataTileFallsBackToWirelessSettings() {
		launch();
		Button tile = tile(Constants.SETTING_MOBILE_DATA);

		// Both a click and a long click open the wireless settings, and the tile keeps COLOR_OFF.
		tile.performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started());
		tile.performLongClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started());
		assertEquals(Constants.COLOR_OFF, color(tile));
	}

	@Test
	public void airplaneTileTogglesAndBroadcastsInItsOwnColour() {
		// Ids 8 and 9 get distinct colours, so the check below shows that the airplane tile uses
		// id 9's stored colour and not id 8's.
		allSettings().edit().putInt("BgColor_id8", 0xFF080808).putInt("BgColor_id9", 0xFF090909).commit();
		launch();
		Button tile = tile(Constants.SETTING_AIRPLANE);

		tile.performClick();
		assertEquals(1, Settings.System.getInt(resolver(), Settings.System.AIRPLANE_MODE_ON, 0));
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, sent.getAction());
		// The broadcast carries the new airplane state in the boolean extra "state".
		assertTrue(sent.getBooleanExtra("state", false));
		assertEquals(0xFF090909, color(tile));

		tile.performLongClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started());
	}

	@Test
	public void backgroundDataTileTogglesAndBroadcasts() {
		launch();
		Button tile = tile(Constants.SETTING_BG_DATA);
		assertEquals(Constants.COLOR_OFF, color(tile));

		tile.performClick();
		assertEquals(1, Settings.Secure.getInt(resolver(), "background_data", 0));
		assertEquals("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		// The colour is checked only after idling the main looper, so work queued by the broadcast
		// has run.
		idle();
		assertEquals(Constants.getBackgroundColor(Constants.SETTING_BG_DATA), color(tile));

		tile.performLongClick();
		assertEquals("android.settings.SYNC_SETTINGS", started());
	}

	@Test
	public void hotspotTileGivesWifiBackWhenTheHotspotFailsOrOpensWirelessSettings() {
		wifi().setWifiEnabled(true);
		launch();
		Button tile = tile(Constants.SETTING_WIFI_HOTSPOT);

		// The host answers the hidden getWifiApState with 0, the old "disabling", so the tile
		// starts disabled here; performClick still reaches its listener as a tap on a phone would.
		tile.performClick();
		// Before the hotspot starts, the tile records in user_pref that Wi-Fi was on, so Wi-Fi can
		// be restored afterwards.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user_pref", 0).getBoolean("wasWiFiEnabled", false));
		assertEquals("Turning on…", tile.getText());
		assertFalse(tile.isEnabled());
		// The host lacks setWifiApEnabled, so the hotspot fails: Wi-Fi is on again and the tile
		// shows the host's state once more.
		assertTrue(wifi().isWifiEnabled());
		idle();
		assertEquals("Turning off…", tile.getText());

		// With WiFiHotspotPref set to 1, a click opens the wireless settings instead of toggling
		// the hotspot.
		userChoices().edit().putString("WiFiHotspotPref", "1").commit();
		tile.performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started());
	}
}
