package com.dorrarex.kts.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stands in for the system UI the app draws into: the status bar's notifications (their content
 * views as the shade shows them) and the home screen holding the app's widget.
 */
public final class StatusBar {
    private StatusBar() {
    }

    /** The notifications the app posted, one line each: id, icon, ticker and the texts of its view; "tap ID" opens one. */
    public static String notifications(Context app, String arg) throws PendingIntent.CanceledException {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        StringBuilder sb = new StringBuilder("status bar:");
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            Notification n = sbn.getNotification();
            if (arg.equals("tap " + sbn.getId())) {
                n.contentIntent.send();
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(sbn.getId());
                return "tapped notification " + sbn.getId();
            }
            sb.append("\n  ").append(sbn.getId()).append(": icon ").append(name(app, n.icon));
            if (n.tickerText != null && n.tickerText.length() > 0) sb.append(", ticker '").append(n.tickerText).append("'");
            if (n.contentView != null) {
                texts(n.contentView.apply(app, new FrameLayout(app)), sb);
            } else {
                CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
                CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
                sb.append(" | ").append(title).append(" | ").append(text);
            }
        }
        return arg.isEmpty() ? sb.toString() : "no notification '" + arg + "'";
    }

    /** The app's widget on the home screen (placed there the first time): its image; "tap" clicks it. */
    public static String widget(Context app, String arg) {
        AppWidgetManager wm = AppWidgetManager.getInstance(app);
        ComponentName provider = new ComponentName(app, "com.evvania.gui.widget.KMSWidget");
        int[] ids = wm.getAppWidgetIds(provider);
        if (ids.length == 0) {
            try {
                Class<? extends android.appwidget.AppWidgetProvider> c = Class.forName(provider.getClassName())
                        .asSubclass(android.appwidget.AppWidgetProvider.class);
                ids = shadowOf(wm).createWidgets(c, app.getResources().getIdentifier("kms_widget", "layout", app.getPackageName()), 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        View v = shadowOf(wm).getViewFor(ids[0]);
        ImageView image = (ImageView) v.findViewById(app.getResources().getIdentifier("WidgetImage", "id", app.getPackageName()));
        if (arg.equals("tap")) {
            // the home screen sends the intent the app gave for a click on the view
            try {
                int tag = Class.forName("com.android.internal.R$id").getField("pending_intent_tag").getInt(null);
                ((PendingIntent) image.getTag(tag)).send();
            } catch (ReflectiveOperationException | PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
            return "tapped the widget";
        }
        return "widget: image " + name(app, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    static String name(Context app, int res) {
        try {
            return app.getResources().getResourceEntryName(res);
        } catch (Exception e) {
            return String.valueOf(res);
        }
    }
}
