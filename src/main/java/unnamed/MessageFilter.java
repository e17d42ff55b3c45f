package unnamed;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;

import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.gui.AntiSpamUserActionActivity;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.reports.Reports;

import java.util.Iterator;

/**
 * The anti-spam filter of incoming SMS. A received message that the lists block is blocked at the
 * broadcast (or, replayed from the inbox, deleted there); a new inbox row is deleted when blocked,
 * and the user is asked about an unknown sender when the mode says so. Sent messages pass.
 */
final class MessageFilter {

	final boolean handle(SMSEvent event, FilterManager manager) {
		boolean flag = false;
		SMSEvent received = null;
		if(event.mEventType == SMSEvent.EVENT_SENT_CHANGED)
			return flag;
		if(event.mEventType == SMSEvent.EVENT_INBOX_CHANGED) {
			received = takeReceivedEvent(manager.getSessionHolder().getCallback(), event);
			// Blocked and reported when it was received: the copy that still reached the inbox
			// goes too.
			if(received != null && received.isBlocked()) {
				event.block(true);
				return true;
			}
		}
		switch(manager.check(AntiSpamItem.SMS, event.mPhoneNumber, event.mSMSBody)) {
		case FilterManager.BLOCK:
			event.block(true);
			Reports.add(61, event.mPhoneNumber);
			flag = true;
			break;
		case FilterManager.ASK:
			// Asked once the message is in the inbox, where it has the ids that blocking it needs, and
			// only for a message seen arriving: not for rows written to the inbox otherwise (such as
			// restored messages) nor for messages missed before the start.
			if(event.mEventType == SMSEvent.EVENT_INBOX_CHANGED && received != null) {
				askUser(manager.getSessionHolder().getContext(), event);
				event.setHandled();
				flag = true;
			}
			break;
		}
		return flag;
	}

	/**
	 * Removes and returns the monitor's pending received event with the same sender and text, if
	 * any.
	 */
	private static SMSEvent takeReceivedEvent(CellPhoneMonitor monitor, SMSEvent event) {
		if(monitor == null || event.mPhoneNumber == null)
			return null;
		Iterator iterator = monitor.getSmsEvents();
		while(iterator.hasNext()) {
			SMSEvent received = (SMSEvent)iterator.next();
			if((event.mPhoneNumber.equals(received.mPhoneNumber) || PhoneNumberUtils.compare(event.mPhoneNumber, received.mPhoneNumber))
					&& (event.mSMSBody == null ? received.mSMSBody == null : event.mSMSBody.equals(received.mSMSBody))) {
				iterator.remove();
				return received;
			}
		}
		return null;
	}

	private static void askUser(Context context, SMSEvent event) {
		Intent intent = new Intent(context, AntiSpamUserActionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com_evvania_as_eventType", "com_evvania_as_sms");
		intent.putExtra("com_evvania_as_phoneNumber", StringUtils.isBlank(event.mPhoneNumber) ? "-2" : event.mPhoneNumber);
		intent.putExtra("com_evvania_as_text", event.mSMSBody);
		intent.putExtra("com_evvania_as_recordId", event.mRecordId);
		intent.putExtra("com_evvania_as_date", event.mDate);
		intent.putExtra("com_evvania_as_sms_id", event.getId());
		context.startActivity(intent);
	}
}
