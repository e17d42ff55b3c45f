package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;

import com.evvania.kmsshared.cellmon.SMSEvent;

import java.util.HashSet;

/**
 * Watches the SMS inbox and reports each message whose _id was not present at the previous check,
 * so that already-stored messages are not dispatched again.
 */
final class SmsInboxObserver extends ContentObserver {
    private CellPhoneMonitor owner;
    private HashSet knownIds;

    public SmsInboxObserver(CellPhoneMonitor monitor) {
        super(null);
        owner = monitor;
    }

    /**
     * Takes a snapshot of every inbox _id as the baseline for onChange. A failed query leaves the
     * set empty, so every message found at the next change would be reported as new.
     */
    public final synchronized void refreshKnownIds() {
        knownIds = new HashSet();
        ContentResolver resolver = owner.context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(AppUtils.inboxUri, new String[]{"_id"}, null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                        knownIds.add(id);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Compares the current inbox against the previous snapshot and dispatches event type 1 for
     * each unseen id.
     */
    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Changes caused by this process are ignored.
        if (!selfChange) {
            Cursor cursor = null;
            try {
                cursor = owner.context.getContentResolver().query(AppUtils.inboxUri, new String[]{"_id", "thread_id", "address", "body", "date"}, null, null, null);
            } catch (Exception e) {
            }
            // This becomes the new baseline, so a message is reported at most once across
            // successive changes.
            HashSet currentIds = new HashSet();
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            long id = cursor.getLong(cursor.getColumnIndex("_id"));
                            currentIds.add(id);
                            // Only messages not seen at the previous check are reported
                            if (!knownIds.contains(id)) {
                                SMSEvent event = new SMSEvent(id);
                                event.mRecordId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                                event.mPhoneNumber = cursor.getString(cursor.getColumnIndex("address"));
                                event.mEventType = 1;
                                event.mSMSBody = cursor.getString(cursor.getColumnIndex("body"));
                                event.mDate = cursor.getLong(cursor.getColumnIndex("date"));
                                owner.dispatchEvent(event);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } finally {
                // Swapped in from finally so the baseline is replaced even if dispatching throws.
                // Ids seen before the failure still count as known.
                knownIds = currentIds;
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
