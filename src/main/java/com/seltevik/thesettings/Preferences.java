/*
 * Builds a settings screen in code, with every list entry stored in the app's default shared
 * preferences. onCreate loads those preferences and creates an App2System helper, then
 * createPreferenceHierarchy puts together a root screen. The root holds a base category with two
 * clickable rows: one opens the PreferencesReorder activity and the other shows the confirmation
 * dialog from app2systemDialog. After that come fifteen categories, each holding one list
 * preference. Fourteen of the lists choose between the stored values "0" and "1", and the
 * button-light list chooses one of ten values, "0" through "9". Each list shows the label of its
 * current value as its summary, set once when the screen is built and again by a change listener
 * whenever the user picks a new value.
 */
package com.seltevik.thesettings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.seltevik.thesettings.app2system.App2System;

public class Preferences extends PreferenceActivity {
	/**
	 * Assigned in onCreate and read only while the hierarchy is built, to find each list's stored
	 * value for its first summary. It is null before onCreate, so createPreferenceHierarchy must
	 * not run earlier.
	 */
	private SharedPreferences settings;
	
	/**
	 * Entry values for the device list, paired by index with the labels in R.array.pDevices, so
	 * the value at index i is the digit i. A stored "7" therefore stands for the eighth label,
	 * entries[7]. The label array needs ten entries in the same order for the summary lookups
	 * below to stay in range.
	 */
	private CharSequence[] devices_paths	= {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
	/**
	 * Shared entry values for every two-choice list: "0" selects the first label of that list's
	 * resource array and "1" selects the second.
	 */
	private CharSequence[] two_actions 		= {"0", "1"};
	
	App2System app2system;
	

	
	public Dialog app2systemDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.sApp2System);
		dialog.setMessage(R.string.sMove2SystemDlgMsg);
		// The whole action is the call to app2system.moveToSystem(). The dialog itself does no
		// other work or checks.
		dialog.setPositiveButton(R.string.sRebootNow, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				app2system.moveToSystem();				
			}
		});
		// The empty listener still makes the cancel button appear. AlertDialog dismisses itself
		// after any button click, so cancelling only closes the dialog.
		dialog.setNegativeButton(R.string.sCancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				
			}
		});
		
		
		// create() builds the dialog without displaying it. Each click on the move row gets a
		// fresh instance.
		return dialog.create();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Default shared preferences are the same store the activity's PreferenceManager persists
        // list values to. Values read here therefore match what the lists wrote earlier, under the
        // keys set below.
        settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        
        app2system = new App2System(this);
        
        // The whole hierarchy is built in one pass each time onCreate runs. Summaries and the
        // enabled state reflect the data as it was at that moment.
        setPreferenceScreen(createPreferenceHierarchy());
    }
    
    /**
     * Every section follows one pattern. The code creates a category and attaches it to root, then
     * configures a ListPreference with its labels, values, key and default. It computes the first
     * summary from the stored value, installs a listener that keeps the summary current, and
     * finally adds the list to the category. The order in which categories are added to root is
     * the order they appear on screen.
     */
    private PreferenceScreen createPreferenceHierarchy() {
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        // Each category is added to root before any child is added to it. Attaching it first gives
        // it the PreferenceManager that its children need when they are attached.
        PreferenceCategory pcBaseSettingsPreference = new PreferenceCategory(this);
        pcBaseSettingsPreference.setTitle(R.string.sBaseSettings);
        root.addPreference(pcBaseSettingsPreference);
        
        // An empty PreferenceScreen used only as a clickable row with a title. It holds no stored
        // value.
        PreferenceScreen reorderPreference = getPreferenceManager().createPreferenceScreen(this);
        // Returning true marks the click as handled by this listener.
        reorderPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		    public boolean onPreferenceClick(Preference arg0) {
		    	// Explicit intent, so only the PreferencesReorder activity in this app is started.
		    	Intent i = new Intent(Preferences.this, PreferencesReorder.class);
		    	startActivity(i);
				return true;
		    }
		});
        reorderPreference.setTitle(R.string.sCustomize);
        pcBaseSettingsPreference.addPreference(reorderPreference);
        
        
        // A second clickable row with no stored value. Its click opens the confirmation dialog
        // instead of acting at once.
        PreferenceScreen app2systemPreference = getPreferenceManager().createPreferenceScreen(this);
        app2systemPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		    public boolean onPreferenceClick(Preference arg0) {
		    	// A new dialog is built and shown on each tap, so no dialog state carries over
		    	// between taps.
		    	app2systemDialog().show();
				return true;
		    }});
        app2systemPreference.setTitle(R.string.sApp2System);
        // The row is disabled when isAppSystem() returns true, and a disabled row ignores taps.
        // The check runs only once, while the screen is built, so a change in that state shows
        // only after the hierarchy is rebuilt.
        app2systemPreference.setEnabled(!app2system.isAppSystem());
        pcBaseSettingsPreference.addPreference(app2systemPreference);
     
        

        /**
         * wifi
         */
        	PreferenceCategory pcWiFiPreference = new PreferenceCategory(this);
        	pcWiFiPreference.setTitle(R.string.sWiFi);
        	// Wi-Fi section. It is the first of the two-choice sections that all follow the
        	// pattern described above.
        	root.addPreference(pcWiFiPreference);
        	    	
	        // The list's labels come from a string-array resource, and its stored values come from
	        // two_actions, matched by position.
	        ListPreference lpWiFiPreference = new ListPreference(this);	        		        	
	        lpWiFiPreference.setEntries(R.array.pWiFi);
	        // All two-choice lists share the same two_actions array. Only the labels and the key
	        // differ between them.
	        lpWiFiPreference.setEntryValues(two_actions);
	        lpWiFiPreference.setDialogTitle(R.string.sSelectAction);
	        lpWiFiPreference.setKey("WiFiPref");
	        lpWiFiPreference.setDefaultValue("0");
	        lpWiFiPreference.setTitle(R.string.sDefaultActionOnClick);
	        
	        // Stays empty if the stored value is neither "0" nor "1", so an unexpected value shows
	        // a blank summary instead of a wrong label.
	        String lpWiFiSummary = "";
	        // A stored "1" gives "1", so the summary becomes getEntries()[1], the second label.
	        // With nothing stored, the fallback "0" selects the first label.
	        String lpWiFiValue = settings.getString("WiFiPref", "0");
	        // The branches map each value to its label by index. The label array must hold at
	        // least two entries, or indexing entries[1] throws an ArrayIndexOutOfBoundsException.
	        if (lpWiFiValue.equals("0"))
	        	lpWiFiSummary = (String) lpWiFiPreference.getEntries()[0];
	        else if (lpWiFiValue.equals("1"))
	        	lpWiFiSummary = (String) lpWiFiPreference.getEntries()[1];
	        
	        // Sets the summary before the user interacts. After this, only the listener below
	        // updates it.
	        lpWiFiPreference.setSummary(lpWiFiSummary);
	        
	        // The listener runs when the user picks a new entry, before the value is stored. Its
	        // summary is therefore computed from newValue and not from settings.
	        lpWiFiPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	        	public boolean onPreferenceChange(Preference pref, Object newValue) {
	        		// This cast cannot fail, because this listener is only ever attached to a
	        		// ListPreference.
	        		ListPreference preference = (ListPreference) pref;
	        		String summary = "";
	        		// newValue is one of the entry values, "0" or "1", given as a string. Anything
	        		// else leaves the summary empty.
	        		if (newValue.equals("0"))
	        			summary = (String) preference.getEntries()[0];
	        		else if (newValue.equals("1"))
	        			summary = (String) preference.getEntries()[1];
	        		preference.setSummary(summary);        		
	        		
	        		// Returning true accepts the change, so the ListPreference persists newValue
	        		// under its key. Returning false would refuse the change, keep the old stored
	        		// value and still leave the summary rewritten.
	        		return true;
	        	}
	        });
	        
	        // Attaching the list here applies its key and default, which is why those were set
	        // first.
	        pcWiFiPreference.addPreference(lpWiFiPreference);
        
        
        /**
         * bluetooth
         */
        	PreferenceCategory pcBluetoothPreference = new PreferenceCategory(this);
        	pcBluetoothPreference.setTitle(R.string.sBluetooth);
        	// Bluetooth section, built like the Wi-Fi one.
        	root.addPreference(pcBluetoothPreference);
        	    	
	        ListPreference lpBluetoothPreference = new ListPreference(this);	        		        	
	        lpBluetoothPreference.setEntries(R.array.pBluetooth);
	        lpBluetoothPreference.setEntryValues(two_actions);
	        lpBluetoothPreference.setDialogTitle(R.string.sSelectAction);
	        // Each list has its own key. If two lists shared a key, they would read and overwrite
	        // the same stored value.
	        lpBluetoothPreference.setKey("BluetoothPref");
	        lpBluetoothPreference.setDefaultValue("0");
	        lpBluetoothPreference.setTitle(R.string.sDefaultActionOnClick);
	        
	        String lpBluetoothSummary = "";
	        // Reads "BluetoothPref" and falls back to "0" when it is absent. Example: a stored "0"
	        // selects entries[0].
	        String lpBluetoothValue = settings.getString("BluetoothPref", "0");
	        if (lpBluetoothValue.equals("0"))
	        	lpBluetoothSummary = (String) lpBluetoothPreference.getEntries()[0];
	        else if (lpBluetoothValue.equals("1"))
	        	lpBluetoothSummary = (String) lpBluetoothPreference.getEntries()[1];
	        
	        lpBluetoothPreference.setSummary(lpBluetoothSummary);
	        
	        // This is a separate listener instance with the same logic, so each list updates only
	        // its own summary.
	        lpBluetoothPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	        	public boolean onPreferenceChange(Preference pref, Object newValue) {
	        		ListPreference preference = (ListPreference) pref;
	        		String summary = "";
	        		if (newValue.equals("0"))
	        			summary = (String) preference.getEntries()[0];
	        		else if (newValue.equals("1"))
	        			summary = (String) preference.getEntries()[1];
	        		preference.setSummary(summary);        		
	        		
	        		return true;
	        	}
	        });
	        
	        pcBluetoothPreference.addPreference(lpBluetoothPreference);
        
        /**
         * mobile data
         */
        	PreferenceCategory pcMobileDataPreference = new PreferenceCategory(this);
        	pcMobileDataPreference.setTitle(R.string.sMobileData);
        	// Mobile data section.
        	root.addPreference(pcMobileDataPreference);
        	    	
	        ListPreference lpMobileDataPreference = new ListPreference(this);	        		        	
	        lpMobileDataPreference.setEntries(R.array.pMobileData);
	        lpMobileDataPreference.setEntryValues(two_actions);
	        lpMobileDataPreference.setDialogTitle(R.string.sSelectAction);
	        // Stored under "MobileDataPref" with the values "0" or "1" from two_actions.
	        lpMobileDataPreference.setKey("MobileDataPref");
	        lpMobileDataPreference.setDefaultValue("0");
	        lpMobileDataPreference.setTitle(R.string.sDefaultActionOnClick);
	        
	        String lpMobileDataSummary = "";
	        // Example: if the user chose the second label earlier, "1" is stored here, and the
	        // summary becomes entries[1] on the next build.
	        String lpMobileDataValue = settings.getString("MobileDataPref", "0");
	        if (lpMobileDataValue.equals("0"))
	        	lpMobileDataSummary = (String) lpMobileDataPreference.getEntries()[0];
	        else if (lpMobileDataValue.equals("1"))
	        	lpMobileDataSummary = (String) lpMobileDataPreference.getEntries()[1];
	        
	        lpMobileDataPreference.setSummary(lpMobileDataSummary);
	        
	        // Keeps the summary in step with the new choice while the screen stays open.
	        lpMobileDataPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	        	public boolean onPreferenceChange(Preference pref, Object newValue) {
	        		ListPreference preference = (ListPreference) pref;
	        		String summary = "";
	        		if (newValue.equals("0"))
	        			summary = (String) preference.getEntries()[0];
	        		else if (newValue.equals("1"))
	        			summary = (String) preference.getEntries()[1];
	        		preference.setSummary(summary);        		
	        		
	        		return true;
	        	}
	        });
	        
	        pcMobileDataPreference.addPreference(lpMobileDataPreference);
       
       /**
        * brightness
        */
        	PreferenceCategory pcBrightnessPreference = new PreferenceCategory(this);
        	pcBrightnessPreference.setTitle(R.string.sBrightness);
        	// Brightness section.
        	root.addPreference(pcBrightnessPreference);
        	    	
	        ListPreference lpBrightnessPreference = new ListPreference(this);	        		        	
	        lpBrightnessPreference.setEntries(R.array.pBrightness);
	        // The value set is still "0" or "1"; only the label resource differs from the other
	        // sections.
	        lpBrightnessPreference.setEntryValues(two_actions);
	        lpBrightnessPreference.setDialogTitle(R.string.sSelectAction);
	        lpBrightnessPreference.setKey("BrightnessPref");
	        lpBrightnessPreference.setDefaultValue("0");
	        lpBrightnessPreference.setTitle(R.string.sDefaultActionOnClick);
	        
	        String lpBrightnessSummary = "";
	        String lpBrightnessValue = settings.getString("BrightnessPref", "0");
	        if (lpBrightnessValue.equals("0"))
	        	lpBrightnessSummary = (String) lpBrightnessPreference.getEntries()[0];
	        else if (lpBrightnessValue.equals("1"))
	        	lpBrightnessSummary = (String) lpBrightnessPreference.getEntries()[1];
	        
	        lpBrightnessPreference.setSummary(lpBrightnessSummary);
	        
	        // Rewrites the summary from newValue and accepts the change.
	        lpBrightnessPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	        	public boolean onPreferenceChange(Preference pref, Object newValue) {
	        		ListPreference preference = (ListPreference) pref;
	        		String summary = "";
	        		if (newValue.equals("0"))
	        			summary = (String) preference.getEntries()[0];
	        		else if (newValue.equals("1"))
	        			summary = (String) preference.getEntries()[1];
	        		preference.setSummary(summary);        		
	        		
	        		return true;
	        	}
	        });
	        
	        pcBrightnessPreference.addPreference(lpBrightnessPreference);        
         
        /**
         * cellular location
         */
        	PreferenceCategory pcCellLocationPreference = new PreferenceCategory(this);
        	pcCellLocationPreference.setTitle(R.string.sCellLocation);
        	// Cellular location section.
        	root.addPreference(pcCellLocationPreference);
        	    	
	        ListPreference lpCellLocationPreference = new ListPreference(this);	        		        	
	        lpCellLocationPreference.setEntries(R.array.pCellLocation);
	        lpCellLocationPreference.setEntryValues(two_actions);
	        lpCellLocationPreference.setDialogTitle(R.string.sSelectAction);
	        // Stored under "CellLocationPref".
	        lpCellLocationPreference.setKey("CellLocationPref");
	        lpCellLocationPreference.setDefaultValue("0");
	        lpCellLocationPreference.setTitle(R.string.sDefaultActionOnClick);
	        
	        String lpCellLocationSummary = "";
	        // A missing key or an unexpected value gives the first label or an empty summary
	        // respectively, as the branches below show.
	        String lpCellLocationValue = settings.getString("CellLocationPref", "0");
	        if (lpCellLocationValue.equals("0"))
	        	lpCellLocationSummary = (String) lpCellLocationPreference.getEntries()[0];
	        else if (lpCellLocationValue.equals("1"))
	        	lpCellLocationSummary = (String) lpCellLocationPreference.getEntries()[1];
	        
	        lpCellLocationPreference.setSummary(lpCellLocationSummary);
	        
	        lpCellLocationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	        	public boolean onPreferenceChange(Preference pref, Object newValue) {
	        		ListPreference preference = (ListPreference) pref;
	        		String summary = "";
	        		if (newValue.equals("0"))
	        			summary = (String) preference.getEntries()[0];
	        		else if (newValue.equals("1"))
	        			summary = (String) preference.getEntries()[1];
	        		preference.setSummary(summary);        		
	        		
	        		return true;
	        	}
	        });
	        
	        pcCellLocationPreference.addPreference(lpCellLocationPreference);        
	         
        /**
         * gps location
         */
        	PreferenceCategory pcGPSLocationPreference = new PreferenceCategory(this);
        	pcGPSLocationPreference.setTitle(R.string.sGPSLocation);
        	// GPS location section.
        	root.addPreference(pcGPSLocationPreference);
        	    	
	        ListPreference lpGPSLocationPreference = new ListPreference(this);	        		        	
	        lpGPSLocationPreference.setEntries(R.array.pGPSLocation);
	        lpGPSLocationPreference.setEntryValues(two_actions);
	        lpGPSLocationPreference.setDialogTitle(R.string.sSelectAction);
	        lpGPSLocationPreference.setKey("GPSLocationPref");
	        lpGPSLocationPreference.setDefaultValue("0");
	        lpGPSLocationPreference.setTitle(R.string.sDefaultActionOnClick);
	        
	        String lpGPSLocationSummary = "";
	        String lpGPSLocationValue = settings.getString("GPSLocationPref", "0");
	        if (lpGPSLocationValue.equals("0"))
	        	lpGPSLocationSummary = (String) lpGPSLocationPreference.getEntries()[0];
	        else if (lpGPSLocationValue.equals("1"))
	        	lpGPSLocationSummary = (String) lpGPSLocationPreference.getEntries()[1];
	        
	        lpGPSLocationPreference.setSummary(lpGPSLocationSummary);
	        
	        // The summary label is taken from the preference passed in, so it always matches this
	        // list's own entries.
	        lpGPSLocationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	        	public boolean onPreferenceChange(Preference pref, Object newValue) {
	        		ListPreference preference = (ListPreference) pref;
	        		String summary = "";
	        		if (newValue.equals("0"))
	        			summary = (String) preference.getEntries()[0];
	        		else if (newValue.equals("1"))
	        			summary = (String) preference.getEntries()[1];
	        		preference.setSummary(summary);        		
	        		
	        		return true;
	        	}
	        });
	        
	        pcGPSLocationPreference.addPreference(lpGPSLocationPreference);        
	         
        /**
         * auto sync
         */
        	PreferenceCategory pcAutoSyncPreference = new PreferenceCategory(this);
        	pcAutoSyncPreference.setTitle(R.string.sAutoSync);
        	// Auto-sync section.
        	root.addPreference(pcAutoSyncPreference);
        	    	
	        ListPreference lpAutoSyncPreference = new ListPreference(this);	        		        	
	        lpAutoSyncPreference.setEntries(R.array.pAutoSync);
	        lpAutoSyncPreference.setEntryValues(two_actions);
	        lpAutoSyncPreference.setDialogTitle(R.string.sSelectAction);
	        // Stored under "AutoSyncPref".
	        lpAutoSyncPreference.setKey("AutoSyncPref");
	        lpAutoSyncPreference.setDefaultValue("0");
	        lpAutoSyncPreference.setTitle(R.string.sDefaultActionOnClick);
	        
	        String lpAutoSyncSummary = "";
	        // Example: a stored "0" selects entries[0] of R.array.pAutoSync.
	        String lpAutoSyncValue = settings.getString("AutoSyncPref", "0");
	        if (lpAutoSyncValue.equals("0"))
	        	lpAutoSyncSummary = (String) lpAutoSyncPreference.getEntries()[0];
	        else if (lpAutoSyncValue.equals("1"))
	        	lpAutoSyncSummary = (String) lpAutoSyncPreference.getEntries()[1];
	        
	        lpAutoSyncPreference.setSummary(lpAutoSyncSummary);
	        
	        lpAutoSyncPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	        	public boolean onPreferenceChange(Preference pref, Object newValue) {
	        		ListPreference preference = (ListPreference) pref;
	        		String summary = "";
	        		if (newValue.equals("0"))
	        			summary = (String) preference.getEntries()[0];
	        		else if (newValue.equals("1"))
	        			summary = (String) preference.getEntries()[1];
	        		preference.setSummary(summary);        		
	        		
	        		return true;
	        	}
	        });
	        
	        pcAutoSyncPreference.addPreference(lpAutoSyncPreference);            
	        
	     /**
	      * ringer mode
	      */
	     	PreferenceCategory pcRingerModePreference = new PreferenceCategory(this);
	     	pcRingerModePreference.setTitle(R.string.sRingerMode);
	     	// Ringer mode section.
	     	root.addPreference(pcRingerModePreference);
	     	    	
		    ListPreference lpRingerModePreference = new ListPreference(this);	        		        	
		    lpRingerModePreference.setEntries(R.array.pRingerMode);
		    lpRingerModePreference.setEntryValues(two_actions);
		    lpRingerModePreference.setDialogTitle(R.string.sSelectAction);
		    // Stored under "RingerModePref". Both the default and the fallback are "0".
		    lpRingerModePreference.setKey("RingerModePref");
		    lpRingerModePreference.setDefaultValue("0");
		    lpRingerModePreference.setTitle(R.string.sDefaultActionOnClick);
		        
		    String lpRingerModeSummary = "";
		    String lpRingerModeValue = settings.getString("RingerModePref", "0");
		    if (lpRingerModeValue.equals("0"))
		    	lpRingerModeSummary = (String) lpRingerModePreference.getEntries()[0];
		    else if (lpRingerModeValue.equals("1"))
		    	lpRingerModeSummary = (String) lpRingerModePreference.getEntries()[1];
		        
		    lpRingerModePreference.setSummary(lpRingerModeSummary);
		        
		    // Accepts every pick. The summary goes empty only when newValue is neither "0" nor
		    // "1".
		    lpRingerModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		    	public boolean onPreferenceChange(Preference pref, Object newValue) {
		    		ListPreference preference = (ListPreference) pref;
		    		String summary = "";
		    		if (newValue.equals("0"))
		    			summary = (String) preference.getEntries()[0];
		    		else if (newValue.equals("1"))
		    			summary = (String) preference.getEntries()[1];
		    		preference.setSummary(summary);        		
		    		        		        		
		    		return true;
		    	}
		    });
		    	        
		    pcRingerModePreference.addPreference(lpRingerModePreference);            

		 /**
		  * auto rotate
		  */
		 	PreferenceCategory pcAutoRotatePreference = new PreferenceCategory(this);
		 	pcAutoRotatePreference.setTitle(R.string.sAutoRotate);
		 	// Auto-rotate section.
		 	root.addPreference(pcAutoRotatePreference);
		 	    	
			ListPreference lpAutoRotatePreference = new ListPreference(this);	        		        	
			lpAutoRotatePreference.setEntries(R.array.pAutoRotate);
			lpAutoRotatePreference.setEntryValues(two_actions);
			lpAutoRotatePreference.setDialogTitle(R.string.sSelectAction);
			// Stored under "AutoRotatePref".
			lpAutoRotatePreference.setKey("AutoRotatePref");
			lpAutoRotatePreference.setDefaultValue("0");
			lpAutoRotatePreference.setTitle(R.string.sDefaultActionOnClick);
			
		    String lpAutoRotateSummary = "";
		    String lpAutoRotateValue = settings.getString("AutoRotatePref", "0");
		    if (lpAutoRotateValue.equals("0"))
		    	lpAutoRotateSummary = (String) lpAutoRotatePreference.getEntries()[0];
		    else if (lpAutoRotateValue.equals("1"))
		    	lpAutoRotateSummary = (String) lpAutoRotatePreference.getEntries()[1];
		        
		    lpAutoRotatePreference.setSummary(lpAutoRotateSummary);
		    
		    // The indentation differs from the other blocks, but the logic is the same mapping
		    // from value to label.
		    lpAutoRotatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			  	public boolean onPreferenceChange(Preference pref, Object newValue) {
				    ListPreference preference = (ListPreference) pref;
				    String summary = "";
				    if (newValue.equals("0"))
				    	summary = (String) preference.getEntries()[0];
				    else if (newValue.equals("1"))
				    	summary = (String) preference.getEntries()[1];
				    preference.setSummary(summary);        		
		    		        		        		
				    return true;
				}
	    });
		        
		    pcAutoRotatePreference.addPreference(lpAutoRotatePreference);            

		 /**
		  * airplane mode
		  */
		 	PreferenceCategory pcAirplaneModePreference = new PreferenceCategory(this);
		 	pcAirplaneModePreference.setTitle(R.string.sAirplaneMode);
		 	// Airplane mode section.
		 	root.addPreference(pcAirplaneModePreference);
		 	    	
			ListPreference lpAirplaneModePreference = new ListPreference(this);	        		        	
			lpAirplaneModePreference.setEntries(R.array.pAirplaneMode);
			lpAirplaneModePreference.setEntryValues(two_actions);
			lpAirplaneModePreference.setDialogTitle(R.string.sSelectAction);
			// Stored under "AirplaneModePref".
			lpAirplaneModePreference.setKey("AirplaneModePref");
			lpAirplaneModePreference.setDefaultValue("0");
			lpAirplaneModePreference.setTitle(R.string.sDefaultActionOnClick);
			
		    String lpAirplaneModeSummary = "";
		    // Example: a stored "1" gives the second label of R.array.pAirplaneMode.
		    String lpAirplaneModeValue = settings.getString("AirplaneModePref", "0");
		    if (lpAirplaneModeValue.equals("0"))
		    	lpAirplaneModeSummary = (String) lpAirplaneModePreference.getEntries()[0];
		    else if (lpAirplaneModeValue.equals("1"))
		    	lpAirplaneModeSummary = (String) lpAirplaneModePreference.getEntries()[1];
		        
		    lpAirplaneModePreference.setSummary(lpAirplaneModeSummary);
		    
		    lpAirplaneModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			  	public boolean onPreferenceChange(Preference pref, Object newValue) {
				    ListPreference preference = (ListPreference) pref;
				    String summary = "";
				    if (newValue.equals("0"))
				    	summary = (String) preference.getEntries()[0];
				    else if (newValue.equals("1"))
				    	summary = (String) preference.getEntries()[1];
				    preference.setSummary(summary);        		
		    		        		        		
				    return true;
				}
	    });
		        
		    pcAirplaneModePreference.addPreference(lpAirplaneModePreference);            
		    
		 /**
		  * ScreenTimeout
		  */
		 	PreferenceCategory pcScreenTimeoutPreference = new PreferenceCategory(this);
		 	pcScreenTimeoutPreference.setTitle(R.string.sScreenTimeout);
		 	// Screen timeout section.
		 	root.addPreference(pcScreenTimeoutPreference);
		 	    	
			ListPreference lpScreenTimeoutPreference = new ListPreference(this);	        		        	
			lpScreenTimeoutPreference.setEntries(R.array.pScreenTimeout);
			// Whatever the label resource holds, only two values exist, so the summary lookups
			// reach only labels 0 and 1.
			lpScreenTimeoutPreference.setEntryValues(two_actions);
			lpScreenTimeoutPreference.setDialogTitle(R.string.sSelectAction);
			// Stored under "ScreenTimeoutPref".
			lpScreenTimeoutPreference.setKey("ScreenTimeoutPref");
			lpScreenTimeoutPreference.setDefaultValue("0");
			lpScreenTimeoutPreference.setTitle(R.string.sDefaultActionOnClick);
			
		    String lpScreenTimeoutSummary = "";
		    String lpScreenTimeoutValue = settings.getString("ScreenTimeoutPref", "0");
		    if (lpScreenTimeoutValue.equals("0"))
		    	lpScreenTimeoutSummary = (String) lpScreenTimeoutPreference.getEntries()[0];
		    else if (lpScreenTimeoutValue.equals("1"))
		    	lpScreenTimeoutSummary = (String) lpScreenTimeoutPreference.getEntries()[1];
		        
		    lpScreenTimeoutPreference.setSummary(lpScreenTimeoutSummary);
		    
		    lpScreenTimeoutPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			  	public boolean onPreferenceChange(Preference pref, Object newValue) {
				    ListPreference preference = (ListPreference) pref;
				    String summary = "";
				    if (newValue.equals("0"))
				    	summary = (String) preference.getEntries()[0];
				    else if (newValue.equals("1"))
				    	summary = (String) preference.getEntries()[1];
				    preference.setSummary(summary);        		
		    		        		        		
				    return true;
				}
	    });
		        
		    pcScreenTimeoutPreference.addPreference(lpScreenTimeoutPreference);            
		 	    	
        /**
         * buttonlight
         */
        	PreferenceCategory pcButtonlightPreference = new PreferenceCategory(this);
        	pcButtonlightPreference.setTitle(R.string.sBottomLEDs);
        	// The button-light section holds the device selector, the only list here with more
        	// than two values.
        	root.addPreference(pcButtonlightPreference);
        	    	
	        ListPreference lpUserDevicePreference = new ListPreference(this);	        		        	
	        lpUserDevicePreference.setEntries(R.array.pDevices);
	        // Uses devices_paths, so the stored values run from "0" to "9".
	        lpUserDevicePreference.setEntryValues(devices_paths);
	        lpUserDevicePreference.setDialogTitle(R.string.sSelectYourDevice);
	        // Stored under "DevicePref". Its default "0" selects the first device label.
	        lpUserDevicePreference.setKey("DevicePref");
	        lpUserDevicePreference.setDefaultValue("0");
	        lpUserDevicePreference.setTitle(R.string.sSelectYourDevice);
	        
	        String lpUserDeviceSummary = "";
	        // The fallback is "0" when nothing has been stored yet.
	        String lpUserDeviceValue = settings.getString("DevicePref", "0");	        
	        // The chain compares the stored string to each digit in turn and uses that digit as
	        // the label index. For example, "7" fails the first seven tests and selects
	        // entries[7]. A value such as "10" matches nothing and leaves the summary empty.
	        if (lpUserDeviceValue.equals("0"))
	        	lpUserDeviceSummary = (String) lpUserDevicePreference.getEntries()[0];
	        else if (lpUserDeviceValue.equals("1"))
	        	lpUserDeviceSummary = (String) lpUserDevicePreference.getEntries()[1];
	        else if (lpUserDeviceValue.equals("2"))
	        	lpUserDeviceSummary = (String) lpUserDevicePreference.getEntries()[2];
	        else if (lpUserDeviceValue.equals("3"))
	        	lpUserDeviceSummary = (String) lpUserDevicePreference.getEntries()[3];
	        else if (lpUserDeviceValue.equals("4"))
	        	lpUserDeviceSummary = (String) lpUserDevicePreference.getEntries()[4];
	        else if (lpUserDeviceValue.equals("5"))
	        	lpUserDeviceSummary = (String) lpUserDevicePreference.getEntries()[5];
	        else if (lpUserDeviceValue.equals("6"))
	        	lpUserDeviceSummary = (String) lpUserDevicePreference.getEntries()[6];
	        else if (lpUserDeviceValue.equals("7"))
	        	lpUserDeviceSummary = (String) lpUserDevicePreference.getEntries()[7];
	        else if (lpUserDeviceValue.equals("8"))
	        	lpUserDeviceSummary = (String) lpUserDevicePreference.getEntries()[8];
	        else if (lpUserDeviceValue.equals("9"))
	        	lpUserDeviceSummary = (String) lpUserDevicePreference.getEntries()[9];        
	            
	        lpUserDevicePreference.setSummary(lpUserDeviceSummary);        
	        
	        // Uses the same ten-way mapping as the initial summary, applied to newValue.
	        lpUserDevicePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	        	public boolean onPreferenceChange(Preference pref, Object newValue) {
	        		ListPreference preference = (ListPreference) pref;
	        		String summary = "";
	        		// Example: picking the fourth label delivers newValue "3", and the summary
	        		// becomes entries[3].
	        		if (newValue.equals("0"))
	        			summary = (String) preference.getEntries()[0];
	        		else if (newValue.equals("1"))
	        			summary = (String) preference.getEntries()[1];
	        		else if (newValue.equals("2"))
	        			summary = (String) preference.getEntries()[2];
	        		else if (newValue.equals("3"))
	        			summary = (String) preference.getEntries()[3];
	        		else if (newValue.equals("4"))
	        			summary = (String) preference.getEntries()[4];
	        		else if (newValue.equals("5"))
	        			summary = (String) preference.getEntries()[5];
	        		else if (newValue.equals("6"))
	        			summary = (String) preference.getEntries()[6];
	        		else if (newValue.equals("7"))
	        			summary = (String) preference.getEntries()[7];
	        		else if (newValue.equals("8"))
	        			summary = (String) preference.getEntries()[8];
	        		else if (newValue.equals("9"))
	        			summary = (String) preference.getEntries()[9];
	        		preference.setSummary(summary);        		
	        		
	        		// Returning true lets the chosen digit be stored under "DevicePref".
	        		return true;
	        	}
	        });
	        
	        pcButtonlightPreference.addPreference(lpUserDevicePreference);
	        
	     /**
		  * Background Data
		  */
		
			PreferenceCategory pcBackgroundDataPreference = new PreferenceCategory(this);
			pcBackgroundDataPreference.setTitle(R.string.sBackgroundData);
			// Background data section, another two-choice list.
			root.addPreference(pcBackgroundDataPreference);
		    	
			ListPreference lpBackgroundDataPreference = new ListPreference(this);	        		        	
			lpBackgroundDataPreference.setEntries(R.array.pBackgroundData);
			lpBackgroundDataPreference.setEntryValues(two_actions);
			lpBackgroundDataPreference.setDialogTitle(R.string.sSelectAction);
			// Stored under "BackgroundDataPref".
			lpBackgroundDataPreference.setKey("BackgroundDataPref");
			lpBackgroundDataPreference.setDefaultValue("0");
			lpBackgroundDataPreference.setTitle(R.string.sDefaultActionOnClick);
		    
			String lpBackgroundDataSummary = "";
			// Example: nothing stored gives "0", and the summary becomes the first label.
			String lpBackgroundDataValue = settings.getString("BackgroundDataPref", "0");
			if (lpBackgroundDataValue.equals("0"))
				lpBackgroundDataSummary = (String) lpBackgroundDataPreference.getEntries()[0];
			else if (lpBackgroundDataValue.equals("1"))
				lpBackgroundDataSummary = (String) lpBackgroundDataPreference.getEntries()[1];
	    
			lpBackgroundDataPreference.setSummary(lpBackgroundDataSummary);
	    
			lpBackgroundDataPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					ListPreference preference = (ListPreference) pref;
					String summary = "";
					if (newValue.equals("0"))
						summary = (String) preference.getEntries()[0];
					else if (newValue.equals("1"))
						summary = (String) preference.getEntries()[1];
					preference.setSummary(summary);        		
		        		
					return true;
				}
			});
	    
			pcBackgroundDataPreference.addPreference(lpBackgroundDataPreference);
 	        
     /**
      * wi-fi hotspot
      */
	        PreferenceCategory pcWiFiHotspotPreference = new PreferenceCategory(this);
	        pcWiFiHotspotPreference.setTitle(R.string.sWiFiHotspot);
	        // Wi-Fi hotspot section.
	        root.addPreference(pcWiFiHotspotPreference);
         	    	
	        ListPreference lpWiFiHotspotPreference = new ListPreference(this);	        		        	
	        lpWiFiHotspotPreference.setEntries(R.array.pWiFiHotspot);
	        lpWiFiHotspotPreference.setEntryValues(two_actions);
	        lpWiFiHotspotPreference.setDialogTitle(R.string.sSelectAction);
	        // Stored under "WiFiHotspotPref". This key is separate from "WiFiPref", so the two
	        // Wi-Fi settings are stored independently.
	        lpWiFiHotspotPreference.setKey("WiFiHotspotPref");
	        lpWiFiHotspotPreference.setDefaultValue("0");
	        lpWiFiHotspotPreference.setTitle(R.string.sDefaultActionOnClick);
         
	        String lpWiFiHotspotSummary = "";
	        String lpWiFiHotspotValue = settings.getString("WiFiHotspotPref", "0");
	        if (lpWiFiHotspotValue.equals("0"))
	        	lpWiFiHotspotSummary = (String) lpWiFiHotspotPreference.getEntries()[0];
	        else if (lpWiFiHotspotValue.equals("1"))
	        	lpWiFiHotspotSummary = (String) lpWiFiHotspotPreference.getEntries()[1];
         
	        lpWiFiHotspotPreference.setSummary(lpWiFiHotspotSummary);
         
	        // Same mapping from value to label as the other two-choice lists.
	        lpWiFiHotspotPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	        	public boolean onPreferenceChange(Preference pref, Object newValue) {
	        		ListPreference preference = (ListPreference) pref;
	        		String summary = "";
	        		if (newValue.equals("0"))
	        			summary = (String) preference.getEntries()[0];
	        		else if (newValue.equals("1"))
	        			summary = (String) preference.getEntries()[1];
	        		preference.setSummary(summary);        		
	        		
	        		return true;
	        	}
	        });
         
	        pcWiFiHotspotPreference.addPreference(lpWiFiHotspotPreference);        
	     
		    /**
		     * screen unlock
		     */
			PreferenceCategory pcScreenUnlockPreference = new PreferenceCategory(this);
			pcScreenUnlockPreference.setTitle(R.string.sScreenUnlock);
			// Screen unlock section, the last category added, so it appears at the bottom.
			root.addPreference(pcScreenUnlockPreference);
				    	
			ListPreference lpScreenUnlockPreference = new ListPreference(this);	        		        	
			lpScreenUnlockPreference.setEntries(R.array.pScreenUnlock);
			lpScreenUnlockPreference.setEntryValues(two_actions);
			lpScreenUnlockPreference.setDialogTitle(R.string.sSelectAction);
			// Stored under "ScreenUnlockPref".
			lpScreenUnlockPreference.setKey("ScreenUnlockPref");
			lpScreenUnlockPreference.setDefaultValue("0");
			lpScreenUnlockPreference.setTitle(R.string.sDefaultActionOnClick);
				
	        String lpScreenUnlockSummary = "";
	        // A stored "1" selects entries[1]. Missing or other values fall back as in the other
	        // sections.
	        String lpScreenUnlockValue = settings.getString("ScreenUnlockPref", "0");
	        if (lpScreenUnlockValue.equals("0"))
	        	lpScreenUnlockSummary = (String) lpScreenUnlockPreference.getEntries()[0];
	        else if (lpScreenUnlockValue.equals("1"))
	        	lpScreenUnlockSummary = (String) lpScreenUnlockPreference.getEntries()[1];
	        	        
			lpScreenUnlockPreference.setSummary(lpScreenUnlockSummary);
			    
			lpScreenUnlockPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					ListPreference preference = (ListPreference) pref;
				    String summary = "";
				    if (newValue.equals("0"))
				    	summary = (String) preference.getEntries()[0];
				    else if (newValue.equals("1"))
				    	summary = (String) preference.getEntries()[1];
				    preference.setSummary(summary);        		
			    		        		        		
				    return true;
				}
			});
				        
			pcScreenUnlockPreference.addPreference(lpScreenUnlockPreference); 
        
        
        // The returned root already holds every category and list. onCreate installs it with
        // setPreferenceScreen.
        return root;
    }
    

}
