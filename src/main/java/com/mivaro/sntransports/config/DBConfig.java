/*
 * Opens the app's FinalDb database through two overloads that use the same fixed name and schema
 * version.
 */
package com.mivaro.sntransports.config;

import android.content.Context;

import net.tsz.afinal.FinalDb;

public class DBConfig {
	public static final String DB_NAME = "cntransport";
	public static final int DB_VERSION = 2;

	public static FinalDb create(Context context) {
		return FinalDb.create(context, DB_NAME, true, DB_VERSION, null);
	}

	/**
	 * Same database as the first overload, but it passes the given update listener instead of
	 * null.
	 */
	public static FinalDb create(Context context, FinalDb.DbUpdateListener listener) {
		return FinalDb.create(context, DB_NAME, true, DB_VERSION, listener);
	}
}
