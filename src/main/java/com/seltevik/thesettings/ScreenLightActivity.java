/*
 * Full-screen activity that shows the flashlight layout with its window brightness at maximum. A
 * bright screen wake lock keeps the display on. It is acquired fresh on each resume and released
 * and cleared on pause, so it is held only while the activity is in the foreground.
 */
package com.seltevik.thesettings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

public class ScreenLightActivity extends Activity {
    private PowerManager.WakeLock mLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.flashlight);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final Window window = getWindow();
        final WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        // 1.0f is the top of the 0 to 1 brightness range and affects only this window.
        windowLayoutParams.screenBrightness = 1.0f;
        window.setAttributes(windowLayoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        mLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TS.Flashlight");
        if (mLock != null)
            mLock.acquire();
    }

    @Override
    protected void onPause() {
        // Cleared after release so the next onResume creates a new lock.
        if (mLock != null)
            mLock.release();
        mLock = null;

        super.onPause();
    }
}
