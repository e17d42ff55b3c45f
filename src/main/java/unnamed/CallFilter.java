package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.gui.AntiSpamUserActionActivity;
import com.evvania.kmsshared.cellmon.VoiceEvent;
import com.evvania.kmsshared.reports.Reports;

import java.util.Iterator;

/**
 * The anti-spam filter of incoming calls. A ringing call is ended when the lists block it; once
 * the call reaches the call log its row is removed when blocked, and the user is asked about an
 * unknown caller when the mode says so.
 */
final class CallFilter {

	final boolean handle(VoiceEvent event, FilterManager manager) {
		boolean flag = false;
		switch(event.mEventType) {
		case VoiceEvent.EVENT_RING:
			if(manager.check(AntiSpamItem.VOICE, event.mPhoneNumber, null) == FilterManager.BLOCK) {
				event.block(true);
				Reports.add(62, event.mPhoneNumber);
				flag = true;
			}
			break;

		case VoiceEvent.EVENT_CALLLOG_ADDED:
			// Outgoing calls are the user's own.
			if(event.mCallLogType == CallLog.Calls.OUTGOING_TYPE)
				break;
			VoiceEvent ring = takeRingEvent(manager.getSessionHolder().getCallback(), event.mPhoneNumber);
			// The call was already ended and reported while it rang: only its row goes.
			if(ring != null && ring.isBlocked()) {
				event.block(true);
				flag = true;
				break;
			}
			switch(manager.check(AntiSpamItem.VOICE, event.mPhoneNumber, null)) {
			case FilterManager.BLOCK:
				event.block(true);
				Reports.add(62, event.mPhoneNumber);
				flag = true;
				break;
			case FilterManager.ASK:
				// Only about a call seen ringing, not about rows written to the call log otherwise
				// (such as restored ones).
				if(ring == null)
					break;
				askUser(manager.getSessionHolder().getContext(), event);
				event.setHandled();
				flag = true;
				break;
			}
			break;
		}
		return flag;
	}

	/**
	 * Removes and returns the monitor's pending ringing event of the same number, if any.
	 */
	private static VoiceEvent takeRingEvent(CellPhoneMonitor monitor, String number) {
		if(monitor == null || number == null)
			return null;
		Iterator iterator = monitor.getVoiceEvents();
		while(iterator.hasNext()) {
			VoiceEvent ring = (VoiceEvent)iterator.next();
			if(number.equals(ring.mPhoneNumber) || PhoneNumberUtils.compare(number, ring.mPhoneNumber)) {
				iterator.remove();
				return ring;
			}
		}
		return null;
	}

	private static void askUser(Context context, VoiceEvent event) {
		Intent intent = new Intent(context, AntiSpamUserActionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com_evvania_as_eventType", "com_evvania_as_voice");
		intent.putExtra("com_evvania_as_phoneNumber", StringUtils.isBlank(event.mPhoneNumber) ? "-2" : event.mPhoneNumber);
		intent.putExtra("com_evvania_as_calllogid", event.mId);
		intent.putExtra("com_evvania_as_date", System.currentTimeMillis());
		context.startActivity(intent);
	}
}
