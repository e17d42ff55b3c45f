package com.dorrarex.kts.host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stands in for the system's widget service behind AppWidgetManager.updateAppWidget(ComponentName,
 * RemoteViews), which Robolectric's own shadow leaves out: as on a device, the views go to every
 * widget of that provider on the home screen. Registered for every run in robolectric.properties.
 */
@Implements(AppWidgetManager.class)
public class ShadowAppWidgetManagerHost extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
