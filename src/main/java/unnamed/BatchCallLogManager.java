package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.CallLog.Calls;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

/**
 * Deletes call log rows with a single batch of provider operations.
 */
public final class BatchCallLogManager extends CallLogManager {

    @Override
    public final boolean deleteCallLogs(Context context, Set callLogIds) {
        if(callLogIds == null || callLogIds.size() == 0) {
            return true;
        }

        // Up to five batch tries are made, then one per-row pass through the base class as a
        // fallback.
        for (int tries = 0; tries < 5; ++tries) {
            SmsBatchBuilder batchBuilder = new SmsBatchBuilder();
            try {
                Iterator iterator = callLogIds.iterator();
                while (iterator.hasNext()) {
                    batchBuilder.addOperation(
                            ContentProviderOperation.newDelete(Calls.CONTENT_URI)
                                    .withSelection("_id=" + iterator.next(), null)
                                    .build());
                }
                // All delete operations are applied together against the call_log authority.
                batchBuilder.applyAll("call_log", context.getContentResolver());
                return true;
            } catch (Exception e) {
                Log.e("KMS", "Error during call logs delete");
                e.printStackTrace();
                Backoff.sleepBriefly();
            }
        }
        return CallLogManager.deleteCallLogsWithRetries(context, callLogIds, 1);
    }
}
