/*
 * Drives one button that turns the device's Wi-Fi hotspot on or off, or opens the wireless
 * settings screen, choosing between them from a stored preference. The hotspot is read and
 * switched through reflective calls to WifiManager, and Wi-Fi is switched off before enabling and
 * restored after disabling according to a saved flag. initView must run before updateView or any
 * click, since those use the stored button. A receiver, added with registerReceiver and removed
 * with unregisterReceiver, refreshes the button on each hotspot state broadcast.
 */
package com.seltevik.thesettings.wifihotspot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.R;
import com.seltevik.thesettings.TheSetting;

import java.lang.reflect.Method;

public class WiFiHotspotSetting extends TheSetting {	
	Activity mActivity;
	Button mButton;
	WifiManager wifiManager;
	WiFiHotspotStateReceiver mReceiver; 
	private final int SettingId = Constants.SETTING_WIFI_HOTSPOT;
	
	public WiFiHotspotSetting(Activity activity) {		
		mActivity= activity;		
		wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
	}
	
	public void initView(Button button) {
		mButton=button;
        button.setOnClickListener(new View.OnClickListener() {        	
			public void onClick(View v) {
				// With preference "0" a tap toggles the hotspot and a long press opens settings;
				// with "1" it is the reverse. Any other value makes both gestures open settings.
				startAction(getDefaultAction()==0?0:1);
			}
        });
        
        button.setOnLongClickListener(new View.OnLongClickListener() {        	
			public boolean onLongClick(View v) {
				startAction(getDefaultAction()==1?0:1);
				return true;
			}
        });
        
	}
	// Hotspot states: 0 disabling, 1 disabled, 2 enabling, 3 enabled, 4 failed
	public void updateView(){
		// Disabled (1) and failed (4) fall through to the last branch and leave the button usable.
		if (getState()==2) {        	
        	mButton.setEnabled(false);
        	mButton.setText(R.string.sTurningOn);
        }
        else if (getState()==0) { 
        	mButton.setEnabled(false);
        	mButton.setText(R.string.sTurningOff);
        }
        else {
        	mButton.setEnabled(true);
        	mButton.setText(R.string.sWiFiHotspot);
        }
		
        // Only the enabled state (3) gets the setting's own colour.
        if (getState()==3)       	  
        	  mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
          else mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
	}
	private int getDefaultAction() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// A stored value that is not a number makes parseInt throw NumberFormatException.
		return Integer.parseInt(pref.getString("WiFiHotspotPref", "0"));
	}
	
	private void TurnOnOff () {
		// Every state other than 3, including enabling and failed, leads to a turn-on request.
		if (getState()==3) {
	    	  setWifiHotspotEnabled(false);
	    	  mButton.setText(R.string.sTurningOff);	    	  
	      }
		else {
		  setWifiHotspotEnabled(true);
		  mButton.setText(R.string.sTurningOn);
		}
		// The button stays disabled until a state broadcast, or a failed call, lets updateView show
		// the state again.
		mButton.setEnabled(false);
	}
	private void startAction(int action) {
		switch (action) {
		    case 0: TurnOnOff(); break;		    
		    case 1: mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)); break;		    
		}
	}
		
	public void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter(Constants.ACTION_WIFI_AP_STATE_CHANGED);
		// The same receiver instance is reused on later registrations.
		if (mReceiver==null)
		    mReceiver = new WiFiHotspotStateReceiver();	
		mActivity.registerReceiver(mReceiver, intentFilter);
	}
	
	public void unregisterReceiver() {
		if (mReceiver!=null)
			mActivity.unregisterReceiver(mReceiver);
	}
	
	class WiFiHotspotStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	updateView();
        }
    }
	
	public void setWifiHotspotEnabled(boolean enabled) {
		if (enabled) {
		  // Wi-Fi's state is saved before it is switched off, so a later disable can restore it.
		  saveWiFiState(wifiManager.isWifiEnabled());	
		  wifiManager.setWifiEnabled(false);
		}
	    try{	    	
	        // setWifiApEnabled is not part of the public SDK, so it is looked up by reflection.
	        Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
	        method.invoke(wifiManager, null, enabled);	        
	        // Wi-Fi comes back only when disabling and the saved flag is true.
	        if ((!enabled)&&(wasWiFiEnabled()))
	        	wifiManager.setWifiEnabled(true);
	       }
	       catch (Exception e){
	    	   e.printStackTrace();
	    	   // No state broadcast follows a failed call: Wi-Fi goes back as it was, and once
	    	   // TurnOnOff is done the button shows the state again.
	    	   if (enabled && wasWiFiEnabled())
	    		   wifiManager.setWifiEnabled(true);
	    	   mButton.post(new Runnable() {
	    		   public void run() {
	    			   updateView();
	    		   }
	    	   });
	       }
    }
	
	public int getState() {
	    try {
	    	Method method = wifiManager.getClass().getMethod("getWifiApState");
	    	return (Integer)method.invoke(wifiManager);
	     }
	    catch (Exception e) {
	    	e.printStackTrace();	    	
	    	// On a reflection failure 4 is returned, the same code as the failed state, so
	    	// updateView shows an enabled button.
	    	return 4;
	    }
	 }
	
	private boolean wasWiFiEnabled(){
		// With nothing saved the default is true, so disabling the hotspot then turns Wi-Fi on.
		return mActivity.getSharedPreferences(Constants.USER_PREFERENCES, Activity.MODE_PRIVATE).getBoolean("wasWiFiEnabled", true);
	}
	
	private int getSettingColor() {
		SharedPreferences SettingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Activity.MODE_PRIVATE);
		int res=SettingPref.getInt("BgColor_id"+SettingId, Constants.getBackgroundColor(SettingId));
		// Stored colours above zero are replaced by the default. An opaque ARGB colour such as
		// 0xFF00FF00 has its top bit set and is negative as an int, so it is kept.
		if (res>0) res=Constants.getBackgroundColor(SettingId);
		return res;
	}
	
	private void saveWiFiState(boolean enabled){
		SharedPreferences pref = mActivity.getSharedPreferences(Constants.USER_PREFERENCES, Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
			prefEditor.putBoolean("wasWiFiEnabled", enabled);
			// commit writes synchronously, so the flag is stored before the hotspot call runs.
			prefEditor.commit();
	}	
}
