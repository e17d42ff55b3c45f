/*
 * Watches the call log and reports each entry not seen before to CellPhoneMonitor as a voice
 * event. loadCallIds records the ids present at start. Each later change rereads every id,
 * dispatches the new ones and replaces the known set with the current ids, so deleted entries drop
 * out. Both methods share the known-id set under this object's monitor.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.CallLog;

import com.evvania.kmsshared.cellmon.VoiceEvent;

import java.util.HashSet;

final class CallLogObserver extends ContentObserver {
    /**
     * Null until loadCallIds runs, and onChange relies on it being set. CellPhoneStartTask sets it
     * when the monitor opens.
     */
    private HashSet knownCallIds;
    private CellPhoneMonitor monitor;

    public CallLogObserver(CellPhoneMonitor cellPhoneMonitor) {
        // With a null handler, onChange is delivered on a binder thread rather than through a
        // Looper.
        super(null);
        this.monitor = cellPhoneMonitor;
    }

    public final synchronized void loadCallIds() {
        this.knownCallIds = new HashSet();
        Cursor cur2 = this.monitor.context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{"_id"}, null, null, null);
        if (cur2 != null) {
            try {
                if (cur2.moveToFirst()) {
                    do {
                        long id = cur2.getLong(cur2.getColumnIndex("_id"));
                        this.knownCallIds.add(Long.valueOf(id));
                    } while (cur2.moveToNext());
                }
            } finally {
                cur2.close();
            }
        }
    }

    @Override
    public final synchronized void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (!selfChange) {
            Cursor cur2 = this.monitor.context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{"_id", "number", "type"}, null, null, null);
            HashSet callIds = new HashSet();
            if (cur2 != null) {
                try {
                    if (cur2.moveToFirst()) {
                        do {
                            long id = cur2.getLong(cur2.getColumnIndex("_id"));
                            callIds.add(Long.valueOf(id));
                            if (!this.knownCallIds.contains(Long.valueOf(id))) {
                                VoiceEvent voiceEvt = new VoiceEvent();
                                // Type 3 rather than 0 keeps dispatchEvent from adding this event
                                // to the monitor's voice-event list.
                                voiceEvt.mEventType = 3;
                                voiceEvt.mPhoneNumber = cur2.getString(cur2.getColumnIndex("number"));
                                // A number that reads as a negative integer becomes -2, the same
                                // placeholder PhoneStateHandler uses for a blank number.
                                if (AppUtils.isNegativeInteger(voiceEvt.mPhoneNumber)) {
                                    voiceEvt.mPhoneNumber = "-2";
                                }
                                voiceEvt.mCallLogType = cur2.getInt(cur2.getColumnIndex("type"));
                                voiceEvt.mId = id;
                                this.monitor.dispatchEvent(voiceEvt);
                            }
                        } while (cur2.moveToNext());
                    }
                } catch (Throwable th) {
                    // On failure, the ids read so far still replace the known set, so rows after
                    // the failing one look new on the next change.
                    this.knownCallIds = callIds;
                    cur2.close();
                    throw th;
                }
            }
            this.knownCallIds = callIds;
            if (cur2 != null) {
                cur2.close();
            }
        }
    }
}
