/*
 * Creates and versions the purchase.db file behind PurchaseDatabase, with three tables for order
 * history, per-product purchased counts and license records. The table and column names here must
 * match the constants PurchaseDatabase queries with.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class PurchaseDbHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on existing
     * installs.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "purchase.db";
    private static final String HISTORY_TABLE_NAME = "history";
    private static final String PURCHASED_TABLE_NAME = "purchased";
    private static final String LICENSED_ITEMS_TABLE_NAME = "licensed_items";

    public PurchaseDbHelper(PurchaseDatabase owner, Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        createTables(db);
    }
    private static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + HISTORY_TABLE_NAME + "(" +
                "_id TEXT PRIMARY KEY, " +
                "state INTEGER, " +
                "productId TEXT, " +
                "developerPayload TEXT, " +
                "purchaseTime INTEGER)");
        db.execSQL("CREATE TABLE " + PURCHASED_TABLE_NAME + "(" +
                "_id TEXT PRIMARY KEY, " +
                "quantity INTEGER)");
        db.execSQL("CREATE TABLE " + LICENSED_ITEMS_TABLE_NAME + "(" +
                "raw_signature TEXT PRIMARY KEY, " +
                "raw_data TEXT, " +
                "activation_code TEXT, " +
                "key_used INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped and rebuilt only when the requested version differs from
        // DATABASE_VERSION, and the rebuild discards every stored purchase and license. Otherwise
        // the existing schema is kept.
        if(newVersion != DATABASE_VERSION) {
            db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + PURCHASED_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + LICENSED_ITEMS_TABLE_NAME);
            createTables(db);
        }
    }

}
