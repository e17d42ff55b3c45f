/*
 * Keeps one ongoing status notification, id 1, in step with the license and with file scans.
 * License changes arrive through onLicenseChanged, which sets licenseState, specialMode and the
 * shared state; scan events arrive through the Listener callbacks once show has registered the
 * single instance with AvScanFacade. Each change runs updateByState, which rebuilds the content
 * for monitor status, license notice or scan progress, then reposts it while visible. show must
 * run first, since it creates the Notification the other methods change.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.antivirus.gui.AvScanFilesActivity;
import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.kmsshared.KMSApplication;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class StatusNotifier implements LicenseObserver, Listener {
   /**
    * Single object registered as license observer and scan listener; its callbacks change the
    * static state below.
    */
   private static StatusNotifier instance = new StatusNotifier();
   /**
    * 0 shows monitor status, 2 the license notice, 3 scan progress; it stays -1 until first set.
    */
   private static int state = -1;
   /**
    * Total reported by onProgress; 0 when none is known, which showCodeEntry replaces with 100.
    */
   private static AtomicInteger eventCount = new AtomicInteger(0);
   private static AtomicInteger progressCount = new AtomicInteger(0);
   /**
    * True between show and hide; changes to the notification are posted only while it is set.
    */
   private static boolean visible = false;
   /**
    * 0 while the license is active or in special mode; 1 to 5 choose the text in
    * showLicenseExpired.
    */
   private static AtomicInteger licenseState = new AtomicInteger(1);
   private static boolean notificationShown = false;
   /**
    * Created once by show and afterwards only changed in place, so every update reposts the same
    * object.
    */
   private static Notification notification = null;
   /**
    * Rebuilt by each updateNotificationView call; callers adjust it afterwards, before the
    * notification is posted.
    */
   private static RemoteViews notificationViews = null;
   private static AtomicBoolean subscriptionFlag = new AtomicBoolean();
   /**
    * Opening HTML for highlighted status text; its color is the same -256 value showLicenseExpired
    * sets on its text view.
    */
   private static final String highlightPrefix = " <b><font color=\"#" + Integer.toHexString(-256) + "\">";
   /**
    * Notification text color found by resolveTextColor; 0 means not found yet.
    */
   private static int textColor;
   /**
    * Set by showMonitorStatus only when it reports stale bases, and cleared on each of its runs.
    */
   private static boolean basesExpired;
   /**
    * True for license type 8; it keeps the normal icon and suppresses the expired state.
    */
   private static volatile boolean specialMode;
   /**
    * onResult draws progress only after onProgress has run since the last onScanStarted.
    */
   private boolean scanStarted = false;

   private static synchronized void setState(int newState) {
      state = newState;
   }

   public static synchronized boolean isBasesExpired() {
      return basesExpired;
   }

   // Searches the view tree for the sample text and stores its default color
   private static boolean findTextColor(ViewGroup group) {
      int childCount = group.getChildCount();
      Context context = KMSApplication.appContext;
      DisplayMetrics metrics = new DisplayMetrics();
      ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

      // Depth-first: a TextView is checked for the sample text, a nested ViewGroup is searched
      // recursively, and the first match ends the search.
      for(int i = 0; i < childCount; ++i) {
         if (group.getChildAt(i) instanceof TextView) {
            TextView child = (TextView)group.getChildAt(i);
            if ("smpTxt".equals(child.getText().toString())) {
               textColor = child.getTextColors().getDefaultColor();
               return true;
            }
         } else if (group.getChildAt(i) instanceof ViewGroup && findTextColor((ViewGroup)group.getChildAt(i))) {
            return true;
         }
      }

      return false;
   }

   // Inflates a sample system notification to learn the platform's notification text color
   private static void resolveTextColor() {
      // Runs only until a color is found; a failure leaves 0, so the next call tries again.
      if (textColor == 0) {
         try {
            Context context = KMSApplication.appContext;
            Notification sample = new Notification();
            // The sample text lets findTextColor pick out the text view inside the platform's
            // layout.
            sample.setLatestEventInfo(context, "smpTxt", "smpTxt", null);
            LinearLayout layout = new LinearLayout(context);
            if (Looper.myLooper() == null) {
               Looper.prepare();
            }

            findTextColor((ViewGroup)sample.contentView.apply(context, layout));
            layout.removeAllViews();
         } catch (Exception e) {
            e.printStackTrace();
            textColor = 0;
         }

      }
   }

   /**
    * Special mode always gives ico_k_25; otherwise, when AppUtils.isNotifyEnabled is false, the
    * disabled variants are used, so notify off and expired gives ico_license_expired_25_disabled.
    */
   private static int pickIcon(boolean expired) {
      int icon = R.drawable.ico_k_25;
      if (!specialMode) {
         if (AppUtils.isNotifyEnabled()) {
            if (expired) {
               icon = R.drawable.ico_license_expired_25;
            }
         } else {
            if (expired) {
               icon = R.drawable.ico_license_expired_25_disabled;
            } else {
               icon = R.drawable.ico_k_25_disabled;
            }

         }
      }
      return icon;
   }

   /**
    * The argument is replaced by licenseState: any value but 0 counts as expired, and outside
    * special mode that selects state 2.
    */
   public static void show(boolean expired) {
      int newState = 0;
      if (licenseState.get() != 0) {
         expired = true;
      } else {
         expired = false;
      }

      if (expired && !specialMode) {
         newState = 2;
      }

      setState(newState);
      // Cancelling, rebuilding and posting all hold the class lock, the same one hide and setState
      // take.
      synchronized(StatusNotifier.class) {
         NotificationManager manager = (NotificationManager)KMSApplication.appContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
         if (notificationShown) {
            manager.cancel(1);
         }
         notificationShown = true;
         int icon = pickIcon(expired);
         // The text color must be known before the first content view is built, so it is resolved
         // along with the first Notification.
         if (notification == null) {
            resolveTextColor();
            notification = new Notification(icon, "", System.currentTimeMillis());
         }
         notification.icon = icon;
         notification.tickerText = "";
         notification.when = System.currentTimeMillis();
         // Fills contentView and contentIntent for the current state before the first notify.
         updateByState(expired);
         notification.flags |= Notification.FLAG_ONGOING_EVENT;
         manager.notify(1, notification);
         notification.tickerText = "";
         visible = true;
         AvScanFacade.addListener(instance);
      }
   }

   /**
    * Clearing visible makes later refresh, updateProgress and updateNotification calls do nothing
    * until show runs again.
    */
   public static synchronized void hide() {
      AvScanFacade.removeListener(instance);
      ((NotificationManager)KMSApplication.appContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
      visible = false;
   }

   /**
    * Redraws for the current state with expired taken from licenseState; nothing happens before
    * show or after hide.
    */
   public static void refresh() {
      if (visible) {
         updateByState(licenseState.get() != 0);
         updateNotification();
      }
   }

   /**
    * total becomes the scan's event count, and a zero total draws nothing; licenseState 1 draws
    * with the expired icon, any other value with the normal one.
    */
   @Override
   public final void onProgress(int total) {
      boolean expired = true;
      this.scanStarted = true;
      eventCount.set(total);
      if (eventCount.get() > 0) {
         if (licenseState.get() == 1) {
            updateProgress(expired, progressCount.get(), eventCount.get());
         } else {
            updateProgress(false, progressCount.get(), eventCount.get());
         }

         updateNotification();
      }

   }

   @Override
   public final void onMessage(String message) {
   }

   @Override
   public final void onError(int code) {
   }

   /**
    * Draws progress against the stored total; before onProgress has run for this scan, the call is
    * ignored.
    */
   @Override
   public final void onResult(int progress) {
      boolean expired = true;
      if (this.scanStarted) {
         if (licenseState.get() == 1) {
            updateProgress(expired, progress, eventCount.get());
         } else {
            updateProgress(false, progress, eventCount.get());
         }

         updateNotification();
      }

   }

   /**
    * Ends scan progress: state returns to 2 while the license is inactive outside special mode,
    * else to 0, and both counters are reset before the redraw.
    */
   @Override
   public final void onDone() {
      int newState;
      if (licenseState.get() != 0 && !specialMode) {
         newState = 2;
      } else {
         newState = 0;
      }

      state = newState;
      progressCount.set(0);
      eventCount.set(0);
      updateByState(state == 2);
      updateNotification();
   }

   /**
    * State 3 shows scan progress from 0; scanStarted stays false until the first onProgress.
    */
   @Override
   public final void onScanStarted() {
      state = 3;
      this.scanStarted = false;
      eventCount.set(0);
      progressCount.set(0);
      updateByState(licenseState.get() != 0);
      updateNotification();
   }

   /**
    * Reposts the shared Notification under id 1 so that changes made to it take effect; does
    * nothing while hidden.
    */
   private static void updateNotification() {
      if (visible) {
         ((NotificationManager)KMSApplication.appContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
      }

   }

   /**
    * expired only affects the icon in state 3; any other state, including -1, leaves the
    * notification content as it is.
    */
   private static void updateByState(boolean expired) {
      switch(state) {
      case 0:
         showMonitorStatus();
         break;
      case 2:
         showLicenseExpired();
         break;
      case 3:
         showCodeEntry(expired);
      }

   }

   /**
    * A tap during a scan opens KMSEnterCodeActivity with AvScanFilesActivity named as the next
    * activity.
    */
   private static void showCodeEntry(boolean expired) {
      Intent intent = new Intent(KMSApplication.appContext, KMSEnterCodeActivity.class);
      CodeEntryHelper.addNewTaskFlags(intent);
      intent.putExtra("com.evvania.gui.codeexpiration", true);
      intent.putExtra("com.evvania.gui.next_activity", AvScanFilesActivity.class);
      intent.putExtra("com.evvania.gui.entercodemode", 3);
      PendingIntent pendingIntent = PendingIntent.getActivity(KMSApplication.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      notification.contentIntent = pendingIntent;
      int progress = progressCount.get();
      // Without a known total, progress is drawn out of 100, so a progress of 0 shows 0 percent.
      if (eventCount.get() == 0) {
         updateProgress(expired, progress, 100);
      } else {
         updateProgress(expired, progress, eventCount.get());
      }

   }

   /**
    * Builds a fresh layout on each call: the app name as header, the text in the resolved color,
    * and the background and progress frame hidden; callers turn on what they need afterwards.
    */
   private static void updateNotificationView(int icon, CharSequence text) {
      notificationViews = new RemoteViews(KMSApplication.appContext.getPackageName(), R.layout.notification_layout);
      notificationViews.setTextViewText(R.id.NotificationHdr, KMSApplication.appContext.getString(R.string.app_name));
      notificationViews.setTextColor(R.id.NotificationHdr, textColor);
      notificationViews.setTextColor(R.id.NotificationTextView01, textColor);
      notificationViews.setViewVisibility(R.id.notification_background, 4);
      notificationViews.setTextViewText(R.id.NotificationTextView01, text);
      notificationViews.setViewVisibility(R.id.NotificationProgressBarFrame01, 8);
      // From API level 11 the icon goes into notification_icon_ics and notification_icon is
      // hidden; older levels use notification_icon.
      if (Build.VERSION.SDK_INT >= 11) {
         notificationViews.setInt(R.id.notification_main, "setBackgroundColor", 16744576);
         notificationViews.setViewVisibility(R.id.notification_icon_ics, 0);
         notificationViews.setImageViewResource(R.id.notification_icon_ics, icon);
         notificationViews.setViewVisibility(R.id.notification_icon, 8);
      } else {
         notificationViews.setImageViewResource(R.id.notification_icon, icon);
      }

      notification.contentView = notificationViews;
   }

   private static void showLicenseExpired() {
      Context context = KMSApplication.appContext;
      String text = null;
      // licenseState chooses the text: 1 gives the subscription or license text by
      // subscriptionFlag, and 2 to 5 give one text each; onLicenseChanged maps status code 1 to 4,
      // which picks the paused text.
      switch(licenseState.get()) {
      case 1:
         if (subscriptionFlag.get()) {
            text = context.getString(R.string.str_notication_subscription_expired_with_html);
         } else {
            text = context.getString(R.string.str_notication_license_expired_with_html);
         }
         break;
      case 2:
         text = context.getString(R.string.str_notication_subscription_hard_cancelled_with_html);
         break;
      case 3:
         text = context.getString(R.string.str_notication_subscription_soft_cancelled_with_html);
         break;
      case 4:
         text = context.getString(R.string.str_notication_subscription_paused_with_html);
         break;
      case 5:
         text = context.getString(R.string.str_notication_subscription_waiting_for_key_with_html);
      }

      updateNotificationView(R.drawable.ico_license_expired_25, Html.fromHtml(text));
      // Unlike the other states, this text takes the highlight color and the background view is
      // shown.
      notificationViews.setTextColor(R.id.NotificationTextView01, -256);
      notificationViews.setViewVisibility(R.id.notification_background, 0);
      Intent intent = new Intent(KMSApplication.appContext, KMSEnterCodeActivity.class);
      CodeEntryHelper.addNewTaskFlags(intent);
      intent.putExtra("com.evvania.gui.codeexpiration", true);
      intent.putExtra("com.evvania.gui.entercodemode", 3);
      intent.putExtra("com.dorrarex.kts.gui.wizardstepid", 1);
      // A category unique to this moment makes the Intent differ from earlier ones, so a new
      // PendingIntent is made instead of an older one being reused.
      intent.addCategory("cat" + String.valueOf(System.currentTimeMillis()));
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      notification.contentIntent = pendingIntent;
      notification.icon = R.drawable.ico_license_expired_25;
   }

   private static void updateProgress(boolean expired, int progress, int total) {
      if (visible) {
         int percent;
         // Progress at or past the total, or a total of 0, shows 100 percent; otherwise integer
         // percent, so 7 of 9 gives 77.
         if (progress < total && total != 0) {
            percent = progress * 100 / total;
         } else {
            percent = 100;
         }

         int icon = pickIcon(expired);
         updateNotificationView(icon, String.format(KMSApplication.appContext.getString(R.string.str_notify_scanning_progress), percent));
         notificationViews.setViewVisibility(R.id.NotificationProgressBarFrame01, 0);
         // The bar gets the raw values, not the percent, and progressCount keeps the drawn
         // progress for later redraws.
         notificationViews.setProgressBar(R.id.NotificationProgressBar01, total, progress, false);
         progressCount.set(progress);
      }

   }

   private static void showMonitorStatus() {
      Context context = KMSApplication.appContext;
      Intent intent = new Intent(context, KMSEnterCodeActivity.class);
      // Reset each time, so basesExpired reflects only the latest state-0 redraw.
      basesExpired = false;
      int monitorMode = AppUtils.getSettingValue();
      int icon = pickIcon(false);
      String text;
      // Checked in order: special mode shows AppUtils status text and asks the activity to start a
      // scan; monitor mode 0 and stale bases get highlighted text, and stale bases also get the
      // expired icon; mode 1 and any other mode get bold text.
      if (specialMode) {
         text = AppUtils.getStatusText(context, true);
         intent.putExtra("com.evvania.gui.startscan", true);
      } else if (monitorMode == 0) {
         text = highlightPrefix + context.getString(R.string.str_notify_monitor_disabled) + "</font></b>";
      } else if (AppUtils.areAvBasesStale()) {
         text = highlightPrefix + context.getString(R.string.str_notify_bases_expired) + "</font></b>";
         basesExpired = true;
         icon = R.drawable.ico_license_expired_25;
      } else if (monitorMode == 1) {
         text = " <b>" + context.getString(R.string.str_notify_monitor_recommended) + "</b>";
      } else {
         text = " <b>" + context.getString(R.string.str_notify_monitor_full) + "</b>";
      }

      updateNotificationView(icon, Html.fromHtml(text));
      CodeEntryHelper.addNewTaskFlags(intent);
      intent.putExtra("com.evvania.gui.entercodemode", 3);
      intent.putExtra("com.evvania.gui.codeexpiration", true);
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      notification.contentIntent = pendingIntent;
      notification.icon = icon;
   }

   public static void attach(LicenseController controller) {
      controller.registerObserver(instance, 20);
   }

   /**
    * License type 8 sets special mode, which is handled as an active license.
    */
   @Override
   public final void onLicenseChanged(LicenseData license) {
      boolean special;
      if (license.getKeyInfo().getLicenseType() == 8) {
         special = true;
      } else {
         special = false;
      }

      specialMode = special;
      if (!license.isActive() && !specialMode) {
         // Status codes map to licenseState: 0 to 1, 1 to 4, 2 to 3, 3 to 2, and any other code to
         // 1.
         switch(license.getStatusCode()) {
         case 0:
            licenseState.getAndSet(1);
            break;
         case 1:
            licenseState.getAndSet(4);
            break;
         case 2:
            licenseState.getAndSet(3);
            break;
         case 3:
            licenseState.getAndSet(2);
            break;
         default:
            licenseState.getAndSet(1);
         }

         setState(2);
      } else {
         licenseState.getAndSet(0);
         // Only state 2 falls back to 0, so a running scan's state 3 is kept.
         if (state == 2) {
            setState(0);
         }
      }

      subscriptionFlag.getAndSet(license.isSubscription());
      refresh();
   }

   /**
    * Posts a one-off alert under id, always with the warning icon; any alert already under that id
    * is removed first, and tapping the alert dismisses it.
    */
   public static void showAlert(int id, int icon, Intent intent, String text) {
      Context context = KMSApplication.appContext;
      NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      icon = R.drawable.ico_warning_25;
      long now = System.currentTimeMillis();
      cancelNotification(id);
      // id and time in the category keep this PendingIntent distinct from those of other alerts.
      intent.addCategory("cat" + String.valueOf(id) + String.valueOf(now));
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      Notification alert = new Notification(icon, text, now);
      alert.setLatestEventInfo(context, context.getString(R.string.app_name), text, pendingIntent);
      alert.flags |= Notification.FLAG_AUTO_CANCEL;
      manager.notify(id, alert);
   }

   /**
    * Tells the user that another SIM card was put in (the SIM watch is set to notify, not to
    * lock); a tap opens the anti-theft settings behind the password.
    */
   public static void notifySimChange() {
      Context context = KMSApplication.appContext;
      Intent intent = new Intent(context, KMSEnterCodeActivity.class);
      CodeEntryHelper.addNewTaskFlags(intent);
      intent.putExtra("com.evvania.gui.entercodemode", 3);
      intent.putExtra("com.evvania.gui.next_activity", SettingsMainActivity.class);
      intent.putExtra("com.dorrarex.kts.gui.settingspanelid", 6);
      // Uses id 10, so a repeated alert replaces the earlier one through showAlert's cancel.
      showAlert(10, R.drawable.ico_warning_25, intent, context.getString(R.string.str_event_title_sim_card_replaced));
   }

   /**
    * Removes any notification under id; id 1 is the status notification, which hide also cancels.
    */
   public static void cancelNotification(int id) {
      ((NotificationManager)KMSApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
   }
}
