/*
 * Stores purchase history, per-product purchased counts and license records in the SQLite database
 * that PurchaseDbHelper creates. The constructor opens the database for writing at once, and close
 * must be called to release it. Every returned Cursor belongs to the caller, who must close it.
 * recordPurchase is the main write path: it upserts one history row, recounts that product's
 * PURCHASED rows and stores the count. License rows are keyed by their raw signature.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvania.licensing.iapurchase.Consts;

public class PurchaseDatabase {
    private static final String PURCHASED_ID_COL = "_id";
    private static final String PURCHASED_QUANTITY_COL = "quantity";
    private static final String HISTORY_TABLE_NAME = "history";
    private static final String PURCHASED_TABLE_NAME = "purchased";
    private static final String LICENSED_ITEMS_TABLE_NAME = "licensed_items";
    private static final String LICENSED_ITEMS_RAW_SIGNATURE_COL = "raw_signature";
    private static final String LICENSED_ITEMS_DATA_COL = "raw_data";
    private static final String LICENSED_ITEMS_ACTIVATION_CODE_COL = "activation_code";
    private static final String LICENSED_ITEMS_KEY_USED_COL = "key_used";
    private static final String HISTORY_PRODUCT_ID_COL = "productId";
    private static final String HISTORY_STATE_COL = "state";
    private static final String HISTORY_TIME_COL = "purchaseTime";
    private static final String HISTORY_ID_COL = "_id";
    private static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";
    /**
     * Column order matters: recordPurchase reads the state from index 2 of a cursor built with
     * this array.
     */
    private static final String[] HISTORY_COLUMNS = {HISTORY_ID_COL, HISTORY_PRODUCT_ID_COL, HISTORY_STATE_COL, HISTORY_TIME_COL, HISTORY_DEVELOPER_PAYLOAD_COL};
    private static final String[] PURCHASED_COLUMNS = {PURCHASED_ID_COL, PURCHASED_QUANTITY_COL};

    private PurchaseDbHelper dbHelper;

    private SQLiteDatabase database;

    public PurchaseDatabase(Context context) {
        // Opening the writable database here may run the helper's onCreate or onUpgrade on the
        // calling thread.
        dbHelper = new PurchaseDbHelper(this, context);
        database = dbHelper.getWritableDatabase();
    }

    public final void close() {
        dbHelper.close();
    }

    private void insertHistory(String orderId, String productId, Consts.PurchaseState state, long purchaseTime, String developerPayload) {
        ContentValues values = new ContentValues();
        // The order id is the history table's primary key, so the replace below overwrites an
        // earlier row for the same order instead of adding a second one.
        values.put(HISTORY_ID_COL, orderId);
        values.put(HISTORY_PRODUCT_ID_COL, productId);
        // The state is stored as its enum ordinal, so reordering the PurchaseState constants would
        // change the meaning of existing rows.
        values.put(HISTORY_STATE_COL, state.ordinal());
        values.put(HISTORY_TIME_COL, purchaseTime);
        values.put(HISTORY_DEVELOPER_PAYLOAD_COL, developerPayload);
        database.replace(HISTORY_TABLE_NAME, null, values);
    }

    private void updatePurchaseQuantity(String productId, int quantity) {
        // A zero count deletes the product row instead of storing quantity 0, so
        // getPurchasedCursor returns only products with at least one purchase.
        if(quantity == 0)
            database.delete(PURCHASED_TABLE_NAME, "_id=?", new String[] { productId });
        else {
            ContentValues values = new ContentValues();
            values.put(PURCHASED_ID_COL, productId);
            values.put(PURCHASED_QUANTITY_COL, quantity);
            database.replace(PURCHASED_TABLE_NAME, null, values);
        }
    }

    public final Cursor getPurchasedCursor() {
        return database.query(PURCHASED_TABLE_NAME, PURCHASED_COLUMNS, null, null, null, null, null);
    }

    /**
     * Example: a product's history holds orders A and B as PURCHASED and order C in another state.
     * Recording C again replaces its row, the scan counts two, and the purchased row is set to 2,
     * which is returned. The lock covers this instance only.
     */
    public final synchronized int recordPurchase(String orderId, String productId, Consts.PurchaseState state, long purchaseTime, String developerPayload) {
        int quantity = 0;
        insertHistory(orderId, productId, state, purchaseTime, developerPayload);
        Cursor cursor = database.query(HISTORY_TABLE_NAME, HISTORY_COLUMNS, "productId=?", new String[] { productId }, null, null, null, null);
        try {
            // When the query yields no cursor, the purchased table is left unchanged and 0 is
            // returned.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (Consts.PurchaseState.valueOf(cursor.getInt(2)) == Consts.PurchaseState.PURCHASED)
                        quantity++;
                }
                updatePurchaseQuantity(productId, quantity);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return quantity;
    }

    /**
     * A new license starts with an empty activation code and key_used 0. The signature is the
     * primary key, so inserting a second row with the same signature fails instead of replacing
     * it.
     */
    public final void insertLicense(String data, String signature) {
        ContentValues values = new ContentValues();
        values.put(LICENSED_ITEMS_RAW_SIGNATURE_COL, signature);
        values.put(LICENSED_ITEMS_DATA_COL, data);
        values.put(LICENSED_ITEMS_ACTIVATION_CODE_COL, "");
        values.put(LICENSED_ITEMS_KEY_USED_COL, 0);
        database.insert(LICENSED_ITEMS_TABLE_NAME, null, values);
    }

    /**
     * Replaces any row that has the same signature; key_used is not part of this write.
     */
    public final void replaceLicense(String signature, String data, String activationCode) {
        ContentValues values = new ContentValues();
        values.put(LICENSED_ITEMS_RAW_SIGNATURE_COL, signature);
        values.put(LICENSED_ITEMS_DATA_COL, data);
        values.put(LICENSED_ITEMS_ACTIVATION_CODE_COL, activationCode);
        database.replace(LICENSED_ITEMS_TABLE_NAME, null, values);
    }

    public final void clearLicenses() {
        database.delete(LICENSED_ITEMS_TABLE_NAME, null, null);
    }

    /**
     * Returns the data column, then the signature column, in that order.
     */
    public final Cursor getLicensedItems() {
        return database.query(LICENSED_ITEMS_TABLE_NAME, new String[] { LICENSED_ITEMS_DATA_COL, LICENSED_ITEMS_RAW_SIGNATURE_COL }, null, null, null, null, null);
    }
}
