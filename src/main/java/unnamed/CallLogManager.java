package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog.Calls;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Reads, backs up, restores and deletes rows of the system call log. Each backup record's fields
 * are written in a fixed order that restoreCallLogs reads back in the same order.
 */
public class CallLogManager {

    /**
     * Backup the call logs of the given phone numbers and return
     * the IDs that were backed up
     *
     * @param c               The android content context
     * @param out             The output file stream
     * @param phoneNumberList The phone numbers whose call logs are backed up
     * @return The backed up call logs' IDs, or null if nothing was backed up
     */
    public final Set backupCallLogs(Context c, FileOutputStream out, Set phoneNumberList) {
        // An empty number set returns null rather than an empty set, and nothing is written to
        // out.
        if (phoneNumberList.size() == 0)
            return null;

        List entries = queryCallLogs(c, phoneNumberList);
        // If no call log rows match, this also returns null and leaves out untouched.
        if (entries.size() == 0)
            return null;

        Set idsBackedUp = new HashSet();
        DataOutputStream stream= new DataOutputStream(out);

        try {
            // The header is an int entry count followed by a long. restoreCallLogs reads both
            // before any records, and appendCallLog treats the long at byte 4 as an offset.
            stream.writeInt(entries.size());
            // Zero here tells appendCallLog that no records have been appended yet.
            stream.writeLong(0);

            Iterator i = entries.iterator();
            while (i.hasNext()) {
                CallLogEntry entry = (CallLogEntry) i.next();
                idsBackedUp.add(entry.getId());
                // The field order must stay identical to the reads in restoreCallLogs, or every
                // later field is misread.
                AppUtils.writeString(stream, entry.getName());
                AppUtils.writeString(stream, entry.getNumberLabel());
                stream.writeInt(entry.getNumberType());
                stream.writeLong(entry.getDate());
                stream.writeInt(entry.getType());
                stream.writeLong(entry.getDuration());
                stream.writeInt(entry.getIsNew());
                AppUtils.writeString(stream, entry.getNumber());
                //Remove the notification immediately
                if (entry.getType() == Calls.MISSED_TYPE) {
                    AppUtils.removeCallNotification();
                }
            }            
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(stream);
        }
        
        return idsBackedUp;
    }

    /**
     * Query the call logs of the given phone numbers
     *
     * @param c               The context
     * @param phoneNumberList The phone numbers to look up
     * @return The list of {@code CallLogEntry} objects.
     */
    private static List queryCallLogs(Context c, Set phoneNumberList) {

        List ret = new ArrayList();
        Cursor cursor = null;

        try {
            int numbersCount = phoneNumberList.size();
            Iterator numberIterator = phoneNumberList.iterator();
            Set numbersSubset = null;
            //Query the database in batches of 500 numbers
            for (int i = 0; i < numbersCount; i += 500) {

                // With 500 or fewer numbers, the caller's set is used as is in a single pass, so
                // it is never cleared here.
                if (numbersCount > 500) {
                    if (numbersSubset == null) {
                        numbersSubset = new HashSet(500);
                    } else {
                        // The batch set is reused across passes, so it is emptied before the next
                        // 500 numbers are added.
                        numbersSubset.clear();
                    }
                    for (int j = 0; j < 500 && numberIterator.hasNext(); j++) {
                        numbersSubset.add(numberIterator.next());
                    }
                } else {
                    numbersSubset = phoneNumberList;
                }

                StringBuffer whereClause = AppUtils.buildLikeClause("number", numbersSubset);
                // The projection order fixes the column indexes 0 to 8 read below.
                cursor = c.getContentResolver().query(Calls.CONTENT_URI, new String[]{
                        Calls._ID, Calls.CACHED_NAME, Calls.CACHED_NUMBER_LABEL, Calls.CACHED_NUMBER_TYPE,
                        Calls.DATE, Calls.TYPE, Calls.DURATION, Calls.NEW,
                        Calls.NUMBER}, whereClause.toString(), null, "date DESC");

                // A null cursor skips only this batch. The iterator has already moved past its
                // numbers.
                if (cursor == null) {
                    continue;
                }

                while (cursor.moveToNext()) {
                    CallLogEntry entry = new CallLogEntry();
                    entry.setId(cursor.getLong(0)); //_id
                    entry.setName(cursor.getString(1)); //name
                    entry.setNumberLabel(cursor.getString(2)); //numberlabel
                    entry.setNumberType(cursor.getInt(3)); //numbertype
                    entry.setDate(cursor.getLong(4)); //date
                    entry.setType(cursor.getInt(5)); //call type
                    entry.setDuration(cursor.getLong(6)); //duration
                    entry.setIsNew(cursor.getInt(7)); //new
                    entry.setNumber(cursor.getString(8)); //number
                    ret.add(entry);
                }

                cursor.close();
                // Setting the cursor to null stops the finally block from closing it a second
                // time.
                cursor = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ret;
    }
    
    /**
     * The record is a long date and a flag byte. The number and call type follow only when the
     * flag is 1.
     */
    private static void writeCallLogRecord(RandomAccessFile raf, long date, String number, int callType) throws IOException {
        raf.writeLong(date);
        if (number == null) {
            raf.writeByte(0);
        } else {
            raf.writeByte(1);
            raf.writeUTF(number);
            raf.writeInt(callType);
        }        
    }

    /**
     * Returns 0 on success and -1 on any IOException. The file keeps the 12-byte header shared
     * with backupCallLogs.
     */
    public final int appendCallLog(RandomAccessFile raf, long date, String number, int callType) {
        try {
            // Write an empty header (an int and a long offset) if the file is empty
            if (raf.length() == 0) {
                raf.writeInt(0);
                raf.writeLong(0);
                raf.seek(0);
            }

            raf.readInt();
            long firstMissedCallTimeOffset = raf.readLong();

            // On the first append, the current file length is stored as the offset of the first
            // appended record. Later appends just add to the end.
            if (firstMissedCallTimeOffset == 0) {
                // The header's long at position 4 holds the offset of the first record
                raf.seek(4);
                // For example, after a backup with a 12-byte header and 3 records, this is the
                // byte just after the last record.
                long startCallLogTimeOffset = raf.length();
                raf.writeLong(startCallLogTimeOffset);
                raf.seek(startCallLogTimeOffset);
                writeCallLogRecord(raf, date, number, callType);
            } else {
                raf.seek(raf.length());
                writeCallLogRecord(raf, date, number, callType);
            }            
        } catch (IOException ioex) {
            // If IOException occurs, returning -1.
            Log.e("KMS", "Error appending call logs");
            ioex.printStackTrace();
            return -1;
        }
        
        return 0;
    }

    /**
     * Restore the saved call logs
     *
     * @param context The android context
     * @param in      The file input stream
     * @return The number of restored entries plus restored missed calls, or -1 if the header can't be read
     */
    public static int restoreCallLogs(Context context, FileInputStream in) {
        int restoredMissedCalls = 0;
        int restoredEntries = 0;
        ContentValues values = new ContentValues();
        
        DataInputStream stream = new DataInputStream(in);
        int count;
        try {
            // A file too short to hold a header counts as nothing restored and returns 0.
            count = stream.readInt();
            stream.readLong();
        } catch (EOFException e) {
            AppUtils.closeQuietly((InputStream) stream);
            return restoredMissedCalls;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            AppUtils.closeQuietly((InputStream) stream);
            return -1;
        }
        try {
            // Exactly count backup records are read first, in the order backupCallLogs wrote them.
            for (int i = 0; i < count; i++) {
                values.clear();
                values.put(Calls.CACHED_NAME, AppUtils.readString(stream));
                values.put(Calls.CACHED_NUMBER_LABEL, AppUtils.readString(stream));
                values.put(Calls.CACHED_NUMBER_TYPE, stream.readInt());
                values.put(Calls.DATE, stream.readLong());
                values.put(Calls.TYPE, stream.readInt());
                values.put(Calls.DURATION, stream.readLong());
                values.put(Calls.NEW, stream.readInt());
                values.put(Calls.NUMBER, AppUtils.readString(stream));

                //Add the entry back to the call log
                try {
                    context.getContentResolver().insert(Calls.CONTENT_URI, values);
                } catch (Exception e) {
                    Log.e("KMS", "Failed to restore call log for number: " + values.getAsString(Calls.NUMBER));
                    e.printStackTrace();
                }
                // An entry is counted even if its insert failed.
                restoredEntries++;
            } 

            // Any records appended after the backup block are read until the end of the file.
            try {
                while(true) {
                    long dateVal = stream.readLong();
                    String phoneNumber = AppUtils.readString(stream);
                    values.clear();
                    values.put(Calls.DATE, dateVal);
                    values.put(Calls.DURATION, 0);
                    values.put(Calls.NEW, 1);
                    values.put(Calls.NUMBER, phoneNumber);
                    int type = stream.readInt();
                    // Calls.INCOMING_TYPE (1) and Calls.MISSED_TYPE (3) are both restored as
                    // missed calls.
                    if(type == 1 || type == 3) {
                        values.put(Calls.TYPE, 3);
                        ++restoredMissedCalls;
                    } else {
                        values.put(Calls.TYPE, type);
                    }
                    // The name is looked up from contacts, because these records store no cached
                    // name.
                    values.put(Calls.CACHED_NAME, ContactsHelper.getInstance().getContactNameByNumber(context, phoneNumber));

                    //Add the entry back to the call log
                    try {
                        context.getContentResolver().insert(Calls.CONTENT_URI, values);
                    } catch (Exception e) {
                        Log.e("KMS", "Failed to restore call log for number: " + phoneNumber);
                        e.printStackTrace();
                        continue;
                    }
                }
            } catch(EOFException e2) {
                // No more records
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            AppUtils.closeQuietly((InputStream) stream);
        }
        // The total counts backup entries plus appended records restored as missed.
        return restoredMissedCalls + restoredEntries;
    }

    /**
     * Delete the given call logs
     *
     * @param context The application context
     * @param callLogIds The IDs of the call logs to delete.
     * @return Whether all the requested IDs were successfully deleted
     */
    public boolean deleteCallLogs(Context context, Set callLogIds) {
        return deleteCallLogsWithRetries(context, callLogIds, 5);
    }
    
    /**
     * Each try deletes the whole set again, so IDs removed in an earlier try are simply matched
     * again. Returns true for a null or empty set.
     */
    protected static boolean deleteCallLogsWithRetries(Context context, Set callLogIds, int maxTries) {
        if(callLogIds == null || callLogIds.size() == 0) {
            return true;
        }

        for (int tries = 0; tries < maxTries; ++tries) {
            Iterator iterator = callLogIds.iterator();
            try {
                while (iterator.hasNext()) {
                    context.getContentResolver().delete(Calls.CONTENT_URI,
                            Calls._ID + " = " + ((Long) iterator.next()).toString(), null);
                }
                return true;
            } catch (Exception e) {
                Log.e("KMS", "Error during call logs delete");
                e.printStackTrace();
                // The backoff between failed tries depends on the try count.
                Backoff.backoffIfNeeded(tries);
            }
        }
        return false;
    }

    private static CallLogManager instance;
    /**
     * The singleton picks the batch subclass on Eclair (API 5) and later.
     */
    public static synchronized CallLogManager getInstance() {
        if (instance == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
                instance = new CallLogManager();
            } else {
                instance = new BatchCallLogManager();
            }
        }
        return instance;
    }
}
