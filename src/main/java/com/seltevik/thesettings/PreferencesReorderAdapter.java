/*
 * Shows a list of Setting objects as reorderable rows, each with an icon, a title, a show checkbox
 * and a color button. The constructor and setItem write each item's list index into its position
 * field, so stored positions follow list order. getView binds a row from the Setting at that
 * index. Taps on the checkbox or the color button go to the listener with the row index, and the
 * adapter changes no state itself. The list is held by reference, so changes the caller makes to
 * it show up in getCount and getView.
 */
package com.seltevik.thesettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class PreferencesReorderAdapter extends BaseAdapter {
    /**
     * Both callbacks get only the row index, so the receiver must look up and change the Setting
     * itself, then have the list redrawn.
     */
    public interface OnChangePrefListener {
		void onChecked(int position);

		void onPickColor(int position);
	}

	/**
	 * Created once per inflated row and stored with setTag, so recycled rows skip the findViewById
	 * lookups.
	 */
	public class ReorderViewHolder {
		public ImageView ivSettingIcon;
		public TextView tvSettingTitle;
		public CheckBox cbSettingShow;
		public ImageButton ibSettingColor;
	}

	private LayoutInflater mInflater;
	private ArrayList<Setting> mSettingsArrayList;
	private OnChangePrefListener onChangePrefListener = null;

	public PreferencesReorderAdapter(Context context,
			ArrayList<Setting> mSettingsArrayList,
			OnChangePrefListener changePrefListener) {
		mInflater = LayoutInflater.from(context);
		onChangePrefListener = changePrefListener;
		this.mSettingsArrayList = mSettingsArrayList;
		// Numbers positions from zero in list order, so the third element gets position 2.
		int n = mSettingsArrayList.size();
		for (int i = 0; i < n; i++)
			mSettingsArrayList.get(i).setSettingPosition(i);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getCount() {
		return mSettingsArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSettingsArrayList.get(position);
	}

	/**
	 * Stamps the position before storing, so a moved Setting carries its new index. Nothing is
	 * notified here, so the list redraws only when something else triggers it.
	 */
	public void setItem(int position, Setting value) {
		value.setSettingPosition(position);
		mSettingsArrayList.set(position, value);
	}

	/**
	 * Uses the setting id rather than the index, so the id stays with a setting when it moves.
	 */
	@Override
	public long getItemId(int position) {
		return mSettingsArrayList.get(position).getSettingId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReorderViewHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its holder
		// built.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.settings_reorder_row,
					parent, false);

			holder = new ReorderViewHolder();
			holder.ivSettingIcon = (ImageView) convertView
					.findViewById(R.id.ivSettingIcon);
			holder.tvSettingTitle = (TextView) convertView
					.findViewById(R.id.tvSettingTitle);
			holder.cbSettingShow = (CheckBox) convertView
					.findViewById(R.id.cbSettingShow);
			holder.ibSettingColor = (ImageButton) convertView
					.findViewById(R.id.ibSettingColor);

			convertView.setTag(holder);
		} else {
			holder = (ReorderViewHolder) convertView.getTag();
		}

		final Setting currentSetting = mSettingsArrayList.get(position);
		final int currentId = currentSetting.getSettingId();
		// SETTING_NULL marks a placeholder row: it shows a blank icon and title, a transparent
		// color button and a hidden checkbox.
		if (currentId != Constants.SETTING_NULL) {
			int iconId = Constants.getIconResource(currentId);
			int titleId = Constants.getTitleResource(currentId);
			boolean isEnabled = currentSetting.isSettingEnabled();

			holder.ivSettingIcon.setImageResource(iconId);
			holder.tvSettingTitle.setText(titleId);

			holder.cbSettingShow.setVisibility(View.VISIBLE);
			holder.cbSettingShow.setChecked(isEnabled);
			// Listeners are set again on every bind because a recycled view may still hold
			// handlers for another position. The final position is captured in each closure.
			holder.cbSettingShow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onChangePrefListener.onChecked(position);
				}
			});

			holder.ibSettingColor
					.setBackgroundColor(currentSetting.getSettingBgColor());
			holder.ibSettingColor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onChangePrefListener.onPickColor(position);
				}
			});
		} else {
			// Clears the color and click handler so a recycled row does not keep the previous
			// setting's color or send picks for it.
			holder.ibSettingColor.setBackgroundColor(0);
			holder.ibSettingColor.setOnClickListener(null);

			holder.ivSettingIcon.setImageResource(0);
			holder.tvSettingTitle.setText(null);
			holder.cbSettingShow.setVisibility(View.INVISIBLE);
		}

		return (convertView);
	}
}
