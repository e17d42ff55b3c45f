package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits ContentProvider operations into several applyBatch calls so that no single batch grows
 * unbounded.
 */
public final class SmsBatchBuilder {
    private ArrayList batches = new ArrayList();
    private ArrayList currentBatch;

    // Starts a new batch once the current one holds more than 250 operations
    public final boolean addOperation(ContentProviderOperation operation) {
        // The check is size > 250, so a batch holds up to 251 operations. For example, 600
        // operations give batches of 251, 251 and 98.
        if (currentBatch == null || currentBatch.size() > 250) {
            currentBatch = new ArrayList();
            batches.add(currentBatch);
        }
        return currentBatch.add(operation);
    }

    /**
     * Applies the batches in order and concatenates their results. An exception stops at the
     * failing batch and leaves all batches queued, because clear is not reached.
     */
    public final ContentProviderResult[] applyAll(String authority, ContentResolver contentResolver) throws OperationApplicationException, RemoteException {
        List results = new ArrayList();
        for (int i = 0; i < batches.size(); i++) {
            results.addAll(Arrays.asList(contentResolver.applyBatch(authority, (ArrayList) batches.get(i))));
        }
        batches.clear();
        currentBatch = null;
        return (ContentProviderResult[]) results.toArray(new ContentProviderResult[0]);
    }
}
