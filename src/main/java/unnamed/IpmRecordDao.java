/*
 * Reads and writes rows of the message-settings table through IpmDatabaseHelper. Each method opens
 * the database, runs one query or change, and closes it before returning. Together the methods
 * insert a row per message, flag it seen, look rows up by date range, type and SKU, and delete
 * rows by id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class IpmRecordDao {
    private final IpmDatabaseHelper dbHelper;

    public IpmRecordDao(Context context) {
        this.dbHelper = new IpmDatabaseHelper(this, context);
    }

    public void markSeen(long time) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("bby_message_seen_by_user", 1);
        // The argument is matched against the message id column. If no row matches, nothing
        // changes and no error is raised.
        db.update("bby_ipm_message_settings", values, "bby_ipm_dipslay_message_id=?", new String[] {String.valueOf(time)});
        db.close();
    }

    public void insertRecord(long messageId, int type, long start, long stop, String SKU) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("bby_ipm_dipslay_message_id", messageId);
        values.put("bby_ipm_dipslay_message_type", type);
        values.put("bby_message_start_date", start);
        values.put("bby_message_stop_date", stop);
        // New rows always start unseen.
        values.put("bby_message_seen_by_user", 0);
        values.put("bby_message_SKU", SKU);
        // If a row with this message id already exists, the primary key prevents a second row and
        // insert returns -1.
        db.insert("bby_ipm_message_settings", null, values);
        db.close();
    }

    /**
     * True if any row of this type and SKU has a range that covers time, both ends inclusive. For
     * example, a row from 100 to 200 matches time 200 but not 201.
     */
    public boolean hasActiveRecord(int type, long time, String sku) {
        boolean result = false;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(
                "bby_ipm_message_settings",
                new String[] {"bby_ipm_dipslay_message_id"},
                "? BETWEEN bby_message_start_date AND bby_message_stop_date AND bby_ipm_dipslay_message_type=? AND bby_message_SKU=?",
                new String[]{String.valueOf(time), String.valueOf(type), sku},
                null, null, null, null);

        if (cursor != null) {
            result = cursor.getCount() > 0;
            cursor.close();
        }

        db.close();
        return result;
    }

    /**
     * True only when a row's start and stop equal since and until exactly. A stored range of 100
     * to 200 does not match a query for 100 to 201, even though the two overlap.
     */
    public boolean hasRecordInRange(int type, long since, long until, String sku) {
        boolean result = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String [] args = new String [] {
                String.valueOf(since), String.valueOf(until), String.valueOf(type), sku };
        Cursor cursor = db.query(
            "bby_ipm_message_settings",
            new String[]{
                    "bby_ipm_dipslay_message_id"
            },
            "bby_message_start_date=? AND bby_message_stop_date=? AND bby_ipm_dipslay_message_type=? AND bby_message_SKU=?",
            args, null, null, null, null);

    if (cursor != null) {
        result = cursor.getCount() > 0;
        cursor.close();
    }

    db.close();
        return result;
    }

    public void deleteRecord(long messageId) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.delete("bby_ipm_message_settings", "bby_ipm_dipslay_message_id = ?", new String[] {String.valueOf(messageId)});
        db.close();
    }

    /**
     * Returns the ids of rows whose stop date is at or before timestamp. When no row matches, it
     * returns null rather than an empty list, so callers must check for null.
     */
    public List<Long> getExpiredIds(long timestamp) {
        List<Long> result = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query("bby_ipm_message_settings",
                new String[] {"bby_ipm_dipslay_message_id"},
                "bby_message_stop_date<=?",
                new String[] {String.valueOf(timestamp)},
                null, null, null);

        if (cursor != null) {
            try {
                // moveToFirst is false on an empty result, so the list is only created when at
                // least one row exists.
                if (cursor.moveToFirst()) {
                    result = new ArrayList<>(cursor.getCount());
                    do {
                        // Column 0 is the only column selected, the message id.
                        result.add(cursor.getLong(0));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        db.close();
        return result;
    }

    /**
     * Returns the rows whose range covers time and whose type column equals 0. As with
     * getExpiredIds, it returns null when nothing matches.
     */
    public List<MessageRecord> getActiveRecords(int type, long time) {
        List<MessageRecord> result = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query("bby_ipm_message_settings",
                new String[] {
                        "bby_ipm_dipslay_message_id",
                        "bby_message_start_date",
                        "bby_message_stop_date",
                        "bby_message_SKU"},
                "? BETWEEN bby_message_start_date AND bby_message_stop_date AND bby_ipm_dipslay_message_type=?",
                new String[] {String.valueOf(time), String.valueOf(0)},
                null, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = new ArrayList<>(cursor.getCount());
                    do {
                        long messageId = cursor.getLong(0);
                        long start = cursor.getLong(1);
                        long stop = cursor.getLong(2);
                        String sku = cursor.getString(3);
                        // The start and stop values are read and passed in, but MessageRecord
                        // keeps only the id and the SKU.
                        result.add(new MessageRecord(this, messageId, start, stop, sku));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        db.close();
        return result;
    }
}
