/*
 * Switches the hidden mode on and off and, while it is on, intercepts calls and messages from
 * hidden numbers. enqueueRequest puts requests in a queue; each run call handles one request under
 * the lock and then starts a new thread for the next. When the queue is empty, run clears flag 0
 * of settings 4, notifies the static listeners and refreshes the widget. Hiding backs up and
 * removes matching contacts, call logs and SMS through PrivacyProtectionStorage, and unhiding
 * restores them.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;
import com.evvania.privacyprotection.PPItemsStorage;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public final class PrivacyProtectionWorker implements Runnable, CellEventListener {

	private static Vector listeners = new Vector();
	private CellPhoneMonitor callback;
	
	/**
	 * Filled from the saved hidden numbers, then with contact ids or phone numbers; isHiddenNumber
	 * casts every element to String.
	 */
	private Set hiddenContactIds = new HashSet();
	private Context context;
	private Vector updatedContacts = new Vector();
	private StateListener2 stateListener = null;
	/**
	 * Held by run and InitialSyncTask; handleEvent checks isLocked and declines events while data
	 * is being moved.
	 */
	ReentrantLock lock = new ReentrantLock();
	private ConcurrentLinkedQueue requestQueue = new ConcurrentLinkedQueue();
	private PrivacyProtectionStorage storage;

	public PrivacyProtectionWorker(Context _context){
		context = _context;
		storage = new PrivacyProtectionStorage(context);
		ModeSettings state = (ModeSettings)SettingsRegistry.getInstance().getSettings(4);
		// If the mode is already on at startup, saved numbers are reloaded and contacts are synced
		// again on a background thread.
		if(state.isCurrentMode()){
			storage.loadHiddenNumbers(hiddenContactIds);
			new Thread(new InitialSyncTask(this, state)).start();
		}
	}
	
	public final void setCallback(final CellPhoneMonitor _callback) {
		callback = _callback;
	}

	/**
	 * For each stored phone, its contacts are appended to the contacts backup and the number set
	 * is saved again after each phone; nothing happens when contact hiding is off.
	 */
	void syncHiddenContacts(final ModeSettings state) {
		final Set phones = PPItemsStorage.getInstance().getPhones();
		if(state.isContacts()){
	    	for(String phone : (Set<String>) phones){
	    		final Set contactIds = ContactsHelper.getInstance().findContactIds(context, phone);
	    		final Set mergedIds = storage.mergeContacts(contactIds);
	    		if(mergedIds != null){
	    			hiddenContactIds.addAll(mergedIds);
	    		}
	    		storage.saveHiddenNumbers(hiddenContactIds);
	    	}
		}
	}

	public final void enqueueRequest(boolean enable, StateListener2 listener, String emailAddress){
		// Flag 0 is set before the thread starts, so it is already set while the request waits in
		// the queue.
		requestQueue.add(new ProtectionRequest(this, enable, listener, emailAddress));
		final ModeSettings state = (ModeSettings)SettingsRegistry.getInstance().getSettings(4);
		state.setValue(0, true);
		state.save();
		new Thread(this).start();
	}
	

	public final void enqueueRequestForNumber(String number) {
		enqueueRequest(true, null, number);
	}

	@Override
	public final void run() {
		lock.lock();
		final ModeSettings state = (ModeSettings)SettingsRegistry.getInstance().getSettings(4);
		// One request is handled per thread; the thread started at the end handles the next, and
		// an empty poll ends the chain.
		ProtectionRequest request = (ProtectionRequest) requestQueue.poll();
		if(request == null){
			state.setValue(0, false);
			state.save();
			for(Iterator it = listeners.iterator(); it.hasNext();){
				((StateListener2)it.next()).onStateChanged(state.isCurrentMode());
			}
			WidgetUpdater.updateWidget(context);
			lock.unlock();
		}
		else {
			state.setValue(0, true);
			state.save();
			stateListener = request.listener; 
			if(state.isModeChanged()){
				// The request asks for the mode already in effect, so the listener is only told
				// the current state and processing moves to the next request.
				if((state.isCurrentMode() && request.enabled) || !state.isCurrentMode() && !request.enabled){
					if(stateListener != null){
						stateListener.onStateChanged(state.isCurrentMode());
					}
					lock.unlock();
					new Thread(this).start();
					return;
				}
				else if(!state.isCurrentMode()){
					
					AutoSyncManager.getInstance().disableAutoSync(context);
					applyProtection();
					if(request.phoneNumber != null){
						AppUtils.sendSms(request.phoneNumber, context.getString(R.string.str_data_hidden_message), true);
					}
				}
				else {
					onProtectionDisabled();
					AutoSyncManager.getInstance().restoreAutoSync(context);
				}
				// Flag 1 receives the inverse of isCurrentMode, after the data has been moved.
				state.setValue(1, !state.isCurrentMode());
				state.save();
				if(stateListener != null){
					stateListener.onStateChanged(state.isCurrentMode());
				}
			}	
			// Also reached when isModeChanged is false, in which case the request is consumed
			// without changing anything.
			state.setValue(0, false);
			state.save();
			lock.unlock();
			new Thread(this).start();
		}
	}

	private void applyProtection(){
		// Old backups are deleted first so data from a previous hide doesn't mix with this one.
		storage.clearProtectionFiles();
		ModeSettings	state = (ModeSettings) SettingsRegistry.getInstance().getSettings(4);
		hiddenContactIds = new HashSet();
		PPItemsStorage.getInstance().syncContacts();
		// In contact mode the set becomes the contacts backup result plus the stored phone
		// numbers; otherwise it holds the phone numbers of the stored contacts plus the stored
		// phones.
		if(state.isContacts()){
			Set toHide = new HashSet();
			toHide.addAll(PPItemsStorage.getInstance().getContactsIds());

			for(Iterator it = PPItemsStorage.getInstance().getPhones().iterator(); it.hasNext();){
				String phoneNumber = (String)it.next();
				toHide.addAll(ContactsHelper.getInstance().findContactIds(context, phoneNumber));
			}
			hiddenContactIds = storage.saveContacts(toHide);
			if(hiddenContactIds == null){
				hiddenContactIds = new HashSet();
			}
			hiddenContactIds.addAll(PPItemsStorage.getInstance().getPhones());
		}
		else{
			hiddenContactIds.addAll(ContactsHelper.getInstance().getPhoneNumbersForIds(context, PPItemsStorage.getInstance().getContactsIds()));
			hiddenContactIds.addAll(PPItemsStorage.getInstance().getPhones());
		}
		
		storage.saveHiddenNumbers(hiddenContactIds);
		updatedContacts.clear();
		// Call logs and SMS are backed up only after the number set is saved, and are filtered by
		// that set.
		if(state.isCalls()){
			storage.saveCallLogs(hiddenContactIds);
		}

		if(state.isSms()){
			storage.saveSmsEntries(hiddenContactIds);
		}
		DefaultActionHandler.trackPrivacyProtectionHide(state, hiddenContactIds.size());
	}
	
	private void onProtectionDisabled(){
		final ModeSettings state = (ModeSettings)SettingsRegistry.getInstance().getSettings(4);

		if(state.isContacts()){
			Vector toRemove = new Vector();
			updatedContacts = storage.readContactEntries(toRemove);
			PPItemsStorage.getInstance().updateContacts(updatedContacts, toRemove);
		}
		if(updatedContacts == null){
			updatedContacts = new Vector();
		}
		// Settings that cover only incoming events also trigger a restore; the user is notified
		// only when a positive count was restored.
		if(state.isCalls() || state.isIncommingCalls()){
			int count = storage.loadCallLogs();
			if(count > 0) {
				AppUtils.notifyMissedCalls(context, count);
			}
		}
		if(state.isSms() || state.isIncommingSms()){
			int count = storage.loadSmsEvents();
			if(count > 0) {
				AppUtils.notifyMissedMessages(context, count);
			}
		}	
		DefaultActionHandler.trackPrivacyProtectionUnhide();
	}
	
	@Override
	public final int getPriority() {
		return 3;
	}

	/**
	 * Two numbers match when the digit strings AppUtils.lastTenDigits returns for them are equal;
	 * a number for which it returns null never matches.
	 */
	private boolean isHiddenNumber(String phoneNumber){
		Iterator it = hiddenContactIds.iterator();
		String lastDigits = AppUtils.lastTenDigits(phoneNumber);
		if(lastDigits == null){
			return false;
		}
		String anotherNumber;
		while(it.hasNext()){
			anotherNumber = (String) it.next();
			String anotherLastDigits = AppUtils.lastTenDigits(anotherNumber);
			if(lastDigits.compareTo(anotherLastDigits) == 0){
				return true;
			}
		}
		return false;
	}

	@Override
	public final synchronized boolean handleEvent(final CellPhoneEvent event) {
		if(lock.isLocked()) {
			return false;
		}
		final boolean protectionHasSuitableLicense = ((KMSApplication)KMSApplication.appContext).getLicenseSettings().getLicenseStatus().isFeatureAvailable(19);
		if(!protectionHasSuitableLicense){
			return false;
		}
		final ModeSettings state = (ModeSettings)SettingsRegistry.getInstance().getSettings(4);
		// Together with the next check, this lets an event through only when isModeChanged and
		// isCurrentMode differ; events are declined when both are true or both are false.
		if(state.isModeChanged() && state.isCurrentMode()) {
			return false;
		}
		if(!state.isModeChanged() && !state.isCurrentMode()){
			return false;
		}
	
		if(!isHiddenNumber(event.mPhoneNumber)){
			return false;
		}
		if(event instanceof VoiceEvent){
			VoiceEvent voiceEventSourceEvent = (VoiceEvent)event;
			if(!state.isIncommingCalls() && !state.isCalls()){
				return false;
			}
			// Event type 3 is removed from the monitor, logged to the call backup and blocked;
			// type 0 is blocked without logging, and only when incoming calls are hidden.
			if(voiceEventSourceEvent.mEventType == 3) {
				callback.removeVoiceEventByNumber(voiceEventSourceEvent.mPhoneNumber);
				storage.appendCallLog(Calendar.getInstance().getTimeInMillis(),voiceEventSourceEvent.mPhoneNumber, voiceEventSourceEvent.mCallLogType);
				voiceEventSourceEvent.block(true);
			}			
			else if(voiceEventSourceEvent.mEventType == 0 && state.isIncommingCalls()){
				voiceEventSourceEvent.block(true);
			}
		}
		else if(event instanceof SMSEvent){
			SMSEvent smsEventSourceEvent = (SMSEvent)event;
			if(!state.isIncommingSms() && !state.isSms()){
				return false;
			}
			if(!state.isSms()){
				// only events within 5 seconds of now are hidden
				final Date currentTime = new Date();
				final long diff = Math.abs(smsEventSourceEvent.mDate - currentTime.getTime());
			    if (diff > 5000){
			    	return false;
			    }
			}
			// Types 1 and 2 are stored with their own type; type 0 is removed from the monitor and
			// stored as type 1, but is saved and blocked only when SDK_INT is above 3.
			if (smsEventSourceEvent.mEventType == 1) {
				storage.appendSmsEvent(Calendar.getInstance().getTimeInMillis(),event.mPhoneNumber, smsEventSourceEvent.mSMSBody, 1);
				event.block(true);
			}
			if (smsEventSourceEvent.mEventType == 2) {
				storage.appendSmsEvent(Calendar.getInstance().getTimeInMillis(),event.mPhoneNumber, smsEventSourceEvent.mSMSBody, 2);
				event.block(true);
			}
			if (smsEventSourceEvent.mEventType == 0) {
				callback.removeSmsEventByNumber(smsEventSourceEvent.mPhoneNumber);
				if(Build.VERSION.SDK_INT > 3){
					storage.appendSmsEvent(Calendar.getInstance().getTimeInMillis(), event.mPhoneNumber, smsEventSourceEvent.mSMSBody, 1);
					event.block(true);
				}
			}
		}			
		// True once the number is hidden and the checks pass, even if no branch blocked the event,
		// as with a voice event of type 1.
		return true;
	}
	
	/**
	 * Listeners are held statically and shared by all workers; run notifies them when the queue is
	 * empty.
	 */
	public static void addListener(StateListener2 listener) {
		listeners.add(listener);
	}

	public static void removeListener(StateListener2 listener) {
		listeners.remove(listener);
	}
}
