/*
 * Builds a colour picker dialog entirely in code: three sliders, each 0 to 255, sit under a
 * preview strip, and every slider move repaints the preview from all three values. The OK button
 * dismisses the dialog and hands the composed colour to the listener. The constructor has to
 * create the sliders before it calls setInitialColor, because that method reads and sets them.
 * getColor always builds the colour with full alpha, so any alpha in the initial colour is
 * dropped.
 */
package com.seltevik.thesettings;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks an opaque colour with a red, a green and a blue slider over a preview of the colour; the
 * button confirms it, and back cancels.
 */
public class ColorPickerDialog extends Dialog {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private OnColorChangedListener mListener;
	private View mPreview;
	/**
	 * One slider per channel: index 0 is red, 1 is green and 2 is blue. getColor and
	 * setInitialColor both rely on this order.
	 */
	private SeekBar[] mChannels = new SeekBar[3];

	public ColorPickerDialog(Context context, int theme, OnColorChangedListener listener, int initialColor) {
		super(context, theme);
		mListener = listener;
		setTitle(R.string.sPickColor);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mPreview = new View(context);
		layout.addView(mPreview, ViewGroup.LayoutParams.MATCH_PARENT, 120);

		SeekBar.OnSeekBarChangeListener showColor = new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mPreview.setBackgroundColor(getColor());
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		for (int i = 0; i < 3; i++) {
			mChannels[i] = new SeekBar(context);
			// A maximum of 255 matches the 0 to 255 range that Color.rgb takes for each channel.
			mChannels[i].setMax(255);
			// Red, green and blue in turn.
			mChannels[i].setProgressTintList(ColorStateList.valueOf(0xFF000000 | (0xFF0000 >> (8 * i))));
			mChannels[i].setOnSeekBarChangeListener(showColor);
			layout.addView(mChannels[i]);
		}

		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				// The colour is read from the sliders at the moment of the click, after the dialog
				// has been dismissed.
				mListener.colorChanged(getColor());
			}
		});
		layout.addView(ok);

		setContentView(layout);
		setInitialColor(initialColor);
	}

	public void setInitialColor(int color) {
		mChannels[0].setProgress(Color.red(color));
		mChannels[1].setProgress(Color.green(color));
		mChannels[2].setProgress(Color.blue(color));
		// setProgress does not call the listener when the value is unchanged. For example, a black
		// initial colour leaves all three sliders at 0, so the preview is painted directly here.
		mPreview.setBackgroundColor(getColor());
	}

	private int getColor() {
		// Alpha is always 0xFF. For example, sliders at 0x12, 0x34 and 0x56 give 0xFF123456.
		return Color.rgb(mChannels[0].getProgress(), mChannels[1].getProgress(), mChannels[2].getProgress());
	}
}
