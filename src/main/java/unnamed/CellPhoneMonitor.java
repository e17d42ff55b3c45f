/*
 * Gathers phone activity from call state, service state, incoming SMS, two SMS content URIs and
 * the call log. Each item becomes an event passed to listeners in priority order until one handles
 * it. open registers the phone-state handler and content observers and loads the known message and
 * call ids on a new thread, and close unregisters them. Ringing calls and SMS events of type 0 are
 * also kept in lists that other code can iterate and remove from by number. As the receiver's SMS
 * filter, matches turns a message into an event and reports whether it ended up blocked.
 */
package unnamed;

import android.content.Context;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.evvania.kmsdaemon.SMSReceiver;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public final class CellPhoneMonitor implements PairChecker {
    /**
     * Package-visible so CellPhoneStartTask can load its known ids. The observers reach the
     * context field through this monitor.
     */
    CallLogObserver callLogObserver;
    Context context;
    private PhoneStateHandler phoneStateHandler;
    /**
     * addListener keeps this list sorted by descending priority, and it is guarded by this
     * object's monitor.
     */
    private Vector listeners = new Vector();
    private Vector smsEvents = new Vector();
    SmsInboxObserver smsObserver;
    private SmsChangeObserver mmsObserver;
    private Vector voiceEvents = new Vector();

    /**
     * Registers itself as the SMS filter during construction, independent of open and close.
     */
    public CellPhoneMonitor(Context context) {
        this.smsObserver = new SmsInboxObserver(this);
        this.mmsObserver = new SmsChangeObserver(this);
        this.callLogObserver = new CallLogObserver(this);
        this.phoneStateHandler = new PhoneStateHandler(this);
        this.context = context;
        SMSReceiver.setSmsFilter(this);
    }

    public final ServiceState getServiceState() {
        return this.phoneStateHandler.getServiceState();
    }

    public final void addServiceStateListener(ServiceStateMatcher listener) {
        this.phoneStateHandler.addListener(listener);
    }

    public final void removeServiceStateListener(ServiceStateMatcher listener) {
        this.phoneStateHandler.removeListener(listener);
    }

    public final void open() {
        ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneStateHandler, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SERVICE_STATE);
        // Known ids load on a new thread, so open returns without waiting for the provider
        // queries.
        new Thread(new CellPhoneStartTask(this)).start();
        this.context.getContentResolver().registerContentObserver(SmsBackup.smsUri, true, this.smsObserver);
        this.context.getContentResolver().registerContentObserver(SmsBackup.smsUriAlt, true, this.mmsObserver);
        this.context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, this.callLogObserver);
    }

    public final void close() {
        ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneStateHandler, PhoneStateListener.LISTEN_NONE);
        this.context.getContentResolver().unregisterContentObserver(this.smsObserver);
        this.context.getContentResolver().unregisterContentObserver(this.mmsObserver);
        this.context.getContentResolver().unregisterContentObserver(this.callLogObserver);
    }

    @Override
    public final boolean matches(String callerNumber, String smsBody, int projection) {
        SMSEvent smsEvent = new SMSEvent();
        smsEvent.mDate = new Date().getTime();
        smsEvent.mPhoneNumber = callerNumber;
        smsEvent.mEventType = 0;
        smsEvent.mSMSBody = smsBody;
        dispatchEvent((CellPhoneEvent) smsEvent);
        // The blocked flag is read after dispatch, so it reflects whatever a listener set during
        // handleEvent.
        return smsEvent.isBlocked();
    }

    /**
     * Iterates the live Vector. A change made to the list through any other path while iterating
     * makes the iterator throw ConcurrentModificationException.
     */
    public final Iterator getVoiceEvents() {
        return this.voiceEvents.iterator();
    }

    public final Iterator getSmsEvents() {
        return this.smsEvents.iterator();
    }

    /**
     * Removes only the first event with that number and returns at once, so the iterator is never
     * advanced after the list changed. mPhoneNumber must be non-null, since equals is called on
     * it.
     */
    public final void removeVoiceEventByNumber(String phoneNumber) {
        Iterator i = getVoiceEvents();
        while (i.hasNext()) {
            VoiceEvent voiceEvent = (VoiceEvent) i.next();
            if (voiceEvent.mPhoneNumber.equals(phoneNumber)) {
                this.voiceEvents.remove(voiceEvent);
                return;
            }
        }
    }

    public final void removeSmsEventByNumber(String phoneNumber) {
        Iterator i = getSmsEvents();
        while (i.hasNext()) {
            SMSEvent smsEvent = (SMSEvent) i.next();
            if (smsEvent.mPhoneNumber.equals(phoneNumber)) {
                this.smsEvents.remove(smsEvent);
                return;
            }
        }
    }

    public final void removeSmsEvent(SMSEvent e) {
        this.smsEvents.remove(e);
    }

    /**
     * Synchronized, so listeners handle one event at a time. A voice or SMS event of type 0 is
     * stored in its list before any listener sees it.
     */
    public final synchronized void dispatchEvent(CellPhoneEvent event) {
        if ((event instanceof VoiceEvent) && ((VoiceEvent) event).mEventType == 0) {
            this.voiceEvents.add((VoiceEvent) event);
        }
        if ((event instanceof SMSEvent) && ((SMSEvent) event).mEventType == 0) {
            this.smsEvents.add((SMSEvent) event);
        }
        int i = 0;
        // Listeners are asked in list order, highest priority first, and the first one to return
        // true stops the rest.
        while (i < this.listeners.size() && !((CellEventListener) this.listeners.elementAt(i)).handleEvent(event)) {
            i++;
        }
    }

    /**
     * Inserts before the first listener with strictly lower priority, so equal priorities keep
     * their insertion order. Example: with [5, 3], adding 3 gives [5, 3, new 3], and adding 4
     * gives [5, 4, 3].
     */
    public final synchronized void addListener(CellEventListener listener) {
        boolean inserted = false;
        int toAddPri = listener.getPriority();
        int i = 0;
        while (i < this.listeners.size()) {
            if (toAddPri > ((CellEventListener) this.listeners.elementAt(i)).getPriority()) {
                this.listeners.insertElementAt(listener, i);
                inserted = true;
                break;
            }
            i++;
        }
        if (!inserted) {
            this.listeners.addElement(listener);
        }
    }
}
