/*
 * Shows the phone's ringer mode on a button as one of four indexes and lets the user change it or
 * the stream volumes. getRingerMode folds AudioManager's ringer mode and ringer vibrate setting
 * into 0 (normal with vibrate), 1 (normal), 2 (vibrate) or 3 (silent), and setRingerMode turns an
 * index back into both; updateView and the single-choice dialog use these same indexes. A tap or
 * long tap opens either that dialog or a dialog of six volume sliders that write AudioManager
 * stream volumes as they move. RingerStateReceiver repaints the button on ringer or vibrate
 * broadcasts between registerReceiver and unregisterReceiver.
 */
package com.seltevik.thesettings.ringermode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seltevik.thesettings.Constants;
import com.seltevik.thesettings.R;
import com.seltevik.thesettings.TheSetting;

public class RingerModeSetting extends TheSetting {
	Button mButton;
	Activity mActivity;
	RingerStateReceiver mReceiver;
	AudioManager audioManager;
	private final int SettingId = Constants.SETTING_RINGER_MODE;
	
	public RingerModeSetting(Activity activity) {
		super();
		this.mActivity = activity;
		// The audio service is fetched once and shared by the dialogs, updateView and the mode
		// helpers.
		audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void updateView() {
		// Indexes 0 and 1 use the setting colour and 2 and 3 the off grey; -1 from an unknown
		// ringer mode matches no case and leaves the button as it was.
		int ringerMode = getRingerMode();
		switch (ringerMode) {
		case 0:
			mButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ringer_mode_01, 0, 0);
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
			break;
		case 1:
			mButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ringer_mode_02, 0, 0);
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(getSettingColor()));
			break;
		case 2:
			mButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ringer_mode_03, 0, 0);
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
			break;
		case 3:
			mButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ringer_mode_04, 0, 0);
			mButton.setBackgroundDrawable(Constants.getBackgroundDrawable(Constants.COLOR_OFF));
			break;
		default:
			break;
		}
	}

	@Override
	public void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        intentFilter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
        
        // The receiver is created once and reused, so registering again after unregisterReceiver
        // registers the same instance; each register needs one matching unregister.
        if (mReceiver == null) {
			mReceiver = new RingerStateReceiver();
		}
        mActivity.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void unregisterReceiver() {
		if(mReceiver != null)
			mActivity.unregisterReceiver(mReceiver);
	}

	@Override
	public void initView(Button button) {
		mButton = button;
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a stored default of 0 a tap opens the ringer-mode list and a long tap the
				// volume dialog; with 1 they swap, and any other number sends both to the volume
				// dialog.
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
	
	private int getDefaultAction() {
		SharedPreferences MyPref = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// A missing preference counts as 0; a non-numeric one makes parseInt throw.
		return Integer.parseInt(MyPref.getString("RingerModePref", "0"));
	}
	
	private void startAction(int action_code) {
		switch (action_code) {
		case 0:
			createDialogRM().show();
			break;
		case 1:
			createDialogVC().show();
			break;
		default:
			break;
		}
	}
	/**
	 * Each slider's range is set to its stream's maximum, so slider progress equals the stream
	 * volume index; for example, progress 5 on a ringer maximum of 7 shows "5/7" and sets ringer
	 * volume 5.
	 */
	public Dialog createDialogVC(){
        Dialog dialog = new Dialog(mActivity, R.style.TheSettingsDialog); 
        dialog.setContentView(R.layout.volume_control);
        
        final CheckBox cbVolumeNotif = (CheckBox) dialog.findViewById(R.id.cbVolumeNotif);
        
        final SeekBar sbRingerVolume = (SeekBar) dialog.findViewById(R.id.sbRingerVolume);
        final SeekBar sbNotifVolume = (SeekBar) dialog.findViewById(R.id.sbNotifVolume);
        final SeekBar sbMediaVolume = (SeekBar) dialog.findViewById(R.id.sbMediaVolume);
        final SeekBar sbAlarmVolume = (SeekBar) dialog.findViewById(R.id.sbAlarmVolume);
        final SeekBar sbVoiceCallVolume = (SeekBar) dialog.findViewById(R.id.sbVoiceCallVolume);
        final SeekBar sbSystemVolume = (SeekBar) dialog.findViewById(R.id.sbSystemVolume);

        final TextView tvRingerVolume = (TextView) dialog.findViewById(R.id.tvRingerVolume);
        final TextView tvNotifVolume = (TextView) dialog.findViewById(R.id.tvNotifVolume);
        final TextView tvMediaVolume = (TextView) dialog.findViewById(R.id.tvMediaVolume);
        final TextView tvAlarmVolume = (TextView) dialog.findViewById(R.id.tvAlarmVolume);
        final TextView tvVoiceCallVolume = (TextView) dialog.findViewById(R.id.tvVoiceCallVolume);
        final TextView tvSystemVolume = (TextView) dialog.findViewById(R.id.tvSystemVolume);
        
        final int iRingMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        final int iNotifMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        final int iMediaMaxVolume= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int iAlarmMaxVolume= audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        final int iVoiceCallMaxVolume= audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        final int iSystemMaxVolume= audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        
        sbRingerVolume.setMax(iRingMaxVolume);
        sbNotifVolume.setMax(iNotifMaxVolume);
        sbMediaVolume.setMax(iMediaMaxVolume);
        sbAlarmVolume.setMax(iAlarmMaxVolume);
        sbVoiceCallVolume.setMax(iVoiceCallMaxVolume);
        sbSystemVolume.setMax(iSystemMaxVolume);

        // The listeners are attached before prepareDialogVC fills in the values, so its setChecked
        // and setProgress calls that change a value also run these handlers and write the read
        // volumes straight back.
        sbRingerVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tvRingerVolume.setText(progress+"/"+iRingMaxVolume);
				
				// Flags 0 means no UI and no sound.
				audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
				// While the link box is ticked, moving the ringer slider also moves the
				// notification slider, whose own handler then sets the notification volume.
				if(cbVolumeNotif.isChecked())
					sbNotifVolume.setProgress(progress);
			}
		});
        sbNotifVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tvNotifVolume.setText(progress+"/"+iNotifMaxVolume);
				
				audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
			}
		});
        sbMediaVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tvMediaVolume.setText(progress+"/"+iMediaMaxVolume);
				
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});
        sbAlarmVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tvAlarmVolume.setText(progress+"/"+iAlarmMaxVolume);
				
				audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);
			}
		});
        sbVoiceCallVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tvVoiceCallVolume.setText(progress+"/"+iVoiceCallMaxVolume);
				
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0);
			}
		});
        sbSystemVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tvSystemVolume.setText(progress+"/"+iSystemMaxVolume);
				
				audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
			}
		});
        cbVolumeNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking stores the link in system settings, disables the notification slider and
				// snaps it to the ringer level; unticking only frees the slider and leaves its
				// value where it was.
				setRingerVolumeForNotif(isChecked);
				sbNotifVolume.setEnabled(!isChecked);
				if (isChecked) {
					sbNotifVolume.setProgress(sbRingerVolume.getProgress());
				}
			}
		});
        
        prepareDialogVC(dialog);

        return dialog;
    }
	
	/**
	 * Reads the current volume of each stream and shows it as text and slider position, and can be
	 * called again on an existing dialog to refresh it. The link box state comes from system
	 * settings, and the notification slider stays disabled while the volumes are linked.
	 */
	public void prepareDialogVC(Dialog dialog){
        
        CheckBox cbVolumeNotif = (CheckBox) dialog.findViewById(R.id.cbVolumeNotif);
        cbVolumeNotif.setChecked(isRingerVolumeForNotif());

        SeekBar sbRingerVolume = (SeekBar) dialog.findViewById(R.id.sbRingerVolume);
        TextView tvRingerVolume = (TextView) dialog.findViewById(R.id.tvRingerVolume);
        tvRingerVolume.setText(audioManager.getStreamVolume(AudioManager.STREAM_RING) +
        		"/" + audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        sbRingerVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));

        SeekBar sbNotifVolume = (SeekBar) dialog.findViewById(R.id.sbNotifVolume);
        sbNotifVolume.setEnabled(!isRingerVolumeForNotif());
        TextView tvNotifVolume = (TextView) dialog.findViewById(R.id.tvNotifVolume);
        tvNotifVolume.setText(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) +
        		"/" + audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
        // This is set after the ringer slider, so when the volumes are linked, the value mirrored
        // by the ringer handler is replaced by the stored notification volume.
        sbNotifVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

        SeekBar sbMediaVolume = (SeekBar) dialog.findViewById(R.id.sbMediaVolume);
        TextView tvMediaVolume = (TextView) dialog.findViewById(R.id.tvMediaVolume);
        tvMediaVolume.setText(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) +
        		"/" + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbMediaVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        SeekBar sbAlarmVolume = (SeekBar) dialog.findViewById(R.id.sbAlarmVolume);
        TextView tvAlarmVolume = (TextView) dialog.findViewById(R.id.tvAlarmVolume);
        tvAlarmVolume.setText(audioManager.getStreamVolume(AudioManager.STREAM_ALARM) +
        		"/" + audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        sbAlarmVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));

        SeekBar sbVoiceCallVolume = (SeekBar) dialog.findViewById(R.id.sbVoiceCallVolume);
        TextView tvVoiceCallVolume = (TextView) dialog.findViewById(R.id.tvVoiceCallVolume);
        tvVoiceCallVolume.setText(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) +
        		"/" + audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
        sbVoiceCallVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        
        SeekBar sbSystemVolume = (SeekBar) dialog.findViewById(R.id.sbSystemVolume);
        TextView tvSystemVolume = (TextView) dialog.findViewById(R.id.tvSystemVolume);
        tvSystemVolume.setText(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) +
        		"/" + audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
        sbSystemVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
	}
	
	/**
	 * The items in R.array.RingerMode are matched to indexes 0 to 3 by position, so their order
	 * must follow getRingerMode and setRingerMode; a current mode of -1 shows no item checked.
	 * Picking an item sets the mode and repaints the button at once instead of waiting for the
	 * broadcast, then closes the dialog.
	 */
	public Dialog createDialogRM(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);

        dialog.setTitle(R.string.sRingerMode);
        dialog.setSingleChoiceItems(R.array.RingerMode,
        		getRingerMode(),
        		new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setRingerMode(which);
						updateView();
						dialog.dismiss();
					}
				});
        return dialog.create();
    }
	
	private int getSettingColor() {
		SharedPreferences settingPref = mActivity.getSharedPreferences(Constants.ALL_SETTINGS, Context.MODE_PRIVATE);
		int	bg_color = settingPref.getInt("BgColor_id"+SettingId, Constants.getBackgroundColor(SettingId));
		
		// A stored value above zero is replaced by the Constants default, so only zero or negative
		// stored colours are kept.
		if(bg_color > 0)
		{
			bg_color = Constants.getBackgroundColor(SettingId);
		}
		return bg_color;
	}
	
	private boolean isRingerVolumeForNotif() {
		// A missing system setting counts as 1, so the volumes are treated as linked by default.
		int res = Settings.System.getInt(mActivity.getContentResolver(), Constants.NOTIFICATIONS_USE_RING_VOLUME, 1);
		return res == 1;
	}
	private void setRingerVolumeForNotif(boolean volumeForNotif) {
		Settings.System.putInt(mActivity.getContentResolver(), Constants.NOTIFICATIONS_USE_RING_VOLUME, volumeForNotif ? 1 : 0);
	}
	
	/**
	 * In normal mode the ringer vibrate setting splits the result: VIBRATE_SETTING_ON gives 0, and
	 * any other value, such as OFF or ONLY_SILENT, gives 1. Vibrate and silent map to 2 and 3
	 * whatever the vibrate setting; an unknown mode returns -1.
	 */
	private int getRingerMode() {
		int iRingerMode = -1;
		int audiomanager_mode = audioManager.getRingerMode();
		switch (audiomanager_mode) {
		case AudioManager.RINGER_MODE_SILENT:
			iRingerMode = 3;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			iRingerMode = 2;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			iRingerMode = 1;
			if(audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON)
				iRingerMode = 0;
			break;
		default:
			break;
		}
		return iRingerMode;
	}
	private void setRingerMode(int iRingerMode) {
		// An unknown index falls through to normal with vibrate on.
		int mode = AudioManager.RINGER_MODE_NORMAL;
		int vibroType = AudioManager.VIBRATE_SETTING_ON;
		switch (iRingerMode) {
		case 0:
			mode = AudioManager.RINGER_MODE_NORMAL;
			vibroType = AudioManager.VIBRATE_SETTING_ON;
			break;
		case 1:
			mode = AudioManager.RINGER_MODE_NORMAL;
			vibroType = AudioManager.VIBRATE_SETTING_OFF;
			break;
		case 2:
			mode = AudioManager.RINGER_MODE_VIBRATE;
			vibroType = AudioManager.VIBRATE_SETTING_ON;
			break;
		case 3:
			mode = AudioManager.RINGER_MODE_SILENT;
			vibroType = AudioManager.VIBRATE_SETTING_ONLY_SILENT;
			break;
		default:
			break;
		}
		// The same vibrate value is written for ringer and notification, then the ringer mode.
		// Each index reads back as itself through getRingerMode; for example, 1 writes NORMAL with
		// VIBRATE_SETTING_OFF, which reads as 1 because the ringer vibrate setting is not ON.
		audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, vibroType);
		audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, vibroType);
		audioManager.setRingerMode(mode);
	}
	
	/**
	 * Both filtered broadcasts only trigger a repaint, and the new state is read from AudioManager
	 * rather than from the intent extras.
	 */
	class RingerStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateView();
		}
	}
}
