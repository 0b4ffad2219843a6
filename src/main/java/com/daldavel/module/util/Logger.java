package com.daldavel.module.util;

import android.util.Log;

/** Writes to android.util.Log only while logging is on (off until setLogged(true)). */
public class Logger {
	private boolean logged = false;

	public void setLogged(boolean b) {
		logged = b;
	}

	public void d(String tag, String msg) {
		if (logged)
			Log.d(tag, msg);
	}

	public void i(String tag, String msg) {
		if (logged)
			Log.i(tag, msg);
	}
}
