package com.seltevik.thesettings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AirplaneModeColourTest extends AppRun {
	@Test
	public void theAirplaneTileShowsItsOwnColour() {
		allSettings().edit().putInt("BgColor_id8", 0xFF080808).putInt("BgColor_id9", 0xFF090909).commit();
		launch();

		tile(Constants.SETTING_AIRPLANE).performClick();

		assertEquals(0xFF090909, color(tile(Constants.SETTING_AIRPLANE)));
	}
}
