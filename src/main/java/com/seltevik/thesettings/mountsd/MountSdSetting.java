/*
 * Exports or withdraws the SD card over USB mass storage by writing a block-device path, or
 * nothing, into /sys/devices/platform/usb_mass_storage/lun0/file from root shells started with su.
 * A tap or long tap runs mountUnmountSD. It takes the path from the mount listing, checks whether
 * the file already holds a value and writes the opposite state, and then updateView reads the file
 * back to colour the button. Each of these checks and writes starts its own su process. No
 * broadcast is registered, so the button only refreshes through updateView.
 */
package com.seltevik.thesettings.mountsd;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MountSdSetting extends TheSetting {

	Activity mActivity;
	Button mButton;
	private final int SettingId = Constants.SETTING_MOUNT_SD;
	
	public MountSdSetting(Activity activity) {
		super();
		this.mActivity = activity;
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
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored default of 0 or 1 gives the tap that action and the long tap the other
				// one, but both actions run the same toggle here.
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
	}

	@Override
	public void updateView() {
		// The setting colour shows while lun0/file is non-empty (exported). The off grey shows
		// otherwise.
		if(isSDMounted())
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
		else
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
		
	}
	private void startAction(int action_code) {
		switch (action_code) {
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
		mountUnmountSD();
		updateView();
	}
	/**
	 * A missing preference counts as 0; a non-numeric one makes parseInt throw.
	 */
	private int getDefaultAction() {
		SharedPreferences MyPref = PreferenceManager.getDefaultSharedPreferences(mActivity);
		return Integer.parseInt(MyPref.getString("SdMountPref", "0"));
	}
	private int getSettingColor() {
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Context.MODE_PRIVATE);
		int	bg_color = settingPref.getInt("BgColor_id"+SettingId, Constants.getBackgroundColor(SettingId));
		
		// A stored value above zero is swapped for the Constants default, so only zero or negative
		// stored colours are kept; colour ints with the top alpha bit set are negative in Java.
		if(bg_color > 0)
		{
			bg_color = Constants.getBackgroundColor(SettingId);
		}
		return bg_color;
	}
	
	/**
	 * Lines are joined with their breaks dropped; a read error is printed and whatever was read so
	 * far is returned.
	 */
	private String inputStreamToString(
			InputStream inputstream) {
		final int bufferSize = 8192;
		BufferedReader r = new BufferedReader(new InputStreamReader(inputstream), bufferSize);
		StringBuilder total = new StringBuilder();
		try {
			for(String line = r.readLine(); line != null; line = r.readLine()){
		    	total.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total.toString();
	}
	
	/**
	 * Any output at all from printing the lun0 file counts as exported. The output is read to its
	 * end before waitFor, and any failure, such as su being refused, reports false.
	 */
	private boolean isSDMounted() {
		boolean 	isSDMount = false;
		Process process;
		try {
			process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("more /sys/devices/platform/usb_mass_storage/lun0/file\n");
			os.flush();
			// Sending exit ends the shell, so its output reaches end-of-stream and the read loop
			// stops.
			os.writeBytes("exit\n");
			os.flush();
			

			if(!inputStreamToString(process.getInputStream()).equals(""))
				isSDMount = true;
			
			process.waitFor();
			process.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSDMount;
	}

	/**
	 * For a line such as "/dev/block/vold/179:12 /mnt/sdcard vfat rw" the first match returns
	 * "/dev/block/vold/179:12" and the rest of the line is ignored; with no match or a read error
	 * the fixed path in asd_path is returned.
	 */
	private String getSdBlockPathFromIS(InputStream inputstream) {
		final int bufferSize = 8192;
		String line = null;
		String sd_path = null;
		String asd_path = "/dev/block/vold/179:1";
		
		BufferedReader r = new BufferedReader(new InputStreamReader(inputstream), bufferSize);
		try {
			line = r.readLine();
			
			while (line != null) {
				// All the digits after "179:" are captured, so "179:12" yields "179:12".
				Pattern p = Pattern.compile("/dev/block/vold/179:(\\d+)(.*)");
			    Matcher m = p.matcher(line);
				if(m.find()) {
					sd_path = "/dev/block/vold/179:"+m.group(1);
					return sd_path;
				}
				else
					line = r.readLine();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return asd_path;
	}
	
	private String getSdBlockPath() {
		String str_sd_path = "/dev/block/vold/179:1";
		Process suProcess;
		
		try {
			suProcess = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(suProcess.getOutputStream());
			os.writeBytes("mount\n");
			os.flush();
			os.writeBytes("exit\n");
			os.flush();
			
			// Unlike isSDMounted, this does not wait for the su process to exit; destroy closes
			// its streams and ends it.
			str_sd_path = getSdBlockPathFromIS(suProcess.getInputStream());
			suProcess.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return 	str_sd_path;
	}
	
	
	private void mountUnmountSD() {
		Process process;
		// mount=/dev/block/vold/179:1
		// unmount=
		
		//1. Пытаемся понять от чего мы он хотим: mount/unmount
		String set_on = ""; // set_on - путь для смонитрования
		
		// The path is looked up before the state check, so it is fetched even when it is then
		// cleared.
		set_on = getSdBlockPath();

		
		if (isSDMounted()) {
			set_on = ""; // Отмонтируем.
		}
		
		//2. Устанавливаем нужный режим
		try {
			process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("chmod 644 /sys/devices/platform/usb_mass_storage/lun0/file\n");

			os.writeBytes("echo "+set_on+" > /sys/devices/platform/usb_mass_storage/lun0/file\n");
			os.flush();
			os.writeBytes("exit\n");
			os.flush();
			// Waiting lets the write finish before TurnOnOff calls updateView, which reads the
			// file back.
			process.waitFor();
			process.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
