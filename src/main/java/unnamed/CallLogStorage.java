package unnamed;

import android.content.ContentResolver;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Storage for call logs. The operations that are not abstract are optional and throw unless a
 * subclass overrides them.
 */
public abstract class CallLogStorage {

    public abstract boolean deleteCallLogs(Context context, Set callLogIds);

    public abstract Vector restoreCallLogs(Context context, FileInputStream inputFile,
            Vector numberList);

    public abstract Set backupCallLogs(Context context, FileOutputStream out, Set numberList);

    public abstract Set writeCallLogs(Context context, RandomAccessFile out, Set numberList);

    public void setCallLogsRead(ContentResolver contentResolver, List phoneNumberList,
            boolean blocked) {
        // This default means the operation is unsupported by this storage.
        throw new UnsupportedOperationException();
    }

    public void replaceCallLogs(ContentResolver contentResolver, List callLogs, List phoneNumberList) {
        throw new UnsupportedOperationException();
    }

    public void addCallLog(ContentResolver contentResolver, BlockedContactCallback request) {
        throw new UnsupportedOperationException();
    }

    public boolean hasCallLogFor(ContentResolver contentResolver, String phoneNumber) {
        throw new UnsupportedOperationException();
    }

    public void removeCallLogs(String phoneNumber) {
        throw new UnsupportedOperationException();
    }

    public void setCallLogsEnabled(ContentResolver contentResolver, boolean enabled) {
        throw new UnsupportedOperationException();
    }

    private static CallLogStorage instance;

    /**
     * The implementation is made once: BlockedContactsStore, for Eclair (API 5) and later, which
     * every supported platform is.
     */
    public static CallLogStorage getInstance() {
        if (instance == null) {
            instance = new BlockedContactsStore();
        }
        return instance;
    }
}
