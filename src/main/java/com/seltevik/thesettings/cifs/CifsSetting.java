/*
 * Drives a button that mounts or unmounts a CIFS share by running busybox through su, with share
 * path, mount point and credentials read from the default preferences. A tap or long press reaches
 * mountUnmountShare, which checks the mount table and starts mountShare or unmountShare. Each of
 * these publishes an in-progress state, runs its command on a background thread, then publishes
 * mounted or unmounted from a fresh check. Every change goes through sendActionStateChanged, which
 * writes the static state and broadcasts ACTION_CIFS_STATE_CHANGED, and a registered
 * CifsStateReceiver answers by calling updateView.
 */
package com.seltevik.thesettings.cifs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.R;
import com.seltevik.thesettings.TheSetting;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CifsSetting extends TheSetting {
	
	private final int SettingId = Constants.SETTING_CIFS;
	CifsStateReceiver mReceiver;
	/**
	 * Static, so every instance and the background threads share one value, and it outlives any
	 * single CifsSetting.
	 */
	private static int state = -1; // -1 = undefined, 0 = mounting, 1 = unmounting, 2 = mounted, 3 = unmounted

	Activity mActivity;
	Button mButton;
	

	public CifsSetting(Activity activity) {
		mActivity = activity;
	}
	
	@Override
	public void initView(Button button) {
		mButton = button;
		
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// CifsPref "0" maps a tap to mount or unmount and a long press to action 1; "1"
				// swaps them; any other number sends both gestures to action 1.
				startAction((getDefaultAction() == 0) ? 0 : 1);
			}
		});
		
		button.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				startAction((getDefaultAction() == 1) ? 0 : 1);
				return true;
			}
		});
	}

	@Override
	public void updateView() {
		Log.i("cmd", "cifs_state: " + getState());
		if(getState() == Constants.CIFS_STATE_MOUNTING) {
			mButton.setEnabled(false);
			mButton.setText(R.string.sTurningOn);
		}
		else if(getState() == Constants.CIFS_STATE_UNMOUNTING) {
			mButton.setEnabled(false);
			mButton.setText(R.string.sTurningOff);
		}
		else {
			mButton.setEnabled(true);
			mButton.setText(R.string.sCifs);
		}
		
		// While state is -1 nothing has been recorded yet, so the color comes from asking the
		// system through mount; mounting and unmounting keep the current background.
		if(getState() != -1) {
			if(getState() == Constants.CIFS_STATE_MOUNTED)
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
			else if(getState() == Constants.CIFS_STATE_UNMOUNTED)
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
		}
		else {
			if(isMountedEnabled())
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
			else
				mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
		}
	}
	
	public int getState() {
		return state;
	}

	@Override
	public void registerReceiver() {	
		IntentFilter filter = new IntentFilter(Constants.ACTION_CIFS_STATE_CHANGED);
		
		// The receiver is created once and reused on later registrations; only
		// ACTION_CIFS_STATE_CHANGED broadcasts reach it.
		if(mReceiver == null)
			mReceiver = new CifsStateReceiver();
		
		mActivity.registerReceiver(mReceiver, filter);
	}

	@Override
	public void unregisterReceiver() {
		if(mReceiver != null)
			mActivity.unregisterReceiver(mReceiver);
	}
	
	private void startAction(int action) {
		switch (action) {
		case 0:
			mountUnmountShare();
			break;

		case 1:
			// Action 1 only runs the mount query; its result is dropped and neither state nor view
			// changes.
			isMountedEnabled();
			break;
		}
	}
	
	private int getDefaultAction() {
		return Integer.parseInt(
				PreferenceManager.getDefaultSharedPreferences(mActivity)
				.getString("CifsPref", "0"));
	}
	
	/**
	 * These getters return null for an unset key, and shellQuote then turns that into the literal
	 * word null.
	 */
	private String getSharePath() {
		return PreferenceManager.getDefaultSharedPreferences(mActivity)
				.getString("CifsSharePathPref", null);
	}
	
	private String getMountPoint() {
		return PreferenceManager.getDefaultSharedPreferences(mActivity)
				.getString("CifsMountPointPref", null);
	}
	
	private String getUsername() {
		return PreferenceManager.getDefaultSharedPreferences(mActivity)
				.getString("CifsUsernamePref", null);
	}
	
	private String getPassword() {
		return PreferenceManager.getDefaultSharedPreferences(mActivity)
				.getString("CifsPasswordPref", null);
	}
	
	// wraps a value in single quotes so the shell takes it literally
	private static String shellQuote(String value) {
		// Each embedded quote becomes '\'' which closes the quoted run, adds an escaped quote and
		// reopens it, e.g. it's becomes 'it'\''s'.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
	
	private void mountUnmountShare() {
		// isMountedEnabled runs su and reads its output on the calling thread before either branch
		// starts.
		if(!isMountedEnabled())
			mountShare();
		else
			unmountShare();
		// The state is now mounting or unmounting, so this call disables the button and shows the
		// in-progress text even without a registered receiver.
		updateView();
	}
	
	private void mountShare() {
		// Publishes the mounting state before the thread starts, so the button shows the
		// in-progress text and is disabled at once.
		sendActionStateChanged(Constants.CIFS_STATE_MOUNTING);
		
		new Thread() {
		     public void run() {
		    	 try {
		    		 Process suProcess = Runtime.getRuntime().exec("su");

		    		 DataOutputStream os = new DataOutputStream(suProcess.getOutputStream());
		             
		    		 // For share path host/share this sends busybox mount -t cifs '//host/share',
		    		 // then the quoted mount point and one quoted -o argument holding username and
		    		 // password joined by a comma.
		    		 os.writeBytes("busybox mount -t cifs " + shellQuote("//" + getSharePath()) + " " +
		    				 						shellQuote(getMountPoint()) + " -o " + shellQuote("username=" + getUsername() +
		    				 						",password=" + getPassword()) + "\n");
		             os.flush();
		             // The input stream stays open, so the shell only ends, and waitFor only
		             // returns, because exit is sent.
		             os.writeBytes("exit\n");
		             os.flush();
		             suProcess.waitFor();
		             suProcess.destroy();
		    	 } catch (Exception e) {
		    	     e.printStackTrace();
		    	 }
		    	 // Once su has finished, or failed to start, the state follows what mount reports,
		    	 // so a failed mount shows as unmounted.
		    	 sendActionStateChanged(isMountedEnabled() ? Constants.CIFS_STATE_MOUNTED : Constants.CIFS_STATE_UNMOUNTED);
		    }
		}.start();
	}
		
	private void unmountShare() {
		sendActionStateChanged(Constants.CIFS_STATE_UNMOUNTING);

		new Thread() {
		     public void run() {
		    	 try {
		    		 Process suProcess = Runtime.getRuntime().exec("su");

		    		 DataOutputStream os = new DataOutputStream(suProcess.getOutputStream());
		             
		    		 os.writeBytes("busybox umount " + shellQuote(getMountPoint()) + "\n");
		             os.flush();
		             os.writeBytes("exit\n");
		             os.flush();
		             suProcess.waitFor();
		             suProcess.destroy();
		    	 } catch (Exception e) {
		    	     e.printStackTrace();
		    	 }
		    	 // As after mounting: a share that umount refuses still shows as mounted.
		    	 sendActionStateChanged(isMountedEnabled() ? Constants.CIFS_STATE_MOUNTED : Constants.CIFS_STATE_UNMOUNTED);
		    }
		}.start();
	}

	private boolean checkMounted(InputStream inputStream) {
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream), 8192);
        
        String str = null;
        boolean isMounted = false;
        try {
            while ((str = br.readLine()) != null) {
                // The share path is placed inside a regular expression, so its characters keep
                // their regex meaning, and a bad pattern lands in the generic catch and counts as
                // not mounted. find() accepts the path anywhere in a line, and the loop stops at
                // the first match.
                Pattern p = Pattern.compile("//" + getSharePath() + "(.*)");
                Matcher m = p.matcher(str);
                
                if (m.find()) {
                    isMounted = true;
                    break;
                }
            }
        } catch (IOException e) {
			e.printStackTrace();
        } catch (Exception e) {
			e.printStackTrace();
        }
        return isMounted;
	}
	
	private boolean isMountedEnabled() {
		Boolean isMounted = false;
		
		try {
			Process suProcess = Runtime.getRuntime().exec("su");

			DataOutputStream os = new DataOutputStream(suProcess.getOutputStream());
			// checkMounted reads the listing from su's standard output; an IOException from exec
			// or a write returns false.
			os.writeBytes("mount\n");
            os.flush();
            os.writeBytes("exit\n");
            os.flush();
            
            InputStream inputStream = suProcess.getInputStream();
            isMounted = checkMounted(inputStream);
            // Closes su's streams and ends it, even when the match was found before its output ended.
            suProcess.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return isMounted;
	}
	
	private int getSettingColor() {
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		int bg_color = settingPref.getInt("BgColor_id" + SettingId, Constants.getBackgroundColor(SettingId));
		
		if(bg_color > 0)
			bg_color = Constants.getBackgroundColor(SettingId);
		
		return bg_color;
	}
	
	class CifsStateReceiver extends BroadcastReceiver {

	    public void onReceive(Context context, Intent intent) {
	    	// The new state is read from the static field, as the broadcast intent carries no
	    	// extras.
	    	updateView();
	    }
	  }
	
	private void sendActionStateChanged(int state) {
		// Set before the broadcast, so the updateView run by the receiver reads the new value.
		CifsSetting.state = state;
		
		Intent intent = new Intent(Constants.ACTION_CIFS_STATE_CHANGED);
		
		mActivity.sendBroadcast(intent);
	}
}
