/*
 * Implements the CallLogStorage operations over contacts rather than call logs. writeContacts
 * defines a binary record layout that restoreCallLogs reads back field for field. Blocking either
 * flags existing contacts for voicemail or creates new contacts under the app's local account,
 * optionally in a group titled by groupTitle. unblockNumber and setCallLogsEnabled undo these
 * changes. Multi-row changes go through SmsBatchBuilder or ContentResolver.applyBatch, and most
 * failures are printed rather than thrown.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.evvania.antispam.ContactsBlocker;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Backs up, restores, deletes and flags contacts through the contacts provider, using the
 * CallLogStorage interface. Blocked contacts are made by setting send_to_voicemail, or by
 * inserting raw contacts under account type "local" and account name "com.evvania".
 */
public final class BlockedContactsStore extends CallLogStorage {
    /**
     * Title given to the group that blockNumber creates when the app's account has no group yet;
     * removeCallLogs replaces it.
     */
    private String groupTitle = "KMS blocked group";

    /**
     * Reads records in the layout writeContacts produces until the stream ends, inserting each raw
     * contact and then its data rows. Each raw contact's original contact id is appended to the
     * caller's vector once per raw contact, so a contact with two raw contacts appears twice. The
     * returned vector holds one new contact id per record: that of the raw contact owning the
     * record's last data row. A record with no data rows adds nothing.
     */
    @Override
    public final Vector restoreCallLogs(Context context, FileInputStream inputStream, Vector vector) {
        int i, groupMembershipCount, dataCount;
        long oldRawContactId, originalRawContactId;
        Long rawContactId = null;

        // Column names for the data fields; the string loop fills only the first 14, and data15 is
        // set separately as bytes.
        final String[] dataRemapping = new String[]{"data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11", "data12", "data13", "data14", "data15"};
        ContentValues contentValues = new ContentValues();
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        // Maps each backed-up raw contact id, as a string, to the id the provider assigned on
        // insert. It is never cleared, so data rows may also resolve to raw contacts from earlier
        // records.
        ContentValues rawContactMapping = new ContentValues();
        Vector restoredContactIds = new Vector();

        // Records are read until the end of the stream raises an IOException
        try {
            while (true) {
                // Start of one record: the raw contact count that writeContacts writes per contact
                // id.
                int rawContactCount = dataInputStream.readInt();
                for (i = 0; i < rawContactCount; ++i) {
                    // The first long of each raw contact entry is the contact id written by
                    // writeContacts, not a raw contact id.
                    originalRawContactId = dataInputStream.readLong();
                    vector.add(originalRawContactId);

                    oldRawContactId = dataInputStream.readLong();
                    contentValues.clear();
                    // The stored aggregation mode is read only to advance the stream; every
                    // restored raw contact gets mode 3 instead.
                    dataInputStream.readInt();

                    contentValues.put("aggregation_mode", 3);
                    // Zero values and empty strings are omitted throughout, so the provider's
                    // defaults apply. The read order must match writeContacts exactly, or every
                    // later field shifts.
                    groupMembershipCount = dataInputStream.readInt();
                    if (groupMembershipCount != 0) contentValues.put("deleted", groupMembershipCount);

                    dataCount = dataInputStream.readInt();
                    if (dataCount != 0) contentValues.put("times_contacted", dataCount);

                    long groupRowId = dataInputStream.readLong();
                    if (groupRowId != 0) contentValues.put("last_time_contacted", groupRowId);

                    groupMembershipCount = dataInputStream.readInt();
                    if (groupMembershipCount != 0) contentValues.put("starred", groupMembershipCount);

                    String extraField = AppUtils.readString(dataInputStream);
                    if (extraField != null && extraField.length() > 0) contentValues.put("custom_ringtone", extraField);

                    groupMembershipCount = dataInputStream.readInt();
                    if (groupMembershipCount != 0) contentValues.put("send_to_voicemail", groupMembershipCount);

                    extraField = AppUtils.readString(dataInputStream);
                    if (extraField != null && extraField.length() > 0) contentValues.put("account_name", extraField);

                    extraField = AppUtils.readString(dataInputStream);
                    if (extraField != null && extraField.length() > 0) contentValues.put("account_type", extraField);

                    groupMembershipCount = dataInputStream.readInt();
                    if (groupMembershipCount != 0) contentValues.put("dirty", groupMembershipCount);

                    // The new raw contact id is the last path segment of the returned URI, so a
                    // URI ending in /57 gives 57.
                    List<String> pathSegments = context.getContentResolver().insert(RawContacts.CONTENT_URI, contentValues).getPathSegments();
                    long newRawContactId = Long.valueOf(pathSegments.get(pathSegments.size() - 1));
                    rawContactMapping.put(String.valueOf(oldRawContactId), Long.valueOf(newRawContactId));
                }
                int dataRowsCount = dataInputStream.readInt();
                // Reset per record so the contact lookup below runs only when this record had at
                // least one data row.
                rawContactId = null;
                for (int j = 0; j < dataRowsCount; ++j) {
                    contentValues.clear();

                    // The old data row id is skipped; the provider assigns a new one.
                    dataInputStream.readLong();
                    contentValues.put("mimetype", dataInputStream.readUTF());

                    originalRawContactId = dataInputStream.readLong();
                    // Translates the backed-up raw contact id to the newly inserted one through
                    // rawContactMapping.
                    rawContactId = (Long) rawContactMapping.get(String.valueOf(originalRawContactId));

                    contentValues.put("raw_contact_id", rawContactId);
                    contentValues.put("is_primary", dataInputStream.readInt());
                    contentValues.put("is_super_primary", dataInputStream.readInt());

                    // Reads data1 through data14 in order, matching the writer's cursor columns 5
                    // to 18.
                    for (groupMembershipCount = 0; groupMembershipCount < 14; ++groupMembershipCount) {
                        String extraField = AppUtils.readString(dataInputStream);
                        if (extraField != null && extraField.length() > 0) {
                            contentValues.put(dataRemapping[groupMembershipCount], extraField);
                        }
                    }

                    byte[] extraBytes = AppUtils.readBytes(dataInputStream);
                    if (extraBytes != null && extraBytes.length > 0) contentValues.put("data15", extraBytes);

                    context.getContentResolver().insert(Data.CONTENT_URI, contentValues);
                }

                // Resolves the aggregate contact that the last inserted data row's raw contact now
                // belongs to.
                if (rawContactId != null) {
                    Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{"contact_id"}, "_id=" + rawContactId.toString(), null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) restoredContactIds.add(cursor.getLong(0));
                        cursor.close();
                    }
                }
            }
        } catch (IOException iOException) {
            // An end-of-stream from readInt at the start of the next record is the normal way out.
            // An IOException in the middle of a record also ends the loop, and rows already
            // inserted stay in place.
            iOException.printStackTrace();
        } finally {
            AppUtils.closeQuietly(dataInputStream);
        }
        return restoredContactIds;
    }

    /**
     * Writes every given contact id to the stream, closes it and returns the phone numbers found.
     * A null set writes nothing and returns null without closing the stream.
     */
    @Override
    public final Set backupCallLogs(Context context, FileOutputStream outputStream, Set set) {
        Set contactsSet = null;
        if (set == null) return contactsSet;
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        contactsSet = writeContacts(context, (DataOutput) dataOutputStream, set);
        AppUtils.closeQuietly(dataOutputStream);
        return contactsSet;
    }

    /**
     * For each contact id in the set, writes a record of its raw contacts followed by its data
     * rows. Each section is prefixed by its row count, which is 0 when the query returns null.
     * Phone rows' data1 values go into the returned set, so a number shared by several contacts
     * appears once. An IOException stops all writing at that point and returns the numbers
     * gathered so far.
     */
    private static Set writeContacts(Context context, DataOutput dataOutput, Set set) {
        HashSet phoneNumbersSet;
        Iterator iterator;
        phoneNumbersSet = new HashSet();
        iterator = set.iterator();
        Cursor cursor = null;
        try {
            Cursor c = null;
            while (iterator.hasNext()) {
                try {
                    Long li = (Long) iterator.next();
                    Uri contentUri = RawContacts.CONTENT_URI;
                    ContentResolver contentResolver = context.getContentResolver();
                    cursor = contentResolver.query(contentUri, new String[]{"_id",
                            "aggregation_mode", "deleted", "times_contacted", "last_time_contacted", "starred",
                            "custom_ringtone", "send_to_voicemail", "account_name", "account_type", "dirty"}, "contact_id=" + li, null, null);
                    contentUri = Data.CONTENT_URI;
                    ContentResolver contentResolver2 = context.getContentResolver();
                    c = contentResolver2.query(contentUri, new String[]{"_id", "mimetype", "raw_contact_id", "is_primary", "is_super_primary",
                            "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11",
                            "data12", "data13", "data14", "data15"}, "contact_id=" + li, null, null);
                    if (cursor != null) {
                        dataOutput.writeInt(cursor.getCount());
                        if (cursor.moveToFirst()) {
                            do {
                                // Each raw contact row begins with the contact id, which
                                // restoreCallLogs hands back to its caller.
                                dataOutput.writeLong(li.longValue());
                                dataOutput.writeLong(cursor.getLong(0));
                                dataOutput.writeInt(cursor.getInt(1));
                                dataOutput.writeInt(cursor.getInt(2));
                                dataOutput.writeInt(cursor.getInt(3));
                                dataOutput.writeLong(cursor.getLong(4));
                                dataOutput.writeInt(cursor.getInt(5));
                                AppUtils.writeString(dataOutput, cursor.getString(6));
                                dataOutput.writeInt(cursor.getInt(7));
                                AppUtils.writeString(dataOutput, cursor.getString(8));
                                AppUtils.writeString(dataOutput, cursor.getString(9));
                                dataOutput.writeInt(cursor.getInt(10));
                            } while (cursor.moveToNext());
                        }
                    } else {
                        dataOutput.writeInt(0);
                    }

                    if (c != null) {
                        dataOutput.writeInt(c.getCount());
                        if (c.moveToFirst()) {
                            do {
                                dataOutput.writeLong(c.getLong(0));
                                String mimeType = c.getString(1);
                                // Only phone rows add to the returned set, and the mimetype
                                // comparison ignores case.
                                if (mimeType.compareToIgnoreCase("vnd.android.cursor.item/phone_v2") == 0) {
                                    phoneNumbersSet.add(c.getString(5));
                                }
                                // The mimetype goes after the row id and before raw_contact_id,
                                // the order restoreCallLogs reads.
                                dataOutput.writeUTF(mimeType);
                                dataOutput.writeLong(c.getLong(2));
                                dataOutput.writeInt(c.getInt(3));
                                dataOutput.writeInt(c.getInt(4));
                                // Columns 5 to 18 are data1 to data14; data15 at column 19 is
                                // written as a blob.
                                for (int i = 5; i < 19; ++i) {
                                    AppUtils.writeString(dataOutput, c.getString(i));
                                }
                                AppUtils.writeBytes(dataOutput, c.getBlob(19));
                            } while (c.moveToNext());
                        }
                    } else {
                        dataOutput.writeInt(0);
                    }
                } finally {
                    // Both cursors are closed for each contact, even when a write fails.
                    if (cursor != null) cursor.close();
                    if (c != null) c.close();
                }
            }
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        return phoneNumbersSet;
    }

    /**
     * For each contact id in the set, deletes its raw contacts and the aggregate contact in one
     * batch, trying up to five times. The batch is rebuilt on every attempt. The result is true
     * only when applyAll returns without throwing, and false after five failures.
     */
    @Override
    public final boolean deleteCallLogs(Context context, Set lookupKeys) {
        boolean result = false;
        for (int backoffAttempt = 0; backoffAttempt < 5; ++backoffAttempt) {
            try {
                SmsBatchBuilder smsBatchBuilder = new SmsBatchBuilder();
                Iterator iterator = lookupKeys.iterator();
                while (iterator.hasNext()) {
                    // Entries are contact ids cast to Long, despite the parameter name.
                    long contactId = (Long) iterator.next();
                    smsBatchBuilder.addOperation(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI).withSelection("contact_id=" + String.valueOf(contactId), null).build());
                    smsBatchBuilder.addOperation(ContentProviderOperation.newDelete(Contacts.CONTENT_URI).withSelection("_id=" + String.valueOf(contactId), null).build());
                }
                smsBatchBuilder.applyAll(ContactsContract.AUTHORITY, context.getContentResolver());
                result = true;
                break;
            } catch (Exception e) {
                Log.e("KMS", "Error during delete contacts");
                e.printStackTrace();
                // Receives the failed attempt's index, 0 to 4, before the next try.
                Backoff.backoffIfNeeded(backoffAttempt);
            }
        }
        return result;
    }

    /**
     * Appends a backup of the given contacts at the end of the file, in the writeContacts layout.
     * It returns null if seeking fails and leaves the file open for the caller.
     */
    @Override
    public final Set writeCallLogs(Context context, RandomAccessFile randomAccessFile, Set lookupKeys) {
        Set contactsSet = null;
        try {
            // Seeking to the current length turns the write into an append, so earlier records are
            // kept.
            randomAccessFile.seek(randomAccessFile.length());
            contactsSet = writeContacts(context, randomAccessFile, lookupKeys);
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        return contactsSet;
    }

    /**
     * For every contact matching the number: contacts owned by the com.evvania account are deleted,
     * while other contacts only have send_to_voicemail cleared.
     */
    private void unblockNumber(ContentResolver contentResolver, String number) {
        // Blank numbers are ignored before any query.
        if (StringUtils.isBlank(number)) return;

        Cursor cursorUri = null;
        try {
            cursorUri = contentResolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new String[]{"lookup"}, null, null, null);
            if (cursorUri != null) {
                while (cursorUri.moveToNext()) {
                    String lookupKey = cursorUri.getString(cursorUri.getColumnIndexOrThrow("lookup"));
                    Uri lookupUri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey);
                    // hasCallLogFor can throw; the catch below then skips any remaining matches.
                    if (hasCallLogFor(contentResolver, lookupKey)) {
                        contentResolver.delete(lookupUri, null, null);
                    } else {
                        ContentValues data = new ContentValues();
                        data.put("send_to_voicemail", 0);
                        contentResolver.update(lookupUri, data, null, null);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursorUri != null) cursorUri.close();
        }
    }

    /**
     * Matching contacts are sent to voicemail. With no match, a new com.evvania contact is created. If
     * ContactsBlocker is supported, that contact is put in the com.evvania group, which is created if
     * it is missing.
     */
    private void blockNumber(ContentResolver contentResolver, String number) {
        if (StringUtils.isBlank(number)) return;

        Cursor cursorUri = null;
        try {
            cursorUri = contentResolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new String[]{"lookup"}, null, null, null);
            // A null cursor returns early; the finally block still runs and finds null.
            if (cursorUri == null) return;

            // Any lookup match means existing contacts are flagged and no new contact is created,
            // even if only some matches carry a lookup key.
            if (cursorUri.moveToNext()) {
                do {
                    String lookupKey = cursorUri.getString(cursorUri.getColumnIndexOrThrow("lookup"));
                    // Inside a do-while, continue jumps to the moveToNext test, so a null key just
                    // skips that row.
                    if (lookupKey == null) continue;
                    Uri lookupUri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey);
                    ContentValues data = new ContentValues();
                    data.put("send_to_voicemail", 1);
                    contentResolver.update(lookupUri, data, null, null);
                } while (cursorUri.moveToNext());
            } else {
                Long groupId = null;
                // When ContactsBlocker is unsupported, groupId stays null and no membership row is
                // added.
                if (ContactsBlocker.isSupported()) {
                    groupId = findKmsGroupId(contentResolver);
                    if (groupId == null) {
                        ContentValues data = new ContentValues();
                        data.put("account_type", "local");
                        data.put("account_name", "com.evvania");
                        data.put("title", this.groupTitle);
                        // The new group's id is the last path segment of the inserted row's URI.
                        groupId = Long.valueOf(contentResolver.insert(Groups.CONTENT_URI, data).getLastPathSegment());
                    }
                }
                // The number doubles as the display name.
                insertBlockedContact(contentResolver, number, number, null, true, groupId);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursorUri != null) cursorUri.close();
        }
    }

    /**
     * Applies per-contact changes from two parallel lists: a null flag deletes the contact, and
     * otherwise send_to_voicemail becomes 1 or 0. For example, keys [a, b, c] with flags [true,
     * null, false] update a to 1, delete b and update c to 0, all in one batch. Lists of different
     * lengths throw, empty lists return before a batch is built, and a batch failure is only
     * printed.
     */
    @Override
    public final void replaceCallLogs(ContentResolver contentResolver, List lookupKeys, List sendToVoicemail) {
        String lookupKey;
        ContentProviderOperation.Builder deleteOp;
        if (lookupKeys.size() != sendToVoicemail.size()) {
            throw new RuntimeException("Algorithm error!!!");
        }

        if (lookupKeys.size() == 0) return;

        Boolean sendToVoicemailBool;
        SmsBatchBuilder smsBatchBuilder = new SmsBatchBuilder();
        for (int i = 0; i < lookupKeys.size(); ++i) {
            lookupKey = (String) lookupKeys.get(i);
            Uri lookupUri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey);
            deleteOp = null;
            sendToVoicemailBool = (Boolean) sendToVoicemail.get(i);
            if (sendToVoicemailBool == null) {
                deleteOp = ContentProviderOperation.newDelete(lookupUri);
            }
            if (deleteOp == null) {
                deleteOp = ContentProviderOperation.newUpdate(lookupUri).withValue("send_to_voicemail", sendToVoicemailBool.booleanValue() ? 1 : 0);
            }
            smsBatchBuilder.addOperation(deleteOp.build());
        }
        try {
            smsBatchBuilder.applyAll(ContactsContract.AUTHORITY, contentResolver);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Each entry is passed as a phone number: to blockNumber when isRead is true, and to
     * unblockNumber otherwise.
     */
    @Override
    public final void setCallLogsRead(ContentResolver contentResolver, List lookupKeys, boolean isRead) {
        String lookupKey;
        Iterator iterator = lookupKeys.iterator();
        while (iterator.hasNext()) {
            lookupKey = (String) iterator.next();
            if (isRead) {
                this.blockNumber(contentResolver, lookupKey);
            } else {
                this.unblockNumber(contentResolver, lookupKey);
            }
        }
    }

    /**
     * Creates one contact in a single applyBatch. The raw contact insert is operation 0, and each
     * data row takes its raw_contact_id from that result by back reference, so every row attaches
     * to the new raw contact. The raw contact insert must therefore stay first. Name, phone and
     * group rows are added only for non-null values, the phone is stored as a mobile number, and a
     * failed batch is printed rather than thrown.
     */
    private static void insertBlockedContact(ContentResolver contentResolver, String displayName, String phoneNumber,
                                             String email, boolean sendToVoicemail, Long groupId) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ContentProviderOperation.Builder insertRawContact = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, "local").withValue(RawContacts.ACCOUNT_NAME, "com.evvania");
        insertRawContact.withValue(RawContacts.SEND_TO_VOICEMAIL, 1);
        ops.add(insertRawContact.build());

        if (displayName != null) {
            ContentProviderOperation.Builder insertName = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            insertName.withValue(StructuredName.DISPLAY_NAME, displayName);
            ops.add(insertName.build());
        }
        if (phoneNumber != null) {
            ContentProviderOperation.Builder insertPhone = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, phoneNumber)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE);
            ops.add(insertPhone.build());
        }
        if (groupId != null) {
            ContentProviderOperation.Builder insertToGroup = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(CommonDataKinds.GroupMembership.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
                    .withValue(GroupMembership.GROUP_ROW_ID, groupId);
            ops.add(insertToGroup.build());
        }

        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Walks every contact that has a phone number and tells the callback, per lookup key, whether
     * any of its numbers fails matchesNumber. The first failing number sets the flag and ends that
     * contact's scan. A contact whose phone query returns no rows reports false. Each contact's
     * phone cursor is closed before the next one is opened.
     */
    @Override
    public final void addCallLog(ContentResolver contentResolver, BlockedContactCallback blockedContactCallback) {
        Cursor cursorContacts = null;
        Cursor cursorPhones = null;
        try {
            cursorContacts = contentResolver.query(Contacts.CONTENT_URI,
                    new String[]{Contacts.LOOKUP_KEY}, "has_phone_number=1", null, null);
            if (cursorContacts == null) return;

            while (true) {
                if (cursorContacts.moveToNext()) {
                    String lookupKey = cursorContacts.getString(cursorContacts.getColumnIndex(Contacts.LOOKUP_KEY));
                    cursorPhones = contentResolver.query(Data.CONTENT_URI,
                            new String[]{Phone.NUMBER}, Data.LOOKUP_KEY + "=? AND " + Data.MIMETYPE + "='"
                                    + Phone.CONTENT_ITEM_TYPE + "'", new String[]{String.valueOf(lookupKey)}, null);
                    boolean sendToVoicemail = false;
                    while (cursorPhones.moveToNext()) {
                        String phoneNumber = cursorPhones.getString(cursorPhones.getColumnIndex(Phone.NUMBER));
                        if (!blockedContactCallback.matchesNumber(lookupKey, phoneNumber)) {
                            sendToVoicemail = true;
                            break;
                        }
                    }
                    cursorPhones.close();
                    // Set to null after closing so the finally block does not close it a second
                    // time.
                    cursorPhones = null;
                    blockedContactCallback.onVoicemailState(lookupKey, sendToVoicemail);
                } else {
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursorContacts != null) cursorContacts.close();
            if (cursorPhones != null) cursorPhones.close();
        }
    }

    /**
     * Returns the first non-deleted com.evvania group, or null if there is none or the query fails.
     */
    private static Long findKmsGroupId(ContentResolver contentResolver) {
        Long groupRowId = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Groups.CONTENT_URI, new String[]{Groups._ID},
                    Groups.ACCOUNT_TYPE + "=? AND " + Groups.ACCOUNT_NAME + "=? AND " + Groups.DELETED + "=0 ",
                    new String[]{"local", "com.evvania"}, null);
            if (!cursor.moveToFirst()) return groupRowId;

            groupRowId = cursor.getLong(cursor.getColumnIndex(Groups._ID));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return groupRowId;
    }

    /**
     * True when at least one data row with this lookup key belongs to a raw contact under the
     * app's local account. Query exceptions are not caught here and reach the caller.
     */
    @Override
    public final boolean hasCallLogFor(ContentResolver contentResolver, String lookupKey) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Data.CONTENT_URI, new String[]{Data._ID},
                    Data.LOOKUP_KEY + "=? AND " + RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? ",
                    new String[]{lookupKey, "com.evvania", "local"}, null);
            if (cursor != null && cursor.moveToNext()) return true;
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * Only stores the title for groups created later; existing groups and contacts are left as
     * they are.
     */
    @Override
    public final void removeCallLogs(String groupName) {
        this.groupTitle = groupName;
    }

    /**
     * Removes every raw contact under the app's account. The caller_is_syncadapter parameter makes
     * the provider delete the rows outright instead of only marking them deleted. Failures are
     * printed.
     */
    private static void removeKmsRawContacts(ContentResolver contentResolver) {
        Uri uri = RawContacts.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
        try {
            contentResolver.delete(uri, RawContacts.ACCOUNT_TYPE + " =? "
                    + " AND " + RawContacts.ACCOUNT_NAME + " =?", new String[]{"local", "com.evvania"});
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Undoes blocking. It removes the app's own contacts and clears send_to_voicemail on every
     * contact still flagged, including contacts the app did not create. When groupExists is true,
     * it also deletes the app's groups as a sync adapter. The raw contact removal is applied
     * immediately, before flagged contacts are queried, while the flag updates and the group
     * delete share one later batch.
     */
    @Override
    public final void setCallLogsEnabled(ContentResolver contentResolver, boolean groupExists) {
        removeKmsRawContacts(contentResolver);

        List lookupKeys = findVoicemailBlockedLookups(contentResolver);
        SmsBatchBuilder smsBatchBuilder = new SmsBatchBuilder();

        Iterator iterator = lookupKeys.iterator();
        while (iterator.hasNext()) {
            String lookupKey = (String) iterator.next();
            Uri lookupUri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey);
            ContentProviderOperation.Builder updateOp = ContentProviderOperation.newUpdate(lookupUri)
                    .withValue("send_to_voicemail", 0);
            smsBatchBuilder.addOperation(updateOp.build());
        }

        if (groupExists) {
            ContentProviderOperation.Builder deleteGroups = ContentProviderOperation.newDelete(Groups.CONTENT_URI.buildUpon()
                    .appendQueryParameter("caller_is_syncadapter", "true").build())
                    .withSelection(Groups.ACCOUNT_TYPE + "=? AND " + Groups.ACCOUNT_NAME + "=? ", new String[]{"local", "com.evvania"});
            smsBatchBuilder.addOperation(deleteGroups.build());
        }

        try {
            smsBatchBuilder.applyAll(ContactsContract.AUTHORITY, contentResolver);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Collects the lookup keys of all contacts with send_to_voicemail set. If the query fails, it
     * returns the keys found so far, possibly none.
     */
    private static List findVoicemailBlockedLookups(ContentResolver contentResolver) {
        ArrayList lookupKeys = new ArrayList();
        String[] projection = new String[]{Contacts.LOOKUP_KEY};
        try {
            Cursor cursor = contentResolver.query(Contacts.CONTENT_URI, projection, Contacts.SEND_TO_VOICEMAIL + "=1", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    lookupKeys.add(cursor.getString(0));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return lookupKeys;
    }
}
