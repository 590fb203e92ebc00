/*
 * Wires an image button to launch a flashlight. A tap opens the first of two apps, looked up by
 * package name, that the package manager can launch, and falls back to ScreenLightActivity. A long
 * press always opens ScreenLightActivity. The constructor only keeps the activity, so initView
 * must be called before the button does anything.
 */
package com.seltevik.thesettings.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.seltevik.thesettings.ScreenLightActivity;

public class FlashlightSetting {
	
	Activity mActivity;
	ImageButton mButton;
	
	
	public FlashlightSetting(Activity activity) {
		mActivity = activity;
	}
	
	public void initView(ImageButton button) {
		mButton = button;
		
		button.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
        		Intent htc_intent = mActivity.getPackageManager().getLaunchIntentForPackage("com.htc.flashlight");
        		Intent flash2_intent = mActivity.getPackageManager().getLaunchIntentForPackage("net.cactii.flash2");
        		
        		// getLaunchIntentForPackage returns null for a package that is not installed, so
        		// checking in this order prefers the first app over the second.
        		if ( htc_intent != null ) // HTC ROMs
        			mActivity.startActivity(htc_intent);
        		else if ( flash2_intent != null ) // flash2 app
        			mActivity.startActivity(flash2_intent);
        		else  // Default screen light
        			mActivity.startActivity(new Intent(mActivity, ScreenLightActivity.class));
            }
        });
		
		button.setOnLongClickListener (new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
    			mActivity.startActivity(new Intent(mActivity, ScreenLightActivity.class));
    			return true;
            }
        });
	}
}
