package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.content.SyncAdapterType;
import android.net.Uri;
import android.os.Bundle;

import com.evvania.kmsshared.KMSApplication;

/**
 * Clears the accounts' sync data for the wipe command, so nothing more is synced from or to the
 * device's accounts. The content://sync tables are those of Android versions that kept sync data
 * in a provider; where they do not exist the call does nothing.
 */
public final class SyncSettingsUtils {
    private static final Uri SYNC_HISTORY = Uri.parse("content://sync/history");
    private static final Uri SYNC_STATUS = Uri.parse("content://sync/status");
    private static final Uri SYNC_SETTINGS = Uri.parse("content://sync/settings");

    private SyncSettingsUtils() {
    }

    /**
     * Turns automatic sync off for every account and sync adapter.
     */
    public static void resetSyncSettings() {
        Context context = KMSApplication.appContext;
        for (Account account : AccountManager.get(context).getAccounts()) {
            for (SyncAdapterType type : ContentResolver.getSyncAdapterTypes()) {
                if (account.type.equals(type.accountType)) {
                    ContentResolver.setSyncAutomatically(account, type.authority, false);
                }
            }
        }
    }

    /**
     * Marks every account's sync adapters not syncable.
     */
    public static void clearSyncAdapters(ContentResolver contentResolver) {
        Context context = KMSApplication.appContext;
        for (Account account : AccountManager.get(context).getAccounts()) {
            for (SyncAdapterType type : ContentResolver.getSyncAdapterTypes()) {
                if (account.type.equals(type.accountType)) {
                    ContentResolver.setIsSyncable(account, type.authority, 0);
                }
            }
        }
    }

    public static void clearPeriodicSync(ContentResolver contentResolver) {
        Context context = KMSApplication.appContext;
        for (Account account : AccountManager.get(context).getAccounts()) {
            for (SyncAdapterType type : ContentResolver.getSyncAdapterTypes()) {
                if (account.type.equals(type.accountType)) {
                    for (PeriodicSync sync : ContentResolver.getPeriodicSyncs(account, type.authority)) {
                        ContentResolver.removePeriodicSync(account, type.authority, sync.extras == null ? new Bundle() : sync.extras);
                    }
                }
            }
        }
    }

    public static void clearSyncHistory(ContentResolver contentResolver) {
        deleteAll(contentResolver, SYNC_HISTORY);
    }

    /**
     * Cancels every pending and running sync.
     */
    public static void clearSyncRequests(ContentResolver contentResolver) {
        ContentResolver.cancelSync((Account) null, null);
    }

    public static void clearSyncStatus(ContentResolver contentResolver) {
        deleteAll(contentResolver, SYNC_STATUS);
    }

    public static void clearSyncPreferences(Context context) {
        deleteAll(context.getContentResolver(), SYNC_SETTINGS);
    }

    private static void deleteAll(ContentResolver contentResolver, Uri uri) {
        try {
            contentResolver.delete(uri, null, null);
        } catch (RuntimeException e) {
            // No such provider on this Android version.
            e.printStackTrace();
        }
    }
}
