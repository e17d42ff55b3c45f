package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for GoogleAnalyticsTracker of the old Google Analytics for Android SDK (libGoogleAnalytics),
 * which is not served by Maven Central. It keeps the settings it is given and the session state, and
 * sends nothing: no hit leaves the device.
 */
public class GoogleAnalyticsTracker {
    private static GoogleAnalyticsTracker instance;

    private boolean debug;
    private boolean dryRun;
    private boolean anonymizeIp;
    private int sampleRate = 100;
    private String referrer;
    private String accountId;
    private Context context;

    protected GoogleAnalyticsTracker() {
    }

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    public void startNewSession(String accountId, Context context) {
        startNewSession(accountId, -1, context);
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        this.accountId = accountId;
        this.context = context;
    }

    public void stopSession() {
        accountId = null;
        context = null;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public void setAnonymizeIp(boolean anonymizeIp) {
        this.anonymizeIp = anonymizeIp;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** Accepts a referrer made of name=value pairs, as the SDK did; sends nothing. */
    public boolean setReferrer(String referrer) {
        if (referrer == null || referrer.indexOf('=') < 0) {
            return false;
        }
        this.referrer = referrer;
        return true;
    }

    /** Slots 1 to 5, scopes 1 to 3, as the SDK accepted them. */
    public boolean setCustomVar(int index, String name, String value, int scope) {
        return index >= 1 && index <= 5 && scope >= 1 && scope <= 3 && name != null && value != null;
    }

    public void trackEvent(String category, String action, String label, int value) {
        // nothing is sent
    }

    public void trackPageView(String pageUrl) {
        // nothing is sent
    }

    /** Sends the stored hits in the SDK; here there is nothing to send. */
    public boolean dispatch() {
        return false;
    }
}
