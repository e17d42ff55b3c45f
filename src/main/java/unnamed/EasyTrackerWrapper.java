/*
 * Adapts StateListener callbacks to the Google Analytics tracker singleton, with each callback
 * mapped onto a single tracker call. These cover tracking events and page views, dispatching, and
 * setting debug, anonymous IP, dry run and sample rate. onConnect starts a session and tags it
 * with the license type, the app version name and the license term.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.apps.analytics.easytracking.Converter;
import com.evvania.kmsshared.KMSApplication;

public final class EasyTrackerWrapper implements StateListener {
    private GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();

    @Override
    public final void onVisibilityChanged(boolean dispatch) {
        this.tracker.setDebug(dispatch);
    }

    @Override
    public final void onRecordSaved(String category, String action, String label, int value) {
        this.tracker.trackEvent(category, action, label, value);
    }

    @Override
    public final void onConnect(String accountId, int period, Context context) {
        // A negative period starts a session without a dispatch period, and zero or more is passed
        // on as the period.
        if (period < 0) {
            this.tracker.startNewSession(accountId, context);
        } else {
            this.tracker.startNewSession(accountId, period, context);
        }
        KMSApplication app = KMSApplication.getInstance();
        LicenseStatus licenseStatus = app.getLicenseSettings().getLicenseStatus();
        String type = Converter.describeLicense(licenseStatus);
        // Custom variables use slots 1 to 3, and scope 2 is the tracker's session scope.
        this.tracker.setCustomVar(1, "License Type", type, 2);
        String string = null;
        try {
            Context appContext = KMSApplication.appContext;
            string = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (string != null) {
            this.tracker.setCustomVar(2, "Build Version", string, 2);
        }
        // The license term is sent as its decimal string.
        this.tracker.setCustomVar(3, "DaysBeforeExpiration", Integer.toString(licenseStatus.getLicenseTerm()), 2);
    }

    @Override
    public final void onMessage(String message) {
        this.tracker.trackPageView(message);
    }

    @Override
    public final void dispatch() {
        this.tracker.dispatch();
    }

    @Override
    public final void reset() {
        this.tracker.stopSession();
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        this.tracker.setAnonymizeIp(enabled);
    }

    @Override
    public final void onLockChanged(boolean locked) {
        this.tracker.setDryRun(locked);
    }

    @Override
    public final void onStateChanged(int priority) {
        this.tracker.setSampleRate(priority);
    }

    @Override
    public final boolean isValid(String key) {
        // The tracker's answer is returned so the caller learns whether the referrer was accepted;
        // a refusal is also logged.
        boolean valid = this.tracker.setReferrer(key);
        if (!valid) {
            Log.e("EasyTracker", "setReferer is failed!!!");
        }
        return valid;
    }
}
