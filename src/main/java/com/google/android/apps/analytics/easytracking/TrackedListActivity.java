package com.google.android.apps.analytics.easytracking;

import android.content.Context;
import android.os.Bundle;
import android.app.ListActivity;

import unnamed.AnalyticsTracker;

/**
 * An implementation of {@link ListActivity} that automatically starts and stops tracking with Google
 * Analytics on {@link #onStart()} and {@link #onStop()}, respectively: the ListActivity twin of
 * {@link TrackedFragmentActivity}.
 * 
 * To use this class, just subclass this class instead of ListActivity.
 */
public class TrackedListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.getInstance().init((Context) this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsTracker.getInstance().activityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsTracker.getInstance().activityStopped();
	}
}
