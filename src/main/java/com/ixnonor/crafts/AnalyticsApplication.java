package com.ixnonor.crafts;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dance.lessons.children.learning.R;

public class AnalyticsApplication extends Application {
	private static AnalyticsApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** The running app, for code that reads a resource without a Context at hand (common.ApiClient). */
	public static AnalyticsApplication getInstance() {
		return instance;
	}

	/**
	 * Synchronized so that concurrent first calls create only one tracker; later calls reuse it.
	 */
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker1);
		}
		return tracker;
	}

	private Tracker tracker;
}
