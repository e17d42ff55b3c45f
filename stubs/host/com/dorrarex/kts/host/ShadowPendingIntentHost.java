package com.dorrarex.kts.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Stands in for the system's part of PendingIntent.FLAG_UPDATE_CURRENT: the kept intent's extras are
 * replaced by the new intent's, as the activity manager does (Robolectric's keeps the old extras and
 * adds the new ones, so an extra that the new intent lacks stays). Registered for every run in
 * robolectric.properties.
 */
@Implements(PendingIntent.class)
public class ShadowPendingIntentHost extends ShadowPendingIntent {

    @Implementation
    protected static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return updated(ShadowPendingIntent.getActivity(context, requestCode, intent, flags), intent, flags);
    }

    @Implementation
    protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return updated(ShadowPendingIntent.getBroadcast(context, requestCode, intent, flags), intent, flags);
    }

    static PendingIntent updated(PendingIntent p, Intent intent, int flags) {
        if (p != null && (flags & PendingIntent.FLAG_UPDATE_CURRENT) != 0) shadowOf(p).getSavedIntent().replaceExtras(intent.getExtras());
        return p;
    }
}
