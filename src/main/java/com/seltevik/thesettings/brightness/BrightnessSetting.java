/*
 * Controls screen brightness from a button and a dialog, working in percent mapped onto the raw
 * system range 30–255. setBrightness and setMode persist values in system settings. updateScreen
 * only sets this activity's window brightness, so moving the slider previews a level without
 * saving it. Depending on a stored preference, a click either toggles between 0% and 100% or opens
 * the dialog, and updateView recolours the button from the stored value and mode. No receiver is
 * registered, so the button refreshes only on these actions or when the dialog is cancelled.
 */
package com.seltevik.thesettings.brightness;

import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.R;
import com.seltevik.thesettings.TheSetting;

public class BrightnessSetting extends TheSetting {

    private final int SettingId = Constants.SETTING_BRIGHTNESS;

    Activity mActivity;
    Button mButton;

    public BrightnessSetting(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void updateView() {
        int value = getBrightness();
        int mode = getMode();
        // The button counts as on above 50% or in automatic mode, and automatic mode shows the
        // Auto label instead of a percent. For example, 40% in manual mode shows "40%" with the
        // off colour.
        if (value > 50 || mode == SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            mButton.setText(mode == SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? mActivity.getString(R.string.sAuto) : value + "%");
            mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
        } else {
            mButton.setText(value + "%");
            mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
        }
    }

    public void registerReceiver() {
    }

    public void unregisterReceiver() {
    }

    @Override
    public void initView(Button btn) {
        mButton = btn;
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preference 0 makes click toggle brightness and long click open the dialog;
                // preference 1 swaps them.
                startAction(getDefaultAction() == 0 ? 0 : 1);
            }
        });

        mButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                startAction(getDefaultAction() == 1 ? 0 : 1);
                return true;
            }
        });
    }

    private int getDefaultAction() {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mActivity)
                .getString("BrightnessPref", "0"));
    }

    private void startAction(int action_id) {
        switch (action_id) {
            case 0:
                // Below 50% jumps to full brightness; otherwise the level drops to zero, so
                // exactly 50% goes to 0%. Manual mode is written first, so the stored level is
                // what the system applies.
                if (getBrightness() < 50) {
                    setMode(SCREEN_BRIGHTNESS_MODE_MANUAL);
                    setBrightness(100);
                    mButton.setText(100 + "%");
                    // The button is updated directly here rather than through updateView.
                    mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
                } else {
                    setMode(SCREEN_BRIGHTNESS_MODE_MANUAL);
                    setBrightness(0);
                    mButton.setText(0 + "%");
                    mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
                }
                break;
            case 1:
                createDialog().show();
                break;
        }
    }

    private int getSettingColor() {
        SharedPreferences sharedPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Context.MODE_PRIVATE);
        int bg_color = sharedPref.getInt("BgColor_id" + SettingId, Constants.getBackgroundColor(SettingId));
        // A stored colour is kept only when it is zero or negative; a positive value falls back to
        // the default colour.
        if(bg_color > 0) bg_color = Constants.getBackgroundColor(SettingId);
        return bg_color;
    }

    public Dialog createDialog() {
        // Wires the dialog's controls, then fills them from current settings in prepareDialog. The
        // listeners are attached first, so the initial values also pass through them.
        final Dialog dialog = new Dialog(mActivity, R.style.TheSettingsDialog);
        dialog.setContentView(R.layout.brightness_control);

        final CheckBox cbAutoBrightness = (CheckBox)dialog.findViewById(R.id.cbAutoBrightness);
        final SeekBar sbBrightness = (SeekBar)dialog.findViewById(R.id.sbBrightness);
        final TextView tvBrightnessLevel = (TextView)dialog.findViewById(R.id.tvBrightnessLevel);
        final Button tvBrightness_0 = (Button)dialog.findViewById(R.id.tvBrightness_0);
        final Button tvBrightness_20 = (Button)dialog.findViewById(R.id.tvBrightness_20);
        final Button tvBrightness_40 = (Button)dialog.findViewById(R.id.tvBrightness_40);
        final Button tvBrightness_60 = (Button)dialog.findViewById(R.id.tvBrightness_60);
        final Button tvBrightness_80 = (Button)dialog.findViewById(R.id.tvBrightness_80);
        final Button tvBrightness_100 = (Button)dialog.findViewById(R.id.tvBrightness_100);

        tvBrightness_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each preset moves the slider and persists the value at once. The setProgress
                // call also fires onProgressChanged, which updates the label.
                sbBrightness.setProgress(0);
                setBrightness(0);
            }
        });

        tvBrightness_20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sbBrightness.setProgress(20);
                setBrightness(20);
            }
        });

        tvBrightness_40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sbBrightness.setProgress(40);
                setBrightness(40);
            }
        });

        tvBrightness_60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sbBrightness.setProgress(60);
                setBrightness(60);
            }
        });

        tvBrightness_80.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sbBrightness.setProgress(80);
                setBrightness(80);
            }
        });

        tvBrightness_100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sbBrightness.setProgress(100);
                setBrightness(100);
            }
        });

        cbAutoBrightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Writes the mode and leaves the slider usable only in manual mode. It then
                // re-applies the stored level to this window.
                setMode(checked ? SCREEN_BRIGHTNESS_MODE_AUTOMATIC : SCREEN_BRIGHTNESS_MODE_MANUAL);
                sbBrightness.setEnabled(getMode() == SCREEN_BRIGHTNESS_MODE_MANUAL);
                updateScreen(getBrightness());
            }
        });

        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for drags and for programmatic setProgress calls alike. It only previews
                // the level on the window; nothing is saved until the drag ends.
                tvBrightnessLevel.setText(progress + "%");
                updateScreen(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the final slider position once the finger lifts.
                setBrightness(seekBar.getProgress());
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling refreshes the button, because the presets and the slider change
                // settings without touching it.
                updateView();
            }
        });

        prepareDialog(dialog);
        return dialog;
    }

    public void prepareDialog(Dialog dialog) {
        final CheckBox cbAutoBrightness = (CheckBox)dialog.findViewById(R.id.cbAutoBrightness);
        final SeekBar sbBrightness = (SeekBar)dialog.findViewById(R.id.sbBrightness);
        final TextView tvBrightnessLevel = (TextView)dialog.findViewById(R.id.tvBrightnessLevel);
        // Runs after the listeners in createDialog are set, so setProgress fires onProgressChanged
        // whenever the value differs from the slider's current one, applying that value to the
        // window.
        tvBrightnessLevel.setText(getBrightness() + "%");
        cbAutoBrightness.setChecked(getMode() == SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        sbBrightness.setEnabled(getMode() == SCREEN_BRIGHTNESS_MODE_MANUAL);
        sbBrightness.setProgress(getBrightness());
    }

    public int getMode() {
        // Returns -1 when the setting is absent, and -1 matches neither the automatic nor the
        // manual mode constant.
        return android.provider.Settings.System.getInt(
                mActivity.getContentResolver(), SCREEN_BRIGHTNESS_MODE, -1);
    }

    public void setMode(int mode) {
        android.provider.Settings.System.putInt(
                mActivity.getContentResolver(), SCREEN_BRIGHTNESS_MODE, mode);
    }

    public void setBrightness(int brightness) {
        // Stores the raw value and applies it to the window; for example, 50% becomes round(30 +
        // 112.5) = 143.
        Settings.System.putInt(mActivity.getContentResolver(), SCREEN_BRIGHTNESS, getPropertyValue(brightness));
        updateScreen(brightness);
    }

    public int getBrightness() {
        // A missing setting reads as raw 0, and any raw value below 30 gives a negative percent.
        // For example, raw 0 becomes -13 after integer truncation.
        int brightness = Settings.System.getInt(mActivity.getContentResolver(), SCREEN_BRIGHTNESS, 0);
        return getPercentValue(brightness);
    }

    public void updateScreen(int brightness) {
        brightness = getPropertyValue(brightness);
        // Window brightness is a 0–1 fraction of the raw maximum. For example, 100% gives 255/255
        // = 1.0, and 0% gives 30/255, about 0.12, so the window never goes fully dark here.
        float fBrightness = brightness / (float) getMax();
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.screenBrightness = fBrightness;
        mActivity.getWindow().setAttributes(lp);
    }

    private static int getPercentValue(int value) {
        // Integer division truncates; for example, raw 143 gives 113*100/225 = 50.
        return (value - getMin()) * 100 / getRange();
    }

    private int getPropertyValue(int value) {
        // Float division with rounding keeps round trips stable: 50% becomes 143, which maps back
        // to 50%.
        return Math.round(getMin() + (getRange() * value) / 100f);
    }

    private static int getMin() {
        // Raw floor of the mapping; together with the ceiling of 255, it gives a range of 225.
        return 30;
    }

    private static int getMax() {
        return 255;
    }

    private static int getRange() {
        return getMax() - getMin();
    }

}
