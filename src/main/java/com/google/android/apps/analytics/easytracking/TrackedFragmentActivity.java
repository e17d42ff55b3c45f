package com.google.android.apps.analytics.easytracking;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import unnamed.AnalyticsTracker;

/**
 * An implementation of {@link FragmentActivity} that automatically starts and
 * stops tracking with Google Analytics on {@link #onStart()} and
 * {@link #onStop()}, respectively.
 * 
 * To use this class, just subclass this class instead of FragmentActivity.
 * 
 */
public class TrackedFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate on every creation of the activity, recreation included, so
		// init can be called more than once.
		AnalyticsTracker.getInstance().init((Context) this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each onStart reports this activity and each onStop reports a stop, keeping the two calls
		// paired.
		AnalyticsTracker.getInstance().activityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsTracker.getInstance().activityStopped();
	}
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return super.onRetainCustomNonConfigurationInstance();
	}

}
