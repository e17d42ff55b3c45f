package com.dorrarex.kts.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Stands in for the device's own providers that Robolectric lacks: contacts (ContactsProvider2,
 * authority com.android.contacts), SMS (TelephonyProvider's SmsProvider, authority sms) and the call
 * log (CallLogProvider, authority call_log). Each keeps its rows in an SQLite file of the app's data
 * folder (so --data keeps them) with the columns and URIs the app uses, and notifies observers of
 * every change as the real ones do. AppStart.Session registers them; AppStart's `contact` command and
 * tests add rows as the device's own apps would.
 */
public final class HostProviders {

    public static void register() {
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        Robolectric.buildContentProvider(Sms.class).create("sms");
        Robolectric.buildContentProvider(CallLog.class).create("call_log");
    }

    /** One SQLite file; subclasses name the tables and map URIs to them. */
    abstract static class Store extends ContentProvider {
        SQLiteDatabase db;

        abstract String name();

        abstract String[] schema();

        @Override
        public boolean onCreate() {
            db = new SQLiteOpenHelper(getContext(), "host_" + name() + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase d) {
                    for (String sql : schema()) d.execSQL(sql);
                }

                @Override
                public void onUpgrade(SQLiteDatabase d, int a, int b) {
                }
            }.getWritableDatabase();
            return true;
        }

        /** "a AND b" of the URI's own condition and the caller's. */
        static String and(String a, String b) {
            if (a == null) return b;
            return b == null || b.isEmpty() ? a : "(" + a + ") AND (" + b + ")";
        }

        void changed(Uri uri) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** The SMS store: sms, sms/inbox|sent|draft|outbox, sms/ID, sms/conversations/THREAD. */
    public static final class Sms extends Store {
        static final String[] FOLDERS = {"", "inbox", "sent", "draft", "outbox"};

        @Override
        String name() {
            return "sms";
        }

        @Override
        String[] schema() {
            return new String[] {"CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                    + " person INTEGER DEFAULT 0, date INTEGER, date_sent INTEGER DEFAULT 0, read INTEGER DEFAULT 0,"
                    + " seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER DEFAULT 1, body TEXT, subject TEXT,"
                    + " protocol INTEGER DEFAULT 0, reply_path_present INTEGER DEFAULT 0, service_center TEXT,"
                    + " locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0)",
                    "CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)"};
        }

        /** The URI's condition on the sms table. */
        static String where(Uri uri) {
            List<String> p = uri.getPathSegments();
            if (p.isEmpty()) return null;
            if (p.get(0).equals("conversations")) return p.size() > 1 ? "thread_id=" + Long.parseLong(p.get(1)) : null;
            if (p.get(0).matches("\\d+")) return "_id=" + Long.parseLong(p.get(0));
            for (int t = 1; t < FOLDERS.length; t++) {
                if (FOLDERS[t].equals(p.get(0))) return p.size() > 1 ? "type=" + t + " AND _id=" + Long.parseLong(p.get(1)) : "type=" + t;
            }
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        /** One thread per correspondent, numbers compared as the telephony provider does. */
        long threadFor(String address) {
            try (Cursor c = db.query("threads", new String[] {"_id", "address"}, null, null, null, null, null)) {
                while (c.moveToNext()) {
                    if (PhoneNumberUtils.compare(c.getString(1), address)) return c.getLong(0);
                }
            }
            ContentValues v = new ContentValues();
            v.put("address", address);
            return db.insert("threads", null, v);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("sms", projection, and(where(uri), selection), args, null, null, order == null ? "date DESC" : order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues v = new ContentValues(values);
            List<String> p = uri.getPathSegments();
            for (int t = 1; t < FOLDERS.length; t++) {
                if (!p.isEmpty() && FOLDERS[t].equals(p.get(0))) v.put("type", t);
            }
            if (!v.containsKey("date")) v.put("date", System.currentTimeMillis());
            if (!v.containsKey("thread_id") || v.getAsLong("thread_id") == null) v.put("thread_id", threadFor(v.getAsString("address")));
            Uri row = Uri.parse("content://sms/" + db.insert("sms", null, v));
            changed(row);
            return row;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int n = db.update("sms", values, and(where(uri), selection), args);
            if (n > 0) changed(uri);
            return n;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int n = db.delete("sms", and(where(uri), selection), args);
            if (n > 0) changed(uri);
            return n;
        }
    }

    /** The call log: call_log/calls and call_log/calls/ID. */
    public static final class CallLog extends Store {
        @Override
        String name() {
            return "calllog";
        }

        @Override
        String[] schema() {
            return new String[] {"CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                    + " duration INTEGER DEFAULT 0, type INTEGER, new INTEGER DEFAULT 1, name TEXT, numbertype INTEGER DEFAULT 0,"
                    + " numberlabel TEXT, is_read INTEGER DEFAULT 0, presentation INTEGER DEFAULT 1, countryiso TEXT)"};
        }

        static String where(Uri uri) {
            List<String> p = uri.getPathSegments();
            return p.size() > 1 ? "_id=" + Long.parseLong(p.get(1)) : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("calls", projection, and(where(uri), selection), args, null, null, order == null ? "date DESC" : order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues v = new ContentValues(values);
            if (!v.containsKey("date")) v.put("date", System.currentTimeMillis());
            Uri row = ContentUris.withAppendedId(android.provider.CallLog.Calls.CONTENT_URI, db.insert("calls", null, v));
            changed(row);
            return row;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int n = db.update("calls", values, and(where(uri), selection), args);
            if (n > 0) changed(uri);
            return n;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int n = db.delete("calls", and(where(uri), selection), args);
            if (n > 0) changed(uri);
            return n;
        }
    }

    /**
     * Contacts: raw_contacts, data (data/phones), contacts (contacts/ID, contacts/lookup/KEY[/ID]),
     * phone_lookup/NUMBER and groups. Every raw contact is its own contact (no joining of
     * duplicates); a contact's name, has_phone_number and send_to_voicemail follow its rows.
     */
    public static final class Contacts extends Store {
        static final String PHONE = "vnd.android.cursor.item/phone_v2";
        static final String NAME = "vnd.android.cursor.item/name";

        @Override
        String name() {
            return "contacts";
        }

        @Override
        String[] schema() {
            StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                    + " mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0");
            for (int i = 1; i <= 14; i++) data.append(", data").append(i).append(" TEXT");
            data.append(", data15 BLOB)");
            return new String[] {"CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, display_name TEXT,"
                    + " has_phone_number INTEGER DEFAULT 0, send_to_voicemail INTEGER DEFAULT 0, starred INTEGER DEFAULT 0,"
                    + " custom_ringtone TEXT, times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0)",
                    "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " aggregation_mode INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0,"
                    + " last_time_contacted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, custom_ringtone TEXT,"
                    + " send_to_voicemail INTEGER DEFAULT 0, account_name TEXT, account_type TEXT, dirty INTEGER DEFAULT 0)",
                    data.toString(),
                    "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                    + " title TEXT, deleted INTEGER DEFAULT 0)",
                    "CREATE VIEW data_v AS SELECT data.*, data1 AS number, raw_contacts.contact_id AS contact_id,"
                    + " raw_contacts.account_name AS account_name, raw_contacts.account_type AS account_type,"
                    + " contacts.lookup AS lookup, contacts.display_name AS display_name FROM data"
                    + " JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id LEFT JOIN contacts ON contacts._id = raw_contacts.contact_id"};
        }

        /** {table or view to read, condition} for the URI. */
        String[] target(Uri uri) {
            List<String> p = uri.getPathSegments();
            String id = p.size() > 1 && p.get(p.size() - 1).matches("\\d+") ? p.get(p.size() - 1) : null;
            switch (p.get(0)) {
                case "contacts":
                    if (p.size() > 2 && p.get(1).equals("lookup")) {
                        return new String[] {"contacts", "lookup=" + android.database.DatabaseUtils.sqlEscapeString(p.get(2))};
                    }
                    return new String[] {"contacts", id == null ? null : "_id=" + id};
                case "raw_contacts": return new String[] {"raw_contacts", id == null ? null : "_id=" + id};
                case "data": return new String[] {"data_v", id != null ? "_id=" + id
                        : p.size() > 1 && p.get(1).equals("phones") ? "mimetype='" + PHONE + "'" : null};
                case "groups": return new String[] {"groups", id == null ? null : "_id=" + id};
                case "phone_lookup": return new String[] {"(SELECT contacts._id AS _id, contacts.display_name AS display_name,"
                        + " contacts.lookup AS lookup, contacts.send_to_voicemail AS send_to_voicemail, data_v.number AS number,"
                        + " data_v.data2 AS type, data_v.data3 AS label FROM contacts JOIN data_v ON data_v.contact_id = contacts._id)",
                        "number IN (" + matchingNumbers(p.size() > 1 ? p.get(1) : "") + ")"};
                default: throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }

        /** The stored numbers that match NUMBER as the phone's lookup does, quoted for SQL. */
        String matchingNumbers(String number) {
            StringBuilder sb = new StringBuilder("NULL");
            try (Cursor c = db.query(true, "data", new String[] {"data1"}, "mimetype='" + PHONE + "'", null, null, null, null, null)) {
                while (c.moveToNext()) {
                    if (c.getString(0) != null && PhoneNumberUtils.compare(c.getString(0), number)) {
                        sb.append(',').append(android.database.DatabaseUtils.sqlEscapeString(c.getString(0)));
                    }
                }
            }
            return sb.toString();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] t = target(uri);
            return db.query(t[0], projection, and(t[1], selection), args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String table = target(uri)[0];
            ContentValues v = new ContentValues(values);
            if (table.equals("data_v")) table = "data";
            if (table.equals("raw_contacts") && v.getAsLong("contact_id") == null) {
                long contact = db.insert("contacts", "_id", new ContentValues());
                ContentValues lookup = new ContentValues();
                lookup.put("lookup", "0r" + contact);
                db.update("contacts", lookup, "_id=" + contact, null);
                v.put("contact_id", contact);
            }
            long id = db.insert(table, "_id", v);
            summarize();
            Uri row = ContentUris.withAppendedId(Uri.parse("content://com.android.contacts/" + uri.getPathSegments().get(0)), id);
            changed(row);
            return row;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            String[] t = target(uri);
            int n;
            if (t[0].equals("contacts")) {
                // a contact's options are its raw contacts' options
                n = db.update("raw_contacts", values, "contact_id IN (SELECT _id FROM contacts WHERE " + and(t[1], selection) + ")", args);
            } else if (t[0].equals("data_v")) {
                n = db.update("data", values, "_id IN (SELECT _id FROM data_v WHERE " + (and(t[1], selection) == null ? "1" : and(t[1], selection)) + ")", args);
            } else {
                n = db.update(t[0], values, and(t[1], selection), args);
            }
            summarize();
            if (n > 0) changed(uri);
            return n;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            String[] t = target(uri);
            String cond = and(t[1], selection) == null ? "1" : and(t[1], selection);
            int n;
            switch (t[0]) {
                case "contacts":
                    db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id IN"
                            + " (SELECT _id FROM contacts WHERE " + cond + "))", args == null ? new Object[0] : args);
                    db.execSQL("DELETE FROM raw_contacts WHERE contact_id IN (SELECT _id FROM contacts WHERE " + cond + ")",
                            args == null ? new Object[0] : args);
                    n = db.delete("contacts", cond, args);
                    break;
                case "raw_contacts":
                    db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + cond + ")",
                            args == null ? new Object[0] : args);
                    n = db.delete("raw_contacts", cond, args);
                    break;
                case "data_v":
                    n = db.delete("data", "_id IN (SELECT _id FROM data_v WHERE " + cond + ")", args);
                    break;
                default:
                    n = db.delete(t[0], cond, args);
            }
            summarize();
            if (n > 0) changed(uri);
            return n;
        }

        /** A contact shows its rows: name, whether it has a number, send to voicemail; one with no rows left goes. */
        void summarize() {
            db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts WHERE contact_id IS NOT NULL)");
            db.execSQL("UPDATE contacts SET display_name = (SELECT data1 FROM data_v WHERE data_v.contact_id = contacts._id"
                    + " AND mimetype = '" + NAME + "' LIMIT 1), has_phone_number = EXISTS (SELECT 1 FROM data_v WHERE"
                    + " data_v.contact_id = contacts._id AND mimetype = '" + PHONE + "'), send_to_voicemail = (SELECT"
                    + " MIN(send_to_voicemail) FROM raw_contacts WHERE contact_id = contacts._id)");
        }

        /** Adds a contact as the device's contacts app would: one raw contact with a name and phone rows; returns its contact id. */
        public static long add(android.content.Context c, String name, String... numbers) {
            android.content.ContentResolver r = c.getContentResolver();
            long raw = ContentUris.parseId(r.insert(android.provider.ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
            List<ContentValues> rows = new ArrayList<>();
            ContentValues n = new ContentValues();
            n.put("mimetype", NAME);
            n.put("data1", name);
            rows.add(n);
            for (String number : numbers) {
                ContentValues p = new ContentValues();
                p.put("mimetype", PHONE);
                p.put("data1", number);
                p.put("data2", 2);
                rows.add(p);
            }
            for (ContentValues v : rows) {
                v.put("raw_contact_id", raw);
                r.insert(android.provider.ContactsContract.Data.CONTENT_URI, v);
            }
            try (Cursor cur = r.query(android.provider.ContactsContract.RawContacts.CONTENT_URI, new String[] {"contact_id"}, "_id=" + raw, null, null)) {
                cur.moveToFirst();
                return cur.getLong(0);
            }
        }
    }
}
