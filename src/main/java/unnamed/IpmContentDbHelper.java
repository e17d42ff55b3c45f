/*
 * Creates and upgrades the SQLite table of displayable message content. It also converts the
 * severity and content-type enums to and from the integers stored in that table.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrarex.components.ipm.IpmMessageManager;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

public final class IpmContentDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ipm_content.db";
    /**
     * Raising this number makes onUpgrade run on existing installs.
     */
    private static final int DATABASE_VERSION = 2;

    public IpmContentDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ipm_display_content (ipm_dipslay_message_id INTEGER PRIMARY KEY AUTOINCREMENT,ipm_severity INTEGER,ipm_title TEXT,ipm_announcment TEXT,ipm_content TEXT,ipm_content_type INTEGER,ipm_message_force_show INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored content row, because the table is dropped and then
        // recreated empty.
        db.execSQL("DROP TABLE IF EXISTS ipm_display_content");
        onCreate(db);
    }

    /**
     * Maps High to 0, Medium to 1 and Low to 2. A null argument throws NullPointerException at the
     * switch.
     */
    public static int severityToInt(IpmMessageSeverityEnum severity) {
        int result = 0;

        switch (severity) {
            case SeverityHigh:
                result = 0;
                break;
            case SeverityMedium:
                result = 1;
                break;
            case SeverityLow:
                result = 2;
                break;
        }
        return result;
    }

    public static IpmMessageSeverityEnum intToSeverity(int severity) {
        // Integers outside 0 to 2 fall back to SeverityHigh; for example, 7 reads back as
        // SeverityHigh.
        IpmMessageSeverityEnum result = IpmMessageSeverityEnum.SeverityHigh;

        switch (severity) {
            case 0:
                result = IpmMessageSeverityEnum.SeverityHigh;
                break;
            case 1:
                result = IpmMessageSeverityEnum.SeverityMedium;
                break;
            case 2:
                result = IpmMessageSeverityEnum.SeverityLow;
                break;
        }
        return result;
    }

    public static int contentTypeToInt(IpmMessageManager.MessageContentEnum type) {
        // Every value other than ContentUrl, including null, is stored as 1.
        return (type == IpmMessageManager.MessageContentEnum.ContentUrl) ? 0 : 1;
    }

    public static IpmMessageManager.MessageContentEnum intToContentType(int type) {
        // Only 0 reads back as ContentUrl; every other integer becomes ContentString, so values
        // written by contentTypeToInt round-trip.
        return (type == 0) ? IpmMessageManager.MessageContentEnum.ContentUrl : IpmMessageManager.MessageContentEnum.ContentString;
    }
}
