/*
 * Home-screen widget provider that leaves all drawing to WidgetUpdater. onEnabled and onDisabled
 * clear its stored last image. onUpdate calls updateWidgetIfChanged with true and does not use the
 * widget ids passed in.
 */
package com.evvania.gui.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import unnamed.WidgetUpdater;

public class KMSWidget extends AppWidgetProvider {
    @Override // android.appwidget.AppWidgetProvider
    public void onEnabled(Context context) {
        super.onEnabled(context);
        WidgetUpdater.resetLastImage();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdater.updateWidgetIfChanged(context, true);
    }

    @Override
    public void onDisabled(Context context) {
        WidgetUpdater.resetLastImage();
        super.onDisabled(context);
    }
}
