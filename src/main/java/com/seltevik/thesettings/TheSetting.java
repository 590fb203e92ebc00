/*
 * Contract for a Button-backed setting with hooks for view setup, refresh and receiver
 * registration.
 */
package com.seltevik.thesettings;

import android.widget.Button;

public abstract class TheSetting {
	public abstract void initView(Button button);

	public abstract void updateView();

	public abstract void registerReceiver();

	public abstract void unregisterReceiver();
}
