/*
 * Receives call state and service state changes from the telephony service. Each ringing call
 * becomes a voice event dispatched through CellPhoneMonitor. Events are collected until the phone
 * goes off hook or idle, when every collected event is freed. Service state is cached for
 * getServiceState and offered to registered matchers, each removed once it matches.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.evvania.kmsshared.cellmon.VoiceEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

final class PhoneStateHandler extends PhoneStateListener {
    private Vector callEvents;
    private CellPhoneMonitor monitor;
    /**
     * Volatile because it is written in the telephony callback and may be read on other threads
     * through getServiceState. It is null until the first service-state callback.
     */
    private volatile ServiceState serviceState;
    /**
     * A HashSet holds each matcher once and is guarded by synchronizing on the set itself.
     */
    private Set serviceStateListeners;

    private PhoneStateHandler(CellPhoneMonitor monitor, byte unused) {
        this.callEvents = new Vector();
        this.serviceStateListeners = new HashSet();
        this.serviceState = null;
        this.monitor = monitor;
    }

    PhoneStateHandler(CellPhoneMonitor cellPhoneMonitor) {
        this(cellPhoneMonitor, (byte) 0);
    }

    public final ServiceState getServiceState() {
        return this.serviceState;
    }

    public final void addListener(ServiceStateMatcher listener) {
        synchronized (this.serviceStateListeners) {
            this.serviceStateListeners.add(listener);
        }
    }

    public final void removeListener(ServiceStateMatcher listener) {
        synchronized (this.serviceStateListeners) {
            this.serviceStateListeners.remove(listener);
        }
    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        this.serviceState = serviceState;
        synchronized (this.serviceStateListeners) {
            Iterator i = this.serviceStateListeners.iterator();
            while (i.hasNext()) {
                // A matcher that returns true is removed through the iterator, which makes it a
                // one-shot wait for a matching state.
                if (((ServiceStateMatcher) i.next()).matches(serviceState)) {
                    i.remove();
                }
            }
        }
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        VoiceEvent e;
        switch (state) {
            // In TelephonyManager, 0 is CALL_STATE_IDLE, 1 is CALL_STATE_RINGING and 2 is
            // CALL_STATE_OFFHOOK.
            case 0:
                if (this.callEvents.size() > 0) {
                    // Frees entries from the end backward, so removing by index never shifts an
                    // entry not yet visited.
                    for (int index = this.callEvents.size() - 1; index >= 0; index--) {
                        ((VoiceEvent) this.callEvents.get(index)).free();
                        this.callEvents.remove(index);
                    }
                    return;
                }
                return;
            case 1:
                e = new VoiceEvent();
                if (this.callEvents.size() == 0) {
                    // Only the first ringing event of a series gets the flag set. A second ring
                    // while one event is still collected gets it cleared.
                    e.mSaveRingerMode = true;
                } else {
                    e.mSaveRingerMode = false;
                }
                e.mEventType = 0;
                e.mPhoneNumber = incomingNumber;
                // A blank incoming number becomes -2, the placeholder CallLogObserver also uses.
                if (StringUtils.isBlank(e.mPhoneNumber)) {
                    e.mPhoneNumber = "-2";
                }
                this.callEvents.add(e);
                this.monitor.dispatchEvent(e);
                // The event stays collected until the call is answered or ends, when it is freed
                // and a silenced ringer is restored.
                return;
            case 2:
                if (this.callEvents.size() > 0) {
                    for (int index2 = this.callEvents.size() - 1; index2 >= 0; index2--) {
                        ((VoiceEvent) this.callEvents.get(index2)).free();
                        this.callEvents.remove(index2);
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
