/*
 * Opens the SQLite file that holds per-message scheduling settings: start and stop dates, type, a
 * seen flag and the SKU.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class IpmDatabaseHelper extends SQLiteOpenHelper {
    public IpmDatabaseHelper(IpmRecordDao dao, Context context) {

        super(context, "bby_ipm_content.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The message id is a plain primary key, not autoincrement, so each id is supplied by the
        // inserting caller.
        db.execSQL("CREATE TABLE bby_ipm_message_settings (bby_ipm_dipslay_message_id INTEGER PRIMARY KEY,bby_message_start_date INTEGER,bby_message_stop_date INTEGER,bby_ipm_dipslay_message_type INTEGER,bby_message_seen_by_user INTEGER,bby_message_SKU TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops all settings rows and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS bby_ipm_message_settings");
        onCreate(db);
    }

}
