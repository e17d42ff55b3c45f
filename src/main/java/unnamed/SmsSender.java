package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;

public abstract class SmsSender {
	
	private static SmsSender instance = null;
	
	/**
	 * Keyed by the generated sms id; a Hashtable because results can arrive on other threads.
	 */
	private static Map pendingCallbacks = new Hashtable();
	
	/**
	 * Notifies the listener registered for the sms message about the result
	 * 
	 * @param smsId - id of sms message
	 * @param partNum - unused
	 * @param resultCode - result code passed to the listener
	 * @param partsCount - unused
	 */
	public static void notifyResult(long smsId, int partNum, int resultCode, int partsCount) {
		// Id 0 means no callback was registered, so there is nothing to look up.
		if(smsId != 0) {
			SmsResultListener listener = (SmsResultListener)pendingCallbacks.get(smsId);
			if(listener != null) {
				listener.onSmsResult(resultCode);
				// Removed after notifying, so each listener is called at most once per id.
				pendingCallbacks.remove(smsId);
			}
		}
	}

	public static SmsSender getInstance() {
		if (instance == null) {
			// Below API level 4 the gsm SmsManager is used; from 4 on the android.telephony one.
			if( android.os.Build.VERSION.SDK_INT < 4 ) { 
				instance = new LegacySmsSender();
			}
			else {
				instance = new ModernSmsSender();
			}
		}
		
		return instance;
	}
	
	/**
	 * The method of sending SMS messages that don't use MMS format
	 * 
	 * @param recipient - recipient address
	 * @param text - message body
	 * @param callback - object that will be notified about the result of the operation or null
	 * @return Id of sms message or zero if no callback was registered or the message wasn't sent 
	 */
	final long sendSms(final String recipient, final String text, final SmsResultListener callback) {
		
		if(recipient == null || recipient.length() == 0) return 0;
		
		long smsId;
		//handle callback if needed
		if(callback != null) {
			//generate uniq smsId
			do {
				long now = System.currentTimeMillis();
				// The id is the current time rounded down to whole seconds plus a random part: at
				// 1700123456789 ms the base is 1700123456000 and a random part of 42 gives
				// 1700123456042.
				int rndPart =  new Random().nextInt() % 1000;
				long seconds = now - now % 1000;
				smsId = seconds + rndPart;
			} while(pendingCallbacks.get(smsId) != null);
			pendingCallbacks.put(smsId, callback);
		} else {
			smsId = 0;
		}
		
		// The callback is already registered when an empty text returns 0 here, so it stays in
		// pendingCallbacks and is never notified.
		if( text == null || text.length() == 0 )
			return 0;
			
		ArrayList parts = divideMessage2(text);
		if (parts.size() == 1) {
			sendTextMessage2(recipient, text, smsId);
		} else if (parts.size() > 1) {
			// The multipart path gets no sms id, so its callback is never notified.
			sendMultipartMessage(recipient, parts);
		}
		
		return smsId;
	}
	
	protected abstract void sendTextMessage2(String recipient, String text, long smsId);

	protected abstract void sendMultipartMessage(String recipient, ArrayList parts);

	protected abstract ArrayList divideMessage2(String text);
	
}
