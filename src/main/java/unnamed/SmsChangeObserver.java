package unnamed;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;

import com.evvania.kmsshared.cellmon.SMSEvent;

/**
 * Reacts to changes in the sent-messages store by reporting only the first row returned, as event
 * type 2.
 */
final class SmsChangeObserver extends ContentObserver {
    private CellPhoneMonitor owner;

    public SmsChangeObserver(CellPhoneMonitor monitor) {
        super(null);
        owner = monitor;
    }

    /**
     * Only the first cursor row is read. Which row comes first depends on the provider's default
     * order, because no sort order is passed.
     */
    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (!selfChange) {
            Cursor cursor = owner.context.getContentResolver().query(AppUtils.sentUri, new String[]{"_id", "thread_id", "address", "body", "read", "date"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    SMSEvent event = new SMSEvent(cursor.getLong(cursor.getColumnIndex("_id")));
                    event.mRecordId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                    event.mPhoneNumber = cursor.getString(cursor.getColumnIndex("address"));
                    event.mEventType = 2;
                    event.mSMSBody = cursor.getString(cursor.getColumnIndex("body"));
                    event.mDate = cursor.getLong(cursor.getColumnIndex("date"));
                    owner.dispatchEvent(event);
                    // For a blocked message, mark the next unread row's thread as read in the inbox
                    if (event.isBlocked()) {
                        if (cursor.moveToNext()) {
                            if (cursor.getInt(cursor.getColumnIndex("read")) == 0) {
                                ContentValues values = new ContentValues();
                                values.put("read", Integer.valueOf(1));
                                try {
                                    // Failures of the update are swallowed, so the event has
                                    // already been dispatched either way.
                                    owner.context.getContentResolver().update(AppUtils.inboxUri, values, "thread_id=" + cursor.getLong(cursor.getColumnIndex("thread_id")), null);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                // Reached only when the query returns a cursor. An exception thrown above skips
                // the close.
                cursor.close();
            }
        }
    }
}
