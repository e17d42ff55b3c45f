/*
 * Forwards an activity state change to the owner's dispatcher by reading the owner's fields
 * directly. When active, it connects with the owner's key, period and context, passes a pending
 * referrer on the first hit only, and records an empty entry when automatic tracking is off; with
 * automatic tracking on, it reports the activity's name whether or not active.
 */
package unnamed;

import android.app.Activity;

final class ActivityUpdateTask implements Runnable {

    private AnalyticsTracker owner;
    private boolean active;
    private Activity activity;


    ActivityUpdateTask(AnalyticsTracker owner, boolean active, Activity activity) {
        this.owner = owner;
        this.active = active;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.active) {
            this.owner.getDispatcher().onConnect(this.owner.apiKey, this.owner.dispatchPeriod,
                    this.owner.context);

            if (this.owner.firstHit && this.owner.referrer != null) {
                this.owner.dispatcher.isValid(this.owner.referrer);
                // Clearing firstHit means the referrer is passed at most once per owner.
                owner.firstHit = false;
            }

            if (!this.owner.autoActivityTracking) {
                owner.getDispatcher().onRecordSaved("", "", "", 0);
            }
        }

        if (this.owner.autoActivityTracking) {
            this.owner.getDispatcher().onMessage(owner.getActivityName(this.activity));
        }
    }
}
