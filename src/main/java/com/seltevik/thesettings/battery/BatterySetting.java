/*
 * Shows the battery level on a button. A broadcast receiver turns each battery-changed intent into
 * a percentage and a charging flag, and setBatteryInfo uses them to pick the button's compound
 * icon and its percent label. Clicks open one of two system battery screens, chosen by a stored
 * preference. initView must run before registerReceiver, because the receiver writes to the button
 * that initView stores.
 */
package com.seltevik.thesettings.battery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.seltevik.thesettings.R;
import com.seltevik.thesettings.TheSetting;

public class BatterySetting extends TheSetting {

    Activity mActivity;
    BatteryChangedReceiver mReceiver;
    Button mButton;
    /**
     * Set only on the charging path, where it holds the animated icon until the posted
     * StartAnimation starts it.
     */
    AnimationDrawable animationDrawable;

    public BatterySetting(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void updateView() {
    }

    @Override
    public void initView(Button btn) {
        mButton = btn;

        // click runs the default action, long click runs the other one
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preference "0" gives action 0 on click; any other parsed value gives action 1.
                startAction(getDefaultAction() == 0 ? 0 : 1);
            }
        });

        mButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Preference "1" makes long click run action 0, and "0" makes it run action 1.
                startAction(getDefaultAction() == 1 ? 0 : 1);
                return true;
            }
        });
    }

    /**
     * Maps a percent to icon bands of 25. While charging, the lowest band starts at 0; while
     * discharging, 10 or less gets its own empty icon. For example, 8 discharging gives battery_00
     * and 30 discharging gives battery_02.
     */
    private void setBatteryInfo(int level, boolean charging) {
        if (charging) {
            if (level <= 25) {
                mButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.battery_charging_00, 0, 0, 0);
            } else if (level > 25 && level <= 50) {
                mButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.battery_charging_01, 0, 0, 0);
            } else if (level > 50 && level <= 75) {
                mButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.battery_charging_02, 0, 0, 0);
            } else if (level > 75 && level <= 100) {
                mButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.battery_charging_03, 0, 0, 0);
            }

            // The charging drawables are cast to AnimationDrawable, so each must be an animation
            // resource.
            animationDrawable = (AnimationDrawable) mButton.getCompoundDrawables()[0];

            // Starting is deferred through the button's message queue instead of being done here,
            // so it runs after the new drawable is in place.
            mButton.post(new StartAnimation());

        } else {
            if (level > 10 && level <= 25) {
                mButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.battery_01, 0, 0, 0);
            } else if (level > 25 && level <= 50) {
                mButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.battery_02, 0, 0, 0);
            } else if (level > 50 && level <= 75) {
                mButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.battery_03, 0, 0, 0);
            } else if (level > 75 && level <= 100) {
                mButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.battery_04, 0, 0, 0);
            } else {
                mButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.battery_00, 0, 0, 0);
            }
        }
        mButton.setText(level + "%");
    }

    @Override
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);

        // One receiver instance is kept and reused, so unregisterReceiver removes the same object
        // that was registered.
        if (mReceiver == null) {
            mReceiver = new BatteryChangedReceiver();
        }
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last battery
        // state at once and the button fills in without waiting for a change.
        mActivity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void unregisterReceiver() {
        if (mReceiver != null) {
            // mReceiver is not cleared here, so a later registerReceiver reuses it.
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    private int getDefaultAction() {
        // The preference is stored as a string and defaults to "0"; parseInt throws if the stored
        // text is not a number.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mActivity)
                .getString("BatteryPref", "0"));
    }

    private void startAction(int action_id) {
        switch (action_id) {
            case 0:
                try {
                    Intent i = new Intent();
                    // Launches an explicit component in the system Settings package. If that
                    // component is absent, startActivity throws and the exception is only printed.
                    i.setClassName("com.android.settings", "com.android.settings.fuelgauge.PowerUsageSummary");
                    mActivity.startActivity(i);
                } catch (Exception e) {
                            e.printStackTrace();
                }
                break;
            case 1:
                try {
                    Intent i = new Intent();
                    i.setClassName("com.android.settings", "com.android.settings.BatteryInfo");
                    mActivity.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    class StartAnimation implements Runnable {

        @Override
        public void run() {
            animationDrawable.start();
        }
    }

    class BatteryChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            int percent = 0;
            if (level >= 0 && scale > 0) {
                // Scales the raw level to 0–100; for example, level 45 on scale 50 gives 90.
                // Missing or invalid extras leave the percent at 0.
                percent = (level * 100) / scale;
            }

            // A device plugged in at 100% counts as not charging, so a full battery shows the
            // static full icon rather than the animation.
            boolean charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) > 0 && (percent < 100);
            setBatteryInfo(percent, charging);
        }
    }
}
