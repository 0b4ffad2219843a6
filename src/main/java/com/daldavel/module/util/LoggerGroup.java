/*
 * Returns a fresh Logger on each call, and its logging stays off until setLogged(true).
 */
package com.daldavel.module.util;

import android.app.Activity;

public class LoggerGroup {
	public static Logger createLogger(String name, Activity activity) {
		return new Logger();
	}
}
