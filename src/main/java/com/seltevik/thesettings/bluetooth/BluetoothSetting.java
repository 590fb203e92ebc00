/*
 * Drives a Bluetooth toggle button from the default adapter's state. Depending on a stored
 * preference, a click either toggles the radio or opens the system Bluetooth settings. A receiver
 * for adapter state changes calls updateView, so the label, enabled state and background follow
 * the radio. initView must run before registerReceiver or updateView, because both use the stored
 * button.
 */
package com.seltevik.thesettings.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.R;
import com.seltevik.thesettings.TheSetting;

public class BluetoothSetting extends TheSetting {

    private final int SettingId = Constants.SETTING_BLUETOOTH;

    Activity mActivity;
    BluetoothStateReceiver mReceiver;
    Button mButton;

    BluetoothAdapter bluetoothAdapter;

    public BluetoothSetting(Activity activity) {
        mActivity = activity;
        // The adapter is fetched once, and every state query and toggle goes through it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

        if (mReceiver == null) {
            mReceiver = new BluetoothStateReceiver();
        }

        mActivity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void unregisterReceiver() {
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void updateView() {
        // While the radio is changing state, the button is disabled and shows a progress label. It
        // is re-enabled by the next update in a settled state.
        if (getState() == BluetoothAdapter.STATE_TURNING_ON) {
            mButton.setEnabled(false);
            mButton.setText(R.string.sTurningOn);
        } else if (getState() == BluetoothAdapter.STATE_TURNING_OFF) {
            mButton.setEnabled(false);
            mButton.setText(R.string.sTurningOff);
        } else {
            mButton.setEnabled(true);
            mButton.setText(R.string.sBluetooth);
        }

        // Only STATE_ON gets the setting's colour; off and both transitional states use the off
        // colour.
        if (getState() == BluetoothAdapter.STATE_ON) {
            mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
        } else {
            mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
        }
    }

    @Override
    public void initView(Button btn) {
        mButton = btn;
        mButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Preference 0 makes click toggle the radio and long click open settings;
                // preference 1 swaps them.
                startAction(getDefaultAction() == 0 ? 0 : 1);
            }
        });

        mButton.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View view) {
                startAction(getDefaultAction() == 1 ? 0 : 1);
                return true;
            }
        });
    }

    /**
     * Requests the change and disables the button at once; the label stays provisional until the
     * state-change broadcast triggers updateView. Any state other than STATE_ON, including both
     * transitional states, leads to enable().
     */
    private void TurnOnOff() {
        if (getState() == BluetoothAdapter.STATE_ON) {
            bluetoothAdapter.disable();
            mButton.setText(R.string.sTurningOff);
        } else {
            bluetoothAdapter.enable();
            mButton.setText(R.string.sTurningOn);
        }
        // event will be caught later;
        mButton.setEnabled(false);
    }

    public int getState() {
        return bluetoothAdapter.getState();
    }

    private int getDefaultAction() {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mActivity)
                .getString("BluetoothPref", "0"));
    }

    private void startAction(int action_id) {
        switch (action_id) {
            case 0:
                TurnOnOff();
                break;
            case 1:
                mActivity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
        }
    }

    private int getSettingColor() {
        SharedPreferences sharedPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Context.MODE_PRIVATE);
        int bg_color = sharedPref.getInt("BgColor_id" + SettingId, Constants.getBackgroundColor(SettingId));
        // A stored colour is kept only if it is zero or negative, as opaque ARGB ints are. A
        // positive value falls back to the setting's default colour.
        if(bg_color > 0) bg_color = Constants.getBackgroundColor(SettingId);
        return bg_color;
    }

    class BluetoothStateReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Each state-change intent causes a fresh read of the adapter state; the intent's
            // extras are not used.
            updateView();
        }
    }
}
