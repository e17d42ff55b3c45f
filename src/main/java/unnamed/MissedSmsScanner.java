package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.cellmon.SMSEvent;

import java.util.Date;

/**
 * Rescans inbox messages dated between the later of the AV bases timestamp and the licence start
 * time, up to now. Each message is dispatched as a missed event of type 0.
 */
public final class MissedSmsScanner implements Runnable {
    private Context context;

    public MissedSmsScanner(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ContentResolver contentResolver = context.getContentResolver();
        // Math.max picks the later start. For example, with bases time 1000 and licence start
        // 5000, only messages from 5000 onward are scanned.
        String since = String.valueOf(Math.max(AppUtils.getAvBasesTimestamp(), ((KMSApplication) KMSApplication.appContext).getLicenseSettings().getLicenseStatus().getStartTime()));
        Cursor cursor = null;
        try {
            // A failed query leaves the cursor null, so the scan is silently skipped.
            cursor = contentResolver.query(AppUtils.inboxUri, new String[]{"_id", "body", "address", "thread_id", "date"}, "date between ? and ?", new String[]{since, String.valueOf(new Date().getTime())}, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    CellPhoneMonitor monitor = ((KMSApplication) context.getApplicationContext()).getDaemon().getStorage();
                    do {
                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                        SMSEvent event = new SMSEvent(id);
                        event.mRecordId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                        event.mPhoneNumber = cursor.getString(cursor.getColumnIndex("address"));
                        event.mEventType = 0;
                        event.mSMSBody = cursor.getString(cursor.getColumnIndex("body"));
                        event.mDate = cursor.getLong(cursor.getColumnIndex("date"));
                        event.mMissedEvent = true;
                        monitor.dispatchEvent(event);
                        // The blocked state is read after dispatch, so listeners decide it. A
                        // blocked message is deleted from the store and removed from the monitor.
                        if (event.isBlocked()) {
                            SmsBackup.deleteSms(contentResolver, id);
                            monitor.removeSmsEvent(event);
                            AppUtils.stopMmsPackage();
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }
}
