/*
 * Toggles a button backlight by writing to a device file through a shell, and colors the button by
 * reading that file back. The DevicePref preference supplies the path; with no match the button is
 * disabled and nothing is written. Each toggle first probes whether su works and keeps the result
 * in a static flag shared by every instance. Reads and writes then run through su when the probe
 * succeeded and through sh otherwise. Tap and long press both toggle, whatever ButtonlightPref
 * says.
 */
package com.seltevik.thesettings.leds;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.TheSetting;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LEDsSetting extends TheSetting{
	private final int SettingId = Constants.SETTING_BUTTONLIGHT;
	/**
	 * Starts false, so isLightEnabled reads through sh until a toggle has probed su.
	 */
	private static boolean root = false; // use su and chmod when allowed
	Activity mActivity;
	Button mButton;
	
	public LEDsSetting(Activity activity) {
		mActivity = activity;
	}
	
	@Override
	public void updateView() {
		String button_file = getButtonFile();
		
		// With no known file the button is disabled, and isLightEnabled then reports on, so the
		// disabled button shows the setting color.
		mButton.setEnabled((button_file != null));
		if ( isLightEnabled() )
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
		else
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
	}
	
	@Override
	public void registerReceiver() {}
	
	@Override
	public void unregisterReceiver() {}
	
	@Override
	public void initView(Button button) {
		mButton = button;
		
		button.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
        		startAction(getDefaultAction() == 0 ? 0 : 1);
            }
        });
		
		button.setOnLongClickListener (new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
            	startAction(getDefaultAction() == 1 ? 0 : 1);
    			return true;
            }
        });
	}
	
	private int getDefaultAction() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		return Integer.parseInt(prefs.getString("ButtonlightPref", "0"));
	}
	
	/**
	 * Both cases toggle, so the click and long-click listeners act alike.
	 */
	private void startAction(int preference) {
		switch (preference) {
		case 0:
			TurnOnOff();
			break;
		case 1:
			TurnOnOff();
			break;
		default:
			break;
		}
	}
	
	private void TurnOnOff() {
		boolean isLightEnabled = isLightEnabled();
		
		buttonLight(!isLightEnabled);
		// updateView reads the file again through the shell instead of trusting the written value,
		// so the color reflects what the file holds afterwards.
		updateView();
	}

	private void buttonLight(boolean value) {
		String button_file = getButtonFile();
		if ( button_file == null ) 
			return;

        try
        {
            // The result is kept in the static root flag until the next toggle probes again: root
            // when su starts and exits cleanly, not when it is missing or refused.
            Process su = Runtime.getRuntime().exec("su");
            su.getOutputStream().write("exit\n".getBytes());
            su.getOutputStream().flush();
            root = su.waitFor() == 0;
            su.destroy();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            root = false;
        }
		
		try {
			String value_str = "0";
			String set_access = "444";
			// With root, turning on writes 255 and leaves the file at mode 644, and turning off
			// writes 0 and leaves it at 444.
			if ( value ) {
				value_str = "255";
				set_access = "644";
			}
			// Runs the commands through the shell's stdin. waitFor below blocks the calling thread
			// until the shell exits. Any exception is printed, leaving the light as it was.
			Process p = Runtime.getRuntime().exec(root ? "su" : "sh");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());
			
			// Without root the chmod steps are skipped, and the echo only takes effect if the file
			// is already writable by the app.
			if ( root )
				os.writeBytes("chmod 644 " + button_file + "\n");
			os.writeBytes("echo " + value_str + " > " + button_file + "\n");
			if ( root )
				os.writeBytes("chmod " + set_access + " " + button_file + "\n");
			
			os.writeBytes("exit\n");
			
			os.flush();
			p.waitFor();
			p.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String getButtonFile() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		String button_file = null;
		
		// Values 1 to 9 each map to a path in Constants; the default 0 and any other number leave
		// null, meaning no supported device.
		int device = Integer.parseInt(prefs.getString("DevicePref", "0"));
		switch (device) {
		case 1:
			button_file = Constants.DesireButtonsFile;
			break;
		case 2:
			button_file = Constants.DroidButtonsFile;
			break;
		case 3:
			button_file = Constants.EVOButtonsFile;
			break;
		case 4:
			button_file = Constants.ExpressoButtonsFile;
			break;
		case 5:
			button_file = Constants.Hero21ButtonsFile;
			break;
		case 6:
			button_file = Constants.Hero22ButtonsFile;
			break;
		case 7:
			button_file = Constants.IncredibleButtonsFile;
			break;
		case 8:
			button_file = Constants.N1ButtonsFile;
			break;
		case 9:
			button_file = Constants.DesireCyanogen7ButtonsFile;
			break;
		}
		
		return button_file; 
	}

	private String inputStreamToString(InputStream input) {
		// Lines are joined with no separator, so shell output "0\n" becomes "0" and matches the
		// check in isLightEnabled.
		BufferedReader reader = new BufferedReader(new InputStreamReader(input), 8192);
		StringBuilder total = new StringBuilder();
		try {
			// Get line
			String line = "";
			while ( (line = reader.readLine()) != null ) {
				total.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return total.toString();
	}
	
	private boolean isLightEnabled() {
		String button_file = getButtonFile();
		if ( button_file == null ) 
			return true;
		
		boolean result = true;
		try {
			Process p = Runtime.getRuntime().exec(root ? "su" : "sh");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());
			// more prints the file to the shell's stdout, which is read until the shell exits on
			// the following exit line.
			os.writeBytes("more " + button_file + "\n");
			os.writeBytes("exit\n");
			os.flush();
			
			String value = inputStreamToString(p.getInputStream());
			// Only an exact "0" counts as off; "255", any other text, empty output or a failed
			// read all count as on.
			if ( value.equals("0") )
				result = false; 
			else
				result = true;
			p.waitFor();
			p.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	private int getSettingColor() {
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Context.MODE_PRIVATE);
		int bg_color = settingPref.getInt("BgColor_id" + SettingId, Constants.getBackgroundColor(SettingId));
		if ( bg_color > 0 )
			bg_color = Constants.getBackgroundColor(SettingId);
		
		return bg_color;
	}
}
