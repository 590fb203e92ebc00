/*
 * Gives the app system status through a root shell. isAppSystem tests the FLAG_SYSTEM bit of the
 * app's ApplicationInfo. moveToSystem pipes commands into su that remount /system writable, copy
 * the installed package file into /system/app and reboot. Any exception from starting su, writing
 * to it or waiting for it is caught and only printed, and waitFor blocks the caller until the
 * shell exits.
 */
package com.seltevik.thesettings.app2system;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import java.io.DataOutputStream;

/**
 * Moves the app into /system/app through the root shell, so it survives a wipe, and reboots.
 */
public class App2System {
	Activity mActivity;

	public App2System(Activity activity) {
		mActivity = activity;
	}

	public boolean isAppSystem() {
		return (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	public void moveToSystem() {
		try {
			Process suProcess = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(suProcess.getOutputStream());

			os.writeBytes("mount -o remount,rw /system\n");
			os.writeBytes("cp " + mActivity.getPackageCodePath() + " /system/app/\n");
			os.writeBytes("reboot\n");
			os.writeBytes("exit\n");
			os.flush();
			suProcess.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
