/*
 * Shows throttled status-bar alerts when the account has expired or is not activated, each opening
 * the code-entry screen with its own extras. Each kind keeps a separate last-shown timestamp in
 * the settings: the alert appears when that timestamp is 0 or older than its interval, after which
 * the timestamp is updated and optionally saved. The one-argument overloads always save.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.kmsshared.KMSApplication;

public final class AccountNotifier {
    public static void notifyAccountExpired(AntiTheftSettings2 settings) {
        notifyAccountExpired(settings, true);
    }

    public static void notifyAccountExpired(AntiTheftSettings2 settings, boolean save) {
        long lastNotify = settings.getLastExpNotifyDate();
        long now = System.currentTimeMillis();

        // 60,480,000 ms is 16.8 hours, so an alert at 10:00 allows the next one only after about
        // 02:48 the next day.
        final long NotifyInterval = 60480000L;

        // A stored 0 means the alert was never shown, so it shows at once.
        if (lastNotify == 0 ||
                (now - lastNotify > NotifyInterval)) {
            Context context = KMSApplication.appContext;
            String message = context.getString(R.string.str_at_account_expired_notification);

            Intent intent = new Intent(context, KMSEnterCodeActivity.class);
            intent.putExtra("com.evvania.gui.codeexpiration", true);
            intent.putExtra("com.evvania.gui.entercodemode", 3);
            intent.putExtra("com_evvania_extra_info", Boolean.TRUE);
            intent.putExtra("com.dorrarex.kts.gui.wizardtypeid", 2);

            CodeEntryHelper.addNewTaskFlags(intent);
            StatusNotifier.showAlert(8,
                    R.drawable.ico_warning_25,
                    intent,
                    message);

            // The timestamp moves only when an alert is shown, so suppressed calls do not extend
            // the wait.
            settings.setLastExpNotifyDate(now);
            // Passing false lets a caller group several settings changes and save them itself.
            if (save) {
                settings.save();
            }
        }
    }

    public static void notifyNotActivated(AntiTheftSettings2 settings) {
        notifyNotActivated(settings, true);
    }

    public static void notifyNotActivated(AntiTheftSettings2 settings, boolean save) {
        long lastNotify = settings.getLastNotactNotifyDate();
        long now = System.currentTimeMillis();

        // 86,400,000 ms.
        final long NotifyInterval = 1000L * 60L * 60L * 24L;

        if (lastNotify == 0 ||
                (now - lastNotify > NotifyInterval /* about 24 hours */)) {
            Context context = KMSApplication.appContext;
            String message = context.getString(R.string.str_at_account_notactivated_notification);

            Intent intent = new Intent(context, KMSEnterCodeActivity.class);
            intent.putExtra("com.evvania.gui.codeexpiration", true);
            intent.putExtra("com.evvania.gui.entercodemode", 3);
            // Unlike the expiry alert, this one sends the user on to the settings screen after
            // code entry, with a panel id, instead of the extra-info and wizard-type extras.
            intent.putExtra("com.evvania.gui.next_activity", SettingsMainActivity.class);
            intent.putExtra("com.dorrarex.kts.gui.settingspanelid", 5);

            CodeEntryHelper.addNewTaskFlags(intent);
            StatusNotifier.showAlert(9,
                    R.drawable.ico_warning_25,
                    intent,
                    message);

            settings.setLastNotactNotifyDate(now);
            if (save) {
                settings.save();
            }
        }
    }

}
