package unnamed;

import android.telephony.SmsMessage;

public final class SmsPduReader extends SmsParser {

	/**
	 * The body is built from every PDU in order; the sender comes from the first PDU that has one.
	 */
	@Override
	public final void onPdusReceived(Object[] pdus) {
		boolean result = false;
		if (pdus != null) {
			if (pdus.length > 0) {
				for (int i = 0; i < pdus.length; i++) {
					SmsMessage msg = SmsMessage.createFromPdu((byte[])pdus[i]);
					if (msg != null) {
						if (this.body == null) {
							this.body = "";
						}
						try {
							this.body += msg.getMessageBody().toString();
						} catch (Exception e) {
						}
						if (this.sender == null) {
							try {
								this.sender = msg.getOriginatingAddress();
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}
		if (this.sender != null && this.body != null) {
			result = true;
		}
		// The message counts as complete only when both sender and body are present; null or empty
		// input leaves it incomplete.
		this.complete = result;
	}

}
